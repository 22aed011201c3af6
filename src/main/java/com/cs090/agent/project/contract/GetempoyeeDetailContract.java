/*
 * Defines view, model and presenter interfaces for fetching an employee's detail from a JSON body;
 * the model also takes a request tag and a NetCallback, and the view gets the raw response.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class GetempoyeeDetailContract {

    public interface View {
        public void ongetSaleDetailSuccess(JSONResponse response);

        public void ongetSaleDetailFaile(String msg, String code);
    }

    public interface Model {
        public void getEmployeeDetail(String tag, JSONObject object, NetCallback netCallback);
    }

    public interface Presenter {
        public void getEmployeeDetail(JSONObject object);
    }
}
