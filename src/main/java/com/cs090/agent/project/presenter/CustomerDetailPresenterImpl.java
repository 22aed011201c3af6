/*
 * Deletes a customer through the model on behalf of the detail view and forwards the outcome. The
 * view supplies the request map, receives the raw response on success, and gets the message and
 * code on error.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.CustomerDetailContract;
import com.cs090.agent.project.model.CustomerDetailModelImpl;

import org.json.JSONObject;

public class CustomerDetailPresenterImpl implements CustomerDetailContract.Presenter{

    private CustomerDetailContract.View view;
    private CustomerDetailContract.Model model;
    /**
     * Simple class name, used as the tag argument of the model call.
     */
    private String tag;

    public CustomerDetailPresenterImpl(CustomerDetailContract.View view){
        this.view=view;
        this.model=CustomerDetailModelImpl.getInstance();
        this.tag=CustomerDetailPresenterImpl.class.getSimpleName();
    }


    @Override
    public void deleteCustomer(JSONObject map) {
        model.deleteCustomer(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onDeleteCustomerSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onDeleteCustomerFail(msg,code);
            }

            // Cancellation is not reported to the view.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
