/*
 * Posts the caller's params to the "rebuy" action under "house". getModel returns one shared
 * model, which is created on the first call.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.RebuyOrderContract;

import org.json.JSONObject;

public class RebuyOrderModelImpl implements RebuyOrderContract.Model {
    private static RebuyOrderContract.Model model;

    public static RebuyOrderContract.Model getModel() {
        if (model == null) {
            model = new RebuyOrderModelImpl();
        }
        return model;
    }

    /**
     * Follows the same flow as RebuyFOrderModelImpl.rebuyF and differs only in the action name.
     */
    @Override
    public void rebuy(String tag, JSONObject params, NetCallback netCallback) {
        NetFactory.getInstance().post("house",
                "rebuy",
                params,
                tag,
                netCallback);
    }

}
