/*
 * Loads form data through the model and relays the outcome to the view: the raw response on
 * success, the message and code on error, and a dedicated cancel callback when the request is
 * cancelled. The model method called is getData, while the view-facing name is getFormData.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.FormDataContract;
import com.cs090.agent.project.model.FormDataModelImpl;

import org.json.JSONObject;

public class FormDataPresenterImpl implements FormDataContract.Presenter{

    private FormDataContract.View view;
    private FormDataContract.Model model;

    /**
     * Simple class name, supplied as the tag of the model request.
     */
    private String tag;

    public FormDataPresenterImpl(FormDataContract.View view){
        this.view=view;
        this.model= FormDataModelImpl.getInstance();
        this.tag= FormDataPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getFormData(JSONObject map) {
        model.getData(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onGetFormDataSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetFormDataFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {
                view.onGetFormDataCancel();
            }
        });
    }
}
