/*
 * Robolectric tests that drive the app's buying and order screens end to end: picking a package or
 * an F-coin amount, the order confirm screen, paying through the WeChat and Alipay paths, and
 * listing and reopening orders on both the old and the new pages. Each test logs in, clicks real
 * views, opens every started Intent in turn, and checks texts, toasts and result codes.
 * Robolectric does not hand results back to callers by itself, so returnResult passes a callee's
 * result code and intent up the chain by hand. Payments are awaited through pay(), which settles
 * until the confirm screen finishes or starts another screen.
 */
package com.cs090.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.MyShopNewActivity;
import com.cs090.agent.activity.vip.BuyVipActivity;
import com.cs090.agent.activity.vip.FbOrderFragment;
import com.cs090.agent.activity.vip.MyNewOrderActivity;
import com.cs090.agent.activity.vip.MyTradeOrderActivity;
import com.cs090.agent.activity.vip.MyTradeOrderFragment;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.vip.OrderConfirmActivity;
import com.cs090.agent.activity.vip.TradeDetailActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.entity.AliOrderInfo;
import com.cs090.agent.fragment.MyOrderFragment;
import com.cs090.agent.fragment.VipGouMaiFragment;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unqualified helpers used throughout (openHome, open, openNext, click, settle, lastToast,
 * nextStartedIntent, server) are inherited from AppTestBase.
 */
