package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Statistics contract for the shop page; the view gets the unparsed response, and the model takes
 * the request tag with the JSON body.
 */
public class MyShopContract {

    public interface View {
        public void onGetTongjiDataSuccess(JSONResponse response);

        public void onGetTongjiDataFail(String msg, String code);
    }

    public interface Model {
        public void getTongjiData(String tag, JSONObject object, NetCallback netCallback);

    }

    public interface Presenter {
        public void getTongjiData(JSONObject object);
    }
}
