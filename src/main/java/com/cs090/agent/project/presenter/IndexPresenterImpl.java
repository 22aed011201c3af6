/*
 * Requests version information through the model and hands the raw response to the view on
 * success.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.IndexContract;
import com.cs090.agent.project.model.IndexModelImpl;

import org.json.JSONObject;

public class IndexPresenterImpl implements IndexContract.Presenter{
    private IndexContract.View view;
    private IndexContract.Model model;
    /**
     * Simple class name, used as the request tag.
     */
    private String tag;

    public IndexPresenterImpl(IndexContract.View view){
        this.view=view;
        this.model= IndexModelImpl.getInstance();
        this.tag= IndexPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getVersionInfo(JSONObject map) {
        model.getVersionInfo(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onGetVersionSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // Arguments go to the view as code first, then message, which is the reverse of
                // the order the callback receives them. The view's parameter order has to match.
                view.onGetVersionFail(code,msg);
            }

            // Cancel is not reported.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
