/*
 * Each test reaches WebViewActivity from the logged-in home screen or from a hand-built intent,
 * then reads its ShadowWebView for loaded URLs and for back and reload counts. Link taps go to the
 * WebViewClient's shouldOverrideUrlLoading, bridge calls go to the object registered under
 * Constant.JSSCRIPTNAME, and file inputs go to the WebChromeClient with a Picked callback that
 * records each answer. Started intents, toasts, dialogs and popup menus are read back from
 * Robolectric's shadows. The helpers openHome, click, open, openNext, settle, lastToast and
 * nextStartedIntent come from AppTestBase.
 */
package com.cs090.agent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.chooseimage.ChooseImageActivity;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebViewActivity. Robolectric's WebView loads nothing, so a page's events are run the way the page would run them:
 * through the WebViewClient, the WebChromeClient and the "cs090" JS interface.
 */
public class WebViewJobsTest extends AppTestBase {

	/**
	 * The first load carries the logged-in mid and token. Back steps through page history while
	 * there is any and finishes the activity only once there is none. Close finishes at once.
	 */
	@Test
	public void pageLoadsTheServerUrlWithTheTokenAndBackAndCloseLeave() {
		IndexActivity index = openHome("demo");
		String mid = BaseApplication.getInstance().getLoginUser().getMid();
		click(index, R.id.img_btn_1);
		WebViewActivity web = openNext();
		ShadowWebView page = page(web);
		assertEquals(Constant.WEB_URL_SERVER + "?mid=" + mid + "&action=2sf&token=" + loginToken + "&fromapp=2",
				page.getLastLoadedUrl());

		// setCanGoBack fakes page history, so this back must call goBack once and leave the
		// activity open.
		page.setCanGoBack(true);
		click(web, R.id.back);
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		page.setCanGoBack(false);
		click(web, R.id.back);
		assertTrue(web.isFinishing());

		// Only the listing page finished, so the home screen can still open a second page, which
		// close ends directly.
		click(index, R.id.line1);
		WebViewActivity tools = openNext();
		click(tools, R.id.close);
		assertTrue(tools.isFinishing());
	}

	/**
	 * A relative url gets Constant.WEB_URL_SERVER in front. A url that already has a query gets
	 * &token=, one without gets ?token=, and &fromapp=2 always ends it. For example, a?id=3
	 * becomes a?id=3&token=T&fromapp=2.
	 */
	@Test
	public void urlBuildingJoinsTheTokenWithQuestionMarkOrAmpersand() {
		assertEquals(Constant.WEB_URL_SERVER + "listing/cid-20_mid-2_status-1.html?token=T&fromapp=2",
				loadedUrl("listing/cid-20_mid-2_status-1.html"));
		assertEquals("http://m.example.com/a?id=3&token=T&fromapp=2", loadedUrl("http://m.example.com/a?id=3"));
		assertEquals("http://m.example.com/a?token=T&fromapp=2", loadedUrl("http://m.example.com/a"));
	}

