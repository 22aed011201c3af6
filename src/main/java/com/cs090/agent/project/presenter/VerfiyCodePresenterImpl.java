/*
 * Asks the model from VerfiyCodeModelImpl.getModel for a verification code and reports only the
 * outcome. The response body is not read, and success calls onGetVerfiCodeSuccess with no
 * arguments. Errors pass message and code to onGetVerfiCodeFail, and a cancel makes no view call.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.VerfiyCodeContract;
import com.cs090.agent.project.model.VerfiyCodeModelImpl;

import org.json.JSONObject;

public class VerfiyCodePresenterImpl implements VerfiyCodeContract.Presenter {

    private VerfiyCodeContract.View view;

    private VerfiyCodeContract.Model model;

    private String tag;

    public VerfiyCodePresenterImpl(VerfiyCodeContract.View view){
        this.view = view;
        model = VerfiyCodeModelImpl.getModel();
        // Requests carry the tag "VerfiyCodePresenterImpl".
        tag = VerfiyCodePresenterImpl.class.getSimpleName();
    }

    @Override
    public void getVerfiCode(JSONObject params) {
        model.getVerfiCode(tag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onGetVerfiCodeSuccess();
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetVerfiCodeFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
