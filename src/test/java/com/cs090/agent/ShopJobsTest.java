/*
 * Tests the old shop page (MyShopActivity) and the new one (MyShopNewActivity): the counts and
 * quotas they show, the intents their buttons start, a sub-account's seven-day chart, saving the
 * settings and avatar, and replacing the certificate through the camera or gallery with permission
 * prompts. The logged-in account decides which fragment the new shop puts in R.id.content: demo
 * gets BossViewFragment, dianzhang1 gets ShopkeeperFragment, and yuangong1 and agent get
 * SingleEmpoleeInfoFragment. The tests open screens, compare texts, read started intents, and hand
 * results back with receiveResult followed by settle(). Private chart fields are read by
 * reflection through field().
 */
package com.cs090.agent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs090.agent.activity.ChangePWDActivity;
import com.cs090.agent.activity.HouseSaleDetailActivity;
import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.LoginActivity;
import com.cs090.agent.activity.MyShopActivity;
import com.cs090.agent.activity.MyShopNewActivity;
import com.cs090.agent.activity.SettingActivity;
import com.cs090.agent.activity.StatisticsActivity;
import com.cs090.agent.activity.ViewMyCertiActivity;
import com.cs090.agent.activity.customer.CustomerListActivity;
import com.cs090.agent.activity.vip.BuyVipActivity;
import com.cs090.agent.activity.vip.MyNewOrderActivity;
import com.cs090.agent.activity.vip.MyTradeOrderActivity;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.fragment.BossViewFragment;
import com.cs090.agent.fragment.ShopkeeperFragment;
import com.cs090.agent.fragment.SingleEmpoleeInfoFragment;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.model.CustomerDetailModelImpl;
import com.cs090.agent.widget.StatisticsOneView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My shop (old and new), the 7-day charts, an employee's details, the settings and the certificate. */
public class ShopJobsTest extends AppTestBase {

