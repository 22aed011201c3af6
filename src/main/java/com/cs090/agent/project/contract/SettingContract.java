/*
 * Defines view, model and presenter interfaces for fetching settings data from a JSON body; on
 * success the view receives a User object, and on failure a message and code.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class SettingContract {


    public interface View{
        public void onGetSettingBackSuccess(User user);
        public void onGetSettingBackFail(String msg, String code);

    }

    public interface Model{
        public void getSettingData(String tag, JSONObject object, NetCallback netCallback);


    }

    public interface Presenter{
        public void getSettingData(JSONObject object);

    }
}
