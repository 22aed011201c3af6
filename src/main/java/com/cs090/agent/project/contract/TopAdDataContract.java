package com.cs090.agent.project.contract;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

/**
 * Top banner contract; requestId is passed unchanged from presenter to model, and cancellation
 * in the model works by a tag string.
 */
public class TopAdDataContract {

    public interface View {
        public void onTopAdSuccess(JSONResponse response);

        public void onTopAdFail(String msg, String code);

        public void onTopAdCancle();

    }

    public interface Model {
        /**
         * requestId comes straight from getTopAdData, so the presenter and the model have to
         * agree on its values.
         */
        public void getData(int requestId, String tag, JSONObject object, NetCallback netCallback);

        /**
         * Cancels the pending request identified by tag; the view is told through onTopAdCancle.
         */
        public void cancleData(String tag);
    }


    public interface Presenter {
        public void getTopAdData(int requesttype, JSONObject jsonObject);

        public void cancleTopAdRequest();
    }
}
