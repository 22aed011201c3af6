/*
 * Reads two lists of daily counts, sale and rent, plus a shop name from the launching intent's
 * extras. It turns the counts into int arrays, the rent timestamps into x labels and the larger
 * count into a six-tick y scale, then places a StatisticsOneView built from them in the form
 * layout. onCreate binds the views before it calls initData, so the extras must be present when
 * the activity is created.
 */
package com.cs090.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.R;
import com.cs090.agent.entity.Day7;
import com.cs090.agent.util.CalendarUtil;
import com.cs090.agent.util.Utils;
import com.cs090.agent.widget.StatisticsOneView;

import java.util.ArrayList;

public class StatisticsActivity extends UIActivity {

	private ImageView back;
	private TextView tv_title;
	private LinearLayout form;
	private TextView tv_shopname;
	/**
	 * data1 holds the sale counts and data2 the rent counts, each in the order of its extras list.
	 */
	private int[] data1;
	private int[] data2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongjibaobiao);

		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		form = (LinearLayout) findViewById(R.id.form_body_layout);
		findViewById(R.id.setting).setVisibility(View.GONE);
		tv_shopname = (TextView) findViewById(R.id.shopname);
		tv_title.setText("发布统计");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
		basetitle = "发布统计";
	}

	// 加载数据
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		ArrayList<Day7> saleDay7 = bundle.getParcelableArrayList("sale");
		ArrayList<Day7> rentDay7 = bundle.getParcelableArrayList("rent");
		String shopname = bundle.getString("shopname");
		tv_shopname.setText(shopname);
		data1 = new int[saleDay7.size()];
		data2 = new int[rentDay7.size()];
		for (int i = 0; i < saleDay7.size(); i++) {
			data1[i] = saleDay7.get(i).getCount();
		}

		for (int i = 0; i < rentDay7.size(); i++) {
			data2[i] = rentDay7.get(i).getCount();
		}

		// The x labels come only from the rent list; its times are in seconds and are multiplied
		// by 1000 to give the formatter milliseconds.
		String[] xArray = new String[rentDay7.size()];
		for (int i = 0; i < rentDay7.size(); i++) {
			xArray[i] = CalendarUtil.getDateTimeString2(rentDay7.get(i).getTime() * 1000L);
		}

		// Starting at 10 keeps the scale at 0..10 or more even when every count is small or zero;
		// for example, counts that are all 3 keep max 10 and a step of 2.
		int max = 10;
		for (int i = 0; i < rentDay7.size(); i++) {
			if (rentDay7.get(i).getCount() > max) {
				max = rentDay7.get(i).getCount();
			}
			if (saleDay7.get(i).getCount() > max) {
				max = saleDay7.get(i).getCount();
			}
		}
		int ylength = 6;
		// This is the step between six ticks from 0, rounded up so the top tick is at least max. For
		// max 10 it is 2, giving 0..10; for max 22 it is ceil(4.4)=5, giving 0..25.
		int arrange = (int) Math.ceil((float) max / 5);
		int[] yArray = new int[ylength];
		for (int i = 0; i < ylength; i++) {
			yArray[i] = arrange * i;
		}

		StatisticsOneView statisticsOneView = new StatisticsOneView(this);
		// Clearing the form first leaves exactly one chart in it.
		form.removeAllViews();
		int disWid = Utils.GetScreenWidth(this);
		int disHei = Utils.GetScreenHeight(this);
		int nowHei = Utils.dip2px(this, 185.0F);
		// The chart gets the screen height less 185dp in pixels, and the screen width less 50
		// pixels.
		disHei = disHei - nowHei;
		int Width = form.getMeasuredWidth();
		int Height = form.getMeasuredHeight();
		System.out.println("Width" + Width + " Height" + Height);
		statisticsOneView.initValue(disWid - 50, disHei, xArray, yArray, data1, data2);
		form.addView(statisticsOneView);
	}
}
