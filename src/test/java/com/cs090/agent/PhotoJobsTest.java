/*
 * Tests the listing-photo flow that a web page link with apptoward=uploads starts. The web view
 * starts ChooseImageActivity for a result. Its grid cell 0 opens SelectImageActivity to pick from
 * albums, and its other cells open DisplayBigImgActivity to view and delete. Picked or kept
 * pictures come back as results. The setting button uploads them and the web page reloads the pics
 * address. Device pictures come from FakeMediaStore, a content provider that media() fills and
 * registers under the MediaStore authority. Each intent is copied through a Parcel before it is
 * opened, and each result is copied as it is delivered, so screens never share extras objects. The
 * picker allows maxnum − nownum pictures.
 */
package com.cs090.agent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.agent.activity.chooseimage.ChooseImageActivity;
import com.cs090.agent.activity.chooseimage.DisplayBigImgActivity;
import com.cs090.agent.activity.chooseimage.SelectImageActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.entity.ImageItem;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listing photos: a page's apptoward=uploads link, the album picker, the big view and the save. */
public class PhotoJobsTest extends AppTestBase {

	@Test
	public void listingPhotosArePickedViewedDeletedAndSaved() throws Exception {
		// Three pictures: two in Camera and one in Screenshots.
		media(new String[][]{{"11", "Camera"}, {"12", "Camera"}, {"13", "Screenshots"}});
		WebViewActivity web = WebViewJobsTest.openPage();
		// The link's counts ask for nownum 0 and maxnum 9.
		ShadowActivity.IntentForResult toChoose = uploadLink(web, "nownum=0&maxnum=9");
		ChooseImageActivity choose = openCopy(toChoose.intent);
		GridView grid = choose.findViewById(R.id.gridView1);

		// Grid cell 0 is the add cell, and the pictures follow it.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toSelect = shadowOf(choose).getNextStartedActivityForResult();
		// remain = maxnum 9 − nownum 0 = 9.
		assertEquals(9, toSelect.intent.getIntExtra("remain", 0));
		SelectImageActivity select = openCopy(toSelect.intent);
		// The picker opens on the first row's album.
		assertEquals("Camera", ((Button) select.findViewById(R.id.bucket_btn)).getText().toString());
		// In the album grid, position 0 is the camera cell, so positions 1 and 2 are pictures 11
		// and 12.
		pick(select, 1);
		pick(select, 2);
		// The album button opens a list dialog; item 1 switches to Screenshots.
		click(select, R.id.bucket_btn);
		ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		albums.performItemClick(null, 1, 1);
		assertEquals("Screenshots", ((Button) select.findViewById(R.id.bucket_btn)).getText().toString());
		pick(select, 1);
		// Picks in different albums add up: 2 + 1 = 3.
		assertEquals("3", ((TextView) select.findViewById(R.id.select_count_textview)).getText().toString());
		click(select, R.id.submit_btn);
		deliver(choose, toSelect.intent, select);
		// 4 = the add cell + 3 pictures.
		assertEquals(4, grid.getAdapter().getCount());

		// Position 1 is the first picture, so the big view opens at "1/3".
		grid.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult toBig = shadowOf(choose).getNextStartedActivityForResult();
		DisplayBigImgActivity big = openCopy(toBig.intent);
		assertEquals("1/3", ((TextView) big.findViewById(R.id.title)).getText().toString());
		// Deleting there lowers the count at once, to "1/2".
		click(big, R.id.btn_delete);
		assertEquals("1/2", ((TextView) big.findViewById(R.id.title)).getText().toString());
		click(big, R.id.back_btn);
		deliver(choose, toBig.intent, big);
		// 3 = the add cell + 2 pictures; picture 11 was deleted, so picture 12 now sits at
		// position 1.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("12", ((ImageItem) grid.getAdapter().getItem(1)).getId());

		// The setting button uploads the pictures and closes the chooser once the server replies,
		// which waitUntilFinishing waits for.
		click(choose, R.id.setting);
		waitUntilFinishing(choose);
		assertEquals("保存成功。", lastToast());
		// The server then holds two pictures for listing 101.
		JSONArray pics = server.listingPics(101);
		assertEquals(2, pics.length());
		assertTrue(pics.getString(0).endsWith(".jpg"));
		deliver(web, toChoose.intent, choose);
		// The page reloads the pics address without apptoward and with the login token appended.
		assertEquals(Constant.WEB_URL_SERVER + "?mod=archives&action=pics&appid=101&nownum=0&maxnum=9&token="
				+ loginToken, WebViewJobsTest.page(web).getLastLoadedUrl());
	}

