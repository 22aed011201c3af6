/*
 * Loads package options through the model and converts the response's "list" array into
 * PackageDetail objects for the view. The request carries no parameter map. Parsing problems are
 * not reported as failures. The success callback runs with whatever list was built, which is null
 * when the key is missing or the data does not parse.
 */
package com.cs090.agent.project.presenter;

import android.util.Log;

import com.cs090.agent.entity.PackageDetail;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.MyVipBuyContract;
import com.cs090.agent.project.model.MyVipBuyModelImpl;
import com.cs090.agent.util.GsonUtil;
import com.socks.library.KLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVipBuyPresenterImpl implements MyVipBuyContract.Presenter{

    private MyVipBuyContract.View view;
    private MyVipBuyContract.Model model;
    /**
     * Simple class name, the tag of the package request.
     */
    private String tag;

    public MyVipBuyPresenterImpl(MyVipBuyContract.View view){
        this.view=view;
        this.model= MyVipBuyModelImpl.getInstance();
        this.tag= MyVipBuyPresenterImpl.class.getSimpleName();
    }

    @Override
    public void getPackageInfo() {
        model.getPackageInfo(tag, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.d("TAG","getPackageInfo :"+jsonResponse.getData());
                // Starts as null so that the success call after the try block has a value even
                // when parsing stops early.
                List<PackageDetail> packageDetails=null;
                try {
                    JSONObject obj=new JSONObject(jsonResponse.getData());
                    if(obj.has("list")){
                        JSONArray array=obj.getJSONArray("list");
                        // Logs the raw array at error level under a fixed tag before conversion.
                        Log.e("ssssssss",array.toString()+"  s");
                        packageDetails= GsonUtil.stringToArray(array.toString(), PackageDetail[].class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.onGetPackageSuccess(packageDetails);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.d("TAG","onError :"+msg+code);
               view.onGetPackageFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
