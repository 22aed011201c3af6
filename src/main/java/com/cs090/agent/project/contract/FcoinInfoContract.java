package com.cs090.agent.project.contract;

import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.network.NetCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged coin info contract; on success the view gets the parsed list, the current page and whether
 * more pages can be loaded.
 */
public class FcoinInfoContract {


    public interface Model {
        public void getFcoinInfoList(String tag, JSONObject fromData, NetCallback callback);
    }

    public interface Presenter {
        public void getFcoinInfoList(JSONObject fromData);
    }

    public interface View {
        public void onGetFcoinInfoSuccess(List<FcoinInfo> list, int currentPage, boolean canloadMore);

        public void onGetFcoinInfoFail(String msg, String code);
    }

}
