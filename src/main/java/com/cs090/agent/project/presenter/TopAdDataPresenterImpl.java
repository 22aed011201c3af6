/*
 * Loads top advertising data under a request id chosen by the caller and hands the raw
 * JSONResponse to the view without parsing it. Success, error and cancel each map to their own
 * view method. cancleTopAdRequest cancels by tag and then tells the view directly.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.TopAdDataContract;
import com.cs090.agent.project.model.TopAdDataModelImpl;

import org.json.JSONObject;

public class TopAdDataPresenterImpl implements TopAdDataContract.Presenter {

    private TopAdDataContract.View view;

    private TopAdDataContract.Model model;

    private String tag;

    public TopAdDataPresenterImpl(TopAdDataContract.View view) {
        this.view = view;
        model = TopAdDataModelImpl.getInstance();
        // The tag is the model class's simple name, "TopAdDataModelImpl", and the same value is
        // the key used for cancelling.
        tag = TopAdDataModelImpl.class.getSimpleName();
    }

    @Override
    public void getTopAdData(int requestId, JSONObject params) {
        model.getData(requestId, tag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onTopAdSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onTopAdFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {
                view.onTopAdCancle();
            }
        });
    }

    @Override
    public void cancleTopAdRequest() {
        model.cancleData(tag);
        view.onTopAdCancle();
    }
}
