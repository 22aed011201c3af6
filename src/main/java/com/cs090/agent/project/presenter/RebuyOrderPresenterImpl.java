/*
 * Submits a rebuy request through the model and relays the outcome to the view. It mirrors the
 * F-order presenter but uses its own model and view methods.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.RebuyOrderContract;
import com.cs090.agent.project.model.RebuyOrderModelImpl;

import org.json.JSONObject;

public class RebuyOrderPresenterImpl  implements RebuyOrderContract.Presenter{
    /**
     * Fields have package access, so classes in the same package can reach them directly.
     */
    RebuyOrderContract.View view;
    RebuyOrderContract.Model model;

    String tag;
    public RebuyOrderPresenterImpl(RebuyOrderContract.View view){
       this.view=view;
        this.model=RebuyOrderModelImpl.getModel();
        this.tag=RebuyOrderPresenterImpl.class.getSimpleName();
    }

    @Override
    public void rebuy(JSONObject map) {
        model.rebuy(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onReGetOrderSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
               // Code comes before message in this view call, the opposite of the callback's
               // order.
               view.onReGetOrderFail(code,msg);
            }

            // Cancel is ignored.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
