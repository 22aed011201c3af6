package com.cs090.agent.project.contract;

import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Verification code contract; the success callback carries no data, and failure reports an error
 * message and code.
 */
public class VerfiyCodeContract {

    public interface View {
        public void onGetVerfiCodeSuccess();

        public void onGetVerfiCodeFail(String msg, String code);
    }

    public interface Model {
        public void getVerfiCode(String tag, JSONObject object, NetCallback callback);
    }


    public interface Presenter {
        public void getVerfiCode(JSONObject object);

    }
}
