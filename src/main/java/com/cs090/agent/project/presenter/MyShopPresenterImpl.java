/*
 * Requests the shop's tongji data through the model and relays to the view either the raw response
 * or the error message and code.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.MyShopContract;
import com.cs090.agent.project.model.MyShopModelImpl;

import org.json.JSONObject;

public class MyShopPresenterImpl implements MyShopContract.Presenter{

    private MyShopContract.View view;
    private MyShopContract.Model model;

    /**
     * Simple class name, passed to the model as the tag.
     */
    private String tag;

    public MyShopPresenterImpl(MyShopContract.View view){
        this.view=view;
        this.model= MyShopModelImpl.getInstance();
        this.tag= MyShopPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getTongjiData(JSONObject map) {
        // The map from the view is forwarded unchanged; nothing is added or checked here.
        model.getTongjiData(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onGetTongjiDataSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
               view.onGetTongjiDataFail(msg,code);
            }

            // A cancelled request leaves the view without any callback.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
