package com.cs090.agent.project.contract;

import com.cs090.agent.entity.TradeDetail;
import com.cs090.agent.network.NetCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged trade info contract; on success the view gets the parsed list, the current page and whether
 * more pages can be loaded.
 */
public class TradeInfoContract {

    public interface Model {
        public void getTradeInfoList(String tag, JSONObject fromData, NetCallback callback);
    }

    public interface Presenter {
        public void getTradeInfoList(JSONObject fromData);
    }

    public interface View {
        public void onGetTradeInfoSuccess(List<TradeDetail> list, int currentPage, boolean canloadMore);

        public void onGetTradeInfoFail(String msg, String code);
    }

}
