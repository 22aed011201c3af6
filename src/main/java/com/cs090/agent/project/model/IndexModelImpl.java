/*
 * Asks the server for version information by posting params to the "house_version" action under
 * "house". getInstance shares one model stored in the static field.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.IndexContract;

import org.json.JSONObject;

public class IndexModelImpl implements IndexContract.Model {
    public static IndexContract.Model getInstance() {
        if (model == null) {
            model = new IndexModelImpl();
        }
        return model;
    }

    private static IndexContract.Model model;

    /**
     * The caller's params decide what is sent; this method adds no fields of its own.
     */
    @Override
    public void getVersionInfo(String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "house_version", params, tag, netCallback);
    }

}
