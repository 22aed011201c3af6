/*
 * Shows one employee's statistics for second-hand sale listings and rental listings. It shows each
 * set as quota text, counts per status and a seven-day column chart. onCreate builds the presenter
 * with this activity as its view, shows a progress dialog, wires the widgets, reads the
 * EmployeeInfo extra and sends the detail request. The success callback parses the reply into
 * mSimpleEmployeeInfo, fills both statistics blocks and draws the sale chart. The two tab labels
 * redraw the chart for sale (flag 1) or rent (flag 2). The status labels open WebViewActivity on a
 * listing page.
 */
package com.cs090.agent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.Day7;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.entity.HouseRentSaleInfo;
import com.cs090.agent.entity.SimpleEmployeeInfo;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.GetempoyeeDetailContract;
import com.cs090.agent.project.presenter.GetempoyeeDetailPresenterImpl;
import com.cs090.agent.util.CalendarUtil;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ScreenUtil;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.cs090.agent.widget.StatisticsOneView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseSaleDetailActivity extends UIActivity implements GetempoyeeDetailContract.View, View.OnClickListener {

    /**
     * Intent extra key under which the launching screen must put the EmployeeInfo parcelable that
     * initData reads.
     */
    public final static String HSDA = "EmployeeInfo";
    private TextView tv_title, tv_sale, tv_rent;
    private LinearLayout linecontent;
    private ProgressDialog progressDialog;
    private GetempoyeeDetailContract.Presenter presenter;

    /**
     * Stays null until ongetSaleDetailSuccess parses the reply, so chart drawing is skipped before
     * then and after a failed request.
     */
    private SimpleEmployeeInfo mSimpleEmployeeInfo;
    /**
     * Taken from the intent; supplies the mid sent in the request and the mid, userid and mobile
     * copied onto the parsed reply.
     */
    private EmployeeInfo mEmployeeInfo;
    private User user;

    private ColumnChartView chart;
    /**
     * Rebuilt from scratch on every call to generateSubcolumnsData.
     */
    private ColumnChartData data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_sale_detail);

        // Passing this activity as the view makes the presenter report back through
        // ongetSaleDetailSuccess or ongetSaleDetailFaile.
        presenter = new GetempoyeeDetailPresenterImpl(this);
        user = BaseApplication.getInstance().getLoginUser();
        // Shown before the request starts and dismissed in both result callbacks.
        progressDialog = DialogUtil.showProgressDialog(this, "", getString(R.string.loading), null, "");
        // The order matters: initView must look up tv_title before initData sets it, and getData
        // needs both user and mEmployeeInfo.
        initView();
        initData();
        getData();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_setting = (TextView) findViewById(R.id.setting);
        tv_sale = (TextView) findViewById(R.id.tv_select_close);
        tv_rent = (TextView) findViewById(R.id.tv_select_open);

        chart = (ColumnChartView) findViewById(R.id.chart);

        tv_setting.setVisibility(View.INVISIBLE);


        linecontent = (LinearLayout) findViewById(R.id.form_body_layout);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The body height works out as screen height minus 185dp. For example, on a 1920px screen
        // at density 3, 185dp is 555px, which leaves 1365px. That is more than 200dp (600px), so
        // p.height becomes 1465px.
        int disHei;
        int disWid;
        int nowHei;
        int nowWidth;

        disWid = Utils.GetScreenWidth(this);
        disHei = Utils.GetScreenHeight(this);

        nowHei = Utils.dip2px(this, 185);

        disHei = disHei - nowHei;

        nowWidth = linecontent.getMeasuredWidth();

        nowHei = linecontent.getMeasuredHeight();

        LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) linecontent.getLayoutParams();
        if (disHei > ScreenUtil.dip2px(this, 200)) {
            p.height = disHei + 100;
        }


        // Highlights the rent tab and redraws the chart from the rent block (flag 2); before the
        // data arrives the redraw returns at once.
        tv_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_rent.setBackgroundResource(R.drawable.bg_right_s);
                tv_rent.setTextColor(getResources().getColor(R.color.white));
                tv_sale.setBackgroundResource(R.drawable.bg_letf);
                tv_sale.setTextColor(getResources().getColor(R.color.orangered));

                generateSubcolumnsData(2);
            }
        });
        // Restores the sale tab highlight and redraws the chart from the second-hand sale block
        // (flag 1).
        tv_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_rent.setBackgroundResource(R.drawable.bg_right);
                tv_rent.setTextColor(getResources().getColor(R.color.orangered));
                tv_sale.setBackgroundResource(R.drawable.bg_letf_s);
                tv_sale.setTextColor(getResources().getColor(R.color.white));

                generateSubcolumnsData(1);
            }
        });

    }

    private void initData() {
        // The launching intent must carry this extra; otherwise mEmployeeInfo is null and the next
        // line throws.
        mEmployeeInfo = getIntent().getParcelableExtra(HSDA);
        tv_title.setText(mEmployeeInfo.getUserid());
    }

    /**
     * Builds the request body from the login token and the viewed employee's mid. A JSONException
     * is only printed, and the request is still sent with whatever fields were added.
     */
    private void getData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            obj.put("mid", mEmployeeInfo.getMid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.getEmployeeDetail(obj);
    }

    @Override
    public void ongetSaleDetailSuccess(JSONResponse jsonResponse) {
        KLog.i("TAG", "SaleDetailSuccess--->>>" + jsonResponse.getData());

        // Parses the reply's data with the shared Gson instance, then overwrites mid, userid and
        // mobile with the values from the intent's EmployeeInfo.
        mSimpleEmployeeInfo = BaseApplication.gson.fromJson(jsonResponse.getData(), SimpleEmployeeInfo.class);
        mSimpleEmployeeInfo.setMid(mEmployeeInfo.getMid());
        mSimpleEmployeeInfo.setUserid(mEmployeeInfo.getUserid());
        mSimpleEmployeeInfo.setMobile(mEmployeeInfo.getMobile());

        // The dialog is dismissed before the views are filled, so an exception in refreshView
        // leaves no dialog on screen.
        progressDialog.dismiss();
        refreshView();

    }

    /**
     * On failure only the server message is shown; code is ignored and mSimpleEmployeeInfo stays
     * null, so the tabs draw nothing.
     */
    @Override
    public void ongetSaleDetailFaile(String msg, String code) {
        progressDialog.dismiss();
        ToastUtil.TextToast(this, msg);
    }

    private void refreshView() {
        //二手房统计
        //每日可刷新 2 次，今日余 1 次

        TextView tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        TextView tv_sale_add = (TextView) findViewById(R.id.tv_add);

        TextView tv_sale_refresh_today = (TextView) findViewById(R.id.tv_sale_refresh_today);
        TextView tv_sale_add_today = (TextView) findViewById(R.id.tv_sale_add_today);
        TextView tv_sale_pub_total = (TextView) findViewById(R.id.tv_sale_pub_total);
        TextView tv_sale_zhiding = (TextView) findViewById(R.id.tv_sale_zhiding);
        TextView tv_sale_onsale = (TextView) findViewById(R.id.tv_sale_onsale);
        TextView tv_sale_overdate = (TextView) findViewById(R.id.tv_sale_overdate);
        TextView tv_sale_weigui = (TextView) findViewById(R.id.tv_sale_weigui);


        // The twosf block feeds the sale section. Each quota line wraps the daily limit and the
        // remaining count in orange font tags for Html.fromHtml.
        HouseRentSaleInfo housesale = mSimpleEmployeeInfo.getTwosf();
        Spanned text = Html.fromHtml("每日可刷新 <font color=#ff8228>" + housesale.getRefreshnum() + "</font> 次，今日余 <font color=#ff8228>" + housesale.getRemain_refresh() + "</font> 次");
        tv_refresh.setText(text);

        Spanned text2 = Html.fromHtml("每日可新增 <font color=#ff8228>" + housesale.getAddnum() + "</font> 次，今日余 <font color=#ff8228>" + housesale.getRemain_add() + "</font> 次");
        tv_sale_add.setText(text2);


        // setcolor2 adds the 次 unit; setcolor below adds a status prefix and the 套 unit.
        tv_sale_refresh_today.setText(setcolor2(housesale.getToday_refresh()));
        tv_sale_add_today.setText(setcolor2(housesale.getToday_add()));
        tv_sale_pub_total.setText(setcolor2(housesale.getTotal()));
        tv_sale_zhiding.setText(setcolor2(housesale.getTopCount()));
        tv_sale_onsale.setText(setcolor("在售", housesale.getValid()));
        tv_sale_overdate.setText(setcolor("下架", housesale.getOverdue()));
        tv_sale_weigui.setText(setcolor("违规", housesale.getIllegal()));
        // Each status label routes through onClick to open the sale listing page for its status.
        tv_sale_onsale.setOnClickListener(this);
        tv_sale_overdate.setOnClickListener(this);
        tv_sale_weigui.setOnClickListener(this);


        //租房统计

        TextView tv_rent_refresh = (TextView) findViewById(R.id.tv_rent_refresh);
        TextView tv_rent_add = (TextView) findViewById(R.id.tv_rent_add);

        TextView tv_rent_refresh_today = (TextView) findViewById(R.id.tv_rent_refresh_today);
        TextView tv_rent_add_today = (TextView) findViewById(R.id.tv_rent_add_today);
        TextView tv_rent_pub_total = (TextView) findViewById(R.id.tv_rent_pub_total);
        TextView tv_rent_zhiding = (TextView) findViewById(R.id.tv_rent_zhiding);
        TextView tv_rent_onsale = (TextView) findViewById(R.id.tv_rent_onsale);
        TextView tv_rent_overdate = (TextView) findViewById(R.id.tv_rent_overdate);
        TextView tv_rent_weigui = (TextView) findViewById(R.id.tv_rent_weigui);

        // The rent block fills the rent section in exactly the same way as the sale block above.
        HouseRentSaleInfo houserent = mSimpleEmployeeInfo.getRent();
        Spanned text3 = Html.fromHtml("每日可刷新 <font color=#ff8228>" + houserent.getRefreshnum() + "</font> 次，今日余 <font color=#ff8228>" + houserent.getRemain_refresh() + "</font> 次");
        tv_rent_refresh.setText(text3);

        Spanned text4 = Html.fromHtml("每日可新增 <font color=#ff8228>" + houserent.getAddnum() + "</font> 次，今日余 <font color=#ff8228>" + houserent.getRemain_add() + "</font> 次");
        tv_rent_add.setText(text4);

        tv_rent_refresh_today.setText(setcolor2(houserent.getToday_refresh()));
        tv_rent_add_today.setText(setcolor2(houserent.getToday_add()));
        tv_rent_pub_total.setText(setcolor2(houserent.getTotal()));
        tv_rent_zhiding.setText(setcolor2(houserent.getTopCount()));
        tv_rent_onsale.setText(setcolor("在售", houserent.getValid()));
        tv_rent_overdate.setText(setcolor("下架", houserent.getOverdue()));
        tv_rent_weigui.setText(setcolor("违规", houserent.getIllegal()));
        tv_rent_onsale.setOnClickListener(this);
        tv_rent_overdate.setOnClickListener(this);
        tv_rent_weigui.setOnClickListener(this);


        // Draws the sale data first, the same as clicking the sale tab.
        generateSubcolumnsData(1);

    }

    @Override
    public void onClick(View view) {

        // Maps each status label to a status code: 1 on sale, 2 delisted, 3 violating. Sale labels
        // use jumpMethod and rent labels use jumpMethod2; any other id does nothing.
        int clkId = view.getId();
        switch (clkId) {

            case R.id.tv_sale_onsale:
                jumpMethod(1);
                break;
            case R.id.tv_sale_overdate:
                jumpMethod(2);
                break;
            case R.id.tv_sale_weigui:
                jumpMethod(3);
                break;

            case R.id.tv_rent_onsale:
                jumpMethod2(1);
                break;
            case R.id.tv_rent_overdate:
                jumpMethod2(2);
                break;
            case R.id.tv_rent_weigui:
                jumpMethod2(3);
                break;
        }
    }

    /**
     * Opens the rent listing page with category 21. For example, a login mid of 42 with status 3
     * gives "listing/cid-21_mid-42_status-3.html". The path is built from the logged-in user's
     * mid, not mEmployeeInfo's, and the token is passed alongside.
     */
    private void jumpMethod2(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "listing/cid-21_mid-" + user.getMid() + "_status-" + status + ".html";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Same as jumpMethod2 but with category 20, used by the second-hand sale labels.
     */
    private void jumpMethod(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "listing/cid-20_mid-" + user.getMid() + "_status-" + status + ".html";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * ss goes into the markup as-is. For example, setcolor("在售", "5") renders 在售, an orange 5,
     * then 套.
     */
    public Spanned setcolor(String prexx, String ss) {
        return Html.fromHtml(prexx + "<font color=#ff8228>" + ss + "</font>套");
    }

    public Spanned setcolor2(String ss) {
        return Html.fromHtml("<font color=#ff8228>" + ss + "</font>次");
    }


    /**
     * Builds seven columns, one per day. Each column holds a blue subcolumn with that day's
     * add_week count and a green one with that day's refresh_week count. Both lists must hold at
     * least seven entries, or get throws.
     */
    private void generateSubcolumnsData(int flag) {
        int colorblue = Color.parseColor("#00abf3");
        int colorgreen = Color.parseColor("#4dc47a");
        // nothing to draw until the detail request has answered
        if (mSimpleEmployeeInfo == null) {
            return;
        }

        // Flag 2 selects the rent block; any other flag falls back to the second-hand sale block.
        HouseRentSaleInfo housesale = mSimpleEmployeeInfo.getTwosf();
        if (flag == 2) {
            housesale = mSimpleEmployeeInfo.getRent();
        }

        List<Day7> saleDay7 = housesale.getAdd_week();
        List<Day7> rentDay7 = housesale.getRefresh_week();


        int numSubcolumns = 2;
        int numColumns = 7;
        List<Column> columns = new ArrayList<>();

        for (int i = 0; i < numColumns; ++i) {

            List<SubcolumnValue> values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {

                if (j == 0) {
                    values.add(new SubcolumnValue(saleDay7.get(i).getCount(), colorblue));
                } else {
                    values.add(new SubcolumnValue(rentDay7.get(i).getCount(), colorgreen));
                }
            }

            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        data = new ColumnChartData(columns);


        Axis axisX = new Axis();

        // Each x label converts a refresh_week timestamp from seconds to milliseconds before
        // formatting. The array has 30 slots, so a longer list would overflow it.
        String[] days = new String[30];


        Log.e("ssssss", rentDay7.size() + " ss");
        for (int i = 0; i < rentDay7.size(); i++) {
            days[i] = CalendarUtil.getDateTimeString2(rentDay7.get(i).getTime() * 1000L);
        }


        List<AxisValue> axisValues = new ArrayList<>();

        // Axis value index a lines up with column index a, so each label sits under its day's
        // column.
        for (int a = 0; a < rentDay7.size(); a++) {

            axisValues.add(new AxisValue(a).setLabel(days[a]));
        }

        axisX.setValues(axisValues);


        data.setAxisXBottom(axisX);


        Axis axisY = new Axis().setHasLines(true);//Y轴刻度


        axisY.setAutoGenerated(false);

        // Takes the largest count from both series over the length of refresh_week, so add_week
        // must be at least as long.
        int ylength = 6;
        int maxDefault = 0;
        for (int b = 0; b < rentDay7.size(); b++) {

            if (rentDay7.get(b).getCount() > maxDefault) {
                maxDefault = rentDay7.get(b).getCount();
            }
            if (saleDay7.get(b).getCount() > maxDefault) {
                maxDefault = saleDay7.get(b).getCount();
            }

        }

        int yArray[] = new int[ylength];
        // Chooses the y ticks and the chart top. If every count is 0, the top becomes 5 with ticks
        // 0 to 5. A maximum of 21 to 30 gets 3 extra headroom and ticks 0 to 25 in steps of 5; for
        // example, 25 gives a top of 28. Otherwise step is max/5+1; for example, 12 gives step 3
        // and ticks 0 to 15, with the top staying at 12.
        if (maxDefault <= 0) {
            maxDefault = 5;
            for (int c = 0; c < ylength; c++) {

                yArray[c] = c;
            }
        } else {

            if (maxDefault > 20 && maxDefault < 31) {
                maxDefault += 3;
                for (int d = 0; d < ylength; d++) {

                    yArray[d] = d * 5;
                }

            } else {
                int step = (maxDefault / 5) + 1;
                for (int ee = 0; ee < ylength; ee++) {

                    yArray[ee] = ee * step;
                }

            }

        }
        int x2 = 0;
        List<AxisValue> axisYValues = new ArrayList<>();
        for (int i = 0; i < ylength; i++) {
            axisYValues.add(new AxisValue(x2++).setValue(yArray[i]));

        }
        axisY.setValues(axisYValues);
        data.setAxisYLeft(axisY);

        // Automatic viewport calculation is switched off so the manual viewport holds. It runs
        // from 0 to maxDefault vertically and 0 to 7 horizontally, and zoom is disabled so it
        // stays fixed.
        chart.setViewportCalculationEnabled(false);
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxDefault;
        v.right = numColumns;


        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);


        chart.setZoomEnabled(false);
        chart.setColumnChartData(data);
    }

    /**
     * Draws the same two weekly series with a StatisticsOneView added into linecontent. Any view
     * already in linecontent is removed first.
     */
    private void drawChartView(int flag) {
        linecontent.removeAllViews();


        HouseRentSaleInfo housesale = mSimpleEmployeeInfo.getTwosf();
        if (flag == 2) {
            housesale = mSimpleEmployeeInfo.getRent();
        }

        List<Day7> saleDay7 = housesale.getAdd_week();
        List<Day7> rentDay7 = housesale.getRefresh_week();

        int[] data1 = new int[saleDay7.size()];
        int[] data2 = new int[rentDay7.size()];
        if (flag == 2) {

            for (int j = 0; j < saleDay7.size(); j++) {

                data1[j] = saleDay7.get(j).getCount();

            }

            for (int j = 0; j < rentDay7.size(); j++) {
                data2[j] = rentDay7.get(j).getCount();

            }

        } else {
            for (int j = 0; j < saleDay7.size(); j++) {

                data1[j] = saleDay7.get(j).getCount();

            }

            for (int j = 0; j < rentDay7.size(); j++) {
                data2[j] = rentDay7.get(j).getCount();

            }
        }


        String[] xArray = new String[rentDay7.size()];

        for (int i = 0; i < rentDay7.size(); i++) {
            // Timestamps are in seconds and are scaled to milliseconds before formatting as
            // labels.
            xArray[i] = CalendarUtil.getDateTimeString2(rentDay7.get(i).getTime() * 1000L);
        }


        int ylength = 6;
        // Starting at 10 keeps the scale at least 10. The step is round(max/5): a maximum of 10
        // gives step 2 and ticks 0 to 10, and 23 gives step 5 (4.6 rounded) and ticks 0 to 25.
        int maxDefault = 10;
        for (int b = 0; b < rentDay7.size(); b++) {

            if (rentDay7.get(b).getCount() > maxDefault) {
                maxDefault = rentDay7.get(b).getCount();
            }
            if (saleDay7.get(b).getCount() > maxDefault) {
                maxDefault = saleDay7.get(b).getCount();
            }

        }

        int arrange = Math.round((float) maxDefault / 5);

        int yArray[] = new int[ylength];

        for (int z = 0; z < ylength; z++) {

            yArray[z] = arrange * z;

        }

        StatisticsOneView statisticsOneView = new StatisticsOneView(HouseSaleDetailActivity.this);

        int disHei;
        int disWid;
        int nowHei;

        disWid = Utils.GetScreenWidth(this);
        disHei = Utils.GetScreenHeight(this);

        nowHei = Utils.dip2px(this, 185);

        disHei = disHei - nowHei;

        // The view gets the screen width less 50px and the screen height less 185dp, along with
        // the labels, ticks and both count arrays.
        statisticsOneView.initValue(disWid - 50, disHei, xArray, yArray, data1, data2);
        linecontent.addView(statisticsOneView);
        statisticsOneView.invalidate();
    }
}
