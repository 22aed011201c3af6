/*
 * Requests sub-account information from the "my_subaccout" action under "house" through the post
 * overload that also takes an integer, here 102. getModel, not getInstance, returns the one shared
 * model.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.GetSubAccountDataContract;

import org.json.JSONObject;

public class GetSubAccountDataModelImpl implements GetSubAccountDataContract.Model {
    private static GetSubAccountDataContract.Model model;

    public static GetSubAccountDataContract.Model getModel() {
        if (model == null) {
            model = new GetSubAccountDataModelImpl();
        }
        return model;
    }

    @Override
    public void getSubAccountInfo(String tag, JSONObject params, NetCallback netCallback) {
        // NetFactory.getInstance() is called inline; the argument order is module, action, params,
        // the integer, tag, then callback.
        NetFactory.getInstance().post("house",
                "my_subaccout",
                params,
                102,
                tag,
                netCallback);
    }

}
