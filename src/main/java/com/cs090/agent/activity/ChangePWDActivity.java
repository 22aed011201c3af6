/*
 * Screen where the logged-in user changes their password. submit checks the three fields, shows a
 * progress dialog and sends the change through the ChangePwd presenter. On success it logs in
 * again with the new password through the User presenter to get a fresh token. The login callback
 * copies the token onto the shared user and posts two events; the second, RefreshEvent, leads to
 * the encrypted new password being written to the local userdata table. Every final callback
 * dismisses the dialog that submit shows, so the dialog must exist before any presenter call.
 */
package com.cs090.agent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.event.UserLoginOrUpdateEvent;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.ChangePwdContract;
import com.cs090.agent.project.contract.UserContract;
import com.cs090.agent.project.presenter.ChangePwdPresenterImpl;
import com.cs090.agent.project.presenter.UserPresenterImpl;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePWDActivity extends BaseActivity implements View.OnClickListener, ChangePwdContract.View, UserContract.View {

    private TextView title;
    private Button btn_submit;
    private ImageView back;
    private User user;
    private ProgressDialog progressDialog;
    private EditText oldpwd, newpwd, confirmpwd;

    private ChangePwdContract.Presenter presenter;
    private UserContract.Presenter userPreseneter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        // Taken from the application; changePwd and refreshToken read its user id, so this screen
        // assumes a user is logged in.
        user = BaseApplication.getInstance().getLoginUser();
        presenter = new ChangePwdPresenterImpl(this);
        userPreseneter = new UserPresenterImpl(this);
        initView();
        basetitle = "修改密码";
    }

    private void initView() {
        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        confirmpwd = (EditText) findViewById(R.id.confirmpwd);
        btn_submit = (Button) findViewById(R.id.btn_ok);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.setting).setVisibility(View.GONE);
        title.setText("修改密码");
        btn_submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }


    private void submit() {
        String oldpwdestr = oldpwd.getText().toString();
        String newpwdstr = newpwd.getText().toString();
        String confirmpwdstr = confirmpwd.getText().toString();

        // Checks run in order (old, new and confirmation present, then new equal to confirmation).
        // The first one that fails shows its toast and stops before any request is sent.
        if (!StrUtils.areNotEmpty(oldpwdestr)) {
            ToastUtil.TextToast(this, "请输入旧密码。");
            return;
        }else if(!StrUtils.areNotEmpty(newpwdstr) ){
            ToastUtil.TextToast(this, "零距离经纪人密码不能少于6位");
            return;
        }else if(!StrUtils.areNotEmpty(confirmpwdstr)){
            ToastUtil.TextToast(this, "请输入确认密码");
            return;
        }else if(!newpwdstr.equals(confirmpwdstr)){
            ToastUtil.TextToast(this, "两次密码输入不一致");
            return;
        }

        // Kept in a field so the presenter callbacks can dismiss it later.
        progressDialog   = DialogUtil.showProgressDialog (this, "", getString(R.string.saving),null, "");

        changePwd();

    }

    private void changePwd(){
        JSONObject params = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // added.
        try {
            params.put("userid",user.getUserid());
            params.put("oldpwd",oldpwd.getText().toString());
            params.put("userpwd",newpwd.getText().toString());
            params.put("userpwdok",confirmpwd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.changePwd(params);
    }

    @Override
    public void onChangePwdSuccess(JSONResponse jsonResponse) {
        //        获取token
            refreshToken();
    }

    private void refreshToken(){
        // Reads the new password from the field again rather than from a saved copy, so the field
        // contents decide which password is used to log in.
        String pwd = newpwd.getText().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("userid",user.getUserid());
            params.put("pwd",pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result arrives in onLoginSuccess, onLoginFail or onLoginCancel.
        userPreseneter.login(params);
    }

    @Override
    public void onChangePwdFail(String msg, String code) {
        progressDialog.dismiss();
        ToastUtil.TextToast(this,msg);

    }

    @Override
    public void onChangePWdCancel() {
        progressDialog.dismiss();
    }

    @Override
    public void onLoginSuccess(User user) {
        // Only the token is copied from the returned user onto the shared user instance; the other
        // fields stay as they were.
        this.user.setToken(user.getToken());
        eventBus.post(new UserLoginOrUpdateEvent());
        KLog.i("TAG",user.getToken());
//        更新数据库中保存的密码
        eventBus.post(new RefreshEvent());
        progressDialog.dismiss();
        ToastUtil.TextToast(this,"修改成功");
        finish();
    }

    @Override
    public void onLoginFail(String msg, String code) {
        progressDialog.dismiss();
        // At this point the server has accepted the new password but no new token was obtained,
        // which is why the user is asked to log in again.
        ToastUtil.TextToast(this,"获取token失败，请重新登录");

    }

    @Override
    public void onLoginCancel() {
        progressDialog.dismiss();
    }

    /**
     * Empty marker type whose only purpose is to route the event to onEventAsync.
     */
    private class RefreshEvent{

    }

    public void onEventAsync(RefreshEvent event) {
        updateDataBase();
    }

    /**
     * Gets the row id from the userdata table through dbManager.getUserId and encrypts the new
     * password with CipherUtils. If encryption throws, nothing is written. Otherwise that row is
     * updated, and the in-memory user's pwd is set to the encrypted value only when the update
     * reports success.
     */
    private void updateDataBase() {
        DBManager dbManager = new DBManager(this);
        String sql1 = "SELECT * FROM userdata";
        int id = dbManager.getUserId(sql1);
        String pwd = newpwd.getText().toString();
        try {
            pwd = CipherUtils.encrypt("CHANGEME", pwd);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String sql = "UPDATE userdata SET pwd = ? WHERE id = ?";
        // The values are bound to the two placeholders rather than written into the SQL string.
        Object[] bindArgs = {pwd, id};
        boolean isSaveSuccess = dbManager.updateBySQL(sql, bindArgs);
        if(isSaveSuccess){
            user.setPwd(pwd);
        }
    }
}
