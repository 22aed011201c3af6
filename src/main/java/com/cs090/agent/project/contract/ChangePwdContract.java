package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * View, model and presenter interfaces for changing the password; the model receives the request
 * tag, the presenter only the JSON body.
 */
public class ChangePwdContract {

    public interface View {
        public void onChangePwdSuccess(JSONResponse response);

        public void onChangePwdFail(String msg, String code);

        public void onChangePWdCancel();

    }

    public interface Model {
        public void changePwd(String tag, JSONObject object, NetCallback netCallback);
    }


    public interface Presenter {
        public void changePwd(JSONObject object);
    }
}
