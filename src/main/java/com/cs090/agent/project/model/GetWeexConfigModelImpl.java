/*
 * Fetches the Weex file list by posting an empty JSON object to "weex_file_list" under "house".
 * Callers pass only a tag and callback, and each call is logged through KLog before the request is
 * made.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.GetWeexConfigContract;
import com.socks.library.KLog;

import org.json.JSONObject;

public class GetWeexConfigModelImpl implements GetWeexConfigContract.Model {
    private static GetWeexConfigContract.Model model;

    public static GetWeexConfigContract.Model getModel() {
        if (model == null) {
            model = new GetWeexConfigModelImpl();
        }
        return model;
    }

    @Override
    public void getWeexConfig(String tag, NetCallback netCallback) {
        // The pieces are joined with no separators, so tag "a" logs "tagaweex_file_list".
        KLog.i("TAG", "tag" + tag + "weex_file_list");
        NetFactory.getInstance().post("house",
                "weex_file_list",
                new JSONObject(),
                tag,
                netCallback);
    }

}
