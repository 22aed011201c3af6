/*
 * Exercises the customer screens under Robolectric. Each test logs in as demo and opens the list
 * from home, then drives filters, paging, dialogs and the add, edit and delete forms. The screens
 * hand off through started intents: the helpers pick out the next intent, either for one of the
 * app's own activities or for an outside action. returnResult gives a finished child's result to
 * its parent, which then reloads its rows. Rows are read straight from the list's adapter, past
 * the pull-to-refresh header and footer, and drags are replayed as MotionEvents so the pull widget
 * sees real gestures.
 */
package com.cs090.agent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.customer.AddCustomerActivity;
import com.cs090.agent.activity.customer.CustomDeatilActivity;
import com.cs090.agent.activity.customer.CustomerListActivity;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.entity.Custom;
import com.cs090.agent.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer list, calling or messaging a customer, adding, viewing, editing and deleting one. */
public class CustomerJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ jobs

	@Test
	public void listShowsTheCustomersRowsAndTheSearchNarrowsThem() {
		CustomerListActivity list = openCustomers();
		assertEquals(Arrays.asList("意向", "物业类型", "状态", "排序"), tabTitles(list));
		// The first page holds ten customers.
		assertEquals(10, names(list).size());
		View row = row(list, 0);
		assertEquals("孙先生", text(row, R.id.name));
		assertEquals("3室2厅1卫1阳台", text(row, R.id.size));
		assertEquals("西湖区 文三路附近", text(row, R.id.location));
		assertEquals("求购住宅", text(row, R.id.kind));
		assertEquals("200-300 元/套", text(row, R.id.price));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.date));

		type(list, R.id.search_ed, "文三路");
		click(list, R.id.btn_search);
		// The search narrows the list to these two names, in this order.
		assertEquals(Arrays.asList("孙先生", "杨女士"), names(list));

		// back closes an open filter tab first, then the screen
		click(tabs(list).getChildAt(0));
		// Tapping a tab opens its choices in a PopupWindow.
		assertTrue(latestPopup().isShowing());
		// The first back press only dismisses the popup, and the screen finishes on the second.
		list.onBackPressed();
		assertFalse(latestPopup().isShowing());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aRowCallsOrMessagesItsCustomer() {
		CustomerListActivity list = openCustomers();
		click(row(list, 0).findViewById(R.id.phone));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("13900000001", text(sheet.findViewById(R.id.phone1)));
		// The sheet shows one number, and phone2 stays GONE.
		assertEquals(View.GONE, sheet.findViewById(R.id.phone2).getVisibility());
		click(sheet.findViewById(R.id.phone1));
		assertEquals("tel:13900000001", nextIntent(Intent.ACTION_DIAL).getDataString());
		// Picking the number dials it and dismisses the sheet.
		assertFalse(sheet.isShowing());

		click(row(list, 0).findViewById(R.id.message));
		assertEquals("是否要发短信？", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("smsto:13900000001", nextIntent(Intent.ACTION_SENDTO).getDataString());
	}

	@Test
	public void addingACustomerWithAContactShowsItInTheList() {
		CustomerListActivity list = openCustomers();
		click(list, R.id.more);
		// The add intent is kept so the form's result can be returned to the list under it.
		Intent addIntent = nextStartedIntent();
		AddCustomerActivity add = open(addIntent);
		assertEquals("添加客户", text(add.findViewById(R.id.tv_title)));

		click(add, R.id.yixiang);
		Dialog types = ShadowDialog.getLatestDialog();
		// Index 1 of the first list and index 2 of the second give 求租 and 商铺. The label joins them
		// with three spaces, while the row later shows them with none.
		pick((ListView) types.findViewById(R.id.lv_first), 1);
		pick((ListView) types.findViewById(R.id.lv_second), 2);
		click(types.findViewById(R.id.btn_confirm));
		assertEquals("求租   商铺", text(add.findViewById(R.id.yixiang)));
		click(add, R.id.status);
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_status), 1);
		assertEquals("已成交", text(add.findViewById(R.id.status)));
		type(add, R.id.address, "上城区 南山路");
		// Zero counts drop out of the size text: 0室, 0厅, 1卫, 0阳台 show in the row as just 1卫.
		type(add, R.id.shi, "0");
		type(add, R.id.ting, "0");
		type(add, R.id.wei, "1");
		type(add, R.id.yangtai, "0");
		type(add, R.id.minprice, "6000");
		type(add, R.id.maxprice, "9000");

		// name and phone from a contact: the last of its numbers wins
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		click(add, R.id.input);
		Intent pickContact = nextIntent(Intent.ACTION_PICK);
		shadowOf(add).receiveResult(pickContact, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("钱先生", text(add.findViewById(R.id.name)));
		assertEquals("13700000002", text(add.findViewById(R.id.phone)));

		click(add, R.id.btn_save);
		assertEquals("添加客户成功", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		// The list takes the form's result and reloads, putting the new customer first.
		returnResult(list, addIntent, add);
		View row = row(list, 0);
		assertEquals("钱先生", text(row, R.id.name));
		assertEquals("求租商铺", text(row, R.id.kind));
		assertEquals("1卫", text(row, R.id.size));
		assertEquals("6000-9000 元/套", text(row, R.id.price));
		// the back key hands the change on to the screen below
		list.onBackPressed();
		// The list reports RESULT_OK when it closes after a change.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	@Test
	public void aCustomerIsViewedCalledMessagedEditedAndDeleted() throws Exception {
		IndexActivity index = openHome("demo");
		// the forms may list their options in any order: each option is found by its value
		for (int i = 0; i < 3; i++) {
			JSONObject form = new JSONObject(PreferencesUtils.getStringPreference(index, "CS090Agent", Constant.FORMS[i], ""));
			JSONArray rules = form.getJSONArray("rules");
			JSONArray reversed = new JSONArray();
			for (int j = rules.length() - 1; j >= 0; j--) {
				reversed.put(rules.get(j));
			}
			// The reversed arrays are written back as the cached forms the screens read. The
			// labels expected below are unchanged.
			PreferencesUtils.setStringPreference(index, "CS090Agent", Constant.FORMS[i], form.put("rules", reversed).toString());
		}
		click(index, R.id.img_btn_3);
		CustomerListActivity list = openNext();
		assertEquals("求购住宅", text(row(list, 0), R.id.kind));
		// clickRow returns the detail intent, kept so the detail's result can reach the list.
		Intent detailIntent = clickRow(list, 0);
		CustomDeatilActivity detail = open(detailIntent);
		assertEquals("求购住宅", text(detail.findViewById(R.id.type)));
		assertEquals("西湖区 文三路附近", text(detail.findViewById(R.id.place)));
		assertEquals("3室2厅1卫1阳台", text(detail.findViewById(R.id.size)));
		assertEquals("200-300 元/套", text(detail.findViewById(R.id.price)));
		assertEquals("学区房优先", text(detail.findViewById(R.id.remark)));
		assertEquals("孙先生", text(detail.findViewById(R.id.name)));
		assertEquals("13900000001", text(detail.findViewById(R.id.phonenum)));

		click(detail, R.id.phone);
		// The detail's phone button asks through an AlertDialog that names the number, unlike the
		// list's sheet.
		assertEquals("是否要拨打电话(13900000001)？", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:13900000001", nextIntent(Intent.ACTION_DIAL).getDataString());
		click(detail, R.id.msg);
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("smsto:13900000001", nextIntent(Intent.ACTION_SENDTO).getDataString());

		// edit: the form comes filled from the customer and saves it under its id
		click(detail, R.id.more);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("编辑", text(menu.findViewById(R.id.phone1)));
		click(menu.findViewById(R.id.phone1));
		Intent editIntent = nextStartedIntent();
		AddCustomerActivity edit = open(editIntent);
		assertEquals("修改客户", text(edit.findViewById(R.id.tv_title)));
		// The edit form's type label puts two spaces between the parts, where the add form's puts
		// three.
		assertEquals("求购  住宅", text(edit.findViewById(R.id.yixiang)));
		assertEquals("有效", text(edit.findViewById(R.id.status)));
		assertEquals("200", text(edit.findViewById(R.id.minprice)));
		type(edit, R.id.name, "孙总");
		click(edit, R.id.btn_save);
		assertEquals("修改客户成功", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Results go back up the chain, from edit to detail and then from detail to list, which
		// then shows the new name in place of the old.
		returnResult(detail, editIntent, edit);
		returnResult(list, detailIntent, detail);
		assertEquals("孙总", names(list).get(0));
		assertFalse(names(list).contains("孙先生"));
		assertEquals("求购住宅", text(row(list, 0), R.id.kind));

		// delete
		detailIntent = clickRow(list, 0);
		detail = open(detailIntent);
		click(detail, R.id.more);
		menu = ShadowDialog.getLatestDialog();
		assertEquals("删除", text(menu.findViewById(R.id.phone2)));
		click(menu.findViewById(R.id.phone2));
		assertEquals("删除客户成功", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		returnResult(list, detailIntent, detail);
		// After the delete the list still holds ten, so it was reloaded with the next customer
		// filling in, and 周女士 is now first.
		assertEquals(10, names(list).size());
		assertFalse(names(list).contains("孙总"));
		assertEquals("周女士", names(list).get(0));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void filterTabsNarrowTheListTogetherAndTheOrderTabSortsIt() {
		CustomerListActivity list = openCustomers();
		// Choice 1 of tab 0 is 求租. Choosing it closes the popup and sets it as the tab's title.
		pick(tabChoices(list, 0), 1);
		assertFalse(latestPopup().isShowing());
		assertEquals("求租", tabTitles(list).get(0));
		assertEquals(Arrays.asList("周女士", "冯先生", "褚先生", "蒋先生", "杨女士"), names(list));
		// one page now: no pull up
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getMode());
		// Choice 0 of tab 2, titled 有效 below, narrows the 求租 customers further and drops 褚先生.
		pick(tabChoices(list, 2), 0);
		assertEquals(Arrays.asList("周女士", "冯先生", "蒋先生", "杨女士"), names(list));
		// Choice 3 of the order tab sorts by price from low to high and keeps both filters.
		pick(tabChoices(list, 3), 3);
		assertEquals(Arrays.asList("求租", "物业类型", "有效", "价格从低到高"), tabTitles(list));
		assertEquals(Arrays.asList("蒋先生", "周女士", "杨女士", "冯先生"), names(list));
	}

	@Test
	public void pullingUpLoadsPagesUntilTheLastThenToastsAndPullingDownReloadsPageOne() {
		CustomerListActivity list = openCustomers();
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		// Both directions are offered while more pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		dragAtEnd(ptr, true);
		// Page two adds two customers, 12 in all, and pull up is then turned off.
		assertEquals(12, names(list).size());
		assertEquals("杨女士", names(list).get(11));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());

		// at the last page a pull up only scrolls the list, and its end toasts
		dragAtEnd(ptr, true);
		assertEquals("没有了哦", lastToast());
		assertEquals(12, names(list).size());

		// Pulling down reloads page one only, back to ten rows.
		dragAtEnd(ptr, false);
		assertEquals(10, names(list).size());
	}

	@Test
	public void aDeleteOnTheLastPageReloadsTheListFromPageOne() {
		CustomerListActivity list = openCustomers();
		dragAtEnd((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list), true);
		// Index 10 is the first customer of page two.
		assertEquals("韩先生", names(list).get(10));
		Intent detailIntent = clickRow(list, 10);
		CustomDeatilActivity detail = open(detailIntent);
		click(detail, R.id.more);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.phone2));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		returnResult(list, detailIntent, detail);
		// After the delete the list is reloaded from page one, so it holds ten rather than eleven.
		assertEquals(10, names(list).size());
		assertFalse(names(list).contains("韩先生"));
	}

	@Test
	public void withoutCachedFormsTheListFetchesThemBeforeItsRows() {
		CustomerListActivity list = openCustomers(true);
		assertEquals(Arrays.asList("意向", "物业类型", "状态", "排序"), tabTitles(list));
		assertEquals("求购住宅", text(row(list, 0), R.id.kind));
		// The default "null" comes back only for a missing key, so this shows the list cached the
		// form again.
		assertNotEquals("null", PreferencesUtils.getStringPreference(list, "CS090Agent", Constant.FORMS[3], "null"));
	}

	@Test
	public void theAddFormChecksEachRequiredFieldAndShowsTheServersRefusal() {
		CustomerListActivity list = openCustomers();
		click(list, R.id.more);
		AddCustomerActivity add = openNext();

		// the contact import asks for READ_CONTACTS and toasts when it is refused
		click(add, R.id.input);
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
		// The request is answered as denied by calling the activity's result handler directly.
		add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("请在权限管理中打开，读取联系人权限", lastToast());
		// No contact picker was started. nextIntent also drains the queue of started intents.
		assertNull(nextIntent(Intent.ACTION_PICK));

		click(add, R.id.btn_save);
		assertEquals("请选择意向类型", lastToast());
		click(add, R.id.yixiang);
		// Confirming without choosing takes the first entries, 求购 and 住宅.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		assertEquals("求购   住宅", text(add.findViewById(R.id.yixiang)));
		click(add, R.id.btn_save);
		assertEquals("请填写联系人姓名", lastToast());
		type(add, R.id.name, "钱先生");
		click(add, R.id.btn_save);
		assertEquals("请填写联系人电话号码", lastToast());
		type(add, R.id.phone, "13700000001");
		click(add, R.id.btn_save);
		assertEquals("请选择客户状态", lastToast());

		click(add, R.id.status);
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_status), 0);
		type(add, R.id.minprice, "500");
		type(add, R.id.maxprice, "300");
		click(add, R.id.btn_save);
		// With min 500 above max 300, the save is refused and the form stays open.
		assertEquals("最低价格不能高于最高价格", lastToast());
		assertFalse(add.isFinishing());
	}

	// ------------------------------------------------------------------ support

	private CustomerListActivity openCustomers() {
		return openCustomers(false);
	}

	/**
	 * Logs in as demo through LoginActivity, then opens the customer list from the home screen's img_btn_3;
	 * dropForms first removes the forms the login cached.
	 */
	private CustomerListActivity openCustomers(boolean dropForms) {
		IndexActivity index = openHome("demo");
		// The loop condition tests dropForms first, so without it nothing is deleted.
		for (int i = 0; dropForms && i < Constant.FORMS.length; i++) {
			PreferencesUtils.deleteStringPreference(index, "CS090Agent", Constant.FORMS[i]);
		}
		click(index, R.id.img_btn_3);
		return openNext();
	}

	private static ListView listView(CustomerListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The names of the customers the list holds, in order. */
	private static List<String> names(CustomerListActivity list) {
		// The list view's adapter wraps the customers' adapter together with the pull header and
		// footer, and the wrapped one holds only Custom items.
		ListAdapter adapter = ((HeaderViewListAdapter) listView(list).getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Custom) adapter.getItem(i)).getName());
		}
		return names;
	}

	/** The row the list's adapter makes for customer i. */
	private static View row(CustomerListActivity list, int i) {
		ListView lv = listView(list);
		// Each row view is built fresh from the adapter, shifted past the header, so rows can be
		// read whether or not they are on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Taps customer i's row and returns the intent it started. */
	private static Intent clickRow(CustomerListActivity list, int i) {
		ListView lv = listView(list);
		int position = i + lv.getHeaderViewsCount();
		// The same header-shifted index is passed as both position and id.
		lv.performItemClick(row(list, i), position, position);
		settle();
		return nextStartedIntent();
	}

	private static ViewGroup tabs(CustomerListActivity list) {
		return (ViewGroup) list.findViewById(R.id.expandView);
	}

	private static List<String> tabTitles(CustomerListActivity list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs(list).getChildCount(); i++) {
			titles.add(text(tabs(list).getChildAt(i)));
		}
		return titles;
	}

	/** Opens filter tab i and returns its choice list. */
	private static ListView tabChoices(CustomerListActivity list, int i) {
		click(tabs(list).getChildAt(i));
		// Reads the latest popup, which the click just opened.
		return (ListView) latestPopup().getContentView().findViewById(R.id.lv_choice);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle();
	}

	/** Scrolls to the list's end (or start) and drags a finger up (or down) across it. */
	private static void dragAtEnd(PullToRefreshListView ptr, boolean up) {
		ListView lv = ptr.getRefreshableView();
		// the header and footer (pull layouts) can't be selected: select the first or last customer
		lv.setSelection(up ? lv.getCount() - 2 : 1);
		// Gives the selection 100 ms of looper time to scroll before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = ptr.getWidth() / 2f;
		float from = up ? ptr.getHeight() - 10 : 10;
		// Ten moves of 40 px, 30 ms apart, cover 400 px toward the other edge, and the finger
		// lifts at 330 ms.
		float step = up ? -40 : 40;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, from + 10 * step, 0));
		// Two seconds of looper time let the refresh animation and its delayed callbacks run
		// before settle waits for the request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String alertMessage() {
		// android.R.id.message is the message view of the latest dialog.
		return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
	}

	private static void clickAlert(int which) {
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
	}

	/** The next intent started with the given action (for another app), or null. */
	private static Intent nextIntent(String action) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Intents with other actions are consumed and lost while searching.
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** Hands the finished child's result to the activity that started it for a result. */
	private static void returnResult(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		// The child's recorded result code and intent are passed on unchanged.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** The phone's contacts: contact 7, 钱先生, with two numbers. */
	public static class FakeContacts extends QueryOnlyProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The picked contact's uri gets one row with its id and display name.
			if (uri.getPath().startsWith("/contacts/7")) {
				MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME});
				contact.addRow(new Object[]{"7", "钱先生"});
				return contact;
			}
			MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
			// Phone numbers come back only for the phone uri with the exact selection on contact
			// 7. Any other query gets an empty cursor with a single number column.
			if (ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)
					&& (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
				phones.addRow(new Object[]{"13700000001"});
				phones.addRow(new Object[]{"13700000002"});
			}
			return phones;
		}
	}
}