	/**
	 * write() puts exactly these bytes into every file it creates.
	 */
	private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0};

	@Test
	public void myShopShowsTheCountsQuotasAndSubAccountsAndItsButtonsOpenTheirPages() throws Exception {
		// The old shop page, opened as demo.
		MyShopActivity shop = openShop("demo");
		assertEquals("张明", text(shop, R.id.user_name));
		assertEquals("零距离房产经纪有限公司", text(shop, R.id.user_company));
		assertEquals("会员有效期：2030-12-31", text(shop, R.id.tv_validtime));
		// btn2 opens the 2sf listings with status 1 and btn8 the houserent listings with status 3,
		// as checked further down.
		int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8};
		String[] counts = {"已发布\n3 套", "在售\n2 套", "下架\n1 套", "违规\n0 套", "已发布\n2 套", "在售\n1 套", "下架\n0 套", "违规\n1 套"};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(counts[i], text(shop, buttons[i]));
		}
		assertEquals("当前录入客户 12 人", text(shop, R.id.customnum));
		// 70 per day with 67 left means 3 updates were used today.
		assertEquals("每日最多可更新或添加70次，今日剩余67次", text(shop, R.id.onsalenum));
		assertEquals("每日最多可更新或添加70次，今日剩余69次", text(shop, R.id.onrentnum));
		// row() finds a sub-account row by the name text inside it.
		View lihua = row(shop, "李华");
		assertEquals("1", text(lihua, R.id.tv3));
		assertEquals("1", text(lihua, R.id.tv4));
		assertEquals("0", text(row(shop, "陈静"), R.id.tv4));

		// The listing buttons start WebViewActivity with a relative url and the login token as
		// extras.
		click(shop, R.id.btn2);
		Intent page = nextStartedIntent();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("?mid=1001&action=2sf&status=1", page.getStringExtra("url"));
		assertEquals(BaseApplication.getInstance().getLoginUser().getToken(), page.getStringExtra("token"));
		click(shop, R.id.btn8);
		assertEquals("?mid=1001&action=houserent&status=3", nextStartedIntent().getStringExtra("url"));
		click(shop, R.id.tv_buyvip);
		assertEquals(BuyVipActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
		click(shop, R.id.tv_myorder);
		assertEquals(MyTradeOrderActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

		// the customer list; a customer deleted there makes the shop reload its counts on return
		click(shop, R.id.customnum);
		// The customer list is started for a result; the request is kept so the result can be
		// returned below.
		Intent list = nextStartedIntent();
		assertEquals(CustomerListActivity.class.getName(), list.getComponent().getClassName());
		User user = BaseApplication.getInstance().getLoginUser();
		JSONObject params = new JSONObject().put("userid", user.getUserid()).put("token", user.getToken()).put("id", "1");
		// Deletes customer 1 through the model directly; Ignore throws on error, so a failed
		// delete fails the test.
		CustomerDetailModelImpl.getInstance().deleteCustomer("test", params, new Ignore());
		settle();
		// RESULT_OK from the list makes the shop reload, so the count drops from 12 to 11.
		shadowOf(shop).receiveResult(list, Activity.RESULT_OK, null);
		settle();
		assertEquals("当前录入客户 11 人", text(shop, R.id.customnum));
	}

	@Test
	public void aSubAccountRowOpensItsSevenDayChart() throws Exception {
		MyShopActivity shop = openShop("demo");
		// Clicking a sub-account row opens StatisticsActivity for that account.
		click(row(shop, "李华"));
		StatisticsActivity chart = openNext();
		assertEquals("李华", text(chart, R.id.shopname));
		// The first child of form_body_layout is the chart view, whose private arrays field()
		// reads.
		StatisticsOneView view = (StatisticsOneView) ((ViewGroup) chart.findViewById(R.id.form_body_layout)).getChildAt(0);
		// sale and rent: each day's new and refreshed listings of dianzhang1, six days ago to today
		assertArrayEquals(new int[]{0, 0, 0, 0, 1, 1, 1}, (int[]) field(view, "dataArray1"));
		// Each array holds seven daily values, oldest first.
		assertArrayEquals(new int[]{0, 1, 1, 0, 1, 0, 0}, (int[]) field(view, "dataArray2"));
		// Seven MM-dd labels, ending with today and starting six days earlier.
		String[] dates = (String[]) field(view, "xLableArray");
		assertEquals(7, dates.length);
		Calendar day = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), dates[6]);
		day.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), dates[0]);
	}

	@Test
	public void settingsSaveTheProfileAndANewAvatarAndTheShopShowsThem() throws Exception {
		MyShopActivity shop = openShop("demo");
		// The request is kept so the result can be handed back to the shop at the end of the test.
		click(shop, R.id.setting);
		Intent request = nextStartedIntent();
		SettingActivity setting = open(request);
		assertEquals("零距离房产经纪有限公司", text(setting, R.id.ed_company));
		assertEquals("0571-88880001", text(setting, R.id.ed_tel));
		assertEquals("张明", text(setting, R.id.ed_linkman));
		// The change-password button only starts ChangePWDActivity.
		click(setting, R.id.btn_changepwd);
		assertEquals(ChangePWDActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
		// a verified user's certificate can only be viewed
		click(setting, R.id.iv_certificate);
		// demo is verified, so the certificate opens read-only.
		ViewMyCertiActivity certi = openNext();
		// The edit button is GONE and the save text INVISIBLE.
		assertEquals(View.GONE, certi.findViewById(R.id.btn_edit).getVisibility());
		assertEquals(View.INVISIBLE, certi.findViewById(R.id.tv_save).getVisibility());

		// the server refuses an empty company and the screen stays
		type(setting, R.id.ed_company, "");
		// The save goes to the server; its refusal shows as a toast and the screen stays open.
		click(setting, R.id.btn_save);
		assertEquals("公司名称不能为空", lastToast());
		assertFalse(setting.isFinishing());

		// The avatar tap starts ACTION_PICK for a result.
		click(setting, R.id.iv_face);
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a file URI to a jpeg in the cache; settle() lets the screen take
		// it before saving.
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(setting, "face.jpg"))));
		settle();
		type(setting, R.id.ed_company, "零距离房产西湖店");
		click(setting, R.id.btn_save);
		assertEquals("保存成功", lastToast());
		// A successful save closes settings with RESULT_OK.
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		User user = BaseApplication.getInstance().getLoginUser();
		assertEquals("零距离房产西湖店", user.getCompany());
		// The avatar was uploaded: its URL points under the server's files/ folder.
		assertTrue(user.getFace(), user.getFace().startsWith(server.baseUrl() + "files/"));

		// RESULT_OK makes the shop reload and show the new company name.
		shadowOf(shop).receiveResult(request, Activity.RESULT_OK, null);
		settle();
		assertEquals("零距离房产西湖店", text(shop, R.id.user_company));
	}

	@Test
	public void aNewCertificateFromTheCameraIsReturnedUploadedAndSaved() throws Exception {
		// agent is not verified, so the certificate can be edited.
		MyShopActivity shop = openShop("agent");
		click(shop, R.id.setting);
		SettingActivity setting = openNext();
		click(setting, R.id.iv_certificate);
		Intent request = nextStartedIntent();
		ViewMyCertiActivity certi = open(request);
		assertEquals(View.VISIBLE, certi.findViewById(R.id.btn_edit).getVisibility());

		// CAMERA is granted beforehand, so choosing the camera starts it without a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(certi, R.id.btn_edit);
		// Item 0 of the chooser dialog is the camera; item 1 is the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(certi).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to a URI from the app's file provider.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.cs090.agent.fileprovider", output.getAuthority());
		// file_paths.xml: <sdcard>/cs090agent/ as "cs090agent"
		File photo = new File(Environment.getExternalStorageDirectory(), output.getPath());
		// Writes the photo where the camera would have written it.
		write(photo);
		// The camera returns no data intent; the screen uses its own output file.
		shadowOf(certi).receiveResult(camera, Activity.RESULT_OK, null);
		click(certi, R.id.tv_save);
		assertTrue(certi.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(certi).getResultCode());
		// The saved result carries the photo's absolute path under CERTI_PATH.
		assertEquals(photo.getAbsolutePath(), shadowOf(certi).getResultIntent().getStringExtra(ViewMyCertiActivity.CERTI_PATH));

		// Passing that result to settings makes it upload the certificate, toast and close.
		shadowOf(setting).receiveResult(request, Activity.RESULT_OK, shadowOf(certi).getResultIntent());
		settle();
		assertEquals("保存成功", lastToast());
		assertTrue(setting.isFinishing());
		String certificate = BaseApplication.getInstance().getLoginUser().getCertificate();
		// The stored certificate is the uploaded URL, not the local path.
		assertTrue(certificate, certificate.startsWith(server.baseUrl() + "files/"));
	}

	@Test
	public void replacingTheCertificateNeedsEachPermissionAndReturnsOnlyAPickedPicture() throws Exception {
		openHome("agent");
		// Item 0 needs CAMERA and item 1 needs WRITE_EXTERNAL_STORAGE; refusing either one shows
		// its own toast.
		String[][] cases = {{Manifest.permission.CAMERA, "请在应用权限管理中打开相机权限"},
				{Manifest.permission.WRITE_EXTERNAL_STORAGE, "请在应用权限管理中打开存储权限"}};
		ViewMyCertiActivity certi = null;
		ShadowActivity shadow = null;
		for (int item = 0; item < 2; item++) {
			// A fresh certificate screen is opened for each permission case.
			certi = open(new Intent(RuntimeEnvironment.getApplication(), ViewMyCertiActivity.class));
			shadow = shadowOf(certi);
			click(certi, R.id.btn_edit);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
			ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
			assertArrayEquals(new String[]{cases[item][0]}, asked.requestedPermissions);
			// -1 is PackageManager.PERMISSION_DENIED.
			certi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
			assertEquals(cases[item][1], lastToast());
		}
		// with nothing picked, save returns nothing
		click(certi, R.id.tv_save);
		// certi is the second screen of the loop; nothing was picked, so saving closes it with
		// RESULT_CANCELED.
		assertTrue(certi.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

		certi = open(new Intent(RuntimeEnvironment.getApplication(), ViewMyCertiActivity.class));
		click(certi, R.id.btn_edit);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.PermissionsRequest asked = shadowOf(certi).getLastRequestedPermission();
		// Granting the permission first and then reporting 0 (PERMISSION_GRANTED) lets the gallery
		// pick start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		certi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
		Intent pick = shadowOf(certi).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery answers with a media store uri
		PhotoJobsTest.media(new String[][]{{"11", "Camera"}});
		// The URI's id 11 is resolved through the media provider to row 11's file path.
		shadowOf(certi).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/11")));
		click(certi, R.id.tv_save);
		assertEquals(Activity.RESULT_OK, shadowOf(certi).getResultCode());
		// The saved path is that row's file path, not the content URI.
		assertEquals(PhotoJobsTest.FakeMediaStore.rows.get(0)[1], shadowOf(certi).getResultIntent().getStringExtra(ViewMyCertiActivity.CERTI_PATH));
	}

	@Test
	public void newShopShowsTheBossTreeAndFcoinsAndOpensBuyingAndOrders() throws Exception {
		// The new shop page, opened as demo.
		MyShopNewActivity shop = openNewShop("demo");
		assertEquals("张明", text(shop, R.id.user_name));
		assertEquals("会员有效期：2030-12-31", text(shop, R.id.tv_validtime));
		// demo holds 120 F-coins.
		assertEquals("当前F币: 120", text(shop, R.id.tv_fb));
		assertTrue(content(shop) instanceof BossViewFragment);
		// Employee names live inside the fragment, so the whole decor view is searched.
		assertTrue(find(shop.getWindow().getDecorView(), R.id.tv_employee_name, "yuangong3") != null);

		click(shop, R.id.tv_myorder);
		// On the new page, tv_myorder opens MyNewOrderActivity rather than the old order page.
		assertEquals(MyNewOrderActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
		click(shop, R.id.setting);
		assertEquals(SettingActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
		click(shop, R.id.tv_buyvip);
		Intent buy = nextStartedIntent();
		// The buy intent is kept so its result can be returned.
		assertEquals(MyVipOrderActivity.class.getName(), buy.getComponent().getClassName());
		// a purchase reported done closes the shop with RESULT_OK
		shadowOf(shop).receiveResult(buy, Activity.RESULT_OK, null);
		// RESULT_OK from buying closes the shop with RESULT_OK as well.
		assertTrue(shop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
	}

	@Test
	public void anEmployeesDetailsShowItsQuotasCountsAndChartAndOpenItsListings() throws Exception {
		MyShopNewActivity shop = openNewShop("demo");
		View root = shop.getWindow().getDecorView();
		// tv_detail opens the detail screen for mid 1001, the logged-in boss.
		click(root.findViewById(R.id.tv_detail));
		assertEquals("1001", employee(nextStartedIntent()).getMid());
		// Tapping the shopkeeper name dianzhang2 opens the detail screen for mid 1005.
		click(find(root, R.id.shopkeepername, "dianzhang2"));
		assertEquals("1005", employee(nextStartedIntent()).getMid());

		// The clickable row is the parent of the employee name view.
		click((View) find(root, R.id.tv_employee_name, "yuangong1").getParent());
		Intent toDetail = nextStartedIntent();
		HouseSaleDetailActivity detail = open(toDetail);
		assertEquals("yuangong1", text(detail, R.id.tv_title));
		// 20 allowed and 19 left means 1 refresh today; 5 and 4 means 1 new listing.
		assertEquals("每日可刷新 20 次，今日余 19 次", text(detail, R.id.tv_refresh));
		assertEquals("每日可新增 5 次，今日余 4 次", text(detail, R.id.tv_add));
		assertEquals("1次", text(detail, R.id.tv_sale_add_today));
		assertEquals("2次", text(detail, R.id.tv_sale_pub_total));
		assertEquals("在售2套", text(detail, R.id.tv_sale_onsale));
		assertEquals("下架1套", text(detail, R.id.tv_rent_overdate));
		ColumnChartView chart = (ColumnChartView) detail.findViewById(R.id.chart);
		// sale: new listings (blue) and refreshes (green), six days ago to today
		assertArrayEquals(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1}, columns(chart), 0f);
		// tv_select_open shows a second data set, all zeros for this employee, yet the viewport
		// top stays at 5.
		click(detail, R.id.tv_select_open);
		assertArrayEquals(new float[14], columns(chart), 0f);
		assertEquals(5f, chart.getMaximumViewport().top, 0f);
		click(detail, R.id.tv_select_close);
		// columns() puts subcolumn 1 of column 5 at index 7 + 5 = 12, so index 12 is yesterday's
		// refresh count, which is 1 again once tv_select_close restores the first set.
		assertEquals(1f, columns(chart)[12], 0f);

		// cid 20 is sale and cid 21 is rent; status 3 here and status 1 below match the button's
		// meaning.
		click(detail, R.id.tv_sale_weigui);
		Intent page = nextStartedIntent();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("listing/cid-20_mid-1001_status-3.html", page.getStringExtra("url"));
		click(detail, R.id.tv_rent_onsale);
		assertEquals("listing/cid-21_mid-1001_status-1.html", nextStartedIntent().getStringExtra("url"));

		// when the details can't be had, the tabs have nothing to draw
		BaseApplication.getInstance().getLoginUser().setToken("gone");
		// Reopened with the same intent after the token was changed, so the details request fails
		// with the expired-login toast.
		detail = open(toDetail);
		assertEquals("登录已失效，请重新登录", lastToast());
		click(detail, R.id.tv_select_open);
		// The test passes as long as switching tabs with no data throws nothing.
		click(detail, R.id.tv_select_close);
	}

	@Test
	public void aNewShopWhoseFiguresComeWhileTheAppIsInTheBackgroundShowsThemOnReturn() throws Exception {
		// Logs in first; the controller below builds the shop without going through the home
		// screen.
		openHome("demo");
		ActivityController<MyShopNewActivity> shop;
		// the server answers only once the user has left the app
		synchronized (server) {
			// Setup, pause, saving state and stop all run while the server's lock is held.
			shop = Robolectric.buildActivity(MyShopNewActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
		}
		// Once the lock is released, settle() lets the reply arrive while the shop is stopped.
		settle();
		// After the restart, the shop must show the boss fragment built from that late reply.
		shop.start().resume();
		assertTrue(content(shop.get()) instanceof BossViewFragment);
	}

	@Test
	public void theShopTypePicksTheShopkeeperListOrTheOwnFigures() throws Exception {
		// dianzhang1 holds 40 F-coins and sees the shopkeeper list.
		MyShopNewActivity shopkeeper = openNewShop("dianzhang1");
		assertTrue(content(shopkeeper) instanceof ShopkeeperFragment);
		assertEquals("当前F币: 40", text(shopkeeper, R.id.tv_fb));
		View root = shopkeeper.getWindow().getDecorView();
		assertTrue(find(root, R.id.tv_employee_name, "yuangong1") != null);
		// Tapping a list row opens HouseSaleDetailActivity for that employee.
		click((View) find(root, R.id.tv_employee_name, "yuangong2").getParent());
		HouseSaleDetailActivity detail = openNext();
		assertEquals("违规1套", text(detail, R.id.tv_sale_weigui));

		// Logs in as yuangong1 through the login screen.
		switchUser("yuangong1");
		MyShopNewActivity employee = open(new Intent(RuntimeEnvironment.getApplication(), MyShopNewActivity.class));
		// A plain employee gets its own figures shown inside the shop.
		assertTrue(content(employee) instanceof SingleEmpoleeInfoFragment);
		assertEquals("每日可新增 5 次，今日余 4 次", text(employee, R.id.tv_add));
		assertEquals("在售2套", text(employee, R.id.tv_sale_onsale));
		assertEquals("下架1套", text(employee, R.id.tv_rent_overdate));
		// mid 1003 is yuangong1; rent is cid 21, and status 2 is the off-sale count.
		click(employee, R.id.tv_rent_overdate);
		assertEquals("listing/cid-21_mid-1003_status-2.html", nextStartedIntent().getStringExtra("url"));
		click(employee, R.id.tv_sale_onsale);
		// Sale is cid 20, and status 1 is the on-sale count.
		assertEquals("listing/cid-20_mid-1003_status-1.html", nextStartedIntent().getStringExtra("url"));
	}

	@Test
	public void onlyAVerifiedUserMayBuyFromTheNewShop() throws Exception {
		// agent is not verified, so the validity line is INVISIBLE.
		MyShopNewActivity shop = openNewShop("agent");
		assertTrue(content(shop) instanceof SingleEmpoleeInfoFragment);
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.tv_validtime).getVisibility());
		click(shop, R.id.tv_buyvip);
		// Buying is refused with a toast; nothing starts and the shop stays open.
		assertEquals("对不起，您还没有通过审核", lastToast());
		assertNull(nextStartedIntent());
		assertFalse(shop.isFinishing());
	}

	// ------------------------------------------------------------------ support

	/** Logs in as another user on LoginActivity. */
	private static void switchUser(String userid) {
		// Every account used here logs in with the same password, and the check confirms the login
		// user changed.
		LoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.ed_username, userid);
		type(login, R.id.ed_password, "123456");
		click(login, R.id.btn_login);
		assertEquals(userid, BaseApplication.getInstance().getLoginUser().getUserid());
	}

	/** My shop from the home screen's img_btn_6. */
	private MyShopActivity openShop(String userid) {
		// The home screen's img_btn_6 opens the old shop.
		click(openHome(userid), R.id.img_btn_6);
		return openNext();
	}

	/** The new shop page, which the host starts. */
	private MyShopNewActivity openNewShop(String userid) {
		// openHome logs in before the shop is started directly.
		openHome(userid);
		return open(new Intent(RuntimeEnvironment.getApplication(), MyShopNewActivity.class));
	}

	private static Fragment content(MyShopNewActivity shop) {
		// The shop puts the fragment chosen by account type into R.id.content.
		return shop.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static EmployeeInfo employee(Intent intent) {
		// Checks the target screen first, then reads the employee passed under HSDA.
		assertEquals(HouseSaleDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getParcelableExtra(HouseSaleDetailActivity.HSDA);
	}

	/** The values of the chart's columns, the first subcolumn of each column, then the second. */
	private static float[] columns(ColumnChartView chart) {
		// 14 = 7 columns × 2 subcolumns; any other count, or a column with fewer than two values,
		// throws ArrayIndexOutOfBounds or IndexOutOfBounds.
		float[] values = new float[14];
		int i = 0;
		for (int sub = 0; sub < 2; sub++) {
			for (Column column : chart.getColumnChartData().getColumns()) {
				values[i++] = column.getValues().get(sub).getValue();
			}
		}
		return values;
	}

	/** A sub-account row of my shop, by its name. */
	private static View row(MyShopActivity shop, String name) {
		// The row is the parent of the shopname text.
		return (View) find(shop.findViewById(R.id.root), R.id.shopname, name).getParent();
	}

	/** The TextView with this id and text under root, or null. */
	private static TextView find(View root, int id, String text) {
		// A depth-first search that checks the view itself before its children and returns the
		// first match.
		if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static File jpeg(Activity activity, String name) throws Exception {
		// The file goes in the activity's cache folder and is handed out as a file URI.
		File file = new File(activity.getCacheDir(), name);
		write(file);
		return file;
	}

	private static void write(File file) throws Exception {
		// Creates missing parent folders, such as the camera output folder on external storage.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(JPEG);
		}
	}

	/**
	 * Unlike the IGNORE callback in PayJobsTest, this one fails the test on an error.
	 */
	private static class Ignore implements NetCallback {
		@Override
		public void onSuccess(JSONResponse jsonResponse, int id) {
		}

		@Override
		public void onError(int id, String errorMsg, String responseCode) {
			// The server's message becomes the assertion message.
			throw new AssertionError(errorMsg);
		}

		@Override
		public void onCancle(int id) {
		}
	}
}
