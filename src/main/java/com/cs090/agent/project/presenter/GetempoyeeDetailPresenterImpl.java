/*
 * Loads an employee's detail through the model and forwards to the view either the raw response or
 * the error message and code. The view methods it calls carry SaleDetail names although the
 * request is for employee detail. The view's ongetSaleDetailSuccess and ongetSaleDetailFaile
 * therefore handle this presenter's results.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.GetempoyeeDetailContract;
import com.cs090.agent.project.model.GetempoyeeDetailModelImpl;

import org.json.JSONObject;

public class GetempoyeeDetailPresenterImpl implements GetempoyeeDetailContract.Presenter{

    private GetempoyeeDetailContract.View view;
    private GetempoyeeDetailContract.Model model;
    /**
     * Simple class name, the tag argument of the model call.
     */
    private String tag;
    public GetempoyeeDetailPresenterImpl(GetempoyeeDetailContract.View view){

        this.view=view;
        this.model=GetempoyeeDetailModelImpl.getModel();
        this.tag=GetempoyeeDetailPresenterImpl.class.getSimpleName();

    }




    @Override
    public void getEmployeeDetail(JSONObject map) {
        model.getEmployeeDetail(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.ongetSaleDetailSuccess(jsonResponse);

            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.ongetSaleDetailFaile(msg,code);
            }

            // No view callback on cancel.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
