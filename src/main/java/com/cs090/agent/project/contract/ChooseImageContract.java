package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Image upload contract; on success the view gets the raw response, on failure an error message and
 * code, with no cancel callback.
 */
public class ChooseImageContract {

    public interface  View{
        public void onUploadImgsSuccess(JSONResponse response);
        public void  onUploadImageFail(String msg, String code);

    }

    public interface Model{
        public void uploadImgs(String tag, JSONObject jsonObject,NetCallback callback);
    }


    public interface Presenter{
        public void uploadImgs(JSONObject jsonObject);
    }

}
