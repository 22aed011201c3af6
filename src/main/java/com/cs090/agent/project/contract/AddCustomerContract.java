package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Groups the view, model and presenter interfaces for adding a customer; the presenter takes the
 * JSON body, the model also takes the request tag.
 */
public class AddCustomerContract {

    public interface View{
        public void onAddCustomerSuccess(JSONResponse response);
        public void onAddCustomerFail(String msg, String code);
        public void onAddCustomerCancel();

    }

    public interface Model{
        public void addCustomer(String tag, JSONObject object, NetCallback netCallback);
    }


    public  interface Presenter{
        public void addCustomer(JSONObject object);
    }
}
