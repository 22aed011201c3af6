/*
 * Requests top-ad data from the "get_topad" action under "house" with a request id chosen by the
 * caller, and cancels requests by tag through NetFactory.cancleRequest. The tag given to getData
 * is therefore the handle that cancleData needs. The shared model also holds a list of TopADData
 * through getDatas and setDatas.
 */
package com.cs090.agent.project.model;

import com.cs090.agent.db.entity.TopADData;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetManager;
import com.cs090.agent.project.contract.TopAdDataContract;

import java.util.List;

import org.json.JSONObject;

public class TopAdDataModelImpl implements TopAdDataContract.Model {
    public List<TopADData> getDatas() {
        return datas;
    }

    public void setDatas(List<TopADData> datas) {
        this.datas = datas;
    }

    /**
     * This list is set and read only through the accessors; neither request method touches it.
     */
    private List<TopADData> datas;

    public static TopAdDataContract.Model getInstance() {
        if (model == null) {
            model = new TopAdDataModelImpl();
        }
        return model;
    }

    private static TopAdDataContract.Model model;

    @Override
    public void getData(int requestId, String tag, JSONObject params, NetCallback netCallback) {
        NetManager instance = NetFactory.getInstance();
        instance.post("house", "get_topad", params, requestId, tag, netCallback);
    }

    /**
     * Pass the same tag that was given to getData to cancel that request.
     */
    @Override
    public void cancleData(String tag) {
        NetFactory.cancleRequest(tag);
    }

}
