/*
 * Shows a store manager's employee accounts as a vertical list, one inflated row per EmployeeInfo,
 * and opens HouseSaleDetailActivity for the tapped employee. The list arrives through newInstance,
 * which stores it in the fragment arguments. onCreate reads it back from there, so it is restored
 * when the system recreates the fragment.
 */
package com.cs090.agent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.R;
import com.cs090.agent.activity.HouseSaleDetailActivity;
import com.cs090.agent.entity.EmployeeInfo;

import java.util.ArrayList;

/**
 * 店长视图：列出店长名下的子账号（员工），点击某个员工打开他的发布统计。
 */
public class ShopkeeperFragment extends BaseFragment {
    private static final String ARG_PARAM = "param1";

    private ArrayList<EmployeeInfo> employees;

    /**
     * Use this factory rather than the constructor, because the arguments set here are what
     * onCreate reads. EmployeeInfo has to be Parcelable to fit into putParcelableArrayList.
     */
    public static ShopkeeperFragment newInstance(ArrayList<EmployeeInfo> employees) {
        ShopkeeperFragment fragment = new ShopkeeperFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM, employees);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            employees = getArguments().getParcelableArrayList(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopkeeper, container, false);
        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.content);

        for (int i = 0, j = employees.size(); i < j; i++) {
            // e is final so the click listener can capture this row's employee. Each row then
            // passes its own EmployeeInfo under the "EmployeeInfo" extra, and the rows keep the
            // list order.
            final EmployeeInfo e = employees.get(i);
            View employeeView = inflater.inflate(R.layout.item_shop_employee, contentView, false);
            TextView tv_employee_name = (TextView) employeeView.findViewById(R.id.tv_employee_name);
            tv_employee_name.setText(e.getUserid());
            employeeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HouseSaleDetailActivity.class);
                    intent.putExtra("EmployeeInfo", e);
                    startActivity(intent);
                }
            });
            contentView.addView(employeeView);
        }
        return view;
    }
}
