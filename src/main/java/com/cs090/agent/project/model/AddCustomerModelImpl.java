/*
 * Submits customer edits by posting the caller's JSON params to the "customer_edit_submit" action
 * under "house". getInstance builds one shared model on its first call and returns that same
 * object on later calls.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.AddCustomerContract;

import org.json.JSONObject;

public class AddCustomerModelImpl implements AddCustomerContract.Model {
    public static AddCustomerContract.Model getInstance() {
        if (model == null) {
            model = new AddCustomerModelImpl();
        }
        return model;
    }

    private static AddCustomerContract.Model model;

    /**
     * Returns nothing; the server's reply is handed to netCallback, and the tag and callback are
     * passed to NetManager.post unchanged.
     */
    @Override
    public void addCustomer(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "customer_edit_submit", params, tag, netCallback);
    }
}
