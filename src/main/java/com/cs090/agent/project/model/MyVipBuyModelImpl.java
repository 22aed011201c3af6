/*
 * Fetches package information by posting an empty JSON object to the "get_goods" action under
 * "house". Callers supply only a tag and callback, and getInstance shares one model.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.MyVipBuyContract;

import org.json.JSONObject;

public class MyVipBuyModelImpl implements MyVipBuyContract.Model {
    public static MyVipBuyContract.Model getInstance() {
        if (instance == null) {
            instance = new MyVipBuyModelImpl();
        }
        return instance;
    }

    private static MyVipBuyContract.Model instance;

    /**
     * The local variable named instance shadows the static field, and the new JSONObject means no
     * parameters reach the server.
     */
    @Override
    public void getPackageInfo(String tag, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "get_goods", new JSONObject(), tag, netCallback);
    }

}
