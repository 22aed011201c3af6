package com.cs090.agent;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.cs090.agent.activity.IndexActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;
import okhttp3.Dispatcher;
import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in on loopback (reset for each test), the app's start as Android runs it, and
 * waiting until the network replies and the app's background work have reached the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer server;

	@Before
	public void setUpApp() throws Exception {
		// One server serves all tests. reset() clears what an earlier test left on it.
		server = ApiServer.shared();
		server.reset();
		// The app keeps its Application, user and event bus in statics, which outlive one test's Application.
		setStatic(BaseApplication.class, "instance", RuntimeEnvironment.getApplication());
		((BaseApplication) RuntimeEnvironment.getApplication()).setUser(null);
		// With defaultInstance null, EventBus.getDefault() builds a new bus, so subscribers from
		// an earlier test's activities are gone.
		setStatic(EventBus.class, "defaultInstance", null);
		// FileProvider keeps its roots in a static cache, which outlives one test's storage folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Runs the main looper until no request and no event-bus background work is running and nothing is left to do,
	 * for five seconds at most.
	 */
	protected static void settle() {
		// OkHttpUtils may not exist yet. Without it only the event bus's work is counted.
		Dispatcher dispatcher = OkHttpUtils.getInstance() == null ? null
				: OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		ThreadPoolExecutor events;
		try {
			// EventBus runs its background and async events on this executor, so its active count
			// tells whether such work is running.
			Field field = EventBusBuilder.class.getDeclaredField("DEFAULT_EXECUTOR_SERVICE");
			field.setAccessible(true);
			events = (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		int quiet = 0;
		// Four quiet rounds in a row (about 80 ms) count as done. The cap of 250 rounds × 20 ms
		// bounds the wait at about 5 s.
		for (int i = 0; i < 250 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = events.getActiveCount() > 0
					|| dispatcher != null && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the manifest's launcher activity, as Android does, and follows the activities it starts. */
	protected static Activity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(launch);
	}

	/** The token of the last {@link #openHome}: the home screen logs in again by itself and passes on its own token. */
	protected static String loginToken;

	/**
	 * Starts the app and logs in through LoginActivity (which is over the home screen), then opens the home screen
	 * as Android does when the login screen finishes.
	 */
	protected static IndexActivity openHome(String userid) {
		startApp();
		// The welcome screen starts home and the login screen over it. Login opens first and
		// home's intent stays queued.
		openNext();
		Activity login = openNext();
		Intent home = nextStartedIntent();
		type(login, R.id.ed_username, userid);
		type(login, R.id.ed_password, "123456");
		click(login, R.id.btn_login);
		assertTrue(login.isFinishing());
		IndexActivity index = open(home);
		// Read after login, before home can sign in again and hand on a different token.
		loginToken = BaseApplication.getInstance().getLoginUser().getToken();
		return index;
	}

	/** Creates, starts and resumes the activity the intent names, then lets its requests finish. */
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume until it is visible.
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next intent the app started for one of its own activities (others are skipped), or null. */
	protected static Intent nextStartedIntent() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Intents for other apps (dial, camera, gallery) have no component and are consumed
			// here.
			if (intent.getComponent() != null) {
				return intent;
			}
		}
		return null;
	}

	/** Opens the next activity the app started. */
	protected static <T extends Activity> T openNext() {
		Intent intent = nextStartedIntent();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return open(intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		// Lets the click's requests and background work finish before the caller asserts.
		settle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A content provider of the device that the tests only read: its writes change nothing. */
	abstract static class QueryOnlyProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
