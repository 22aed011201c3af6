/*
 * Runs an agent registration screen where the user fills in account, company and contact fields,
 * requests a verification code for the mobile number, and attaches a certificate image taken with
 * the camera or picked from the gallery. Registering first uploads the image through NetFactory,
 * takes the file name the server returns, and then sends every field plus that name to the
 * register presenter as one JSON object. The certificate is held in tempFile: the camera path sets
 * it before launching, and the gallery path sets it from the picked uri. Validation and upload
 * both read it. Permission requests use distinct request codes, so each grant resumes the flow it
 * came from. A successful registration returns the User to the caller as the activity result
 * before finishing.
 */
package com.cs090.agent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.RegisterContract;
import com.cs090.agent.project.contract.VerfiyCodeContract;
import com.cs090.agent.project.presenter.RegisterPresenterImpl;
import com.cs090.agent.project.presenter.VerfiyCodePresenterImpl;
import com.cs090.agent.util.CameraUtils;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.widget.CountDownTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements RegisterContract.View, VerfiyCodeContract.View {
    /**
     * These fields are read twice per registration: once by judgePreparedLeagle before the upload,
     * and again by resigiter after the upload returns, so the text present at that later moment is
     * what gets sent.
     */
    private EditText ed_name, ed_password, ed_password_confirm, ed_mobile, ed_verfiCode, ed_company_name, ed_company_tel, ed_linkman, ed_address;
    private TextView tv_register;
    private CountDownTextView countDownTextView;
    private ImageView img_zhengshu;
    /**
     * Shared loader taken from BaseApplication; onActivityResult uses it to preview the chosen
     * certificate in img_zhengshu.
     */
    private ImageLoader imgLoader;
    private RegisterContract.Presenter presenter;
    private VerfiyCodeContract.Presenter verfiyCodeContractPresenter;
    /**
     * Created by the first upload and reused on later attempts; every branch that ends a
     * registration attempt dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Activity-result codes for the gallery picker and the camera; onActivityResult switches on
     * these.
     */
    private final int FILECHOOSER_CHOOSERFILE = 102;
    private final int FILECHOOSER_TAKEPICTURE = 103;
    /**
     * Certificate image to upload. It is set just before the camera starts or after a gallery
     * pick, and stays null until one of those happens, which validation treats as no certificate.
     */
    private File tempFile;
    /**
     * Permission request code for storage on the gallery path; its grant goes straight to the
     * picker.
     */
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /** The storage permission request on the camera path. */
    private final static int SDCARD_REQUEST_CODE = 102;
    /**
     * Permission request code for the camera, which is asked for only after storage is granted on
     * the camera path.
     */
    private final static int CAMERA_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        BaseApplication app = BaseApplication.getInstance();
        imgLoader = app.getImageLoader();
        // Views and listeners are bound before the presenters exist; the listeners reach the
        // presenters only after user input, by which time initData has run.
        initView();
        initData();

    }

    private void initData() {
        // Both presenters take this activity as their view and report back through
        // onRegisterSuccess/onFail and onGetVerfiCodeSuccess/onGetVerfiCodeFail.
        presenter = new RegisterPresenterImpl(this);
        verfiyCodeContractPresenter = new VerfiyCodePresenterImpl(this);


    }

    private void initView() {

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_password_confirm = (EditText) findViewById(R.id.ed_password_confirm);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_verfiCode = (EditText) findViewById(R.id.ed_verficode);
        ed_company_name = (EditText) findViewById(R.id.ed_company_name);
        ed_company_tel = (EditText) findViewById(R.id.ed_company_tel);
        ed_linkman = (EditText) findViewById(R.id.ed_linkman);
        ed_address = (EditText) findViewById(R.id.ed_address);
        tv_register = (TextView) findViewById(R.id.tv_register);
        img_zhengshu = (ImageView) findViewById(R.id.img_zhengshu);
        View back = findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        countDownTextView = (CountDownTextView) findViewById(R.id.tv_verficode);
        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; no format check is made on the number.
                if (!TextUtils.isEmpty(ed_mobile.getText().toString())) {
                    // The request itself is made in onEventMainThread, which receives this
                    // VerEvent through the eventBus field inherited from BaseActivity.
                    eventBus.post(new VerEvent());
                    // The 60-second countdown starts at once, without waiting for the code request
                    // to succeed or fail.
                    countDownTextView.startCountDownTimer(60);
                } else {
                    ToastUtil.TextToast(RegisterActivity.this, "请输入手机号");
                }
            }
        });


        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only once every field and the certificate file pass the local
                // checks; registration itself follows from the upload callback.
                if (judgePreparedLeagle()) {
                    uploadZhengshu();
                }
            }
        });


        img_zhengshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenu4InputFile("image");
            }
        });

    }


    private void showMenu4InputFile(String acceptType) {

        // Index 0 (take photo) and index 1 (album) map to the two cases below.
        final String[] menus = new String[]{"拍照", "相册"};
        Dialog dialog = new AlertDialog.Builder(this).setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        // Camera path: storage permission first, then camera permission, then
                        // capture.
                        requestSDCardPermission();
                        break;
                    case 1:

                        // Gallery path: only the storage permission is needed before the picker
                        // opens.
                        requestSDCardPermission("image/*");
                        break;
                }
            }
        }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }


    private void requestSDCardPermission() {
        // Requested under SDCARD_REQUEST_CODE, so the result handler continues with the camera
        // permission rather than the gallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_REQUEST_CODE);
        } else {
            requestCameraPermission();
        }
    }


    private void requestCameraPermission() {
        // If the permission is already granted, capture starts at once; otherwise the result under
        // CAMERA_REQUEST_CODE resumes the capture.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            takePicture4InputFile();
        }
    }

    private void takePicture4InputFile() {

        int currentapiVersion = Build.VERSION.SDK_INT;

        // tempFile is replaced before launch, so the capture result handler can display it without
        // reading the returned intent.
        tempFile = CameraUtils.getCameraFile();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24, a plain file uri is passed as the output target.
        if (currentapiVersion < Build.VERSION_CODES.N) {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(openCameraIntent, FILECHOOSER_TAKEPICTURE);

        } else {
            // From API 24 on, file:// uris can't be shared, so hand the camera a content uri
            Uri uriForFile = FileProvider.getUriForFile(RegisterActivity.this, "com.cs090.agent.fileprovider", tempFile);

            Intent captureIntent = new Intent();
            // The authority string passed to FileProvider must match the provider declared for the
            // app, or getUriForFile cannot build the uri.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            startActivityForResult(captureIntent, FILECHOOSER_TAKEPICTURE);

        }

    }


    private void requestSDCardPermission(String type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requested under WRITE_EXTERNAL_STORAGE_REQUEST_CODE, whose grant opens the gallery
            // picker.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            chooseFile4InputFile(type);
        }
    }

    private void chooseFile4InputFile(String acceptType) {
        // The picker result comes back under FILECHOOSER_CHOOSERFILE, which is the code
        // onActivityResult switches on for gallery images.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

// Start the Intent
        startActivityForResult(i, FILECHOOSER_CHOOSERFILE);

    }


    private boolean judgePreparedLeagle() {
        // Stays false unless every check passes; the first failing check shows its toast and the
        // rest are skipped.
        boolean isValid = false;

        String userid = ed_name.getText().toString();
        String pwd = ed_password.getText().toString();
        String pwdok = ed_password_confirm.getText().toString();
        String mobile = ed_mobile.getText().toString();
        String authcode = ed_verfiCode.getText().toString();
        String company = ed_company_name.getText().toString();
        String tel = ed_company_tel.getText().toString();
        String linkman = ed_linkman.getText().toString();
        String address = ed_address.getText().toString();


        // Checks run in this order: user name, real name, password, matching confirmation, mobile,
        // code, company, address, company phone, then the certificate file.
        if (TextUtils.isEmpty(userid)) {
            Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(linkman)) {
            Toast.makeText(RegisterActivity.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(pwd, pwdok)) {
            Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(company)) {
            Toast.makeText(RegisterActivity.this, "公司名称为空", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(address)) {
            Toast.makeText(RegisterActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tel)) {
            Toast.makeText(RegisterActivity.this, "公司电话不能为空", Toast.LENGTH_SHORT).show();
        }

        else if (tempFile == null) {
            Toast.makeText(RegisterActivity.this, "请选择经纪机构证书", Toast.LENGTH_LONG).show();
        } else if (!tempFile.exists()) {
            Toast.makeText(RegisterActivity.this, "请选择经纪机构证书", Toast.LENGTH_LONG).show();

        } else

        {
            // Reading one character proves the file is non-empty, because read returns -1 at end
            // of file; a zero-length file, such as one left by a capture that wrote nothing, is
            // rejected. An IOException also leaves isValid false.
            try (FileReader fr = new FileReader(tempFile)) {
                if (fr.read() != -1) {
                    isValid = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return isValid;
    }


    private void uploadZhengshu() {
        // Re-checks that the file still has content just before uploading; an empty file stops
        // here with the certificate toast.
        try (FileReader fr = new FileReader(tempFile)) {
            if (fr.read() == -1) {
                Toast.makeText(RegisterActivity.this, "请选择经纪机构证书", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        // The dialog is built once and shown again on later attempts.
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(this, "", getString(R.string.saving), null,"");
        } else {
            progressDialog.show();
        }
        // The upload result decides what follows: success continues into resigiter with the
        // returned name, while error and cancel only dismiss the dialog.
        NetFactory.getInstance().uploadPicAsync(tempFile, new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                // The url stays empty if the response isn't a JSON object or lacks "name";
                // resigiter then stops at its empty-url check and dismisses the dialog.
                String url = "";
                String data2 = jsonResponse.getData();

                try {
                    JSONObject j = new JSONObject(data2);
                    if (j.has("name"))
                        url = j.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resigiter(url);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                progressDialog.dismiss();
                ToastUtil.TextToast(RegisterActivity.this, msg);

            }

            @Override
            public void onCancle(int requestId) {
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Each failing check here dismisses the progress dialog, because the dialog was shown before
     * the upload and no network call follows these branches.
     */
    private void resigiter(String url) {
        String userid = ed_name.getText().toString();
        String pwd = ed_password.getText().toString();
        String pwdok = ed_password_confirm.getText().toString();
        String mobile = ed_mobile.getText().toString();
        String authcode = ed_verfiCode.getText().toString();
        String company = ed_company_name.getText().toString();
        String tel = ed_company_tel.getText().toString();
        String linkman = ed_linkman.getText().toString();
        String address = ed_address.getText().toString();


        // Repeats the judgePreparedLeagle checks on the current field values, with the contact
        // moved after the company, and adds a check on the uploaded file name.
        if (TextUtils.isEmpty(userid)) {
            Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (!TextUtils.equals(pwd, pwdok)) {
            Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(company)) {
            Toast.makeText(RegisterActivity.this, "公司名称为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(linkman)) {
            Toast.makeText(RegisterActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(RegisterActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(tel)) {
            Toast.makeText(RegisterActivity.this, "公司电话不能为空", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(url)) {
            Toast.makeText(RegisterActivity.this, "请选择备案证书", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        else
        {
            // The keys are the parameter names handed to the register presenter; "certificate"
            // carries the name returned by the upload.
            JSONObject obj = new JSONObject();

            try {
                obj.put("userid", userid);
                obj.put("pwd", pwd);
                obj.put("pwdok", pwdok);
                obj.put("mobile", mobile);
                obj.put("authcode", authcode);
                obj.put("company", company);
                obj.put("tel", tel);
                obj.put("linkman", linkman);
                obj.put("address", address);
                obj.put("certificate", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The progress dialog stays up until the presenter calls onRegisterSuccess or onFail.
            presenter.register(obj);
        }


    }

    @Override
    public void onRegisterSuccess(User user) {
        progressDialog.dismiss();
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        // The password typed here is attached to the returned User before it goes back to the
        // caller.
        user.setPwd(ed_password.getText().toString());
        // Reuses the launching intent as the result data, so the caller receives the User under
        // the "user" extra along with RESULT_OK.
        Intent i = getIntent();
        i.putExtra("user", user);
        setResult(RESULT_OK, i);
        finish();

    }

    @Override
    public void onFail(String msg, String code) {
        progressDialog.dismiss();
        // The message and code are joined with no separator; for example, "failed" and "1001" show
        // as "failed1001".
        Toast.makeText(this, msg + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetVerfiCodeSuccess() {
        // The countdown already started on click, so success only shows a toast.
        Toast.makeText(this, "验证码获取成功，请稍后", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetVerfiCodeFail(String msg, String code) {
        Toast.makeText(this, msg + code, Toast.LENGTH_SHORT).show();

    }

    /**
     * Marker event with no data; its type alone routes it to onEventMainThread.
     */
    private class VerEvent {

    }

    /**
     * Builds {"mobile": ...} from the field's text as it stands when the event is handled, not
     * when the button was clicked.
     */
    public void onEventMainThread(VerEvent event) {
        JSONObject params = new JSONObject();

        try {
            params.put("mobile", ed_mobile.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        verfiyCodeContractPresenter.getVerfiCode(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILECHOOSER_CHOOSERFILE:
                // A cancelled pick or missing data gives null, which leaves tempFile and the
                // preview unchanged.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    KLog.i("TAG", "FILECHOOSER_CHOOSERFILE" + result);
                    String scheme = result.getScheme();
                    if ("content".equals(scheme)) {
                        String path = CameraUtils.getRealFilePath(this, result);
                        KLog.i("TAG", "path----->>>>>" + path);
                        imgLoader.displayImage("file://" + path, img_zhengshu);
                        tempFile = new File(path);
                    } else {
                        imgLoader.displayImage(result.toString(), img_zhengshu);
                        try {
                            // Other schemes are turned into a File directly from the uri; a
                            // URISyntaxException is printed and tempFile keeps its previous value.
                            tempFile = new File(new URI(result.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }


                break;

            case FILECHOOSER_TAKEPICTURE:
                // The result code isn't checked, so the preview shows tempFile whatever the camera
                // returned; judgePreparedLeagle's exists and read checks then decide whether the
                // file counts.
                imgLoader.displayImage("file://" + tempFile.getAbsolutePath(), img_zhengshu);
                break;
        }

    }


    /**
     * Offered from the camera permission result; the positive button asks for the camera
     * permission again.
     */
    private void showCameraPermissionDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(RegisterActivity.this)
                .setMessage("想要访问您的相机，请赋予")
                .setPositiveButton("赋予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestCameraPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Gallery path; the positive button repeats the storage request that leads to the picker.
     */
    private void showSDCardPermissionDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(RegisterActivity.this)
                .setMessage("想要访问您的相册，请赋予权限")
                .setPositiveButton("赋予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestSDCardPermission("image/*");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Camera path after storage; the positive button moves on to the camera permission request.
     */
    private void showSDCardPermissionDialog2() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(RegisterActivity.this)
                .setMessage("想要访问您的存储卡，请赋予权限")
                .setPositiveButton("赋予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestCameraPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Each request code resumes the flow it came from: camera leads to capture, gallery
        // storage leads to the picker, and camera-path storage leads to the camera permission. A
        // denial shows a toast pointing to the app's permission settings.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture4InputFile();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(RegisterActivity.this, "请在应用权限管理中打开相机权限", Toast.LENGTH_LONG).show();
            } else {
                // Reached only when grantResults[0] is neither granted nor denied.
                showCameraPermissionDialog();
            }
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseFile4InputFile("image/*");
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                Toast.makeText(RegisterActivity.this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
            } else {
                showSDCardPermissionDialog();
            }

        } else if (requestCode == SDCARD_REQUEST_CODE) {
            // Storage granted for taking a picture, next the camera permission is needed
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(RegisterActivity.this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
            } else {
                showSDCardPermissionDialog2();
            }
        }
    }
}
