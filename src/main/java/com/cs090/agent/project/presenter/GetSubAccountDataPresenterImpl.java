/*
 * Fetches a sub-account's details through the model, logs the response data and passes the raw
 * response to the view. Errors go to the view as message and code.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.GetSubAccountDataContract;
import com.cs090.agent.project.model.GetSubAccountDataModelImpl;
import com.socks.library.KLog;

import org.json.JSONObject;

public class GetSubAccountDataPresenterImpl implements GetSubAccountDataContract.Presenter{

    private GetSubAccountDataContract.View view;
    private GetSubAccountDataContract.Model model;
    /**
     * Simple class name, used as the tag for the model request.
     */
    private String tag;

    public GetSubAccountDataPresenterImpl(GetSubAccountDataContract.View view){
        this.view=view;
        this.model= GetSubAccountDataModelImpl.getModel();
        this.tag=GetSubAccountDataPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getSubAccountInfo(JSONObject map) {
        model.getSubAccountInfo(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                // Logs the raw data under a fixed label before any conversion.
                KLog.i("SubAccountInfo",jsonResponse.getData());
                // Gson throws on malformed data, and an exception here happens before the view is
                // told of success.
                EmployeeInfo employeeInfo= BaseApplication.gson.fromJson(jsonResponse.getData(), EmployeeInfo.class);
                view.onGetSubAccountInofSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetSubAccountInofFail(msg,code);
            }

            // Cancellation is not passed on to the view.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
