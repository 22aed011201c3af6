/*
 * Drives the home screen under Robolectric, using helpers inherited from AppTestBase, and checks
 * what each action shows or starts: the update dialog and download, the ad banner and
 * pull-to-refresh, the shortcut buttons, the double back press and the Weex module. Most tests log
 * in as "demo" through openHome first. The Weex tests create the module from the class the engine
 * registered under "event" and collect its JS callback answers in a list. setVersionName edits the
 * app's installed package info, so it must run before the screen that reads the version opens.
 */
package com.cs090.agent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.IndexWeexActivty;
import com.cs090.agent.activity.MyShopActivity;
import com.cs090.agent.activity.customer.CustomerListActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.weex.WeexModule;
import com.cs090.agent.weex.able.ITopAdable;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: update check, top ads, its buttons and the back key. */
public class HomeJobsTest extends AppTestBase {

	@Test
	public void updateCheckShowsTheIntroAndDownloadsThenOpensTheInstaller() {
		// Granted before the screen opens, since the download writes the APK to external storage
		// and the file is checked there below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openHome("demo");
		// The update dialog is the latest one shown right after the home screen opens.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("更新提示：", text(dialog, R.id.dialog_title));
		assertTrue(text(dialog, R.id.dialog_text).startsWith("1. 客户管理"));
		// Optional-update layout at the default app version; contrast with the forced layout
		// checked in the other update test.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_relupdate).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_forceupdate).getVisibility());

		// By the time the click returns, both the intro dialog and the progress dialog are closed
		// and progress reads 100, so the whole download runs within the click.
		click(dialog.findViewById(R.id.dialog_update));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		assertFalse(progress.isShowing());
		assertEquals(100, progress.getProgress());
		File apk = new File(Environment.getExternalStorageDirectory(), "cs090agent/apk/零距离经纪人.apk");
		// A partial or empty download would fail this exact length check.
		assertEquals(300000, apk.length());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Only the end of the URI is compared, with the file name percent-encoded as a Uri holds
		// it, so the path before /apk/ is not fixed by this test.
		assertTrue(install.getData().toString().endsWith("/apk/%E9%9B%B6%E8%B7%9D%E7%A6%BB%E7%BB%8F%E7%BA%AA%E4%BA%BA.apk"));
	}

