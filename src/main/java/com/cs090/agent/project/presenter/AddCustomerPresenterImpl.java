/*
 * Sends an add-customer request through the model and relays the outcome to the view. The view's
 * JSONObject is passed through unchanged. Each of the three callback outcomes maps to one view
 * method, so the view receives the raw response with no parsing done here.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.AddCustomerContract;
import com.cs090.agent.project.model.AddCustomerModelImpl;

import org.json.JSONObject;

public class AddCustomerPresenterImpl implements AddCustomerContract.Presenter{

    private AddCustomerContract.View view;
    private AddCustomerContract.Model model;
    /**
     * Simple class name, set once in the constructor and passed as the first argument of every
     * model call.
     */
    private String tag;

    public AddCustomerPresenterImpl(AddCustomerContract.View view){
        this.view=view;
        this.model= AddCustomerModelImpl.getInstance();
        this.tag= AddCustomerPresenterImpl.class.getSimpleName();
    }

    @Override
    public void addCustomer(JSONObject map) {
        model.addCustomer(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onAddCustomerSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onAddCustomerFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {
                view.onAddCustomerCancel();
            }
        });
    }


}
