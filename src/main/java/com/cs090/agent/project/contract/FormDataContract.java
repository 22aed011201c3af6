package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Form data contract; unlike the presenter's getFormData, the model method is named getData and
 * its first parameter is the request tag.
 */
public class FormDataContract {

    public interface View{
        public void onGetFormDataSuccess(JSONResponse response);
        public void onGetFormDataFail(String msg, String code);
        public void  onGetFormDataCancel();
    }


    public  interface Model{
        public void getData(String tag, JSONObject object, NetCallback netCallback);

    }

    public interface Presenter{
        public void getFormData(JSONObject object);

    }
}
