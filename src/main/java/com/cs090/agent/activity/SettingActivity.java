/*
 * Lets the logged-in user edit the company details, the avatar and the certificate image, and
 * saves them through SettingPresenterImpl, which answers through onGetSettingBackSuccess or
 * onGetSettingBackFail. Each picture goes in two steps. The local file is shown at once and
 * uploaded with NetFactory, then the name the server returns replaces face or certificate. save
 * sends those fields together with the edited texts. One ProgressDialog serves both upload and
 * save, so each network callback dismisses it.
 */
package com.cs090.agent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.SettingContract;
import com.cs090.agent.project.presenter.SettingPresenterImpl;
import com.cs090.agent.util.CameraUtils;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：修改公司名称、公司电话、联系人、头像和经纪机构备案证书（edit_company），入口修改密码。
 * 头像从相册选取后立即上传，随“保存”一起提交；证书在 ViewMyCertiActivity 中选好返回后立即上传并保存。
 * 保存成功后把服务器返回的用户设为当前用户，RESULT_OK 返回（我的商铺据此刷新头像和公司名）。
 */
public class SettingActivity extends UIActivity implements View.OnClickListener, SettingContract.View {

    /**
     * onActivityResult uses these request codes to tell the certificate page's result from the
     * gallery's result.
     */
    private static final int REQUEST_CERTI = 1;
    private static final int REQUEST_FACE = 2;

    private EditText ed_company, ed_tel, ed_linkman;
    private ImageView iv_face, iv_certificate;
    /**
     * Created on the first showProgress and reused after that; upload and save both call
     * showProgress before any callback can dismiss it.
     */
    private ProgressDialog progressDialog;
    private ImageLoader imageLoader;
    private SettingContract.Presenter presenter;
    /**
     * Snapshot taken in onCreate; it fills the form and supplies the token that save sends.
     */
    private User user;

    /**
     * 要提交的头像、证书地址（服务器上的），初始为当前用户的
     */
    private String face, certificate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView reads fields from this user straight away, so the screen needs a logged-in
        // user.
        user = BaseApplication.getInstance().getLoginUser();
        imageLoader = BaseApplication.getInstance().getImageLoader();
        presenter = new SettingPresenterImpl(this);
        basetitle = "设置";
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        ed_company = (EditText) findViewById(R.id.ed_company);
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_linkman = (EditText) findViewById(R.id.ed_linkman);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_certificate = (ImageView) findViewById(R.id.iv_certificate);
        Button btn_save = (Button) findViewById(R.id.btn_save);
        Button btn_changepwd = (Button) findViewById(R.id.btn_changepwd);

        back.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        iv_certificate.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_changepwd.setOnClickListener(this);

        face = user.getFace();
        certificate = user.getCertificate();
        ed_company.setText(user.getCompany());
        ed_tel.setText(user.getTel());
        ed_linkman.setText(user.getLinkman());
        // The avatar uses the app's head-image display options, while the certificate uses the
        // loader's defaults.
        imageLoader.displayImage(face, iv_face, BaseApplication.getInstance().getHeadImageOptions());
        imageLoader.displayImage(certificate, iv_certificate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_face:
                // The gallery returns a content Uri in data, which onActivityResult turns into a
                // file path.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_FACE);
                break;
            case R.id.iv_certificate:
                startActivityForResult(new Intent(this, ViewMyCertiActivity.class), REQUEST_CERTI);
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_changepwd:
                startActivity(new Intent(this, ChangePWDActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CERTI) {
            // ViewMyCertiActivity 返回的是本地文件路径
            final String path = data.getStringExtra(ViewMyCertiActivity.CERTI_PATH);
            imageLoader.displayImage("file://" + path, iv_certificate);
            upload(new File(path), true);
        } else if (requestCode == REQUEST_FACE) {
            Uri uri = data.getData();
            // A null Uri and a path that CameraUtils cannot resolve both end in a toast, and
            // nothing is uploaded.
            String path = uri == null ? null : CameraUtils.getRealFilePath(this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.TextToast(this, "无法读取所选图片");
                return;
            }
            imageLoader.displayImage("file://" + path, iv_face, BaseApplication.getInstance().getHeadImageOptions());
            upload(new File(path), false);
        }
    }

    /**
     * 上传图片，拿到服务器返回的地址（data.name）。证书上传后直接保存，头像只记下地址等“保存”时提交。
     */
    private void upload(File file, final boolean isCerti) {
        // Every outcome of the upload (success, error or cancel) dismisses this dialog.
        showProgress(getString(R.string.uploadimg));
        NetFactory.getInstance().uploadPicAsync(file, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int id) {
                // Stays empty when the data has no "name" or is not valid JSON, and the check
                // below turns that into a failure toast.
                String url = "";
                try {
                    JSONObject j = new JSONObject(jsonResponse.getData());
                    if (j.has("name")) {
                        url = j.getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed before save runs, so in the certificate case the same dialog comes
                // back with the saving message.
                progressDialog.dismiss();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.TextToast(SettingActivity.this, "上传图片失败，请稍后尝试");
                    return;
                }
                KLog.i("TAG", "SettingActivity upload:" + url);
                if (isCerti) {
                    // save runs at once for a certificate and also sends the current form texts
                    // and face, so any unsaved edits are submitted with it.
                    certificate = url;
                    save();
                } else {
                    face = url;
                }
            }

            @Override
            public void onError(int id, String errorMsg, String responseCode) {
                progressDialog.dismiss();
                ToastUtil.TextToast(SettingActivity.this, errorMsg);
            }

            @Override
            public void onCancle(int id) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * edit_company {token, data: JSON 文本 {certificate, tel, linkman, company, pic}}，pic 为空时不传
     */
    private void save() {
        // json is the inner record; it is sent as a string under "data", not as a nested object.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Put on every save; if certificate is null, JSONObject.put removes the key instead of
            // storing a null.
            json.put("certificate", certificate);
            json.put("tel", ed_tel.getText().toString().trim());
            json.put("linkman", ed_linkman.getText().toString().trim());
            json.put("company", ed_company.getText().toString().trim());
            if (!TextUtils.isEmpty(face)) {
                json.put("pic", face);
            }
            data.put("token", user.getToken());
            data.put("data", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(getString(R.string.saving));
        presenter.getSettingData(data);
    }

    private void showProgress(String msg) {
        // Later calls reuse the dialog, updating its message and showing it again.
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(this, "", msg, null, "");
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    @Override
    public void onGetSettingBackSuccess(User user) {
        progressDialog.dismiss();
        // The user the server returns replaces the app's current user, so getLoginUser returns the
        // new details from now on.
        BaseApplication.getInstance().setUser(user);
        ToastUtil.TextToast(this, getString(R.string.setting_success));
        // The result carries no Intent data; the updated user is kept only in BaseApplication.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * SettingPresenterImpl 按 (msg, code) 的顺序回调
     */
    @Override
    public void onGetSettingBackFail(String msg, String code) {
        // On failure the screen stays open with the form unchanged, so the user can try again.
        progressDialog.dismiss();
        ToastUtil.TextToast(this, msg);
    }
}
