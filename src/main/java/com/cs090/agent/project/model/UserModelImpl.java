/*
 * Logs a user in by posting the caller's params to the "login" action under "house". getInstance
 * returns one model, which is created on the first call.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.UserContract;

import org.json.JSONObject;

public class UserModelImpl implements UserContract.Model {
    public static UserContract.Model getInstance() {
        if (model == null) {
            model = new UserModelImpl();
        }
        return model;
    }

    private static UserContract.Model model;

    /**
     * The server's reply is handed to netCallback; this method returns nothing.
     */
    @Override
    public void login(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "login", params, tag, netCallback);
    }


}
