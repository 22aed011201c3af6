/*
 * Fetches settings data through the model from SettingModelImpl.getInstance and passes the result
 * to the view. Success logs the raw data, parses it with the application Gson into a User and
 * calls onGetSettingBackSuccess. Errors pass message and code to onGetSettingBackFail, and a
 * cancel makes no view call.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.SettingContract;
import com.cs090.agent.project.model.SettingModelImpl;
import com.socks.library.KLog;

import org.json.JSONObject;

public class SettingPresenterImpl implements SettingContract.Presenter {

    private SettingContract.View view;

    private SettingContract.Model model;

    private String tag;

    public SettingPresenterImpl(SettingContract.View view) {
        this.view = view;
        model = SettingModelImpl.getInstance();
        // Requests go out under the tag "SettingPresenterImpl".
        tag = SettingPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getSettingData(JSONObject params) {
        model.getSettingData(tag, params, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                // The raw data is logged before parsing, so the payload is visible even if Gson
                // then fails on it.
                KLog.i("TAG", "getSettingData" + jsonResponse.getData());
                User user = BaseApplication.gson.fromJson(jsonResponse.getData(), User.class);
                view.onGetSettingBackSuccess(user);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetSettingBackFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
