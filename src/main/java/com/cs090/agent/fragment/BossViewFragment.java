/*
 * Shows an owner's staff as a two-level tree: each shopkeeper from the owner's sub-accounts
 * becomes a block, and that shopkeeper's own sub-accounts are listed as rows inside it. The
 * EmployeeInfo arrives through the arguments bundle from newInstance and is read in onCreate.
 * onCreateView then builds the tree through generateView. Tapping the detail label, a shopkeeper
 * name or an employee row opens HouseSaleDetailActivity with the matching EmployeeInfo under the
 * "EmployeeInfo" extra. The host activity must be a MyShopNewActivity, since onAttach casts to it
 * and the click handlers use it as their Context.
 */
package com.cs090.agent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.R;
import com.cs090.agent.activity.HouseSaleDetailActivity;
import com.cs090.agent.activity.MyShopNewActivity;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.util.ScreenUtil;

import java.util.List;

public class BossViewFragment extends BaseFragment {
    private static final String ARG_PARAM = "param1";

    private LinearLayout contentView;
    private TextView tv_detail;

    private EmployeeInfo data;
    private MyShopNewActivity parentActivity;

    /**
     * Use this factory rather than the constructor: onCreateView reads data, which is only filled
     * from the Parcelable stored here under ARG_PARAM.
     */
    public static BossViewFragment newInstance(EmployeeInfo mParam1) {
        BossViewFragment fragment = new BossViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM,mParam1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment; the stored
        // reference later serves as Context for inflation, pixel conversion and the detail
        // intents.
        parentActivity = (MyShopNewActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = getArguments().getParcelable(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boss_view, container, false);

        contentView = (LinearLayout) view.findViewById(R.id.content);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);

        // Only userid and mid are copied, so the detail screen opened from tv_detail gets the
        // owner's identity without the sub-account tree.
        final EmployeeInfo boss = new EmployeeInfo();
        boss.setUserid(data.getUserid());
        boss.setMid(data.getMid());

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parentActivity, HouseSaleDetailActivity.class);
                intent.putExtra("EmployeeInfo", boss);
                startActivity(intent);
            }
        });

        generateView(data);
        return view;
    }

    /**
     * Loops over the owner's sub-accounts and then over each shopkeeper's sub-accounts. For
     * example, two shopkeepers with three employees each give two shop blocks of three rows
     * apiece, added to contentView in list order. Every list must be non-null, since size() is
     * called on each.
     */
    private void generateView(final EmployeeInfo boss) {
        LayoutInflater inflater = LayoutInflater.from(parentActivity);
                        List<EmployeeInfo> shopkeepers = boss.getSubaccount();
                        // 8dp is converted once to pixels for this screen and reused for every
                        // employee row's left and right margins.
                        int left_right_margen = ScreenUtil.dip2px(parentActivity, 8);
                        for (int i = 0, j = shopkeepers.size(); i < j; i++) {
                            final EmployeeInfo shopKeeper = shopkeepers.get(i);
                            LinearLayout shopView = (LinearLayout) inflater.inflate(R.layout.item_shop_shopkeeper, null);
                            TextView tv_shopkeeper_name = (TextView) shopView.findViewById(R.id.shopkeepername);
                            tv_shopkeeper_name.setText(shopKeeper.getUserid());
                            final List<EmployeeInfo> employees = shopKeeper.getSubaccount();
                            tv_shopkeeper_name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(parentActivity, HouseSaleDetailActivity.class);
                                    intent.putExtra("EmployeeInfo", shopKeeper);
                                    startActivity(intent);
                                }
                            });
                            for (int x = 0, y = employees.size(); x < y; x++) {
                                final EmployeeInfo e = employees.get(x);
                                View employeeView = inflater.inflate(R.layout.item_shop_employee, null);
                                // The row is added before its layout params are read: it was
                                // inflated with a null root, and addView gives it default
                                // LinearLayout params from shopView, so the cast on the next line
                                // gets a non-null object whose margins can then be set.
                                shopView.addView(employeeView);
                                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) employeeView.getLayoutParams();
                                p.setMargins(left_right_margen, 0, left_right_margen, 0);
                                TextView tv_employee_name = (TextView) employeeView.findViewById(R.id.tv_employee_name);
                                tv_employee_name.setText(e.getUserid());
                                employeeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(parentActivity, HouseSaleDetailActivity.class);
                                        intent.putExtra("EmployeeInfo", e);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The shop block is attached only after all its employee rows are in
                            // place.
                            contentView.addView(shopView);
                        }

    }

}
