/*
 * Fetches the customer list by posting the caller's params to the "customer_list" action under
 * "house". Params, tag and callback are forwarded untouched, and getInstance shares one model
 * across callers.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.CustomerListContract;

import org.json.JSONObject;

public class CustomerListModelImpl implements CustomerListContract.Model {
    public static CustomerListContract.Model getInstance() {
        if (model == null) {
            model = new CustomerListModelImpl();
        }
        return model;
    }

    private static CustomerListContract.Model model;

    /**
     * Results come back through netCallback, not as a return value; nothing is kept here between
     * calls.
     */
    @Override
    public void getCustomerList(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house","customer_list",params,tag,netCallback);
    }

}
