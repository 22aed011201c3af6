/*
 * Uploads images by posting the caller's params to the "upload_pics" action under "house". The
 * caller builds the request body, and this class adds nothing to it.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.ChooseImageContract;

import org.json.JSONObject;

public class ChooseImageModelImpl implements ChooseImageContract.Model {

    /**
     * Reuses the one instance held in the static field below, creating it on the first call.
     */
    public static ChooseImageContract.Model getInstance() {
        if (model == null) {
            model = new ChooseImageModelImpl();
        }
        return model;
    }

    private static ChooseImageContract.Model model;

    @Override
    public void uploadImgs(String tag, JSONObject params, NetCallback netCallback) {
        NetManager netManager = NetFactory.getInstance();
        netManager.post("house", "upload_pics", params, tag, netCallback);
    }

}
