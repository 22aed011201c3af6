/*
 * Keeps a local Weex file in step with a WeexFilePropert by comparing MD5 hashes. If the current
 * file already hashes to the expected value, success is reported at once with that file. Otherwise
 * the url is downloaded into dir under wfp's file name and hashed again; the download is then
 * either reported as a success or deleted and reported as a failure. The tag and request id come
 * from the caller, and cancelRequest cancels by that tag.
 */
package com.cs090.agent.project.presenter;

import com.cs090.agent.db.entity.WeexFilePropert;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.UpdateWeexFileContract;
import com.cs090.agent.project.model.UpdateWeexFileModelImpl;
import com.cs090.agent.util.WeexConfigManager;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class UpdateWeexFilePresenterImpl implements UpdateWeexFileContract.Presenter {
    private UpdateWeexFileContract.View view;

    private UpdateWeexFileContract.Model model;

    private String tag;

    private int requestId;

    public UpdateWeexFilePresenterImpl(UpdateWeexFileContract.View view, String tag, int requestId) {
        this.view = view;
        this.tag = tag;
        this.requestId = requestId;
        model = UpdateWeexFileModelImpl.getModel();
    }

    @Override
    public void updateWeexFile(String dir, WeexFilePropert wfp, String currentFilePath) {
        final String url = wfp.getUrl();
        final String newMD5 = wfp.getMd5();
        // An IOException while hashing the current file is only logged, and the code falls through
        // to a fresh download.
        try {
            File file = new File(currentFilePath);
            if (file.exists()) {
                String oldMD5 = WeexConfigManager.fileMD5(currentFilePath);
                if (oldMD5.equals(newMD5)) {
                    view.onUpDateWeexFileSuccess(newMD5, new File(currentFilePath));
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        model.updateLoadWeexFile(requestId, tag, wfp.getUrl(), new FileCallBack(dir, wfp.getFile()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onUpDateWeexFileFaile(url);
            }

            @Override
            public void onResponse(File response, int id) {
                boolean matches = false;
                try {
                    String downloadedMD5 = WeexConfigManager.fileMD5(response.getAbsolutePath());
                    // A null or unequal hash counts as a mismatch, and so does an IOException,
                    // which leaves matches false.
                    matches = downloadedMD5 != null && downloadedMD5.equals(newMD5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!matches) {
                    // The mismatched download is deleted so that a bad copy does not stay in dir.
                    response.delete();
                    view.onUpDateWeexFileFaile(url);
                    return;
                }
                view.onUpDateWeexFileSuccess(newMD5, response);
            }
        });
    }

    @Override
    public void cancelRequest() {
        NetFactory.getInstance().cancle(tag);
    }
}
