package com.cs090.agent.project.contract;

import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.network.NetCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged coin info contract; on success the view gets the parsed list, the total count and whether
 * the last page was reached.
 */
public class FcoinInfoContract {


    public interface Model {
        public void getFcoinInfoList(String url, JSONObject fromData, NetCallback callback);
    }

    public interface Presenter {
        public void getFcoinInfoList(JSONObject fromData);
    }

    public interface View {
        public void onGetFcoinInfoSuccess(List<FcoinInfo> list, int total, boolean isEnd);

        public void onGetFcoinInfoFail(String errorCode, String msg);
    }

}
