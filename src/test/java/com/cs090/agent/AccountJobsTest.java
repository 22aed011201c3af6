/*
 * Runs the account flows end to end under Robolectric. Every test starts from the manifest's
 * launcher, drives the screens through typed text and clicks, and then checks toasts, started
 * intents and what was saved. The support helpers at the bottom open screens from the intents the
 * app started, and each open and click settles until network replies and background work reach the
 * main thread. Saved state is read back straight from the app's preferences and user database.
 * Saving runs off the main thread, so checks of a saved login first wait with waitSaved or
 * waitFor.
 */
package com.cs090.agent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cs090.agent.activity.ChangePWDActivity;
import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.LoginActivity;
import com.cs090.agent.activity.MyShopActivity;
import com.cs090.agent.activity.RegisterActivity;
import com.cs090.agent.activity.SettingActivity;
import com.cs090.agent.activity.WelComeActivity;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's start against the server stand-in. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Written as the image content that the camera shot and the gallery pick hand back.
	 */
	private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0};

	@Test
	public void logInSavesTheUserFetchesTheFormsAndClosesOntoHome() throws Exception {
		LoginActivity login = logIn("demo", "123456");
		assertTrue(login.isFinishing());
		User user = BaseApplication.getInstance().getLoginUser();
		assertEquals("1001", user.getMid());
		assertNotNull(user.getToken());
		// The login is saved after the screen closes, so the preferences are read only once
		// isSaveUserOK is set.
		waitSaved();
		assertEquals("demo", pref("userName"));
		// The stored password is encrypted, and savedPassword decodes it, so this checks that the
		// round trip gives back what was typed.
		assertEquals("123456", savedPassword());
		// The forms are fetched after login. The test waits on FORMS[3], then requires every entry
		// of FORMS to hold a rules array.
		waitFor(() -> pref(Constant.FORMS[3]).contains("rules"));
		for (String form : Constant.FORMS) {
			assertTrue(form, pref(form).contains("\"rules\""));
		}
	}

	@Test
	public void wrongPasswordToastsTheServersMessageAndTheClearButtonsEmptyTheFields() throws Exception {
		LoginActivity login = logIn("demo", "654321");
		assertFalse(login.isFinishing());
		// The toast carries the server's own message for the refused password, and no user is
		// kept.
		assertEquals("密码错误", lastToast());
		assertNull(BaseApplication.getInstance().getLoginUser());

		// As the assertions below show, clear_passpord_btn is the clear button beside the user
		// name field, and it turns invisible once that field is empty.
		View clearName = login.findViewById(R.id.clear_passpord_btn);
		assertEquals(View.VISIBLE, clearName.getVisibility());
		click(clearName);
		click(login, R.id.clear_password_btn);
		assertEquals("", text(login, R.id.ed_username));
		assertEquals("", text(login, R.id.ed_password));
		assertEquals(View.INVISIBLE, clearName.getVisibility());
	}

	@Test
	public void withASavedLoginHomeAndLoginLogInByThemselves() throws Exception {
		logIn("demo", "123456");
		waitSaved();
		// Forgetting the in-memory user makes the next screens behave as on a fresh start, with
		// only the saved login left.
		BaseApplication.getInstance().setUser(null);

		Map<Class<?>, Intent> screens = startScreens();
		IndexActivity home = open(screens.get(IndexActivity.class));
		User byHome = BaseApplication.getInstance().getLoginUser();
		assertEquals("demo", byHome.getUserid());
		click(home, R.id.img_btn_1);
		// The home screen passes its user's token to the screen that img_btn_1 opens.
		assertEquals(byHome.getToken(), nextStartedIntent().getStringExtra("token"));

		BaseApplication.getInstance().setUser(null);
		LoginActivity login = open(screens.get(LoginActivity.class));
		assertEquals("123456", text(login, R.id.ed_password));
		// The login screen fills in the saved password and logs in by itself, finishing without a
		// tap. That fresh login yields a token other than the one home got.
		assertTrue(login.isFinishing());
		assertNotEquals(byHome.getToken(), BaseApplication.getInstance().getLoginUser().getToken());
	}

	@Test
	public void logOutClearsTheSavedLoginAndReopensTheStart() throws Exception {
		IndexActivity home = loggedInHome();
		click(home, R.id.logout);
		// The logout confirmation is the support library AlertDialog, unlike the platform one used
		// for the photo source choice.
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

		assertTrue(home.isFinishing());
		// the start opens home with the login screen over it, so a login closes onto home
		assertEquals(WelComeActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
		// The default is true, so this passes only if logout wrote false.
		assertFalse(PreferencesUtils.getBooleanPreference(home, "CS090Agent", "isSaveUserOK", true));
		// With no row left in userdata, no saved password remains for an automatic login.
		assertNull(new DBManager(home).getUserData("select * from userdata"));
	}

	@Test
	public void registerWithACameraPhotoReturnsTheNewUserToLoginWhichLogsIn() throws Exception {
		LoginActivity login = open(startScreens().get(LoginActivity.class));
		click(login, R.id.tv_register);
		// The register intent is kept, because the login screen later receives the registration
		// result under it.
		Intent request = nextStartedIntent();
		RegisterActivity register = open(request);
		fillRegisterForm(register, "newagent", "13900000009");

		click(register, R.id.tv_verficode);
		assertEquals("验证码获取成功，请稍后", lastToast());
		TextView countDown = (TextView) register.findViewById(R.id.tv_verficode);
		assertFalse(countDown.isEnabled());
		// After a successful code request, the button counts down and stays disabled.
		assertTrue(countDown.getText().toString().endsWith("秒后可重发"));
		// The code the server issued for this number is typed back, so the registration can pass
		// the server's check.
		type(register, R.id.ed_verficode, server.lastAuthcode("13900000009"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		click(register, R.id.img_zhengshu);
		// Item 0 of the picture-source dialog is the camera. Item 1, used in the next test, is the
		// gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is given a content uri of the app's FileProvider rather than a file uri.
		assertEquals("com.cs090.agent.fileprovider", photo.getAuthority());
		// the camera writes the shot where the uri points (file_paths.xml: <sdcard>/cs090agent/ as "cs090agent")
		try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), photo.getPath()))) {
			out.write(JPEG);
		}
		// The result is delivered only after the file exists, since registering uploads the chosen
		// picture.
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);

		click(register, R.id.tv_register);
		assertEquals("注册成功", lastToast());
		assertTrue(register.isFinishing());
		Intent result = shadowOf(register).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// RegisterActivity's result intent goes to the login screen under the original request.
		// The login screen then logs in as the new user with the password that fillRegisterForm
		// typed.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
		settle();
		assertTrue(login.isFinishing());
		assertEquals("newagent", BaseApplication.getInstance().getLoginUser().getUserid());
		waitSaved();
		assertEquals("newagent", pref("userName"));
		assertEquals("secret1", savedPassword());
	}

	@Test
	public void registerToastsEachEmptyFieldAndTakesAGalleryPicture() throws Exception {
		LoginActivity login = open(startScreens().get(LoginActivity.class));
		click(login, R.id.tv_register);
		RegisterActivity register = openNext();

		// With the mobile field empty, the code button only toasts.
		click(register, R.id.tv_verficode);
		assertEquals("请输入手机号", lastToast());
		// The three arrays run in parallel. Each click of register toasts the first empty field,
		// then the loop fills that field so the next click reaches the following check. For
		// example, on the fourth click the password is set but the confirmation is empty, so the
		// mismatch toast shows.
		int[] fields = {R.id.ed_name, R.id.ed_linkman, R.id.ed_password, R.id.ed_password_confirm, R.id.ed_mobile,
				R.id.ed_verficode, R.id.ed_company_name, R.id.ed_address, R.id.ed_company_tel};
		String[] toasts = {"用户名不能为空", "真实姓名不能为空", "密码不能为空", "两次密码输入不一致", "手机号码不能为空",
				"验证码不能为空", "公司名称为空", "详细地址不能为空", "公司电话不能为空"};
		String[] values = {"newagent", "孙丽", "secret1", "secret1", "13900000009", "000000", "孙丽房产", "杭州市", "0571-1"};
		for (int i = 0; i < fields.length; i++) {
			click(register, R.id.tv_register);
			assertEquals(toasts[i], lastToast());
			type(register, fields[i], values[i]);
		}
		click(register, R.id.tv_register);
		// With all text fields filled, the next required item is the certificate picture.
		assertEquals("请选择经纪机构证书", lastToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(register, R.id.img_zhengshu);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(register.getCacheDir(), "picked.jpg");
		try (OutputStream out = new FileOutputStream(picked)) {
			out.write(JPEG);
		}
		// The gallery answers with the picked file's uri as the result data.
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// the picture is uploaded, then the server turns down the made-up code
		click(register, R.id.tv_register);
		// The toast joins the server's refusal with the digits 400, and the form stays open.
		assertEquals("验证码错误400", lastToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void changePasswordFromSettingsSavesTheNewPasswordWithAFreshToken() throws Exception {
		IndexActivity home = loggedInHome();
		ChangePWDActivity change = openChangePassword(home);
		// Kept to show that the password change replaces the login token.
		String oldToken = BaseApplication.getInstance().getLoginUser().getToken();
		type(change, R.id.oldpwd, "123456");
		type(change, R.id.newpwd, "abcdef");
		type(change, R.id.confirmpwd, "abcdef");
		click(change, R.id.btn_ok);
		assertEquals("修改成功", lastToast());
		assertTrue(change.isFinishing());
		assertNotEquals(oldToken, BaseApplication.getInstance().getLoginUser().getToken());
		// the home screen below passes the new token
		click(home, R.id.img_btn_1);
		assertEquals(BaseApplication.getInstance().getLoginUser().getToken(), nextStartedIntent().getStringExtra("token"));
		// The saved password is rewritten off the main thread, so it is polled rather than read
		// once.
		waitFor(() -> "abcdef".equals(savedPassword()));

		// the next start logs in by itself with the new password
		BaseApplication.getInstance().setUser(null);
		// Opening home with no user in memory makes it log in from the saved login, which now
		// holds the new password.
		open(startScreens().get(IndexActivity.class));
		assertEquals("demo", BaseApplication.getInstance().getLoginUser().getUserid());
	}

	@Test
	public void changePasswordToastsItsChecksAndTheServersAnswer() throws Exception {
		ChangePWDActivity change = openChangePassword(loggedInHome());
		// Each row holds the old, new and confirmation passwords and the expected toast. The first
		// four rows trip the screen's checks, and the last reaches the server with a wrong old
		// password.
		String[][] cases = {
				{"", "abcdef", "abcdef", "请输入旧密码。"},
				{"123456", "", "abcdef", "零距离经纪人密码不能少于6位"},
				{"123456", "abcdef", "", "请输入确认密码"},
				{"123456", "abcdef", "abcdeg", "两次密码输入不一致"},
				{"000000", "abcdef", "abcdef", "原密码错误"}};
		for (String[] c : cases) {
			type(change, R.id.oldpwd, c[0]);
			type(change, R.id.newpwd, c[1]);
			type(change, R.id.confirmpwd, c[2]);
			click(change, R.id.btn_ok);
			assertEquals(c[3], lastToast());
		}
		assertFalse(change.isFinishing());
		// None of the attempts changed the saved password.
		assertEquals("123456", savedPassword());
	}

	@Test
	public void callTheServiceNumberFromLoginAndHomeAfterConfirming() throws Exception {
		Map<Class<?>, Intent> screens = startScreens();
		// The same dialog flow is checked on the login screen and on the home screen in turn.
		for (Activity screen : new Activity[]{open(screens.get(LoginActivity.class)), open(screens.get(IndexActivity.class))}) {
			click(screen, R.id.callkefu);
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertTrue(confirm.isShowing());
			assertEquals("确定要拨打客服电话吗?", ((TextView) confirm.findViewById(R.id.phone1)).getText().toString());
			// phone2 confirms in this dialog, and the dial intent carries the number from the
			// kefu_tel string.
			click(confirm.findViewById(R.id.phone2));
			Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + screen.getString(R.string.kefu_tel), dial.getDataString());
		}
	}

	// ---------------------------------------------------------------- support

	/** From the app's start: the launcher and the welcome screen, then the screens it opens, by class. */
	private Map<Class<?>, Intent> startScreens() throws Exception {
		// Intents are keyed by class, so if one class was started twice the later intent wins.
		// Class.forName throws if a started component is not on the classpath.
		startApp();
		openNext();
		Map<Class<?>, Intent> screens = new HashMap<>();
		// nextStartedIntent returns null once the queue is empty, which ends the loop.
		for (Intent intent; (intent = nextStartedIntent()) != null; ) {
			screens.put(Class.forName(intent.getComponent().getClassName()), intent);
		}
		return screens;
	}

	/** Logs in through LoginActivity's fields and button, from the app's start. */
	private LoginActivity logIn(String userid, String pwd) throws Exception {
		LoginActivity login = open(startScreens().get(LoginActivity.class));
		type(login, R.id.ed_username, userid);
		type(login, R.id.ed_password, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	/** Logs in as demo, then opens the home screen below the closed login screen. */
	private IndexActivity loggedInHome() throws Exception {
		Map<Class<?>, Intent> screens = startScreens();
		LoginActivity login = open(screens.get(LoginActivity.class));
		type(login, R.id.ed_username, "demo");
		type(login, R.id.ed_password, "123456");
		click(login, R.id.btn_login);
		// Unlike openHome in the base class, this waits for the login to be saved before home
		// opens.
		waitSaved();
		return open(screens.get(IndexActivity.class));
	}

	/** Home's img_btn_6 opens the shop, its setting view the settings, whose button opens the password change. */
	private ChangePWDActivity openChangePassword(IndexActivity home) throws Exception {
		click(home, R.id.img_btn_6);
		// The generic type is inferred from the variable, so a different screen opening here fails
		// with a ClassCastException.
		MyShopActivity shop = openNext();
		click(shop, R.id.setting);
		SettingActivity setting = openNext();
		click(setting, R.id.btn_changepwd);
		return openNext();
	}

	private static void fillRegisterForm(Activity register, String userid, String mobile) {
		type(register, R.id.ed_name, userid);
		type(register, R.id.ed_password, "secret1");
		type(register, R.id.ed_password_confirm, "secret1");
		type(register, R.id.ed_mobile, mobile);
		type(register, R.id.ed_company_name, "孙丽房产");
		type(register, R.id.ed_company_tel, "0571-86660009");
		type(register, R.id.ed_linkman, "孙丽");
		type(register, R.id.ed_address, "杭州市滨江区江南大道1号");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String pref(String key) {
		// A missing key reads as the empty string, so contains checks on it fail rather than
		// throw.
		return PreferencesUtils.getStringPreference(RuntimeEnvironment.getApplication(), "CS090Agent", key, "");
	}

	/** The password saved for the next start, decrypted as the app does; null when none is saved. */
	private static String savedPassword() {
		Context app = RuntimeEnvironment.getApplication();
		// The userdata table holds the saved login. The logout test relies on getUserData
		// returning null once no row is left.
		User saved = new DBManager(app).getUserData("select * from userdata");
		try {
			return saved == null ? null : CipherUtils.decode("CHANGEME", saved.getPwd());
		} catch (Exception e) {
			// Decode failures fail the test, so callers need not declare the checked exception.
			throw new AssertionError(e);
		}
	}

	/** Waits for the login to be saved (LoginActivity saves it on the event bus's background thread). */
	private static void waitSaved() {
		waitFor(() -> PreferencesUtils.getBooleanPreference(RuntimeEnvironment.getApplication(), "CS090Agent", "isSaveUserOK", false));
	}

	/**
	 * Lets the polled check throw checked exceptions, which a BooleanSupplier lambda could not.
	 */
	private interface Condition {
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition condition) {
		try {
			// Runs up to 100 settle rounds, each polling for about five seconds at most, then
			// makes one final check that fails with a message.
			for (int i = 0; i < 100 && !condition.holds(); i++) {
				settle();
			}
			assertTrue("condition not reached", condition.holds());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
