/*
 * Defines view, model and presenter interfaces for fetching version info from a JSON body; the
 * model also takes a request tag and a NetCallback.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class IndexContract {


    public interface  Model{
        public void getVersionInfo(String tag, JSONObject jsonObject,NetCallback netCallback);
    }

    public interface Presenter{
        public void getVersionInfo(JSONObject jsonObject);
    }

    public interface View{
        public void onGetVersionSuccess(JSONResponse response);
        /**
         * Parameters are named code first, then message, unlike the (msg, code) order most
         * contracts here use.
         */
        public void onGetVersionFail(String errorCode,String errorMsg);
    }
}
