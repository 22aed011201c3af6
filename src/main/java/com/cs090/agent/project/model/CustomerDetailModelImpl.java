/*
 * Deletes a customer by posting the params the caller supplies to the "customer_delete" action
 * under "house". The reply is handed to netCallback, and getInstance returns one shared model.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.CustomerDetailContract;

import org.json.JSONObject;

public class CustomerDetailModelImpl implements CustomerDetailContract.Model {
    private static CustomerDetailContract.Model model;

    /**
     * The first call creates the model and stores it in model; later calls return that stored
     * object without building a new one.
     */
    public static CustomerDetailContract.Model getInstance() {
        if (model == null) {
            model = new CustomerDetailModelImpl();
        }
        return model;
    }

    @Override
    public void deleteCustomer(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "customer_delete", params, tag, netCallback);
    }

}