	@Test
	public void cameraCellAddsTheTakenPhoto() throws Exception {
		media(new String[][]{{"11", "Camera"}});
		// Reports external storage as mounted for the camera path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent toChoose = copy(uploadLink(WebViewJobsTest.openPage(), "nownum=0&maxnum=9").intent);
		// Android may rebuild both screens while the camera is in front
		ChooseImageActivity choose = Robolectric.buildActivity(ChooseImageActivity.class, toChoose).setup().recreate().get();
		((GridView) choose.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		// The album picker started from the rebuilt chooser.
		ShadowActivity.IntentForResult toSelect = shadowOf(choose).getNextStartedActivityForResult();
		// Kept as a controller so that the picker can be recreated before the camera result
		// arrives.
		ActivityController<SelectImageActivity> selecting = Robolectric.buildActivity(SelectImageActivity.class, copy(toSelect.intent)).setup();

		((GridView) selecting.get().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Cell 0 of the album grid starts an image capture for a result.
		ShadowActivity.IntentForResult camera = shadowOf(selecting.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// scanned holds the argument of the provider's last call(), and the jpeg is written at
		// that path.
		WebViewJobsTest.writeJpeg(new File(FakeMediaStore.scanned));
		// The picker is rebuilt before it receives the camera's result.
		SelectImageActivity select = selecting.recreate().get();
		// The camera returns no data intent; the picker must take the photo from its own output
		// path and finish.
		shadowOf(select).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		deliver(choose, toSelect.intent, select);
		GridView grid = choose.findViewById(R.id.gridView1);
		// 2 = the add cell + the taken photo, whose path is the one the provider's call()
		// recorded.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(FakeMediaStore.scanned, ((ImageItem) grid.getAdapter().getItem(1)).getPath());
	}

	@Test
	public void photoLimitIsMaxnumLessNownum() {
		// Four pictures, all in the Camera album.
		media(new String[][]{{"11", "Camera"}, {"12", "Camera"}, {"13", "Camera"}, {"14", "Camera"}});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebViewActivity web = WebViewJobsTest.openPage();
		// nownum 6 with maxnum 9 leaves 9 − 6 = 3.
		ChooseImageActivity choose = openCopy(uploadLink(web, "nownum=6&maxnum=9").intent);
		GridView grid = choose.findViewById(R.id.gridView1);
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toSelect = shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(3, toSelect.intent.getIntExtra("remain", 0));
		SelectImageActivity select = openCopy(toSelect.intent);
		pick(select, 1);
		pick(select, 2);
		// Two of the three allowed are picked and returned.
		click(select, R.id.submit_btn);
		deliver(choose, toSelect.intent, select);

		// the two chosen come back checked and fixed; one more may be picked
		grid.performItemClick(null, 0, 0);
		toSelect = shadowOf(choose).getNextStartedActivityForResult();
		select = openCopy(toSelect.intent);
		// Position 1 is a picture picked in the previous round.
		CheckBox chosen = (CheckBox) cell(select, 1).findViewById(R.id.checkbox);
		assertTrue(chosen.isChecked());
		assertFalse(chosen.isEnabled());
		// Position 3 takes the last free place (2 + 1 = 3); position 4 is refused with a toast and
		// its box stays unticked.
		pick(select, 3);
		pick(select, 4);
		assertEquals("最多只能选择 1 张图", lastToast());
		assertFalse(((CheckBox) cell(select, 4).findViewById(R.id.checkbox)).isChecked());
		// Clears earlier starts so that the null check below sees only what this tap starts.
		forgetStarted(select);
		((GridView) select.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Once the limit is reached, the camera cell starts nothing.
		assertNull(shadowOf(select).getNextStartedActivityForResult());
		click(select, R.id.submit_btn);
		deliver(choose, toSelect.intent, select);
		// 4 = the add cell + 3 pictures.
		assertEquals(4, grid.getAdapter().getCount());

		forgetStarted(choose);
		grid.performItemClick(null, 0, 0);
		// With all places taken, the chooser does not even open the picker.
		assertEquals("您选择的照片已达到最大上限.", lastToast());
		assertNull(shadowOf(choose).getNextStartedActivityForResult());

		// a page that gives no maxnum allows none
		ShadowToast.reset();
		// Without maxnum nothing may be added, even though nownum is 0.
		ChooseImageActivity none = openCopy(uploadLink(web, "nownum=0").intent);
		forgetStarted(none);
		((GridView) none.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		assertEquals("您选择的照片已达到最大上限.", lastToast());
		assertNull(shadowOf(none).getNextStartedActivityForResult());
	}

	// ------------------------------------------------------------------ support

	/** The page's link to the photo upload of listing 101 (demo's). */
	private static ShadowActivity.IntentForResult uploadLink(WebViewActivity web, String counts) {
		// Feeds the link straight to the page's WebViewClient, which answers by starting the
		// chooser for a result.
		WebViewJobsTest.page(web).getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webview),
				Constant.WEB_URL_SERVER + "?mod=archives&action=pics&apptoward=uploads&appid=101&" + counts);
		return shadowOf(web).getNextStartedActivityForResult();
	}

	/** Pictures on the device: {media id, album}; each is a small jpeg file. */
	static void media(String[][] rows) {
		// rows is static and shared by every test, so each call replaces the device contents
		// instead of adding to them.
		FakeMediaStore.rows.clear();
		// Each picture is a real file named album_id.jpg under the cache's DCIM folder.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		for (String[] row : rows) {
			File file = new File(dir, row[1] + "_" + row[0] + ".jpg");
			try {
				WebViewJobsTest.writeJpeg(file);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			// The values must follow the cursor's column order in query(): id, path, bucket id,
			// album name. The bucket id is "b" plus the album name's hashCode, so pictures of the
			// same album share it.
			FakeMediaStore.rows.add(new Object[]{row[0], file.getPath(), "b" + row[1].hashCode(), row[1]});
		}
		// Registering under MediaStore.AUTHORITY sends the app's media queries and calls to this
		// provider.
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	private static android.view.View cell(SelectImageActivity select, int position) {
		GridView grid = select.findViewById(R.id.gridview);
		// Builds a fresh cell from the adapter, since the grid has not laid out its children.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Taps the check box of a picture cell of the album grid. */
	private static void pick(SelectImageActivity select, int position) {
		click(cell(select, position).findViewById(R.id.checkbox));
	}

	/** Android hands an activity's extras over as a copy: so does this. */
	static <T extends Activity> T openCopy(Intent intent) {
		// The copy keeps the opened screen from sharing the caller's extras.
		return open(copy(intent));
	}

	private static Intent copy(Intent intent) {
		// A null intent, such as an absent result intent, passes through as null.
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			// Writes, rewinds to position 0 and reads back, which gives an independent Intent.
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			// Sets the class loader so that ImageItem parcelables in the extras can be read back.
			copy.setExtrasClassLoader(ImageItem.class.getClassLoader());
			return copy;
		} finally {
			// The Parcel is recycled even when copying throws.
			parcel.recycle();
		}
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	static void deliver(Activity caller, Intent request, Activity finished) {
		// Fails fast if the screen did not finish, since its result would then mean nothing.
		assertTrue(finished.isFinishing());
		ShadowActivity done = shadowOf(finished);
		// The result intent is copied as well, the way Android parcels it across screens.
		shadowOf(caller).receiveResult(request, done.getResultCode(), copy(done.getResultIntent()));
		settle();
	}

	/** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
	private static void forgetStarted(Activity activity) {
		// Drains the started-for-result queue until it is empty; the loop has no body.
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
		}
	}

	private static void waitUntilFinishing(Activity activity) {
		// Settles at most 20 times and stops as soon as the activity finishes.
		for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
			settle();
		}
	}

	/** The device's media store: the album rows, and the scan Android runs for a camera's file output. */
	public static class FakeMediaStore extends QueryOnlyProvider {
		/**
		 * Static, so the rows survive the provider being created more than once; media() rewrites
		 * them.
		 */
		static final List<Object[]> rows = new ArrayList<>();
		static String scanned;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets every row in these four columns, whatever the projection, selection
			// or sort order.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path handed in and answers with a content URI numbered 900 plus the row
			// count, for example one row gives .../media/901.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (900 + rows.size())));
			return out;
		}
	}
}
