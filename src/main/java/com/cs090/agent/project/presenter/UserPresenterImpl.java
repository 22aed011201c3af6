/*
 * Logs a user in through the model from UserModelImpl.getInstance and reports back to the view.
 * Success logs the response data and parses it into a User with the application Gson for
 * onLoginSuccess. Errors go to onLoginFail, and a cancel goes to onLoginCancel. cancelLoginRequest
 * cancels through NetFactory using the same tag the login used.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.UserContract;
import com.cs090.agent.project.model.UserModelImpl;
import com.socks.library.KLog;

import org.json.JSONObject;

public class UserPresenterImpl implements UserContract.Presenter {
    private UserContract.View view;

    private UserContract.Model model;

    private String requestTag;

    public UserPresenterImpl(UserContract.View view) {
        this.view = view;
        model = UserModelImpl.getInstance();
        // The tag is User's simple name, "User", not this presenter's name, and it is the key that
        // cancelLoginRequest passes to NetFactory.
        requestTag = User.class.getSimpleName();
    }

    @Override
    public void login(JSONObject params) {
        model.login(requestTag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG", "login"+jsonResponse.getData());
                User user = BaseApplication.gson.fromJson(jsonResponse.getData(), User.class);
                view.onLoginSuccess(user);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onLoginFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {
                view.onLoginCancel();
            }
        });
    }

    @Override
    public void cancelLoginRequest() {
        NetFactory.getInstance().cancle(requestTag);
    }
}
