/*
 * Defines view, model and presenter interfaces for fetching the customer list; the presenter takes
 * a JSON body, and the model also takes a request tag and a NetCallback.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class CustomerListContract {

    public interface View {
        public void onGetCustomerListSuccess(JSONResponse response);

        public void onGetCustomerListFail(String msg, String code);
    }

    public interface Model {
        public void getCustomerList(String tag, JSONObject object, NetCallback netCallback);
    }


    public interface Presenter {
        public void getCustomerList(JSONObject jsonObject);
    }
}
