/*
 * Posts a password change to the "updatepwd" action under "house", passing the caller's params,
 * tag and callback through unchanged; getInstance shares one model.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.ChangePwdContract;

import org.json.JSONObject;

public class ChangePwdModelImpl implements ChangePwdContract.Model {
    /**
     * Creates the model only while the static field is still null, then hands back that stored
     * object on later calls.
     */
    public static ChangePwdContract.Model getInstance() {
        if (model == null) {
            model =  new ChangePwdModelImpl();
        }
        return model;
    }

    private static ChangePwdContract.Model model;

    @Override
    public void changePwd(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "updatepwd", params, tag, netCallback);
    }

}
