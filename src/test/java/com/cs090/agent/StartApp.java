/*
 * Drives the app from its launch intent through each activity it starts, up to ten screens, under
 * Robolectric with native graphics. For each intent that names a component, it builds and sets up
 * the activity and pumps the main looper. It then walks the decor view for visible texts and draws
 * the view into a numbered PNG. Intents without a component are printed and passed over without
 * counting toward the limit. ApiServer.shared() is called before any activity is built.
 */
package com.cs090.agent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the manifest's launcher activity under Robolectric, as Android would, against the
 * server stand-in, follows each activity the app starts, and for each screen prints its class and visible texts and
 * saves a PNG of it in target/screens. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer.shared();
		File dir = new File("target/screens");
		dir.mkdirs();
		// The launcher entry of the app's own manifest gives the first intent; if there is none,
		// next is null and the loop never runs.
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		int n = 0;
		// The cap of ten stops a chain of activities that keep starting one another; n counts only
		// screens actually built.
		while (next != null && n < 10) {
			// An implicit intent such as a dial or view action cannot be built as an activity
			// here, so it is skipped and the next queued start is taken.
			if (next.getComponent() == null) {
				System.out.println("== intent for another app: " + next);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				continue;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() drives create, start, post-create, resume and visible, and the intent is
			// delivered with its extras.
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			settle();
			n++;
			System.out.println("== screen " + n + ": " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
			List<String> texts = new ArrayList<>();
			View root = activity.getWindow().getDecorView();
			collectTexts(root, texts);
			System.out.println("   texts: " + texts);
			// The name joins the count and the simple class name, e.g. 1-MainActivity.png for the
			// first screen.
			File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
			save(root, png);
			System.out.println("   picture: " + png.getPath());
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/** Lets the network replies reach the main thread. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of idle plus a 100 ms sleep give replies from background threads about two
		// seconds to post. The last idle runs whatever arrived during the final sleep.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth first, so texts come in tree order. An INVISIBLE or GONE view cuts off its whole
	 * subtree, and empty TextViews (buttons and edit fields included) are left out.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/**
	 * A root that was never laid out is forced to 480 by 800, because createBitmap rejects a zero
	 * width or height. PNG is lossless, so the quality of 100 has no effect.
	 */
	private static void save(View root, File png) throws Exception {
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
