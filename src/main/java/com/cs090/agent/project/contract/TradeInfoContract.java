package com.cs090.agent.project.contract;

import com.cs090.agent.entity.TradeDetail;
import com.cs090.agent.network.NetCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged trade info contract; on success the view gets the parsed list, the total count and whether
 * the end was reached.
 */
public class TradeInfoContract {

    public interface Model {
        public void getTradeInfoList(String url, JSONObject fromData, NetCallback callback);
    }

    public interface Presenter {
        public void getTradeInfoList(JSONObject fromData);
    }

    public interface View {
        public void onGetTradeInfoSuccess(List<TradeDetail> list, int total, boolean isEnd);

        public void onGetTradeInfoFail(String errorCode, String msg);
    }

}
