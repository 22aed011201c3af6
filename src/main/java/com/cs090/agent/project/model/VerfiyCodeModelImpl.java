/*
 * Requests a verification code through the "get_authcode" action under "house", forwarding params,
 * tag and callback. getModel stores a single model and reuses it.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.VerfiyCodeContract;

import org.json.JSONObject;

public class VerfiyCodeModelImpl implements VerfiyCodeContract.Model {
    private static VerfiyCodeContract.Model model;

    public static VerfiyCodeContract.Model getModel() {
        if (model == null) {
            model = new VerfiyCodeModelImpl();
        }
        return model;
    }

    /**
     * There is no return value; the reply is reported through netCallback.
     */
    @Override
    public void getVerfiCode(String tag, JSONObject params, NetCallback netCallback) {
        NetFactory.getInstance().post("house",
                "get_authcode",
                params,
                tag,
                netCallback);
    }

}
