package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Contract for reordering an order; the model takes the request tag, JSON body and callback, and the view
 * receives the raw response.
 */
public class RebuyOrderContract {


    public interface View {
        public void onReGetOrderSuccess(JSONResponse response);

        public void onReGetOrderFail(String errorCode, String errorMsg);


    }


    public interface Model {
        public void rebuy(String tag, JSONObject object, NetCallback callback);
    }

    public interface Presenter {
        public void rebuy(JSONObject jsonObject);
    }
}
