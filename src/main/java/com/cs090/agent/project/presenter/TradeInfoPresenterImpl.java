/*
 * Requests a trade info list and reads the response's data string as a JSON object before calling
 * the view. The "list" array is mapped to TradeDetail objects through GsonUtil, and the "multi"
 * object supplies paging. Parse failures and network errors both end in onGetTradeInfoFail, and a
 * cancel makes no view call.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.entity.Multi;
import com.cs090.agent.entity.TradeDetail;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.TradeInfoContract;
import com.cs090.agent.project.model.TradeInfoModelImpl;
import com.cs090.agent.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeInfoPresenterImpl implements TradeInfoContract.Presenter{

    private TradeInfoContract.View view;

    private TradeInfoContract.Model model;

    private String tag;

    public TradeInfoPresenterImpl(TradeInfoContract.View view) {
        this.view = view;
        model = TradeInfoModelImpl.getInstance();
        tag = TradeInfoPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getTradeInfoList(JSONObject params) {
        model.getTradeInfoList(tag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                // Both stay null when their key is missing, so the view can receive a null list.
                List<TradeDetail> list = null;
                Multi multi = null;
                try {
                    JSONObject obj = new JSONObject(jsonResponse.getData());
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        list = GsonUtil.stringToArray(array.toString(), TradeDetail[].class);
                    }
                    if (obj.has("multi")) {
                        multi = Multi.fill(obj.getJSONObject("multi"));
                    }
                    // Without paging info the view gets page -1 and no load-more; for example,
                    // data holding only "list" yields (list, -1, false).
                    if (multi != null) view.onGetTradeInfoSuccess(list, multi.getPage(), multi.canloadMore());
                    else view.onGetTradeInfoSuccess(list, -1, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed data is reported in the same way as a network error, with the
                    // fixed code "900".
                    view.onGetTradeInfoFail("解析错误，请稍后尝试或者联系客服", "900");
                }


            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetTradeInfoFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
