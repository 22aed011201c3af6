/*
 * Downloads a Weex file from the given url through NetFactory's downLoadFile, passing the request
 * id and tag. The result is delivered through OkHttp's FileCallBack rather than NetCallback.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.UpdateWeexFileContract;
import com.zhy.http.okhttp.callback.FileCallBack;

public class UpdateWeexFileModelImpl implements UpdateWeexFileContract.Model {
    private static UpdateWeexFileContract.Model model;

    public static UpdateWeexFileContract.Model getModel() {
        if (model == null) {
            model = new UpdateWeexFileModelImpl();
        }
        return model;
    }

    /**
     * The argument order changes here: url comes first in downLoadFile, before requestId and tag.
     */
    @Override
    public void updateLoadWeexFile(int requestId, String tag, String url, FileCallBack fileCallBack) {
        NetFactory.getInstance().downLoadFile(url, requestId, tag, fileCallBack);
    }

}
