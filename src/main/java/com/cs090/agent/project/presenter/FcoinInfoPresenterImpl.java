/*
 * Fetches a paged list through the model, parses the response data itself and gives the view a
 * typed list plus paging state. GsonUtil turns the "infolist" array into FcoinInfo objects, and
 * the top-level paging fields are copied into a Multi holder whose page and load-more flag go to
 * the view. A parse failure becomes a failure callback with a fixed message and code "900".
 * Network errors are forwarded as received.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.entity.Multi;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.project.contract.FcoinInfoContract;
import com.cs090.agent.project.model.FcoinInfoModelImpl;
import com.cs090.agent.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcoinInfoPresenterImpl implements FcoinInfoContract.Presenter{

    private FcoinInfoContract.View view;
    private FcoinInfoContract.Model model;
    private String tag;

    public FcoinInfoPresenterImpl(FcoinInfoContract.View view){
        this.view=view;
        this.model=FcoinInfoModelImpl.getInstance();
        this.tag=FcoinInfoPresenterImpl.class.getSimpleName();
    }



    @Override
    public void getFcoinInfoList(JSONObject map) {
        model.getFcoinInfoList(tag, map, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                // Stays null when the response has no "infolist" key, and the view then receives
                // null rather than an empty list.
                List<FcoinInfo> fDetails = null;
                Multi multi=null;
                try {
                    JSONObject obj = new JSONObject(jsonResponse.getData());
                    if (obj.has("infolist")) {
                        JSONArray array = obj.getJSONArray("infolist");
                        fDetails= GsonUtil.stringToArray(array.toString(), FcoinInfo[].class);
                    }
                    // Whether "count" is present decides whether any paging information is
                    // reported.
                    if(obj.has("count")){
                        multi=new Multi();
                        multi.setCount(obj.getInt("count"));
                    }
                    // paging fields only apply once "count" created the holder
                    if(multi!=null && obj.has("maxpages")){
                        multi.setMaxpages(obj.getInt("maxpages"));
                    }
                    if(multi!=null && obj.has("page")){
                        multi.setPage(obj.getInt("page"));
                    }
                    if(multi!=null && obj.has("pagesize")){
                        multi.setPagesize(obj.getInt("pagesize"));
                    }

                    // Example: data with count 40 and page 2 reports page 2 and Multi's load-more
                    // flag. Data without "count" reports page -1 and no further loading, even when
                    // "page" is present.
                    if(multi!=null){
                        view.onGetFcoinInfoSuccess(fDetails,multi.getPage(),multi.canloadMore());
                    }else{
                        view.onGetFcoinInfoSuccess(fDetails,-1, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onGetFcoinInfoFail("解析错误，请稍后尝试或者联系客服","900");
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetFcoinInfoFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
