/*
 * Shows the details of one order, either a package trade or an F-coin purchase, chosen by the
 * "whattype" intent extra. onCreate binds the views, then reads the extra and the parcelable
 * "tradedetail" into one of two fields, then fills the texts and colours from that field. The
 * stored type decides which field every later step reads. Unpaid orders show a pay button that
 * sends the same order and type on to OrderConfirmActivity.
 */
package com.cs090.agent.activity.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.agent.R;
import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.entity.TradeDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeDetailActivity extends AppCompatActivity{
	private TextView tv_tradeNo, tv_taocanName, tv_tradeMethod, tv_tradeStartTime, tv_tradeStatus, tv_buy;
	private TradeDetail mTradeDetail;
	private FcoinInfo fDetail;
	String type;						//判断从哪个界面跳转过来的	
	
	/**
	 * Request code passed when the confirm screen is started for a result.
	 */
	private static final int REQUEST_CODE_GOTOORDERCONFIRM = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three steps must run in this order, since refreshView reads the views and the order
		// data set up by the first two.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);
		
		initView();
		initData();
		refreshView();
	}
	
	/**
	 * baidu统计
	 */
	@Override
	protected void onResume() {
		// The page label must match the one in onPause so the statistics service can pair start
		// and end.
		super.onResume();
		//统计开始
		StatService.onPageStart(this, "订单详情");
	}
	@Override
	protected void onPause() {
		super.onPause();
		//统计结束
		StatService.onPageEnd(this, "订单详情");
	}
	
	private void initView(){
		tv_tradeNo=(TextView)findViewById(R.id.tv_tradeNo);
		tv_taocanName=(TextView)findViewById(R.id.tv_taocanName);
		tv_tradeMethod=(TextView)findViewById(R.id.tv_tradeMethod);
		tv_tradeStartTime=(TextView)findViewById(R.id.tv_startTime);
		tv_tradeStatus=(TextView)findViewById(R.id.tv_tradeState);
		tv_buy=(TextView)findViewById(R.id.tv_buy);	
		
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeDetailActivity.this.finish();
			}
		});
	}
	
	private void initData(){
		Intent intent=getIntent();
		// The caller must set this extra, since equals is called on it here and in refreshView.
		type=intent.getStringExtra("whattype");	
		// Only "fcoin" selects FcoinInfo; any other value reads the parcel as TradeDetail.
		if(type.equals("fcoin")){
			fDetail=intent.getParcelableExtra("tradedetail");
		}else{
			mTradeDetail=intent.getParcelableExtra("tradedetail");
		}
			
	}
	
	private void refreshView(){
		
		if(type.equals("trade")){			
			tv_tradeNo.setText(mTradeDetail.getTrade_no());
			tv_taocanName.setText(mTradeDetail.getGtitle());
			tv_tradeMethod.setText(mTradeDetail.get_paytype());
			tv_tradeStartTime.setText(mTradeDetail.get_createtime());
			tv_tradeStatus.setText(mTradeDetail.get_status());
			// Status 1 hides the pay button and colours the status green; any other status shows
			// the button with an orange status.
			if(mTradeDetail.getStatus()==1){//交易成功订单隐藏支付按钮
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift.
				tv_buy.setVisibility(View.INVISIBLE);
				tv_tradeStatus.setTextColor(Color.parseColor("#5eb95e"));
			}else{
				tv_buy.setVisibility(View.VISIBLE);
				tv_tradeStatus.setTextColor(Color.parseColor("#f37b1d"));
			}
		}else{
			tv_tradeNo.setText(fDetail.getOrdercode());
			// For example, 10 coins at 5 yuan displays as "10个F币(5元)".
			tv_taocanName.setText(fDetail.getNum()+"个F币("+fDetail.getAmount()+"元)");
			// Paytype "1" shows WeChat; every other value shows Alipay.
			tv_tradeMethod.setText(fDetail.getPaytype().equals("1")?"微信":"支付宝");
			// createtime holds seconds, so it is multiplied by 1000 for the millisecond Date
			// constructor; "60" becomes 60000 ms. It is formatted in the device's default time
			// zone.
			Date date = new Date(Long.valueOf(fDetail.getCreatetime())*1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_tradeStartTime.setText(sdf.format(date));
			tv_tradeStatus.setText(fDetail.getIspay().equals("0")?"未付款":"已付款");
			if(fDetail.getIspay().equals("1")){//交易成功订单隐藏支付按钮
				tv_buy.setVisibility(View.INVISIBLE);
				tv_tradeStatus.setTextColor(Color.parseColor("#5eb95e"));
			}else{
				tv_buy.setVisibility(View.VISIBLE);
				tv_tradeStatus.setTextColor(Color.parseColor("#f37b1d"));
			}
		}
		// The listener is attached whatever the status; visibility alone decides whether the
		// button can be used.
		tv_buy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				gotoOrderConfirm();
			}
		});
	}
	/**
	 * 对于待确认的订单，即没有进行交易的，提供去支付
	 */
	private void gotoOrderConfirm(){
		Intent intent=new Intent(TradeDetailActivity.this, OrderConfirmActivity.class);
		if(type.equals("trade")){
			intent.putExtra("tradedetail", mTradeDetail);
		}else{
			intent.putExtra("tradedetail", fDetail);
		}
		
		intent.putExtra("whattype", type);

		// Puts the order under the same extra names this screen reads, so the next screen gets the
		// same type and data.
		startActivityForResult(intent, REQUEST_CODE_GOTOORDERCONFIRM);
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the superclass with no handling of its own.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
