/*
 * Shows one employee's quotas and listing counts from the two HouseRentSaleInfo blocks of a
 * SimpleEmployeeInfo (getTwosf and getRent). Taps on a status count open a web page of listings.
 * newInstance puts the employee into the arguments Bundle, onCreate reads it back, and
 * onCreateView inflates the layout and hands it to initView to fill the text views.
 * onAttach(Activity) keeps the host MyShopNewActivity, which the jump methods use as the Intent
 * context. onClick routes the three status views of each block to jumpMethod (cid-20) or
 * jumpMethod2 (cid-21), passing status 1, 2 or 3.
 */
package com.cs090.agent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.MyShopNewActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.HouseRentSaleInfo;
import com.cs090.agent.entity.SimpleEmployeeInfo;

/**
 * Use the {@link SingleEmpoleeInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SingleEmpoleeInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the employee parcelable and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null when the fragment has no arguments, and initView dereferences it without a check,
     * so the fragment has to be built through newInstance.
     */
    private SimpleEmployeeInfo mSimpleEmployeeInfo;

    private LinearLayout linecontent;
    /**
     * Host activity, set in onAttach(Activity). Both jump methods use it as the Intent context, so
     * clicks only work while the fragment is attached.
     */
    private MyShopNewActivity myShopNewActivity;

    public SingleEmpoleeInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 员工信息
     * @return A new instance of fragment SingleEmpoleeInfoFragment.
     */
    public static SingleEmpoleeInfoFragment newInstance(SimpleEmployeeInfo param1) {
        // The framework recreates fragments through the empty constructor, so the employee goes
        // into the arguments Bundle rather than a constructor parameter; that way it survives
        // recreation.
        SingleEmpoleeInfoFragment fragment = new SingleEmpoleeInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        myShopNewActivity = (MyShopNewActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before onCreateView, so the employee is set by the time initView reads
            // it.
            mSimpleEmployeeInfo = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_single_empolee_info, container, false);
        linecontent = (LinearLayout) view.findViewById(R.id.form_body_layout);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        TextView tv_sale_add = (TextView) view.findViewById(R.id.tv_add);
        TextView tv_sale_refresh_today = (TextView) view.findViewById(R.id.tv_sale_refresh_today);
        TextView tv_sale_add_today = (TextView) view.findViewById(R.id.tv_sale_add_today);
        TextView tv_sale_pub_total = (TextView) view.findViewById(R.id.tv_sale_pub_total);
        TextView tv_sale_zhiding = (TextView) view.findViewById(R.id.tv_sale_zhiding);
        TextView tv_sale_onsale = (TextView) view.findViewById(R.id.tv_sale_onsale);
        TextView tv_sale_overdate = (TextView) view.findViewById(R.id.tv_sale_overdate);
        TextView tv_sale_weigui = (TextView) view.findViewById(R.id.tv_sale_weigui);

        // The first block comes from getTwosf; a null block would throw at the first getter below.
        HouseRentSaleInfo housesale = mSimpleEmployeeInfo.getTwosf();
        // The numbers are inserted into HTML and colored orange. For example, refreshnum 10 and
        // remain_refresh 3 render as "每日可刷新 10 次，今日余 3 次" with 10 and 3 in orange.
        Spanned text = Html.fromHtml("每日可刷新 <font color=#ff8228>"
                + housesale.getRefreshnum() + "</font> 次，今日余 <font color=#ff8228>"
                + housesale.getRemain_refresh() + "</font> 次");
        tv_refresh.setText(text);
        Spanned text1 = Html.fromHtml("每日可新增 <font color=#ff8228>"
                + housesale.getAddnum() + "</font> 次，今日余 <font color=#ff8228>"
                + housesale.getRemain_add() + "</font> 次");
        tv_sale_add.setText(text1);

        // setcolor2 appends "次" (times) after the orange number; setcolor below appends "套"
        // (units) after a label and the number.
        tv_sale_refresh_today.setText(setcolor2(housesale.getToday_refresh()));

        tv_sale_add_today.setText(setcolor2(housesale.getToday_add()));
        tv_sale_pub_total.setText(setcolor2(housesale.getTotal()));
        tv_sale_zhiding.setText(setcolor2(housesale.getTopCount()));
        tv_sale_onsale.setText(setcolor("在售", housesale.getValid()));
        tv_sale_overdate.setText(setcolor("下架", housesale.getOverdue()));
        tv_sale_weigui.setText(setcolor("违规", housesale.getIllegal()));
        // Only the three status views of each block get this fragment as listener; onClick tells
        // them apart by view id.
        tv_sale_onsale.setOnClickListener(this);
        tv_sale_overdate.setOnClickListener(this);
        tv_sale_weigui.setOnClickListener(this);


        TextView tv_rent_refresh = (TextView) view.findViewById(R.id.tv_rent_refresh);
        TextView tv_rent_add = (TextView) view.findViewById(R.id.tv_rent_add);
        TextView tv_rent_refresh_today = (TextView) view.findViewById(R.id.tv_rent_refresh_today);
        TextView tv_rent_add_today = (TextView) view.findViewById(R.id.tv_rent_add_today);
        TextView tv_rent_pub_total = (TextView) view.findViewById(R.id.tv_rent_pub_total);
        TextView tv_rent_zhiding = (TextView) view.findViewById(R.id.tv_rent_zhiding);
        TextView tv_rent_onsale = (TextView) view.findViewById(R.id.tv_rent_onsale);
        TextView tv_rent_overdate = (TextView) view.findViewById(R.id.tv_rent_overdate);
        TextView tv_rent_weigui = (TextView) view.findViewById(R.id.tv_rent_weigui);

        // The second block, from getRent, fills a parallel set of views with the same formatting.
        HouseRentSaleInfo houserent = mSimpleEmployeeInfo.getRent();
        Spanned text2 = Html.fromHtml("每日可刷新 <font color=#ff8228>"
                + houserent.getRefreshnum() + "</font> 次，今日余 <font color=#ff8228>"
                + houserent.getRemain_refresh() + "</font> 次");
        tv_rent_refresh.setText(text2);
        Spanned text3 = Html.fromHtml("每日可新增 <font color=#ff8228>"
                + houserent.getAddnum() + "</font> 次，今日余 <font color=#ff8228>"
                + houserent.getRemain_add() + "</font> 次");
        tv_rent_add.setText(text3);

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
    }

    /**
     * Builds "prefix + orange value + 套". For example, ("在售", "5") renders as "在售5套" with 5 in
     * orange. The value is concatenated raw, so any markup characters in it are parsed as HTML.
     */
    public Spanned setcolor(String prefix, String value) {
        return Html.fromHtml(prefix + "<font color=#ff8228>"
                + value + "</font>套");
    }

    /**
     * Same idea without a prefix. For example, "7" renders as "7次" with 7 in orange.
     */
    public Spanned setcolor2(String value) {
        return Html.fromHtml("<font color=#ff8228>"
                + value + "</font>次");
    }


    @Override
    public void onClick(View view) {
        int clkId = view.getId();
        // Status codes match the labels: 1 is 在售, 2 is 下架, 3 is 违规. The first block's views go to
        // jumpMethod and the second block's views go to jumpMethod2.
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

    private void jumpMethod2(int status) {
        // Reads the logged-in user on every click; if no user is logged in, getToken throws.
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        // The URL is built from the logged-in user's mid, not from mSimpleEmployeeInfo. For
        // example, mid 42 and status 2 give "listing/cid-21_mid-42_status-2.html". The token
        // travels as a separate extra.
        String url = "listing/cid-21_mid-" + user.getMid() + "_status-" + status + ".html";
        Intent intent = new Intent(myShopNewActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    private void jumpMethod(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        // Identical to jumpMethod2 except for the cid-20 segment of the URL.
        String url = "listing/cid-20_mid-" + user.getMid() + "_status-" + status + ".html";
        Intent intent = new Intent(myShopNewActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
