/*
 * Registers an account by posting the caller's params to the "register" action under "house".
 * getInstance keeps one model in the static field named instance.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.RegisterContract;

import org.json.JSONObject;

public class RegisterModelImpl implements RegisterContract.Model {

    public static RegisterContract.Model getInstance() {
        if (instance == null) {
            instance = new RegisterModelImpl();
        }
        return instance;
    }


    private static RegisterContract.Model instance;

    /**
     * The local NetManager named instance shadows that static field inside this method only.
     */
    @Override
    public void register(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "register", params, tag, netCallback);
    }

}
