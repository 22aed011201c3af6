package com.cs090.agent.project.contract;

import com.cs090.agent.db.entity.WeexFilePropert;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

/**
 * Weex file download contract; the model uses an OkHttp FileCallBack, and on success the view gets
 * the new MD5 and the file.
 */
public class UpdateWeexFileContract {


    public interface View {
        public void onUpDateWeexFileSuccess(String md5, File file);

        public void onUpDateWeexFileFaile(String url);

    }

    public interface Model {
        /**
         * Downloads url; progress and the result are reported through the given
         * FileCallBack.
         */
        public void updateLoadWeexFile(int requestId, String tag, String url, FileCallBack fileCallBack);


    }

    public interface Presenter {
        public void updateWeexFile(String weexDir, WeexFilePropert propert, String currentFilePath);

        public void cancelRequest();
    }
}
