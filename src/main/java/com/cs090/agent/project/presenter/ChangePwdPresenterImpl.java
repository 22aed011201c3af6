/*
 * Submits a password change through the model and reports the result back to the view. The map
 * built by the view goes to the model untouched. Success hands over the raw response, an error
 * passes message then code, and a cancelled request triggers the view's cancel hook.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.ChangePwdContract;
import com.cs090.agent.project.model.ChangePwdModelImpl;

import org.json.JSONObject;

public class ChangePwdPresenterImpl implements ChangePwdContract.Presenter{

    private ChangePwdContract.View view;
    private ChangePwdContract.Model model;

    /**
     * Class simple name, passed to the model as the request tag.
     */
    private String tag;

    public ChangePwdPresenterImpl(ChangePwdContract.View view){
        this.view=view;
        this.model=ChangePwdModelImpl.getInstance();
        tag=ChangePwdPresenterImpl.class.getSimpleName();
    }

    @Override
    public void changePwd(JSONObject map) {
        model.changePwd(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onChangePwdSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onChangePwdFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {
               view.onChangePWdCancel();
            }
        });
    }


}
