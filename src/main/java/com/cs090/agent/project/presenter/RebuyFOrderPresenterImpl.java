/*
 * Submits a rebuy request built by the view through the model and returns the raw response to the
 * view on success.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.RebuyFOrderContract;
import com.cs090.agent.project.model.RebuyFOrderModelImpl;

import org.json.JSONObject;

public class RebuyFOrderPresenterImpl implements RebuyFOrderContract.Presenter{
    /**
     * These fields have package access, unlike most presenters here, so other classes in this
     * package can read or replace the view, model and tag.
     */
    RebuyFOrderContract.View view;
    RebuyFOrderContract.Model model;

    String tag;
    public RebuyFOrderPresenterImpl(RebuyFOrderContract.View view){
       this.view=view;
        this.model=RebuyFOrderModelImpl.getModel();
        this.tag=RebuyFOrderPresenterImpl.class.getSimpleName();
    }

    @Override
    public void rebuyF(JSONObject map) {
        model.rebuyF(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onReGetFOrderSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
               // Passes code before message to the view, the reverse of the callback's argument
               // order.
               view.onReGetFOrderFail(code,msg);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
