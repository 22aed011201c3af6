/*
 * Defines view, model and presenter interfaces for login: the presenter takes a JSON body and can
 * cancel the request, and the view gets a User, a failure message and code, or a cancel notice.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.NetCallback;

import org.json.JSONObject;

public class UserContract {

    public interface Model{
        public void login(String tag, JSONObject object,NetCallback callback);


    }

    public interface Presenter{
        public void login(JSONObject object);
        public void cancelLoginRequest();

    }

    public interface View{
        public void onLoginSuccess(User user);

        public void onLoginFail(String msg, String code);

        public void onLoginCancel();
    }
}
