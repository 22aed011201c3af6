/*
 * Requests account detail from the "account_detail" action under "house", forwarding the caller's
 * params, tag and callback. getModel creates the single model on its first call and reuses it
 * afterwards.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.GetempoyeeDetailContract;

import org.json.JSONObject;

public class GetempoyeeDetailModelImpl implements GetempoyeeDetailContract.Model {
    private static GetempoyeeDetailContract.Model model;

    public static GetempoyeeDetailContract.Model getModel() {
        if (model == null) {
            model = new GetempoyeeDetailModelImpl();
        }
        return model;
    }

    /**
     * Nothing is returned; read the result in netCallback.
     */
    @Override
    public void getEmployeeDetail(String tag, JSONObject params, NetCallback netCallback) {
        NetFactory.getInstance().post("house",
                "account_detail",
                params,
                tag,
                netCallback);
    }

}
