/*
 * Shows the logged-in user's agency registration certificate and, for an unverified user, lets it
 * be replaced by a camera photo or a gallery pick. Each source first passes a runtime permission
 * check, then starts an activity for a result. onActivityResult previews the image and records it
 * in tempFile, the state that saveAndFinish later returns to the caller as an absolute path.
 * saveCerti is a separate route: it wraps the user's profile with a certificate url and a token
 * and sends it through the setting presenter, whose failure callback shows a toast.
 */
package com.cs090.agent.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.project.contract.SettingContract;
import com.cs090.agent.project.presenter.SettingPresenterImpl;
import com.cs090.agent.util.CameraUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMyCertiActivity extends BaseActivity implements SettingContract.View {
    /**
     * Extra key under which saveAndFinish puts the chosen file's absolute path in the result
     * intent.
     */
    public static final String CERTI_PATH = "certi_path";
    private SettingContract.Presenter presenter;
    private ImageLoader mImageLoader;
    private ImageView mImageView;
    /**
     * Permission request codes; onRequestPermissionsResult compares against them to decide which
     * flow to resume.
     */
    private static final int CAMERA_REQUEST_CODE = 0x65;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_certi);
        mImageLoader = BaseApplication.getInstance().getImageLoader();
        // The presenter gets this activity as its view, so its answers come back through the
        // onGetSettingBack callbacks.
        presenter = new SettingPresenterImpl(this);
        basetitle = "我的经纪机构备案证书";
        initView();
        // refreshView runs after initView, so mImageView is already bound when the certificate url
        // is loaded into it.
        refreshView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.img_back);
        TextView save = (TextView) findViewById(R.id.tv_save);
        Button btn_edit = (Button) findViewById(R.id.btn_edit);
        mImageView = (ImageView) findViewById(R.id.imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu4InputFile("image");
            }
        });
        User user = BaseApplication.getInstance().getLoginUser();
        //如果已认证，修改按钮及保存按钮都不可见
        if (user.isVerfied()) {
            // INVISIBLE keeps the save button's space in the title bar, while GONE removes the
            // edit button from the layout.
            save.setVisibility(View.INVISIBLE);
            btn_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a result only for a chosen file that exists and yields at least one character on its
     * first read. An empty file, a missing file or a read error just finishes, with no result set.
     */
    private void saveAndFinish() {
        if (tempFile != null && tempFile.exists()) {
            // try-with-resources closes the reader on every path, including the branches that call
            // finish.
            try (FileReader fr = new FileReader(tempFile)) {
                if (fr.read() == -1) {
                    finish();
                } else {
                    String path = tempFile.getAbsolutePath();
                    // The launching intent is reused as the result data, so the caller gets its
                    // own extras back along with CERTI_PATH.
                    Intent intent = getIntent();
                    intent.putExtra(CERTI_PATH, path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    private class UploadCertiEvent {
    }

    // 上传证书后返回地址的事件回调
    public void onEventMainThread(BackCertiEvent e) {
        saveCerti(e.url);
    }

    private class BackCertiEvent {
        String url;

        public BackCertiEvent(String url) {
            this.url = url;
        }
    }

    /**
     * The profile is serialised to a string and nested under "data" beside the token, giving a
     * shape like {"token": t, "data": "{\"certificate\": url, ...}"}. "pic" is added only when the
     * face url is non-empty. A JSONException is only printed, and the presenter is still called
     * with whatever was put.
     */
    private void saveCerti(String url) {
        User user = BaseApplication.getInstance().getLoginUser();
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("certificate", url);
            json.put("tel", user.getTel());
            json.put("linkman", user.getLinkman());
            json.put("company", user.getCompany());
            if (!TextUtils.isEmpty(user.getFace())) {
                json.put("pic", user.getFace());
                KLog.i("TAG", " 头像地址：" + user.getFace());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.put("token", user.getToken());
            data.put("data", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.getSettingData(data);
    }

    //刷新视图
    private void refreshView() {
        User user = BaseApplication.getInstance().getLoginUser();
        // The image loader fetches the stored certificate url and shows it in mImageView.
        mImageLoader.displayImage(user.getCertificate(), mImageView);
    }


    @Override
    public void onGetSettingBackSuccess(User user) {

    }

    @Override
    public void onGetSettingBackFail(String msg, String code) {
        // The server code and message are appended in that order, after the fixed text.
        Toast.makeText(this, "上传经纪备案证书失败" + code + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Activity-result codes for the gallery and the camera, kept apart from the permission codes.
     */
    private final int FILECHOOSER_CHOOSERFILE = 102;
    private final int FILECHOOSER_TAKEPICTURE = 103;
    /**
     * Set when the camera is launched or when a gallery result arrives; read by the camera result
     * branch and by saveAndFinish.
     */
    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i("TAG", "requestCode:" + requestCode + "\nresultCode" + resultCode);
        // uri stays null when the picker returns no data, and that skips both the preview and the
        // tempFile update.
        Uri uri = null;
        switch (requestCode) {
            case FILECHOOSER_CHOOSERFILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                    }
                    if (uri != null) {
                        KLog.i("TAG", "FILECHOOSER_CHOOSERFILE" + uri);
                        mImageLoader.displayImage(uri.toString(), mImageView);
                        try {
                            // A content uri is resolved to a real path through CameraUtils, and
                            // any other scheme goes through java.net.URI. On either caught
                            // exception tempFile keeps its earlier value, although the preview has
                            // already been shown.
                            tempFile = "content".equals(uri.getScheme())
                                    ? new File(CameraUtils.getRealFilePath(this, uri))
                                    : new File(new URI(uri.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            // 非 file:// 形式的地址无法转换为文件
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case FILECHOOSER_TAKEPICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    mImageLoader.displayImage("file://" + tempFile.getAbsolutePath(), mImageView);
                }
                break;
        }
    }

    //菜单弹窗
    private void showMenu4InputFile(String acceptType) {
        // Item 0 starts the camera flow and item 1 the gallery flow, matching the switch below.
        String[] menus = new String[]{"拍照", "相册"};
        Dialog dialog = new AlertDialog.Builder(this)
                .setItems(menus, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                requestCameraPermission();
                                break;
                            case 1:
                                requestSDCardPermission("image/*");
                                break;
                            default:
                                break;
                        }
                    }

                }).create();

        // Cancelling the menu leaves tempFile and the preview as they were.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * With the permission already granted, the camera starts at once. Otherwise the answer comes
     * back to onRequestPermissionsResult with CAMERA_REQUEST_CODE, which starts it on a grant.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else
            takePicture4InputFile();
    }

    private void takePicture4InputFile() {
        // tempFile is set before launch so the result branch and saveAndFinish can find the photo;
        // this replaces any earlier gallery choice.
        tempFile = CameraUtils.getCameraFile();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image at tempFile rather than return a
        // thumbnail in the result intent. From API 24 on a file:// uri can't be handed to the camera,
        // so it gets a content uri, as in RegisterActivity.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(tempFile)
                : FileProvider.getUriForFile(this, "com.cs090.agent.fileprovider", tempFile));
        startActivityForResult(openCameraIntent, FILECHOOSER_TAKEPICTURE);
    }

    /**
     * Gallery access is gated on WRITE_EXTERNAL_STORAGE; a grant requested here resumes in
     * chooseFile4InputFile through onRequestPermissionsResult.
     */
    private void requestSDCardPermission(String acceptType) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else
            chooseFile4InputFile();
    }

    private void chooseFile4InputFile() {
        // ACTION_PICK on the external images collection returns the chosen image's content uri in
        // data.getData(), which the FILECHOOSER_CHOOSERFILE branch reads.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, FILECHOOSER_CHOOSERFILE);
    }

    /**
     * Shown for a camera result that is neither granted nor denied. Its positive button asks again
     * through requestCameraPermission, and its negative button only dismisses.
     */
    private void showCameraPermissionDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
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
     * Gallery counterpart of the camera dialog: its positive button re-enters
     * requestSDCardPermission, and its negative button only dismisses.
     */
    private void showSDCardPermissionDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Only the first result is checked, because each request asks for a single permission.
            // A denial shows a hint to open the system settings; any other non-granted value shows the
            // explanation dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                takePicture4InputFile();
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请在应用权限管理中打开相机权限", Toast.LENGTH_LONG).show();
                return;
            } else
                showCameraPermissionDialog();
            return;
        }
        // The storage branch mirrors the camera branch and resumes chooseFile4InputFile when
        // permission is granted.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                chooseFile4InputFile();
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
                return;
            } else
                showSDCardPermissionDialog();
        }
    }
}