public class PayJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ the jobs

	@Test
	public void buyPackageOnOldPage() {
		// Reaches the buy page through the home screen and the old shop page, so the whole
		// navigation runs as a user would drive it.
		BuyVipActivity buy = openBuyVip("demo");
		ViewGroup rows = (ViewGroup) buy.findViewById(R.id.line_goods);
		// The demo account sees exactly three packages; later rows are taken by index, so this
		// count anchors them.
		assertEquals(3, rows.getChildCount());
		assertEquals("基础套餐：\n   5次新增，  20次刷新（每天）,50个置顶F币",
				((TextView) rows.getChildAt(0).findViewById(R.id.tv_package_content)).getText().toString());
		// Submitting before any radio button is ticked is refused with a toast.
		click(buy, R.id.tv_submit);
		assertEquals("请选择套餐", lastToast());
		// Index 1 is the standard package, which the joined check below prices at 500.
		click(rows.getChildAt(1).findViewById(R.id.radio_btn));
		click(buy, R.id.tv_submit);
		Intent intent = nextStartedIntent();
		// A new purchase carries flag 0; payAnUnpaidOrderAgain shows that a repayment intent has
		// no flag extra at all.
		assertEquals(0, intent.getIntExtra("flag", -1));
		assertEquals("trade", intent.getStringExtra("whattype"));
		OrderConfirmActivity confirm = open(intent);
		// A freshly created trade number begins with "T".
		assertTrue(text(confirm, R.id.tv_tradeNo).startsWith("T"));
		// Name, price and pay method are joined with "|" so a single assertEquals checks all
		// three; no method was tapped, so WeChat is this page's default.
		assertEquals("标准套餐|￥500.00元|微信", text(confirm, R.id.tv_tradedetail) + "|"
				+ text(confirm, R.id.tv_totalfee) + "|" + text(confirm, R.id.tv_paymethdod));
	}

	@Test
	public void buyPackageOnNewPage() {
		openHome("demo");
		// The new shop page is started directly by Intent.
		MyShopNewActivity shop = open(new Intent(RuntimeEnvironment.getApplication(), MyShopNewActivity.class));
		click(shop, R.id.tv_buyvip);
		// On the new shop page tv_buyvip opens MyVipOrderActivity, whose VipGouMaiFragment holds
		// the package list.
		MyVipOrderActivity host = openNext();
		View page = fragment(host, VipGouMaiFragment.class).getView();
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.line_goods);
		assertEquals(3, rows.getChildCount());
		click(rows.getChildAt(0).findViewById(R.id.radio_btn));
		// Choosing Alipay makes the submit put an AliOrderInfo under the "alipay" extra.
		click(page.findViewById(R.id.rel_zhifubao));
		click(page.findViewById(R.id.tv_submit));
		Intent intent = nextStartedIntent();
		AliOrderInfo order = intent.getParcelableExtra("alipay");
		// The built order string must embed its own out_trade_no in quotes, so the number shown
		// and the number paid are the same.
		assertTrue(order.getOrderInfo().contains("out_trade_no=\"" + order.getOut_trade_no() + "\""));
		OrderConfirmActivity confirm = open(intent);
		assertEquals("基础套餐|￥300.00元|支付宝", text(confirm, R.id.tv_tradedetail) + "|"
				+ text(confirm, R.id.tv_totalfee) + "|" + text(confirm, R.id.tv_paymethdod));
	}

	@Test
	public void buyFcoinsFromTheWebPage() {
		// img_btn_1 on the home screen opens the web view.
		click(openHome("demo"), R.id.img_btn_1);
		WebViewActivity web = openNext();
		// The page's JSON call with method "myshop" is what opens the order host; settle() lets it
		// run before the started activity is opened.
		web.callFunction("{\"method\":\"myshop\"}");
		settle();
		MyVipOrderActivity host = openNext();
		// The web path lands on page 1 of the pager, the F-coin tab.
		assertEquals(1, ((ViewPager) host.findViewById(R.id.viewpager)).getCurrentItem());
		View page = fragment(host, MyOrderFragment.class).getView();
		ViewGroup rules = (ViewGroup) page.findViewById(R.id.line_goods);
		// Five discount rule rows; row 1 states that 100 to 499 coins cost 80%.
		assertEquals(5, rules.getChildCount());
		assertEquals("购买100-499个-----------8折优惠",
				((TextView) rules.getChildAt(1).findViewById(R.id.tv_discount)).getText().toString());
		// Validation runs in this order: the amount is checked first, and only then the pay
		// method.
		click(page.findViewById(R.id.tv_submit));
		assertEquals("请选择F币数量", lastToast());
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gview);
		// Taps the third grid cell (position 2, id 2); the confirm screen shows it as 300 coins,
		// which fall in the 100-499 band, so 300 × 0.8 = 240.00.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		click(page.findViewById(R.id.tv_submit));
		assertEquals("请选择支付方式", lastToast());
		click(page.findViewById(R.id.rel_weixin));
		click(page.findViewById(R.id.tv_submit));
		Intent intent = nextStartedIntent();
		assertEquals("fcoin", intent.getStringExtra("whattype"));
		OrderConfirmActivity confirm = open(intent);
		assertEquals("300个F币|￥240.00元|微信", text(confirm, R.id.tv_tradedetail) + "|"
				+ text(confirm, R.id.tv_totalfee) + "|" + text(confirm, R.id.tv_paymethdod));
		// The WeChat answer is set to paid before pay() taps the button.
		WXAPIFactory.answerNextPayPaid();
		pay(confirm);
		// The payment starts WXPayEntryActivity, which is opened before the result is passed back.
		open(nextStartedIntent());
		// Hands the confirm screen's result to the host, which in turn must close with RESULT_OK.
		returnResult(host, intent, confirm);
		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
	}

	@Test
	public void confirmAndPayWithWeChat() {
		BuyVipActivity buy = openBuyVip("demo");
		click(((ViewGroup) buy.findViewById(R.id.line_goods)).getChildAt(0).findViewById(R.id.radio_btn));
		click(buy, R.id.tv_submit);
		Intent intent = nextStartedIntent();
		OrderConfirmActivity confirm = open(intent);
		// tv_agreement opens the package agreement dialog; its confirm button is tapped to close
		// it.
		click(confirm, R.id.tv_agreement);
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertEquals("端口套餐购买协议", ((TextView) agreement.findViewById(R.id.agreement_title)).getText().toString());
		click(agreement.findViewById(R.id.agreement_confirm));
		// With the check box still unticked the pay tap is refused with a toast, and assertNull
		// proves nothing was started.
		click(confirm, R.id.tv_buy);
		assertEquals("请勾选用户协议", lastToast());
		assertNull(nextStartedIntent());
		WXAPIFactory.answerNextPayPaid();
		// pay() ticks the box itself before tapping, so this second attempt goes through.
		pay(confirm);
		assertEquals(WXPayEntryActivity.class, open(nextStartedIntent()).getClass());
		// A paid answer makes the confirm screen finish with RESULT_OK.
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// The result travels two steps: from the confirm screen to the buy page, which then closes
		// with RESULT_OK too.
		returnResult(buy, intent, confirm);
		assertTrue(buy.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
	}

	@Test
	public void packageOrdersOnOldPage() {
		// The old shop page, reached from the home screen.
		Activity shop = openShop("demo");
		click(shop, R.id.tv_myorder);
		MyTradeOrderActivity orders = openNext();
		ListView list = list(orders, R.id.lv_trade);
		// The demo account has two trade orders: an unpaid basic one and a paid advanced one.
		assertEquals(2, rowCount(list));
		assertEquals("基础套餐|未付款", rowText(list, 0));
		assertEquals("高级套餐|已付款", rowText(list, 1));
		// openRow clicks the row and opens the detail screen it starts.
		TradeDetailActivity detail = openRow(list, 0);
		assertEquals("基础套餐|微信支付|未付款", text(detail, R.id.tv_taocanName) + "|"
				+ text(detail, R.id.tv_tradeMethod) + "|" + text(detail, R.id.tv_tradeState));
		// An unpaid order keeps its pay button visible; paidOrdersHideThePayButton covers the paid
		// case.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_buy).getVisibility());
	}

	@Test
	public void ordersOnNewPage() {
		MyNewOrderActivity orders = openNewOrders("demo");
		// On the new order page, trades and F-coin orders live in two fragments of the same
		// activity, each with its own pull-to-refresh list.
		ListView trades = list(fragment(orders, MyTradeOrderFragment.class).getView(), R.id.lv_trade);
		assertEquals("基础套餐|未付款", rowText(trades, 0));
		// The detail screen is told it shows a trade through the "whattype" extra; the F-coin row
		// below opens the same activity.
		assertEquals("trade", ((TradeDetailActivity) openRow(trades, 0)).getIntent().getStringExtra("whattype"));
		ListView fcoins = list(fragment(orders, FbOrderFragment.class).getView(), R.id.lv_fcoin);
		assertEquals(2, rowCount(fcoins));
		// 100 coins at the 80% rate give 80.00.
		assertEquals("100个F币(80.00元)|未付款", rowText(fcoins, 0));
		TradeDetailActivity detail = openRow(fcoins, 0);
		assertEquals("100个F币(80.00元)|支付宝|未付款", text(detail, R.id.tv_taocanName) + "|"
				+ text(detail, R.id.tv_tradeMethod) + "|" + text(detail, R.id.tv_tradeState));
	}

	@Test
	public void payAnUnpaidOrderAgain() {
		click(openShop("demo"), R.id.tv_myorder);
		MyTradeOrderActivity orders = openNext();
		TradeDetailActivity detail = openRow(list(orders, R.id.lv_trade), 0);
		// The trade number is kept so the confirm screen can be shown to reuse it rather than
		// create a new one.
		String tradeNo = text(detail, R.id.tv_tradeNo);
		click(detail, R.id.tv_buy);
		Intent intent = nextStartedIntent();
		// Repaying an existing order starts the confirm screen without the "flag" extra that a new
		// purchase carries.
		assertFalse(intent.hasExtra("flag"));
		OrderConfirmActivity confirm = open(intent);
		// The confirm screen shows the existing order's number, not a new "T" number.
		assertEquals(tradeNo, text(confirm, R.id.tv_tradeNo));
		WXAPIFactory.answerNextPayPaid();
		pay(confirm);
		assertEquals(WXPayEntryActivity.class, open(nextStartedIntent()).getClass());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	// ------------------------------------------------------------------ the rules

	/** Paying unpaid orders again: the stand-ins' unpaid WeChat answer and the Alipay path (no signing key) both fail. */
	@Test
	public void unpaidAnswersAreReportedAsFailures() {
		MyNewOrderActivity orders = openNewOrders("demo");
		click(openRow(list(fragment(orders, MyTradeOrderFragment.class).getView(), R.id.lv_trade), 0), R.id.tv_buy);
		// Built as a controller so the screen can be destroyed once checked, before the second
		// confirm screen is opened.
		ActivityController<OrderConfirmActivity> wx = Robolectric.buildActivity(OrderConfirmActivity.class, nextStartedIntent()).setup();
		// No paid answer was set, so the WeChat reply reports the order unpaid and the screen ends
		// with PAY_FAIL.
		pay(wx.get());
		assertEquals(WXPayEntryActivity.class, open(nextStartedIntent()).getClass());
		assertTrue(wx.get().isFinishing());
		assertEquals(OrderConfirmActivity.PAY_FAIL, shadowOf(wx.get()).getResultCode());
		wx.destroy();

		// F-coin order 0 is the Alipay order, as ordersOnNewPage shows.
		click(openRow(list(fragment(orders, FbOrderFragment.class).getView(), R.id.lv_fcoin), 0), R.id.tv_buy);
		OrderConfirmActivity confirm = open(nextStartedIntent());
		click(confirm, R.id.tv_agreement);
		// F-coin orders show their own agreement title, distinct from the package one.
		assertEquals("F币购买协议", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.agreement_title)).getText().toString());
		// Even an Alipay answer of "paid" can't pass an order that was never signed.
		PayTask.answerNextPayPaid();
		// The checks run inside try so that the finally block runs even when an assertion fails.
		try {
			pay(confirm);
			assertEquals("支付失败", lastToast());
			assertEquals(OrderConfirmActivity.PAY_FAIL, shadowOf(confirm).getResultCode());
		} finally {
			// Runs in finally, so it executes whether or not the checks above passed.
			new PayTask(confirm).pay("", false);
		}
	}

	@Test
	public void paidOrdersHideThePayButton() {
		MyNewOrderActivity orders = openNewOrders("demo");
		// Row 1 is the paid trade order.
		TradeDetailActivity trade = openRow(list(fragment(orders, MyTradeOrderFragment.class).getView(), R.id.lv_trade), 1);
		assertEquals("已付款", text(trade, R.id.tv_tradeState));
		// The pay button is INVISIBLE rather than GONE, so it still takes up its space in the
		// layout.
		assertEquals(View.INVISIBLE, trade.findViewById(R.id.tv_buy).getVisibility());
		TradeDetailActivity fcoin = openRow(list(fragment(orders, FbOrderFragment.class).getView(), R.id.lv_fcoin), 1);
		assertEquals("300个F币(240.00元)|已付款", text(fcoin, R.id.tv_taocanName) + "|" + text(fcoin, R.id.tv_tradeState));
		assertEquals(View.INVISIBLE, fcoin.findViewById(R.id.tv_buy).getVisibility());
	}

	@Test
	public void laterPagesOfOrdersAreAppended() throws Exception {
		Activity shop = openShop("demo");
		// Ten purchases through the network layer add ten orders; with the two existing ones the
		// account then holds twelve.
		for (int i = 0; i < 10; i++) {
			JSONObject params = new JSONObject().put("gid", "1").put("paytype", "alipay")
					.put("token", BaseApplication.getInstance().getLoginUser().getToken());
			// IGNORE drops every response, so these setup posts can neither pass nor fail the
			// test.
			NetFactory.getInstance().post("house", "buy_good", params, "PayJobsTest", IGNORE);
		}
		// Lets the posts complete before the order page loads.
		settle();
		click(shop, R.id.tv_myorder);
		MyTradeOrderActivity orders = openNext();
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.lv_trade);
		// The first page holds 10 rows, so 2 of the 12 orders are still to come.
		assertEquals(10, rowCount(pull.getRefreshableView()));
		// Reads PullToRefreshBase's private listener field by reflection and calls
		// onPullUpToRefresh directly, in place of a drag gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
		settle();
		// The second page is appended, not swapped in: 10 + 2 = 12 rows, with the oldest paid
		// advanced order last, at index 11.
		assertEquals(12, rowCount(pull.getRefreshableView()));
		assertEquals("高级套餐|已付款", rowText(pull.getRefreshableView(), 11));
	}

	/** No orders: the old page's tip closes the page, the new page's tabs only close the tip. */
	@Test
	public void noOrdersShowsTheTip() {
		// The "agent" account has no orders at all.
		Activity shop = openShop("agent");
		click(shop, R.id.tv_myorder);
		MyTradeOrderActivity orders = openNext();
		// The latest dialog is the empty-list tip.
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("暂无订单", shadowOf(tip).getMessage().toString());
		click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
		// On the old page, the tip's OK closes the order screen.
		assertTrue(orders.isFinishing());

		MyNewOrderActivity newOrders = openNewOrders("agent");
		// The F-coin tab's list is empty, and its tip is the latest dialog.
		assertEquals(0, rowCount(list(fragment(newOrders, FbOrderFragment.class).getView(), R.id.lv_fcoin)));
		tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("暂无订单", shadowOf(tip).getMessage().toString());
		click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(tip.isShowing());
		// On the new page the tip's OK only dismisses the dialog; the activity stays open.
		assertFalse(newOrders.isFinishing());
	}

	// ------------------------------------------------------------------ support

	private static final NetCallback IGNORE = new NetCallback() {
		// All three callbacks do nothing.
		public void onSuccess(JSONResponse response, int id) {
		}

		public void onError(int id, String msg, String code) {
		}

		public void onCancle(int id) {
		}
	};

	/** Logs in and opens the old shop page from the home screen's img_btn_6. */
	private Activity openShop(String userid) {
		// The old shop page is behind the home screen's img_btn_6.
		click(openHome(userid), R.id.img_btn_6);
		return openNext();
	}

	private BuyVipActivity openBuyVip(String userid) {
		// tv_buyvip on the old shop page opens BuyVipActivity.
		click(openShop(userid), R.id.tv_buyvip);
		return openNext();
	}

	/** The new shop page is started by the host (nothing in the app routes to it); its "my orders" opens the new order page. */
	private MyNewOrderActivity openNewOrders(String userid) {
		// openHome runs first so that a user is logged in before the shop starts.
		openHome(userid);
		MyShopNewActivity shop = open(new Intent(RuntimeEnvironment.getApplication(), MyShopNewActivity.class));
		click(shop, R.id.tv_myorder);
		return openNext();
	}

	/** Ticks the agreement and taps pay, then waits until the payment's answer has reached the screen. */
	private static void pay(OrderConfirmActivity confirm) {
		((CheckBox) confirm.findViewById(R.id.ck_box)).setChecked(true);
		// The loop is capped at 50 settle() rounds and stops early once the confirm screen
		// finishes or any activity start is pending; the cap keeps a payment that never answers
		// from hanging the test.
		click(confirm, R.id.tv_buy);
		for (int i = 0; i < 50 && !confirm.isFinishing() && !hasStartedActivity(); i++) {
			settle();
		}
	}

	private static boolean hasStartedActivity() {
		// Peeks without removing, so a later nextStartedIntent() still receives the same intent.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Hands the result the callee set back to the caller that started it for a result. */
	private static void returnResult(Activity caller, Intent request, Activity callee) {
		// receiveResult delivers the callee's code and intent to the caller's onActivityResult;
		// settle() then runs whatever that triggers.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	private static <T extends Fragment> T fragment(AppCompatActivity host, Class<T> cls) {
		// Returns the first attached fragment of the requested class; if none is found, an
		// AssertionError names the missing class.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static ListView list(Activity activity, int id) {
		// PullToRefreshListView wraps a plain ListView, and getRefreshableView returns that inner
		// list.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static ListView list(View page, int id) {
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	private static int rowCount(ListView list) {
		// The adapter count includes any header and footer views, so they are subtracted; for
		// example, 1 header + 2 orders + 0 footers gives 3 − 1 − 0 = 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// Index 0 means the first data row, so the header count is added to it; a fresh view is
		// built with no convertView.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** A row's name and state. */
	private static String rowText(ListView list, int index) {
		View row = row(list, index);
		// Joins the row's name and state as "name|state" to match the expected strings.
		return ((TextView) row.findViewById(R.id.tv_order_name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_order_state)).getText();
	}

	private static <T extends Activity> T openRow(ListView list, int index) {
		// The same header-shifted value serves as both the position and the id for the click.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(row(list, index), position, position);
		return openNext();
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
