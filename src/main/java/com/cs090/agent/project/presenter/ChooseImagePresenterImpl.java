/*
 * Uploads images described by the view's JSONObject through the model, then passes back to the
 * view either the raw response or the error message and code.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.ChooseImageContract;
import com.cs090.agent.project.model.ChooseImageModelImpl;

import org.json.JSONObject;

public class ChooseImagePresenterImpl implements ChooseImageContract.Presenter{
    private ChooseImageContract.View view;
    private ChooseImageContract.Model model;

    /**
     * Simple class name, passed as the tag on each upload request.
     */
    private String tag;

    public ChooseImagePresenterImpl(ChooseImageContract.View view){
        this.view=view;
        this.model=ChooseImageModelImpl.getInstance();
        this.tag= ChooseImagePresenterImpl.class.getSimpleName();
    }

    @Override
    public void uploadImgs(JSONObject map) {
        model.uploadImgs(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                view.onUploadImgsSuccess(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onUploadImageFail(msg,code);
            }

            // A cancelled upload reaches no view method, so the view gets neither a success nor a
            // failure callback.
            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