	@Test
	public void updateRulesFollowTheAppVersion() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// below the server's force_below (1.0): only the force button
		setVersionName("0.9");
		openHome("demo");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_relupdate).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_forceupdate).getVisibility());

		// already the server's version: no dialog
		ShadowDialog.reset();
		setVersionName("1.1");
		// ShadowDialog.reset() above clears the dialog from the first open, so a null here means
		// this second open showed none.
		open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void topAdsFillTheBannerOpenTheirPagesAndPullToRefreshReloadsThem() {
		IndexActivity index = openHome("demo");
		// The banner is the first child of the imagepager container.
		ViewPager pager = (ViewPager) ((ViewGroup) index.findViewById(R.id.imagepager)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// a tap on the adtype-2 ad opens its page; the adtype-1 ad beside it opens nothing
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every attached page is tapped. Exactly one intent must result, which the next lines
			// check.
			click(pager.getChildAt(i));
		}
		Intent web = nextStartedIntent();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The same relative link the Weex test reads as the second ad's imglink, passed on
		// unchanged.
		assertEquals("?mod=house&action=tools&do=index", web.getStringExtra("url"));
		assertEquals(loginToken, web.getStringExtra("token"));
		assertNull(nextStartedIntent());

		PullToRefreshScrollView ptr = (PullToRefreshScrollView) index.findViewById(R.id.pull_refresh_scrollview);
		// Refreshing starts on release and ends only after settle() runs the pending reload.
		pullDown(ptr);
		assertTrue(ptr.isRefreshing());
		settle();
		assertFalse(ptr.isRefreshing());
		// The pager is looked up afresh rather than reusing the earlier reference, so the count is
		// read from whatever the reload leaves in the container.
		assertEquals(3, ((ViewPager) ((ViewGroup) index.findViewById(R.id.imagepager)).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void homeButtonsOpenTheirScreensAndBackTwiceLeaves() {
		IndexActivity index = openHome("demo");
		String mid = BaseApplication.getInstance().getLoginUser().getMid();
		// ids and urls are parallel arrays, so ids[i] must open urls[i]. img_btn_3 and img_btn_6
		// are checked separately because they open native screens, not the web view.
		int[] ids = {R.id.img_btn_1, R.id.img_btn_2, R.id.img_btn_4, R.id.img_btn_5, R.id.line1, R.id.line2, R.id.line3};
		String[] urls = {"?mid=" + mid + "&action=2sf", "?mid=" + mid + "&action=houserent",
				"?mod=archives&action=edit&cid=20", "?mod=archives&action=edit&cid=21",
				"?mod=house&action=tools&do=index", "?mod=house&action=tools&do=tax", "?mid=" + mid + "&action=2sf&show=1"};
		for (int i = 0; i < ids.length; i++) {
			click(index, ids[i]);
			Intent intent = nextStartedIntent();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(urls[i], intent.getStringExtra("url"));
			assertEquals(loginToken, intent.getStringExtra("token"));
		}
		click(index, R.id.img_btn_3);
		// openNext actually starts the pending activity and returns it, so the type check sees the
		// real screen.
		assertTrue(openNext() instanceof CustomerListActivity);
		click(index, R.id.img_btn_6);
		assertEquals(MyShopActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

		// The first back press only shows the toast; the activity keeps running.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(index.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// The second back press calls System.exit. This manager turns that call into an exception
		// so the test JVM survives. Its empty checkPermission lets every other check pass,
		// including the restore in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status is put in the message so the catch can check for exit code 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the second press returns without trying to exit.
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The second press also finished the activity, not just attempted the exit.
		assertTrue(index.isFinishing());
	}

	@Test
	public void weexModuleHandsTheTopAdsToItsCallbackAndOpensUrlsInItsHost() throws Exception {
		// Logging in first lets the module's top-ad request succeed; the next test makes the same
		// request with no login.
		openHome("demo");
		// The module is hosted by IndexWeexActivty here. With IndexActivity as host, openURL
		// starts nothing.
		IndexWeexActivty host = open(new Intent(RuntimeEnvironment.getApplication(), IndexWeexActivty.class));
		WeexModule module = weexModule(host);
		Answers answers = new Answers();
		module.getTopAd(answers);
		// Lets the async request answer before answers.get(0) is read.
		settle();
		Map<?, ?> answer = (Map<?, ?>) answers.get(0);
		assertEquals(ITopAdable.ErrorCode.SUCCESS, answer.get(ITopAdable.ERROR_CODE));
		List<?> ads = (List<?>) answer.get("data");
		assertEquals(3, ads.size());
		assertEquals("?mod=house&action=tools&do=index", ((Map<?, ?>) ads.get(1)).get("imglink"));

		module.openURL("?mod=house&action=tools&do=tax");
		Intent web = nextStartedIntent();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("?mod=house&action=tools&do=tax", web.getStringExtra("url"));
		assertEquals(BaseApplication.getInstance().getLoginUser().getToken(), web.getStringExtra("token"));
	}

	@Test
	public void weexTopAdsWithoutLoginAnswerTheServersErrorAndOtherHostsOpenNothing() throws Exception {
		IndexActivity index = open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
		WeexModule module = weexModule(index);
		Answers answers = new Answers();
		module.getTopAd(answers);
		settle();
		Map<?, ?> answer = (Map<?, ?>) answers.get(0);
		// The server's state arrives as the string "403", not the SUCCESS code.
		assertEquals("403", answer.get(ITopAdable.ERROR_CODE));
		assertEquals("请先登录", answer.get(ITopAdable.ERROR_MSG));
		assertNull(answer.get("data"));

		module.openURL("?mod=house&action=tools&do=tax");
		assertNull(nextStartedIntent());
	}

	// ------------------------------------------------------------------ support

	/** The module BaseApplication registered as "event", made as the Weex engine makes it for a page of the host. */
	private static WeexModule weexModule(Activity host) throws Exception {
		// Reads the engine's private static sModules map, which maps module names to module
		// classes. A fresh instance gets a WXSDKInstance on the host so the module can reach its
		// activity, as the openURL checks rely on.
		Field modules = WXSDKEngine.class.getDeclaredField("sModules");
		modules.setAccessible(true);
		WeexModule module = (WeexModule) ((Class<?>) ((Map<?, ?>) modules.get(null)).get("event")).newInstance();
		module.mWXSDKInstance = new WXSDKInstance(host);
		return module;
	}

	/**
	 * Records each callback value in call order, for both invoke and invokeAndKeepAlive, so index
	 * 0 is the first answer.
	 */
	private static class Answers extends ArrayList<Object> implements JSCallback {
		@Override
		public void invoke(Object data) {
			add(data);
		}

		@Override
		public void invokeAndKeepAlive(Object data) {
			add(data);
		}
	}

	/** The token the login screen got (the home screen then logs in again with the saved password). */
	private static void setVersionName(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// Edits Robolectric's stored package info in place. The new name lasts for the rest of the
		// test, and the method never restores it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	/** A finger pulling the view down from its top and letting go. */
	private static void pullDown(View view) {
		// All events share time t. Down at y 10, fifteen moves from 60 to 900 in steps of 60, and
		// up at 900, all at x 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 900; y += 60) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	private static String text(Dialog dialog, int id) {
		// The id must name a TextView in the dialog, or the cast fails.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
