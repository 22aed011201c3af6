/*
 * Posts to the "get_tj" action under "house" through the post overload that carries an extra
 * integer, here 100. getInstance shares one model stored in the static field.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.MyShopContract;

import org.json.JSONObject;

public class MyShopModelImpl implements MyShopContract.Model {

    public static MyShopContract.Model getInstance() {
        if (model == null) {
            model = new MyShopModelImpl();
        }
        return model;
    }

    private static MyShopContract.Model model;

    /**
     * The 100 sits between params and tag in the argument list, unlike the shorter post form used
     * by most sibling models.
     */
    @Override
    public void getTongjiData(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "get_tj", params, 100, tag, netCallback);
    }

}
