/*
 * Shows the logged-in user's trade orders as a paged pull-to-refresh list and opens
 * TradeDetailActivity for a tapped row. getData sends a token-and-page JSON request to the
 * presenter, which answers through onGetTradeInfoSuccess or onGetTradeInfoFail. Those callbacks
 * fill mTradeDetails, the list behind the adapter, and call setRefreshMode to decide whether
 * pulling up may load another page. currentPage holds the paging state: pull-down resets it to 1
 * and pull-up increments it before each request.
 */
package com.cs090.agent.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.adapter.TradeListAdapter;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.TradeDetail;
import com.cs090.agent.project.contract.TradeInfoContract;
import com.cs090.agent.project.presenter.TradeInfoPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTradeOrderActivity extends Activity implements TradeInfoContract.View {
    private ProgressDialog progressDialog;

    /**
     * The adapter wraps this same list instance, so rows are cleared and appended in place and
     * then announced with notifyDataSetChanged.
     */
    private List<TradeDetail> mTradeDetails;
    private PullToRefreshListView listView;
    private TradeListAdapter tlAdapter;
    private TradeInfoContract.Presenter presenter;
    /**
     * Next page to request, starting at 1.
     */
    private int currentPage;
    private AlertDialog dialog;
    private BaseApplication app;
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade_order);
        // The presenter, page, user and list must be set before initView builds the adapter on
        // mTradeDetails and getData reads the user's token.
        presenter = new TradeInfoPresenterImpl(this);
        currentPage = 1;
        app = BaseApplication.getInstance();
        user = app.getLoginUser();
        mTradeDetails = new ArrayList<>();
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"我的订单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"我的订单");
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_trade);
        tlAdapter = new TradeListAdapter(mTradeDetails,this);
        listView.setAdapter(tlAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header sits at position 0, so the first order arrives as
                // position 1 and maps to index 0.
                TradeDetail td = mTradeDetails.get(position - 1);
                Intent intent = new Intent(view.getContext(),TradeDetailActivity.class);
                intent.putExtra("tradedetail",td);
                intent.putExtra("whattype","trade");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs after every response, replacing the previously set refresh listener.
     */
    private void setRefreshMode(final boolean canLoadMore) {
        if (canLoadMore) {
            // More pages exist. OnRefreshListener2 separates the two pulls: pull-down reloads page
            // 1 and pull-up asks for the following page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage = 1;
                    getData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage++;
                    getData();
                }
            });
            // Drops the end-of-list toast set by the other branch.
            listView.setOnLastItemVisibleListener(null);

        } else {
            // Last page reached: only pull-down stays, and reaching the last row shows a toast
            // instead of loading.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage = 1;
                    getData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Toast.makeText(MyTradeOrderActivity.this, "已经没有了", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void getData() {
        // The dialog is created once, for page 1 only. It is dismissed but never cleared, so later
        // page-1 refreshes show only the pull header's indicator.
        if (currentPage == 1 && progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(MyTradeOrderActivity.this, "", "正在加载...", null, "");
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            // Sent as a string, e.g. page 2 goes out as "2".
            obj.put("page", currentPage + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.getTradeInfoList(obj);
    }

    @Override
    public void onGetTradeInfoSuccess(List<TradeDetail> details, int currentPage, boolean canloadMore) {
        listView.onRefreshComplete();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null list or an empty first page counts as no orders. An empty later page, e.g. page 3
        // with zero rows, appends nothing.
        if (details == null || (details.size() == 0 && currentPage == 1)) {
            showTip();
            setRefreshMode(canloadMore);
        } else {
            // Page 1 replaces the rows so a pull-down refresh does not duplicate them.
            if (currentPage == 1) {
                mTradeDetails.clear();
            }
            mTradeDetails.addAll(details);
            tlAdapter.notifyDataSetChanged();
            setRefreshMode(canloadMore);
        }
    }

    private void showTip() {

        if (dialog == null) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyTradeOrderActivity.this.dialog.dismiss();
                    finish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable: the only exit is OK, which closes the dialog and finishes the
            // activity.
            builder.setCancelable(false);
            builder.setMessage("暂无订单");
            builder.setTitle("提示");
            builder.setIcon(R.mipmap.confim_icon);
            builder.setPositiveButton(getResources().getString(R.string.OkButton), clickListener);
            dialog = builder.show();
        } else {
            dialog.show();
        }

    }

    @Override
    public void onGetTradeInfoFail(String msg, String code) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listView.onRefreshComplete();
        // Message and code are joined without a separator, e.g. "failed" and "500" show as
        // "failed500".
        Toast.makeText(this, msg + code, Toast.LENGTH_SHORT).show();
        // After a failure only pull-down remains, and it restarts from page 1.
        setRefreshMode(false);
    }
}
