/*
 * Requests the "fcoinOrders" list under "house" with the caller's params. getInstance keeps one
 * model in the static field named instance and returns it on each call.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.FcoinInfoContract;

import org.json.JSONObject;

public class FcoinInfoModelImpl implements FcoinInfoContract.Model {

    public static FcoinInfoContract.Model getInstance() {
        if (instance == null) {
            instance = new FcoinInfoModelImpl();
        }
        return instance;
    }

    private static FcoinInfoContract.Model instance;

    /**
     * The local variable named instance shadows the static field of the same name, so this call
     * uses the NetManager from NetFactory, not the model.
     */
    @Override
    public void getFcoinInfoList(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "fcoinOrders", params, tag, netCallback);
    }
}
