/*
 * Shows the user's paged list of FcoinInfo records in a pull-to-refresh list and opens
 * TradeDetailActivity for a tapped record. getData sends the token and currentPage to the
 * presenter, which calls back onGetFcoinInfoSuccess with the records, the page number and whether
 * more pages exist. Page 1 replaces the list and later pages append to it, and the refresh mode is
 * switched each time to allow or block pulling up for the next page. An empty first page shows a
 * single reusable "no orders" dialog.
 */
package com.cs090.agent.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.adapter.FcoinListAdapter;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.project.contract.FcoinInfoContract;
import com.cs090.agent.project.presenter.FcoinInfoPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FbOrderFragment extends Fragment implements FcoinInfoContract.View {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private PullToRefreshListView listView;
    private FcoinListAdapter flAdapter;
    private FcoinInfoContract.Presenter presenter;
    private List<FcoinInfo> fDetails;
    /**
     * One-based page index sent with each request; a pull-down resets it to 1 and a pull-up
     * increments it.
     */
    private int currentPage;
    /**
     * Created only for the first load; once it exists, later page-1 refreshes rely on the
     * pull-to-refresh indicator instead.
     */
    private ProgressDialog progressDialog;
    private User user;
    /**
     * Built lazily by showTip and then reused.
     */
    private AlertDialog dialog;

    private BaseApplication app;

    public FbOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go through the Bundle so the framework can restore them if it recreates the
     * fragment; onCreate reads them back.
     */
    public static FbOrderFragment newInstance(String param1, String param2) {
        FbOrderFragment fragment = new FbOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_order, container, false);
        app = BaseApplication.getInstance();
        user = app.getLoginUser();
        presenter = new FcoinInfoPresenterImpl(this);
        // Resetting the page and the backing list here means each new view starts from page 1 with
        // an empty adapter.
        currentPage = 1;
        fDetails = new ArrayList<>();
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fcoin);
        // The adapter shares fDetails, so mutating that list and calling notifyDataSetChanged is
        // how new data reaches the screen.
        flAdapter = new FcoinListAdapter(fDetails, getActivity());
        listView.setAdapter(flAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // position is offset by the pull-to-refresh header
                FcoinInfo td = fDetails.get(position - 1);
                Intent intent = new Intent(v.getContext(), TradeDetailActivity.class);
                intent.putExtra("tradedetail", td);
                intent.putExtra("whattype", "fcoin");
                startActivity(intent);
            }
        });
        getData();
        return view;
    }

    private void getData() {
        // For example, a pull-up to page 2 or a later pull-down to page 1 shows no dialog, because
        // this branch needs page 1 and no dialog created yet.
        if (currentPage == 1 && progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(getActivity(), "", "正在加载...", null, "");
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            // The page is sent as a string, for example "2" after one pull-up.
            obj.put("page", "" + currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.getFcoinInfoList(obj);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    MyNewOrderActivity parent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not MyNewOrderActivity.
        parent = (MyNewOrderActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onGetFcoinInfoSuccess(List<FcoinInfo> details, int currentPage, boolean canloadMore) {
        // Stops the refresh indicator before anything else, so it stops even when the result is
        // empty.
        listView.onRefreshComplete();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // && binds tighter than ||, so this branch runs for a null list or for an empty first
        // page. An empty page 3 goes to the else branch and appends nothing.
        if (details == null || details.size() == 0 && currentPage == 1) {
            showTip();
            setRefreshMode(canloadMore);
        } else {
            if (currentPage == 1) {
                fDetails.clear();
                fDetails.addAll(details);
                flAdapter.notifyDataSetChanged();
                setRefreshMode(canloadMore);
            } else {
                fDetails.addAll(details);
                flAdapter.notifyDataSetChanged();
                setRefreshMode(canloadMore);
            }
        }
    }
    /**
     * Replaces the refresh listener on every result. With more pages, pulling from either end is
     * allowed; otherwise only a pull-down works, and reaching the last item shows a toast instead
     * of loading.
     */
    private void setRefreshMode(boolean canLoadMore) {
        if (canLoadMore) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage = 1;
                    getData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Incremented before the request, so the request asks for the next unseen
                    // page.
                    currentPage++;
                    getData();
                }
            });
            // Removes the "none left" toast while more pages can still be loaded.
            listView.setOnLastItemVisibleListener(null);
        } else {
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
                    Toast.makeText(getActivity(), "已经没有了", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onGetFcoinInfoFail(String msg, String code) {

    }
    /**
     * The dialog cannot be cancelled, so only its OK button closes it; later calls just show it
     * again.
     */
    private void showTip() {
        if (dialog == null) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener's own dialog parameter shadows the field, so the field is
                    // reached through FbOrderFragment.this.
                    FbOrderFragment.this.dialog.dismiss();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

}
