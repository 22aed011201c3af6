/*
 * Requests a customer list through the model and hands the unparsed response to the view, or the
 * error message and code on failure. Nothing is added here, so whatever the request needs must
 * already be in the map the view passes in.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.CustomerListContract;
import com.cs090.agent.project.model.CustomerListModelImpl;

import org.json.JSONObject;

public class CustomerListPresenterImpl implements CustomerListContract.Presenter{
    private CustomerListContract.View view;
    private CustomerListContract.Model model;
    /**
     * Simple class name, passed as the tag of each list request.
     */
    private String tag;

    public CustomerListPresenterImpl(CustomerListContract.View view){
        this.view=view;
        this.model=CustomerListModelImpl.getInstance();
        this.tag=CustomerListPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getCustomerList(JSONObject map) {
        model.getCustomerList(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onGetCustomerListSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetCustomerListFail(msg,code);
            }

            // A cancelled request produces no view callback.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
