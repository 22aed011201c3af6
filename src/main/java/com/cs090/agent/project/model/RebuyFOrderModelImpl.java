/*
 * Sends a purchase request to the "buy_esftop" action under "house" with the caller's params.
 * getModel creates the single model on its first call and returns it afterwards.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.RebuyFOrderContract;

import org.json.JSONObject;

public class RebuyFOrderModelImpl implements RebuyFOrderContract.Model {
    private static RebuyFOrderContract.Model model;

    public static RebuyFOrderContract.Model getModel() {
        if (model == null) {
            model = new RebuyFOrderModelImpl();
        }
        return model;
    }

    /**
     * The result is handed to netCallback; no state is kept between calls.
     */
    @Override
    public void rebuyF(String tag, JSONObject params, NetCallback netCallback) {
        NetFactory.getInstance().post("house",
                "buy_esftop",
                params,
                tag,
                netCallback);
    }

}
