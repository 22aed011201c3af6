package io.dcloud;

import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.splash.SplashManager;

/**
 * Startup work run on behalf of an AppActivity, holding that activity and the Bundle it was
 * created with.
 */
class StartupRunnable implements Runnable{
 
 	final AppActivity this$0;
	final Bundle savedInstanceState;
	StartupRunnable(AppActivity appActivity, Bundle bundle) {
		this$0 = appActivity;
		savedInstanceState = bundle;
	}
 	@Override
	public void run() {
	 
		DeviceInfo.initPath(this$0.that);
		ImageLoaderUtil.initImageLoader(this$0.that);
		ImageLoaderUtil.initImageLoaderL(this$0.that);

		EventTracker.track(this$0,null, "ba_pull",null);

		// The intent is handled before logTag is built, so logTag uses the appid as it stands
		// after handleIntent.
		this$0.handleIntent(this$0.getIntent());
		this$0.logTag = "Main_Path_" + this$0.appid;
		String appId = "Main_App";
		SplashManager.show(appId);
		Logger.d(this$0.logTag, "onCreate appid=" + this$0.appid);

		this$0.initIAppFramework(
				new AppActivity.IActivityLifecycle() {
					@Override
					public void initData() {
						// mUniAppHandler may be null here, in which case onActivityCreate is
						// skipped.
						if (this$0.mUniAppHandler != null) {
							this$0.mUniAppHandler.onActivityCreate();
						}

					}
				});
	}
	
}
