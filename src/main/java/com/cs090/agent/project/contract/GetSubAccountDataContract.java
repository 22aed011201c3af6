package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Sub-account info contract; the model's first parameter is the request tag, and the presenter
 * supplies only the JSON body.
 */
public class GetSubAccountDataContract {


    public interface View {
        public void onGetSubAccountInofSuccess(JSONResponse response);

        public void onGetSubAccountInofFail(String msg, String code);
    }

    public interface Model {
        public void getSubAccountInfo(String tag, JSONObject object, NetCallback netCallback);

    }

    public interface Presenter {
        public void getSubAccountInfo(JSONObject object);

    }
}
