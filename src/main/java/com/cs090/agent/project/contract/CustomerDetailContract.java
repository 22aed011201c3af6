/*
 * Defines view, model and presenter interfaces for deleting a customer: the presenter takes only a
 * JSON body, and the view gets the raw response on success or a message and code on failure, with
 * no cancel callback.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Customer deletion contract; the model's first parameter is the request tag.
 */
public class CustomerDetailContract {

    public interface View {
        public void onDeleteCustomerSuccess(JSONResponse response);

        public void onDeleteCustomerFail(String msg, String code);
    }

    public interface Model {
        public void deleteCustomer(String tag, JSONObject object, NetCallback netCallback);
    }


    public interface Presenter {
        public void deleteCustomer(JSONObject object);
    }
}
