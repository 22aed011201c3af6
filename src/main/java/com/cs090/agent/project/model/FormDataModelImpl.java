/*
 * Loads customer edit form data by posting params to "customer_edit_form" under "house".
 * Submitting the filled form goes to the "customer_edit_submit" action used by
 * AddCustomerModelImpl.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.FormDataContract;

import org.json.JSONObject;

public class FormDataModelImpl implements FormDataContract.Model {
    public static FormDataContract.Model getInstance() {
        if (model == null) {
            model = new FormDataModelImpl();
        }
        return model;
    }

    private static FormDataContract.Model model;

    /**
     * The response is handed to netCallback; nothing is cached in this model.
     */
    @Override
    public void getData(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "customer_edit_form", params, tag, netCallback);
    }

}
