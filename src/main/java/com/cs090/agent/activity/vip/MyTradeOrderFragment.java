/*
 * Shows the trade order list as a fragment hosted by MyNewOrderActivity. onCreateView inflates the
 * layout, resets the paging state, wires the adapter and the tap handler, and sends the first
 * request. The presenter answers through onGetTradeInfoSuccess, which fills mTradeDetails and
 * calls setRefreshMode to choose the pull directions. Pull gestures then call getData with
 * currentPage reset to 1 or incremented. newInstance packs two strings into the argument Bundle,
 * and onCreate reads them back.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyTradeOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyTradeOrderFragment extends Fragment implements TradeInfoContract.View{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private PullToRefreshListView listView;
    private TradeListAdapter tlAdapter;
    private ProgressDialog progressDialog;
    private List<TradeDetail> mTradeDetails;
    private int currentPage;
    private TradeInfoContract.Presenter presenter;
    private AlertDialog dialog;
    /**
     * Set by a cast in onAttach(Activity), so attaching to any other activity type throws
     * ClassCastException.
     */
    MyNewOrderActivity parent;
    private BaseApplication app;
    private User user;
    /**
     * The framework recreates fragments through this no-argument constructor, so any input must
     * come through setArguments.
     */
    public MyTradeOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyTradeOrderFragment.
     */
    public static MyTradeOrderFragment newInstance(String param1, String param2) {
        MyTradeOrderFragment fragment = new MyTradeOrderFragment();
        // Values stored in the argument Bundle are restored when the framework recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the bare constructor was used instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_trade_order, container, false);
        // All of this runs on each view creation, so a recreated view starts again at page 1 with
        // an empty list and a new presenter.
        app = BaseApplication.getInstance();
        user = app.getLoginUser();
        presenter = new TradeInfoPresenterImpl(this);
        currentPage = 1;
        mTradeDetails = new ArrayList<>();
        listView = (PullToRefreshListView)view.findViewById(R.id.lv_trade);
        tlAdapter = new TradeListAdapter(mTradeDetails,getActivity());
        listView.setAdapter(tlAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header takes position 0, so tapped position 1 maps to the
                // first order at index 0.
                TradeDetail td = mTradeDetails.get(position - 1);
                Intent intent = new Intent(view.getContext(),TradeDetailActivity.class);
                intent.putExtra("tradedetail",td);
                // Tells TradeDetailActivity the item came from the "trade" tab.
                intent.putExtra("whattype","trade");
                startActivity(intent);
            }
        });

        // The request goes out before the view is returned; rows arrive later through
        // onGetTradeInfoSuccess.
        getData();
        return view;
    }

    /**
     * Forwards only while mListener is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        // Only passes through to the superclass; parent is set in the Activity overload below.
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parent = (MyNewOrderActivity)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onGetTradeInfoSuccess(List<TradeDetail> details, int currentPage, boolean canloadMore) {
        // Stops the pull header's spinner before either branch runs.
        listView.onRefreshComplete();
        if(progressDialog != null){
            progressDialog.dismiss();
        }
            // The currentPage parameter comes from the presenter and shadows the field. Only a
            // null list or an empty first page shows the tip; an empty later page appends nothing.
            if(details == null ||(details.size() == 0 && currentPage == 1)){//暂无订单
                showTip();
                setRefreshMode(canloadMore);
            }else {
                // Page 1 replaces the rows, so a pull-down refresh does not duplicate them.
                if(currentPage == 1){
                    mTradeDetails.clear();
                }
                mTradeDetails.addAll(details);
                tlAdapter.notifyDataSetChanged();
                setRefreshMode(canloadMore);
            }
    }

    private void showTip() {

        // Built once and reused, so repeated empty results reshow the same dialog.
        if(dialog == null){
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only closes the dialog; unlike MyTradeOrderActivity, the host stays open.
                    MyTradeOrderFragment.this.dialog.dismiss();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so it can only be closed with OK.
            builder.setCancelable(false);
            builder.setMessage("暂无订单");
            builder.setTitle("提示");
            builder.setIcon(R.mipmap.confim_icon);
            builder. setPositiveButton(getResources().getString(R.string.OkButton), clickListener);
            dialog = builder.show();
        }else{
            dialog.show();
        }

    }

    @Override
    public void onGetTradeInfoFail(String msg, String code) {

    }

    /**
     * Runs after each successful response and replaces the previous refresh listener.
     */
    private void setRefreshMode(final boolean canLoadMore) {
        if(canLoadMore){
            // Both pulls are enabled, and OnRefreshListener2 separates them: pull-down reloads
            // page 1 and pull-up requests currentPage + 1.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage = 1;
                    getData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    currentPage ++;
                    getData();
                }
            });
            // Drops the end-of-list toast set by the other branch.
            listView.setOnLastItemVisibleListener(null);

        }else {
            // No more pages: only pull-down refresh stays, and reaching the last row shows a
            // toast.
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
                    Toast.makeText(getActivity(),"已经没有了",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
    private void getData(){
        // The dialog is created once, for page 1 only. The field is dismissed but never cleared,
        // so later refreshes rely on the pull header's indicator.
        if(currentPage == 1 && progressDialog == null){
            progressDialog = DialogUtil.showProgressDialog(getActivity(),"","正在加载...",null,"");
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            // The page is sent as text, e.g. 3 becomes "3".
            obj.put("page", currentPage + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.getTradeInfoList(obj);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
