/*
 * Defines view, model and presenter interfaces for a rebuy request built from a JSON body; the
 * view gets the raw response on success.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class RebuyFOrderContract {


    public interface View {
        public void onReGetFOrderSuccess(JSONResponse response);

        /**
         * Parameters are named code first, then message, the reverse of the (msg, code) order most
         * contracts here use.
         */
        public void onReGetFOrderFail(String errorCode, String errorMsg);


    }


    public interface Model {
        public void rebuyF(String tag, JSONObject object, NetCallback callback);
    }

    public interface Presenter {
        public void rebuyF(JSONObject jsonObject);
    }
}
