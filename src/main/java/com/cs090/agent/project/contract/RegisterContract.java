/*
 * Defines view, model and presenter interfaces for registration from a JSON body; on success the
 * view receives a User rather than the raw response, and failure goes to the generic onFail.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class RegisterContract {


    public interface View {
        public void onRegisterSuccess(User user);

        public void onFail(String msg, String code);
    }

    public interface Model {
        public void register(String tag, JSONObject object, NetCallback netCallback);
    }


    public interface Presenter {
        public void register(JSONObject object);
    }
}
