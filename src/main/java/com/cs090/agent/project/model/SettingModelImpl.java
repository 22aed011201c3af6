/*
 * Posts the caller's params to the "edit_company" action under "house", despite the method name
 * getSettingData. getInstance shares one model stored in the static field.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.SettingContract;

import org.json.JSONObject;

public class SettingModelImpl implements SettingContract.Model {

    public static SettingContract.Model getInstance() {
        if (model == null) {
            model = new SettingModelImpl();
        }
        return model;
    }

    private static SettingContract.Model model;

    /**
     * The result is handed to netCallback rather than returned.
     */
    @Override
    public void getSettingData(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "edit_company", params, tag, netCallback);
    }
}
