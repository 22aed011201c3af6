/*
 * Runs an activity's startup sequence in a fixed order: it sets up device paths and image loaders,
 * sends a tracking event, handles the launch intent, sets the log tag from the app id, and shows
 * the splash. It then starts the app framework with a callback.
 */
package io.dcloud;

import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.splash.SplashManager;

class StartupRunnable implements Runnable{
 
 	final AppActivity activity;
	final Bundle savedInstanceState;
	StartupRunnable(AppActivity appActivity, Bundle bundle) {
		activity = appActivity;
		savedInstanceState = bundle;
	}
 	@Override
	public void run() {
	 
		DeviceInfo.initPath(activity.that);
		ImageLoaderUtil.initImageLoader(activity.that);
		ImageLoaderUtil.initImageLoaderL(activity.that);

		EventTracker.track(activity,null, "ba_pull",null);

		activity.handleIntent(activity.getIntent());
		// An appid of "demo" gives the tag "Main_Path_demo".
		activity.logTag = "Main_Path_" + activity.appid;
		SplashManager.show("Main_App");
		Logger.d(activity.logTag, "onCreate appid=" + activity.appid);

		activity.initIAppFramework(
				new AppActivity.IActivityLifecycle() {
					@Override
					public void initData() {
						// When no handler is set, initData does nothing.
						if (activity.mUniAppHandler != null) {
							activity.mUniAppHandler.onActivityCreate();
						}

					}
				});
	}
	
}
