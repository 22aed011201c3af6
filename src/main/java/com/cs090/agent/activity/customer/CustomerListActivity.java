/*
 * Shows the logged-in agent's customers in a pull-to-refresh list, filtered by four drop-down
 * menus and a keyword search. Menu options come from form JSON cached in preferences, or are
 * fetched through a posted GetFormDataEvent and then cached. The list is fetched by posting
 * GetCustommerEvent, whose handler sends the current filters and page to the presenter, and the
 * presenter answers through onGetCustomerListSuccess or onGetCustomerListFail. parseList merges
 * each page into the shared customs list, and changeMod switches between pull-down-only and
 * pulling both ways depending on whether more pages remain. Add and detail screens return through
 * request code 100, which reloads from page 1.
 */
package com.cs090.agent.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.BaseActivity;
import com.cs090.agent.activity.event.GetCustommerEvent;
import com.cs090.agent.activity.event.GetFormDataEvent;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.Custom;
import com.cs090.agent.entity.FormItem;
import com.cs090.agent.entity.Multi;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.CustomerListContract;
import com.cs090.agent.project.contract.FormDataContract;
import com.cs090.agent.project.presenter.CustomerListPresenterImpl;
import com.cs090.agent.project.presenter.FormDataPresenterImpl;
import com.cs090.agent.util.CalendarUtil;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.MyConfirmDialog;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListActivity extends BaseActivity implements
		View.OnClickListener, CustomerListContract.View {

	private ImageView back, more;
	private TextView middle;
	private EditText search_ed;
	private Button search_btn;
	private ExpandTabView expandTabView;
	private ArrayList<View> mArray;
	/**
	 * Filter menus, one per tab; their order in mArray gives each tab's index in expandTabView,
	 * which getPositon relies on.
	 */
	private ViewLeft view1, view2, view3, view4;
	private PullToRefreshListView ptrListview;

	/**
	 * Option lists parsed from the form JSON in the order of Constant.FORMS; tab1 and tab2 also
	 * turn a customer's type and lpstyle values into names for each row.
	 */
	private ArrayList<FormItem> tab1, tab2, tab3, tab4;
	/**
	 * Tab titles read from the same JSON; a title stays null if its entry failed to parse.
	 */
	private String title1, title2, title3, title4;

	private User user;
	/**
	 * Rows of all pages loaded so far; the adapter holds this same list object, so clearing or
	 * appending here changes what the list shows once it is notified.
	 */
	private List<Custom> customs;
	private CustomAdapter customAdapter;
	/**
	 * Paging info from a first page's response; null until one is parsed.
	 */
	private Multi multi;
	/**
	 * True until the adapter has been attached to the list for the first time.
	 */
	private boolean isFirst;
	/**
	 * pageNum is the page being or last requested, starting at 1; pageSize holds the maximum page
	 * count from multi, not a row count.
	 */
	private int pageNum, pageSize;
	private Typeface tf;

	// 搜索、筛选的条件
	private String words, type, lpstyle, status, order;

	// 记录是否有变化
	private boolean isChange = false;
	/**
	 * Phone-call dialog, replaced by a new one each time a row's phone icon is tapped.
	 */
	private MyConfirmDialog confirmDialog;
	private CustomerListContract.Presenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list);
		presenter = new CustomerListPresenterImpl(this);
		mArray = new ArrayList<View>();
		user = BaseApplication.getInstance().getLoginUser();
		customAdapter = new CustomAdapter();
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		// All filters start empty and are sent as empty strings until the user sets one.
		words = "";
		type = "";
		lpstyle = "";
		status = "";
		order = "";
		isFirst = true;
		// initView must run first so expandTabView and ptrListview exist; initTabItem runs before
		// initData because initData only fetches the list when tab1 was filled from the cache.
		initView();
		initTabItem();
		initData();

		basetitle = "客户管理";

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		middle = (TextView) findViewById(R.id.tv_title);
		more = (ImageView) findViewById(R.id.more);
		search_ed = (EditText) findViewById(R.id.search_ed);
		search_btn = (Button) findViewById(R.id.btn_search);

		middle.setText("客户管理");
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		ptrListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		expandTabView = (ExpandTabView) findViewById(R.id.expandView);

	}

	private void initTabItem() {
		String[] formkeys = Constant.FORMS;

		String[] jsons = new String[formkeys.length];
		boolean isEmpty = false;
		for (int i = 0; i < jsons.length; i++) {
			jsons[i] = PreferencesUtils.getStringPreference(this, "CS090Agent",
					formkeys[i], "null");
		}
		for (int i = 0; i < jsons.length; i++) {
			if (jsons[i].equals("null")) {
				isEmpty = true;
			}
		}
		// A single missing key, read back as the "null" default, is enough to fetch all forms
		// again instead of parsing any cached ones.
		if (isEmpty) {
			eventBus.post(new GetFormDataEvent());
		} else {
			parseJson(jsons);
			generateMenu();
		}
	}

	/**
	 * Builds one ViewLeft per tab from the parsed options and hands the views and titles to
	 * expandTabView; it must run after parseJson.
	 */
	private void generateMenu() {
		view1 = new ViewLeft(this, tab1);
		view2 = new ViewLeft(this, tab2);
		view3 = new ViewLeft(this, tab3);
		view4 = new ViewLeft(this, tab4);
		mArray.add(view1);
		mArray.add(view2);
		mArray.add(view3);
		mArray.add(view4);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(title1);
		mTextArray.add(title2);
		mTextArray.add(title3);
		mTextArray.add(title4);
		expandTabView.setValue(mTextArray, mArray);
		expandTabView.setTitle(title1, 0);
		expandTabView.setTitle(title2, 1);
		expandTabView.setTitle(title3, 2);
		expandTabView.setTitle(title4, 3);

		setUpListenner();
	}

	/**
	 * Each menu writes its value into its own filter field, restarts at page 1, closes the menu,
	 * updates the tab title and refetches; the other filters keep their values, so picking an
	 * order option still sends the earlier type, lpstyle, status and words.
	 */
	private void setUpListenner() {
		view1.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				type = distance;
				pageNum = 1;
				onRefresh(view1, showText);

				getCustomersFromWeb();
			}
		});
		view2.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				lpstyle = distance;
				pageNum = 1;
				onRefresh(view2, showText);

				getCustomersFromWeb();
			}
		});
		view3.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				status = distance;
				pageNum = 1;
				onRefresh(view3, showText);

				getCustomersFromWeb();
			}
		});
		view4.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				order = distance;
				pageNum = 1;
				onRefresh(view4, showText);

				getCustomersFromWeb();
			}
		});
	}

	/**
	 * Closes the open menu, then shows the chosen option's text as the tab title; the title is
	 * only set when it differs, and a view not found in mArray (-1) is ignored.
	 */
	private void onRefresh(View view, String showText) {

		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Matches by reference, so the result is the index the view was added at in generateMenu.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mArray.size(); i++) {
			if (mArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * 解析表单 json
	 * 
	 * @param jsons
	 */
	private void parseJson(String[] jsons) {
		// Fresh empty lists first, so a tab whose JSON fails to parse ends up with no options
		// rather than old or null ones.
		tab1 = new ArrayList<FormItem>();
		tab2 = new ArrayList<FormItem>();
		tab3 = new ArrayList<FormItem>();
		tab4 = new ArrayList<FormItem>();
		for (int i = 0; i < jsons.length; i++) {
			JSONObject json;
			try {
				// Each entry must be an object with a rules array and a title; index i picks which
				// tab it fills, and indices past 3 are parsed but not stored.
				json = new JSONObject(jsons[i]);
				JSONArray array = json.getJSONArray("rules");
				if (i == 0) {
					title1 = json.getString("title");
					tab1 = FormItem.fillList(array);
				} else if (i == 1) {
					title2 = json.getString("title");
					tab2 = FormItem.fillList(array);
				} else if (i == 2) {
					title3 = json.getString("title");
					tab3 = FormItem.fillList(array);
				} else if (i == 3) {
					title4 = json.getString("title");
					tab4 = FormItem.fillList(array);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
		customs = new ArrayList<Custom>();
		multi = null;
		pageNum = 1;
		// Starts in pull-down-only mode; no refresh listener is set here, changeMod sets one after
		// the first page arrives.
		ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrListview.getLoadingLayoutProxy().setTextTypeface(tf);
		ptrListview.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉可以刷新");
		ptrListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载中...");
		ptrListview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开立即刷新");
		// 没有缓存的表单时，等表单取回后再取列表（行要用 tab1、tab2），见 onEventAsync(GetFormDataEvent)
		if (tab1 != null) {
			getCustomersFromWeb();
		}

	}

	/**
	 * Shows the refreshing indicator at once, then posts the event whose handler sends the
	 * request; parseList or onGetCustomerListFail stops the indicator.
	 */
	private void getCustomersFromWeb() {
		ptrListview.setRefreshing();
		eventBus.post(new GetCustommerEvent());
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		// Reports RESULT_OK to the caller only when a child screen returned OK during this visit.
		case R.id.back:
			if (isChange) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.more: // 添加客户
			// Passes the first three option lists to the add screen.
			Intent intent = new Intent(this, AddCustomerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("tab1", tab1);
			bundle.putParcelableArrayList("tab2", tab2);
			bundle.putParcelableArrayList("tab3", tab3);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_search:
			// The keyword joins the current menu filters; paging restarts at 1 so parseList clears
			// the old rows.
			words = search_ed.getText().toString();
			pageNum = 1;
			getCustomersFromWeb();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A back press goes to expandTabView first; only when onPressBack returns false does the
		// activity report its result and finish.
		if (!expandTabView.onPressBack()) {
			if (isChange) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * 没有缓存的表单时从网络获取，存入缓存后生成筛选菜单
	 */
	public void onEventAsync(GetFormDataEvent event) {
		// Builds the credentials for the form request; a JSONException here is only logged and the
		// request is still sent.
		JSONObject params = new JSONObject();
		try {
			params.put("token", user.getToken());
			params.put("userid", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new FormDataPresenterImpl(new FormDataContract.View() {
			@Override
			public void onGetFormDataSuccess(JSONResponse response) {
				// Response keys in the same order as Constant.FORMS: the i-th object is cached
				// under FORMS[i], so the next visit finds every key and skips this fetch.
				String[] names = {"type", "lpstyle", "status", "order"};
				String[] jsons = new String[Constant.FORMS.length];
				try {
					JSONObject root = new JSONObject(response.getData());
					for (int i = 0; i < jsons.length; i++) {
						jsons[i] = root.getJSONObject(names[i]).toString();
						PreferencesUtils.setStringPreference(CustomerListActivity.this, "CS090Agent", Constant.FORMS[i], jsons[i]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key stops before parsing, leaving no menus and no list request;
					// objects cached before that point stay stored.
					return;
				}
				// Same steps as a cache hit, plus the list fetch that initData skipped because
				// tab1 was still null.
				parseJson(jsons);
				generateMenu();
				getCustomersFromWeb();
			}

			@Override
			public void onGetFormDataFail(String msg, String code) {
				// On failure the menus are not built and no list is requested.
				ToastUtil.TextToast(CustomerListActivity.this, msg);
			}

			@Override
			public void onGetFormDataCancel() {
			}
		}).getFormData(params);
	}

	@Override
	public void onGetCustomerListSuccess(JSONResponse jsonResponse) {
		try {

			// If the data string is not a JSON object the error is only logged and parseList is
			// not reached.
			JSONObject obj = new JSONObject(jsonResponse.getData());
			parseList(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetCustomerListFail(String msg, String code) {
		// Stops the refresh indicator; e.g. a failed page 3 sets pageNum back to 2, so the next
		// pull-up increments it to 3 again.
		ptrListview.onRefreshComplete();
		// a failed later page is asked for again by the next pull-up
		if (pageNum > 1) {
			pageNum--;
		}
		ToastUtil.TextToast(this, msg);
	}

	public void onEventAsync(GetCustommerEvent event) {
		// Credentials go at the top level and the filters as a JSON string under "search", not a
		// nested object, with page sent as a string; e.g. keyword "a" on page 2 gives search
		// {"words":"a",...,"page":"2"}.
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();

		String userid = user.getUserid();
		String token = user.getToken();
		try {
			json.put("userid", userid);
			json.put("token", token);

			json2.put("words", words);
			json2.put("type", type);
			json2.put("lpstyle", lpstyle);
			json2.put("status", status);
			json2.put("order", order);
			json2.put("page", "" + pageNum);
			json.put("search", json2.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The presenter answers through onGetCustomerListSuccess or onGetCustomerListFail.
		presenter.getCustomerList(json);

	}

	private void parseList(JSONObject obj) {

		// Stops the refresh indicator for every parsed response, with or without a list.
		ptrListview.onRefreshComplete();

		System.out.println("customlist:" + obj.toString());
		// Multi is read from each first page (a search or filter changes the page count); later
		// pages keep it.
		if (multi == null || pageNum == 1) {
			if (obj.has("multi")) {
				try {
					multi = Multi.fill(obj.getJSONObject("multi"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// pageSize keeps its earlier value when no multi is read; if none was ever read it stays
		// 0, which keeps the list pull-down-only.
		if (multi != null) {
			pageSize = multi.getMaxpages();
		}
		if (obj.has("list")) {
			List<Custom> temp = null;
			try {
				temp = Custom.fillList(obj.getJSONArray("list"));
				// Page 1 replaces the rows; later pages append to them.
				if (pageNum == 1 && customs != null) {
					customs.clear();
				}

				// 没有数据时放入一个占位项
				if (temp == null) {
					// The placeholder's negative id makes the adapter show the empty layout and
					// the click handler ignore it.
					temp = new ArrayList<Custom>();
					Custom t = new Custom();
					t.setId("-99");
					temp.add(t);
				}

				customs.addAll(temp);
				customAdapter.setCustoms(customs);
				// The adapter is attached on the first successful parse; after that a redraw is
				// enough because it shares the customs list.
				if (isFirst) {
					ptrListview.setAdapter(customAdapter);
					isFirst = false;
				} else {
					customAdapter.notifyDataSetChanged();
				}

				// Mode is worked out again from pageNum against pageSize after every page.
				changeMod();
				// The click listener reads customs at click time, so it always sees the current
				// rows.
				ptrListview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// 列表头部占一个位置
								int post = arg2 - 1;
								// Only rows with a positive numeric id open the detail screen, so
								// the -99 placeholder does nothing; e.g. tapping the first row
								// gives arg2 1 and post 0.
								if (customs.get(post) != null
										&& Integer.valueOf(customs.get(post)
												.getId()) > 0) {
									Intent intent = new Intent(
											CustomerListActivity.this,
											CustomDeatilActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("custom",
											customs.get(post));
									bundle.putParcelableArrayList("tab1", tab1);
									bundle.putParcelableArrayList("tab2", tab2);
									bundle.putParcelableArrayList("tab3", tab3);
									intent.putExtras(bundle);
									startActivityForResult(intent, 100);
								}
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is used for both add and detail screens. Either one returning OK reloads the
		// list from page 1 and marks the list as changed.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The reload posts the event directly, so the refreshing indicator is not shown for
			// it.
			pageNum = 1;
			eventBus.post(new GetCustommerEvent());
			isChange = true;
		}
	}

	/**
	 * E.g. with 3 max pages, pages 1 and 2 allow pulling up for the next page, while page 3, or a
	 * pageSize of 0, leaves only pull-down.
	 */
	private void changeMod() {

		if (pageNum < pageSize) {
			setRefreshMode(true);

		} else {
			setRefreshMode(false);
		}
	}

	/**
	 * Two row types chosen by the id's sign: negative ids (the placeholder) use the empty layout
	 * with no holder, others the customer row with a cached Holder.
	 */
	private class CustomAdapter extends BaseAdapter {
		private List<Custom> data;

		public void setCustoms(List<Custom> customs) {
			this.data = customs;
		}

		@Override
		public int getCount() {
			// Zero rows until setCustoms is first called.
			return data == null ? 0 : data.size();
		}

		@Override
		public Custom getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {

			// Every row's id is parsed as an integer here; the placeholder's -99 gives type 0.
			return Integer.valueOf(getItem(position).getId()) < 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Custom custom = data.get(position);

			Holder holder = null;
			int itemtype = getItemViewType(position);
			// Because getViewTypeCount returns 2, a recycled convertView always has the same type
			// as the row, so a customer row's tag is always a Holder.
			if (convertView == null) {
				if (itemtype == 0) {// 无数据时的占位项
					convertView = LayoutInflater.from(
							CustomerListActivity.this).inflate(
							R.layout.img_item_null, null);

				} else if (itemtype == 1) {

					convertView = LayoutInflater.from(
							CustomerListActivity.this).inflate(
							R.layout.item_custom, null);
					holder = new Holder();
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					holder.room_hall = (TextView) convertView
							.findViewById(R.id.size);
					holder.place = (TextView) convertView
							.findViewById(R.id.location);
					holder.type = (TextView) convertView.findViewById(R.id.kind);
					holder.price = (TextView) convertView
							.findViewById(R.id.price);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					holder.msg = (ImageView) convertView
							.findViewById(R.id.message);
					// 打电话
					holder.phone = (ImageView) convertView
							.findViewById(R.id.phone);
					convertView.setTag(holder);
				}
			} else {
				if (itemtype == 0) {

				} else if (itemtype == 1) {
					holder = (Holder) convertView.getTag();
				}
			}

			if (itemtype == 0) {

			} else if (itemtype == 1) {
				holder.name.setText(custom.getName());

				// Each non-zero count adds its number and unit, e.g. room 3, hall 2, toilet 1,
				// balcony 0 gives 3室2厅1卫; all zeros give empty text.
				String size = "";
				if (!custom.getType_room().equals("0")) {
					size = size + custom.getType_room() + "室";
				}
				if (!custom.getType_hall().equals("0")) {
					size = size + custom.getType_hall() + "厅";
				}
				if (!custom.getType_toilet().equals("0")) {
					size = size + custom.getType_toilet() + "卫";
				}
				if (!custom.getType_balcony().equals("0")) {
					size = size + custom.getType_balcony() + "阳台";
				}

				holder.room_hall.setText(size);
				holder.place.setText(custom.getPlace());
				// Custom type and lpstyle are option values, found in tab1 and tab2.
				String type = tab1.get(AddCustomerActivity.position(tab1, custom.getType()))
						.getName()
						+ tab2.get(AddCustomerActivity.position(tab2, custom.getLpstyle()))
								.getName();
				holder.type.setText(type);

				// Price shows as min-max with the unit, e.g. 50-80 元/套.
				holder.price.setText(custom.getMinprice() + "-"
						+ custom.getMaxprice() + " 元/套");
				// createtime is in seconds and is multiplied by 1000 to milliseconds before
				// formatting.
				holder.date.setText(CalendarUtil.getDateTimeString1(Long
						.valueOf(custom.getCreatetime()) * 1000));

				// 发送短信
				holder.msg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The first listener in the array does nothing; the second sends an SMS to
						// this row's number.
						DialogUtil.showAlert(CustomerListActivity.this,
								"提示", "是否要发短信？", new DialogInterface.OnClickListener[] {
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												Utils.sendSMS(
														CustomerListActivity.this,
														custom.getPhone());

											}
										} });
					}
				});
				// 打电话
				holder.phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A new dialog each tap: phone1 shows the number and calls it, phone2 is
						// hidden, and cancle just closes the dialog.
						confirmDialog = new MyConfirmDialog(
								CustomerListActivity.this);
						confirmDialog.showDialog(
								R.layout.dialog_phone_call, 0, 0);
						TextView tv1 = (TextView) confirmDialog
								.findViewById(R.id.phone1);
						tv1.setText(custom.getPhone());
						confirmDialog.findViewById(R.id.phone2).setVisibility(
								View.GONE);
						TextView tv3 = (TextView) confirmDialog.findViewById(R.id.cancle);
						tv1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.call(
										CustomerListActivity.this,
										custom.getPhone());
								confirmDialog.dismiss();
							}
						});
						tv3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Caches one customer row's child views so a recycled row skips the findViewById calls.
	 */
	private class Holder {
		TextView name, room_hall, place, type, price, date;
		ImageView msg, phone;
	}

	/**
	 * Pull-down-only listener, used when no more pages remain: every refresh reloads page 1 and
	 * stamps the last-updated label.
	 */
	private void setUpListenner1() {
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String lable = CalendarUtil.getDateTimeString(new Date());
				ptrListview.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最近更新: " + lable);
				// 下拉刷新时从第一页重新加载
				pageNum = 1;
				eventBus.post(new GetCustommerEvent());
			}
		});
	}

	/**
	 * Listener for both ends: pull-down reloads page 1, pull-up asks for the next page, whose rows
	 * parseList appends.
	 */
	private void setUpListenner2() {
		ptrListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String lable = CalendarUtil
								.getDateTimeString(new Date());
						ptrListview.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最近更新: " + lable);

						// 从第一页重新加载
						pageNum = 1;
						eventBus.post(new GetCustommerEvent());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉拉加载更多
						pageNum++;
						eventBus.post(new GetCustommerEvent());
					}
				});

	}

	/**
	 * Called from changeMod after every parsed page; each call sets the mode and labels again and
	 * a new refresh listener that replaces the previous one.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			// 如果能上拉加载更多则分两端刷新
			ptrListview.setMode(PullToRefreshBase.Mode.BOTH);

			ptrListview.getLoadingLayoutProxy().setTextTypeface(tf);

			/********** 设置上拉加载更多的Label标签 ***********/
			ptrListview.getLoadingLayoutProxy(false, true).setPullLabel(
					"上拉可以加载更多数据...");
			ptrListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"正在加载中...");
			ptrListview.getLoadingLayoutProxy(false, true)
					.setReleaseLabel("松开立即加载更多数据");

			/********** 设置下拉刷新的Label标签 ***********/
			ptrListview.getLoadingLayoutProxy(true, false).setPullLabel(
					"下拉可以刷新");
			ptrListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"正在加载中...");
			ptrListview.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"松开立即刷新");
			setUpListenner2();
		} else {
			// 否则只下拉刷新
			ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			setUpListenner1();
			// In this mode, reaching the last row shows a no-more toast instead of loading.
			ptrListview
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							Toast.makeText(CustomerListActivity.this,
									"没有了哦", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
