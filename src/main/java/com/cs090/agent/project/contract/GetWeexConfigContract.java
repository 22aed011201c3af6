/*
 * Defines view, model and presenter interfaces for fetching Weex file configuration; no call
 * carries a JSON body, and on success the view gets a list of WeexFilePropert entries.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.WeexFilePropert;
import com.cs090.agent.network.NetCallback;

import java.util.List;

public class GetWeexConfigContract {

    public interface View {

        public void onGetWeexConfigSuccess(List<WeexFilePropert> list);

        public void onGetWeexConfigFail(String msg, String code);
    }

    public interface Model {
        public void getWeexConfig(String tag, NetCallback callback);
    }

    public interface Presenter {
        public void getWeexConfig();
    }
}
