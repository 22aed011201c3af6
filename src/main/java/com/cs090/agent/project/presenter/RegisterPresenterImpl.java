/*
 * Sends a registration request through the model obtained from RegisterModelImpl.getInstance and
 * turns its outcome into view calls. On success the response data is parsed with the application
 * Gson into a User and handed to onRegisterSuccess, on error the message and code go to onFail,
 * and a cancel makes no view call.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.RegisterContract;
import com.cs090.agent.project.model.RegisterModelImpl;

import org.json.JSONObject;

public class RegisterPresenterImpl implements RegisterContract.Presenter {
    private RegisterContract.View view;

    private RegisterContract.Model model;

    private String tag;

    public RegisterPresenterImpl(RegisterContract.View view) {
        this.view = view;
        model = RegisterModelImpl.getInstance();
        // The tag is the simple class name, "RegisterPresenterImpl", and is passed with the
        // register request.
        tag = RegisterPresenterImpl.class.getSimpleName();
    }

    @Override
    public void register(JSONObject params) {
        model.register(tag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                User user = BaseApplication.gson.fromJson(jsonResponse.getData(), User.class);
                view.onRegisterSuccess(user);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
