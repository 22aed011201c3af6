/*
 * Fetches the trade list by posting the caller's params to the "get_trades" action under "house".
 * getInstance keeps one shared model in the static field.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.TradeInfoContract;

import org.json.JSONObject;

public class TradeInfoModelImpl implements TradeInfoContract.Model {

    public static TradeInfoContract.Model getInstance() {
        if (instance == null) {
            instance = new TradeInfoModelImpl();
        }
        return instance;
    }

    private static TradeInfoContract.Model instance;

    /**
     * The local variable named instance is the NetManager, and it shadows the static model field
     * of the same name.
     */
    @Override
    public void getTradeInfoList(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "get_trades", params, tag, netCallback);
    }

}
