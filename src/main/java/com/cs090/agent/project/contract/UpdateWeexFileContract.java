package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.WeexFilePropert;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

/**
 * Weex file download contract; the model uses an OkHttp FileCallBack, and on success the view gets
 * the new path and the file.
 */
public class UpdateWeexFileContract {


    public interface View {
        public void onUpDateWeexFileSuccess(String newpath, File file);

        public void onUpDateWeexFileFaile(String weexFile);

    }

    public interface Model {
        /**
         * Downloads weexFileUrl into path; progress and the result are reported through the given
         * FileCallBack.
         */
        public void updateLoadWeexFile(int requestType, String weexFileUrl, String path, FileCallBack fileCallBack);


    }

    public interface Presenter {
        public void updateWeexFile(String weexDir, WeexFilePropert propert, String url);

        public void cancelRequest();
    }
}
