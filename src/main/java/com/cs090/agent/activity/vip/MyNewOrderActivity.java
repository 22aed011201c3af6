/*
 * Shows a two-tab order screen. A ViewPager holds the fragments, a MagicIndicator CommonNavigator
 * draws the tab titles and the underline, and ViewPagerHelper.bind keeps the two in step in both
 * directions. TITLES sets the tab count for both the navigator and the pager adapter, so adding a
 * tab means growing TITLES and adding a branch to getItem. The class extends AppCompatActivity
 * directly rather than UIActivity, so it reports its own Baidu page start and end under a fixed
 * name.
 */
package com.cs090.agent.activity.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.cs090.agent.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 我的订单（新版）：两个标签，0 为套餐订单 MyTradeOrderFragment，1 为F币订单 FbOrderFragment。
 */
public class MyNewOrderActivity extends AppCompatActivity {
    /**
     * Indexes match getItem: 0 maps to the first fragment, and any other index maps to the second.
     */
    private static final String[] TITLES = {"套餐订单", "F币订单"};

    private ViewPager viewPager;
    private MagicIndicator tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_order);
        initView();
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (MagicIndicator) findViewById(R.id.tabs);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the bar instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.BLACK);
                titleView.setTextSize(18);
                // The same accent color as the indicator line, so the selected title and its
                // underline match.
                titleView.setSelectedColor(Color.parseColor("#FE6A12"));
                titleView.setText(TITLES[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the line to the title text rather than to the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FE6A12"));
                return indicator;
            }
        });

        tabs.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabs, viewPager);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only when a page's fragment does not exist yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Both fragments get empty strings for their two factory arguments.
                return MyTradeOrderFragment.newInstance("", "");
            }
            return FbOrderFragment.newInstance("", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause use the same page name, so the statistics can pair each start with
        // its end.
        StatService.onPageStart(this, "我的订单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的订单");
    }
}
