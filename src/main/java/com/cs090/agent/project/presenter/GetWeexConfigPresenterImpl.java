/*
 * Fetches the Weex file configuration through the model and converts the response's "list" array
 * into WeexFilePropert objects for the view. Unlike most presenters here, the request takes no
 * parameter map, only the tag and callback. A JSON parse error is reported through the success
 * callback with a null list. Network errors go to the fail callback.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.db.entity.WeexFilePropert;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.GetWeexConfigContract;
import com.cs090.agent.project.model.GetWeexConfigModelImpl;
import com.cs090.agent.util.GsonUtil;
import com.socks.library.KLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeexConfigPresenterImpl implements GetWeexConfigContract.Presenter{

    private GetWeexConfigContract.View view;
    private GetWeexConfigContract.Model model;
    /**
     * Simple class name, passed as the tag of the config request.
     */
    private String tag;

    public GetWeexConfigPresenterImpl(GetWeexConfigContract.View view){
        this.view=view;
        this.model= GetWeexConfigModelImpl.getModel();
        this.tag=GetWeexConfigPresenterImpl.class.getSimpleName();

    }
    @Override
    public void getWeexConfig() {
        model.getWeexConfig(tag, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG",jsonResponse.getData());
                try {
                    JSONObject obj=new JSONObject(jsonResponse.getData());
                    // Without a "list" key no view method is called, so the view gets neither
                    // success nor failure.
                    if(obj.has("list")){
                        JSONArray array=obj.getJSONArray("list");
                        List<WeexFilePropert> weexFilePropertList=GsonUtil.stringToArray(array.toString(), WeexFilePropert[].class);
                       view.onGetWeexConfigSuccess(weexFilePropertList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The view has to treat a null list as the parse-failure case.
                    view.onGetWeexConfigSuccess(null);
                }

            }

            @Override
            public void onError(int requestId, String msg, String code) {
                            KLog.i("TAG","getWeexConfig----errror"+msg+code);
                view.onGetWeexConfigFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