	@Test
	public void pageLinksDialOpenThePhotoUploadAndChatInQQ() {
		WebViewActivity web = openPage();
		WebViewClient client = page(web).getWebViewClient();
		WebView view = web.findViewById(R.id.webview);

		// A tel: link becomes an ACTION_DIAL intent with the same number as data.
		client.shouldOverrideUrlLoading(view, "tel:4008887777");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008887777", dial.getDataString());

		// The upload link starts ChooseImageActivity for a result, passing only the appid, nownum
		// and maxnum part as its url extra.
		String upload = Constant.WEB_URL_SERVER + "?mod=archives&action=pics&apptoward=uploads&appid=101&nownum=2&maxnum=9";
		client.shouldOverrideUrlLoading(view, upload);
		ShadowActivity.IntentForResult choose = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(ChooseImageActivity.class.getName(), choose.intent.getComponent().getClassName());
		assertEquals("appid=101&nownum=2&maxnum=9", choose.intent.getStringExtra("url"));
		// A cancelled pick reloads the page. A successful one loads the pics URL rebuilt without
		// apptoward and with the login token appended.
		shadowOf(web).receiveResult(choose.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, page(web).getReloadInvocations());
		shadowOf(web).receiveResult(choose.intent, Activity.RESULT_OK, null);
		assertEquals(Constant.WEB_URL_SERVER + "?mod=archives&action=pics&appid=101&nownum=2&maxnum=9&token="
				+ loginToken, page(web).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(view, "http://wpa.qq.com/msgrd?v=3&uin=80001234&site=qq&menu=yes");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80001234",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// With checkActivities(true), starting an intent that no activity resolves throws, so the
		// same chat link now ends in the version toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(view, "http://wpa.qq.com/msgrd?v=3&uin=80001234&site=qq&menu=yes");
		assertEquals("当前版本不支持此功能，请联系客服", lastToast());

		// Any other server link is loaded in the same WebView rather than handed to another
		// activity.
		client.shouldOverrideUrlLoading(view, Constant.WEB_URL_SERVER + "?mod=house&action=tools&do=tax");
		assertEquals(Constant.WEB_URL_SERVER + "?mod=house&action=tools&do=tax", page(web).getLastLoadedUrl());
	}

	@Test
	public void jsBridgeSetsShareDataAndOpensTheFcoinTab() {
		WebViewActivity web = openPage();
		// The registered bridge object is the activity itself, so callFunction is called on it
		// directly.
		WebViewActivity js = (WebViewActivity) page(web).getJavascriptInterface(Constant.JSSCRIPTNAME);
		assertEquals(View.INVISIBLE, web.findViewById(R.id.more).getVisibility());
		js.callFunction(shareJson());
		// settle runs posted work before the more button is checked.
		settle();
		assertEquals(View.VISIBLE, web.findViewById(R.id.more).getVisibility());
		// the next page clears the share data, and the more button with it
		page(web).getWebViewClient().onPageStarted((WebView) web.findViewById(R.id.webview), Constant.WEB_URL_SERVER, null);
		assertEquals(View.INVISIBLE, web.findViewById(R.id.more).getVisibility());
		// once loaded the page is asked for its share data by a javascript: call, and its answer still counts
		page(web).getWebViewClient().onPageFinished((WebView) web.findViewById(R.id.webview), page(web).getLastLoadedUrl());
		js.callFunction(shareJson());
		settle();
		assertEquals(View.VISIBLE, web.findViewById(R.id.more).getVisibility());

		// myshop opens MyVipOrderActivity on the second tab, index 1.
		js.callFunction("{\"method\":\"myshop\"}");
		Intent shop = nextStartedIntent();
		assertEquals(MyVipOrderActivity.class.getName(), shop.getComponent().getClassName());
		MyVipOrderActivity order = open(shop);
		assertEquals(1, ((ViewPager) order.findViewById(R.id.viewpager)).getCurrentItem());

		// An unknown method answers with the upgrade toast.
		js.callFunction("{\"method\":\"payOrder\"}");
		assertEquals("当前客户端不支持此功能，请升级到最新版本", lastToast());
	}

	@Test
	public void jsBridgeRejectsCallsWithoutMethodWithMessageToNonPublicMethodsOrFromOtherHosts() {
		WebViewActivity web = openPage();
		WebViewActivity js = (WebViewActivity) page(web).getJavascriptInterface(Constant.JSSCRIPTNAME);
		// The toast count and latest dialog are taken first, so the checks below show these calls
		// added nothing.
		int toasts = ShadowToast.shownToastCount();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty string, JSON without method, a call carrying msg, and imagesView all start no
		// activity and show no toast.
		js.callFunction("");
		js.callFunction("{\"share_title\":\"x\"}");
		js.callFunction("{\"method\":\"myshop\",\"msg\":\"请先登录\"}");
		js.callFunction("{\"method\":\"imagesView\"}");
		assertNull(nextStartedIntent());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// a method the page can't reach: not public
		js.callFunction("{\"method\":\"showShareDialog\"}");
		assertEquals("当前客户端不支持此功能，请升级到最新版本", lastToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// a page of another site, reached by a link
		page(web).getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webview), "http://m.example.com/a");
		js.callFunction("{\"method\":\"myshop\"}");
		js.callFunction(shareJson());
		assertNull(nextStartedIntent());
		assertEquals(View.INVISIBLE, web.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void moreMenuRefreshesAndSharesToWeChatQQAndSms() {
		WebViewActivity web = openPage();
		((WebViewActivity) page(web).getJavascriptInterface(Constant.JSSCRIPTNAME)).callFunction(shareJson());
		settle();

		menuItem(web, R.id.refresh);
		assertEquals(1, page(web).getReloadInvocations());

		int[] targets = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
		for (int target : targets) {
			menuItem(web, R.id.share);
			Dialog share = ShadowDialog.getLatestDialog();
			assertTrue(share.isShowing());
			click(share.findViewById(target));
			assertFalse(share.isShowing());
			if (target == R.id.img1 || target == R.id.img2) {
				assertEquals("您没有安装微信！", lastToast());
			}
		}
		// After the four taps, the next queued start is the SMS intent, whose body is the page's
		// share_url.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("http://m.example.com/house/101.html", sms.getStringExtra("sms_body"));

		// a page that must not be shared keeps only the refresh item
		((WebViewActivity) page(web).getJavascriptInterface(Constant.JSSCRIPTNAME)).callFunction("{\"method\":\"setShareData\",\"not_share\":\"1\"}");
		// Opening the menu again shows the share item as GONE, while refresh is still reached
		// through it.
		menuItem(web, R.id.refresh);
		assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void fileInputTakesAPhotoOrPicksFromTheGallery() throws IOException {
		// Both permissions are granted up front, so neither pick stops at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WebViewActivity web = openPage();
		Picked picked = new Picked();

		chooseFile(web, picked, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
		// The gallery result intent wraps the GET_CONTENT intent as EXTRA_INTENT, limited to
		// images.
		Intent content = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(web).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		// The returned content URI is the only element of the first answer.
		assertEquals(image, picked.values.get(0)[0]);

		// Android has the media store scan the camera's output file
		Robolectric.setupContentProvider(PhotoJobsTest.FakeMediaStore.class, MediaStore.AUTHORITY);
		chooseFile(web, picked, 0);
		ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The JPEG is written where the fake media store recorded the capture file, before the
		// result arrives, so the activity finds a real image there.
		File photo = new File(PhotoJobsTest.FakeMediaStore.scanned);
		writeJpeg(photo);
		shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), picked.values.get(1)[0]);
	}

	@Test
	public void fileInputAnswersNothingWhenTheCameraIsRefused() {
		WebViewActivity web = openPage();
		Picked picked = new Picked();
		chooseFile(web, picked, 0);
		// Without a grant, choosing the camera first asks for CAMERA.
		assertEquals(Manifest.permission.CAMERA, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric shows no permission dialog, so the denial is delivered by calling the
		// handler directly with request code 101.
		web.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("请在应用权限管理中打开相机权限", lastToast());
		// The callback gets exactly one null answer. A WebView file chooser must always be
		// answered, or the page's input stays blocked.
		assertEquals(1, picked.values.size());
		assertNull(picked.values.get(0));
	}

	// ------------------------------------------------------------------ support

	/** A listing page of the logged-in user, opened from the home screen. */
	static WebViewActivity openPage() {
		// Logs in as demo and taps img_btn_1 on home, the same way the first test opens its page.
		IndexActivity index = openHome("demo");
		click(index, R.id.img_btn_1);
		return openNext();
	}

	static ShadowWebView page(WebViewActivity web) {
		// Gives the last loaded URL, the goBack and reload counts, and the clients and bridge
		// object registered on the view.
		return shadowOf((WebView) web.findViewById(R.id.webview));
	}

	private static String loadedUrl(String url) {
		// Opens the page straight from an intent with a url extra and token T, skipping login, and
		// returns the URL of its first load.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("token", "T");
		return page(open(intent)).getLastLoadedUrl();
	}

	private static String shareJson() {
		// The setShareData payload used across the tests; its share_url is the body the SMS share
		// sends.
		return "{\"method\":\"setShareData\",\"share_title\":\"翠苑一区 3室2厅\",\"share_description\":\"南北通透\","
				+ "\"share_url\":\"http://m.example.com/house/101.html\",\"share_img\":\"" + Constant.SERVER + "adimg/1.png\"}";
	}

	/** Opens the more menu and taps one of its items. */
	private static void menuItem(WebViewActivity web, int id) {
		click(web, R.id.more);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Checking that the popup shows before the tap and is closed after it confirms that each
		// item dismisses the menu.
		assertTrue(menu.isShowing());
		click(menu.getContentView().findViewById(id));
		assertFalse(menu.isShowing());
	}

	/** The page's {@code <input type=file>}: the chooser dialog, then the given item (0 camera, 1 gallery). */
	private static void chooseFile(WebViewActivity web, ValueCallback<Uri[]> callback, int item) {
		// onShowFileChooser shows the chooser as the latest AlertDialog. clickOnItem picks by
		// position, and settle lets the resulting start or permission request happen.
		page(web).getWebChromeClient().onShowFileChooser((WebView) web.findViewById(R.id.webview), callback, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		settle();
	}

	static void writeJpeg(File file) throws IOException {
		// The parent directory may not exist yet. An 8 by 6 RGB image written by ImageIO gives a
		// small, valid JPEG.
		file.getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
		try (FileOutputStream out = new FileOutputStream(file)) {
			javax.imageio.ImageIO.write(img, "jpg", out);
		}
	}

	/**
	 * Keeps every answer in arrival order, null included, so tests can check both how many answers
	 * came and what they held.
	 */
	private static class Picked implements ValueCallback<Uri[]> {
		final List<Uri[]> values = new ArrayList<>();

		@Override
		public void onReceiveValue(Uri[] value) {
			values.add(value);
		}
	}
}
