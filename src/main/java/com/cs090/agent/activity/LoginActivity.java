/*
 * Signs an agent in, either from typed credentials or automatically from a stored encrypted
 * password, and sets up local state after a successful sign-in. The user presenter reports back
 * through onLoginSuccess, onLoginFail and onLoginCancel; on success the user is placed in
 * BaseApplication, form dictionaries are requested and credentials may be saved. Saving goes
 * through EventBus: SaveUserData posts a private marker event that onEventAsync handles on a
 * background thread, encrypting the password field, replacing the userdata table row and recording
 * the outcome in preferences. A registration result returned to onActivityResult follows the same
 * save-and-fetch path.
 */
package com.cs090.agent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.event.UserLoginOrUpdateEvent;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.FormDataContract;
import com.cs090.agent.project.contract.UserContract;
import com.cs090.agent.project.presenter.FormDataPresenterImpl;
import com.cs090.agent.project.presenter.UserPresenterImpl;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.MyConfirmDialog;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for both presenters, so login and form-data results arrive as callbacks on this
 * activity.
 */
public class LoginActivity extends Activity implements View.OnClickListener, UserContract.View,FormDataContract.View {
    /**
     * The default bus must have this activity registered before SaveUserData posts, otherwise
     * onEventAsync never runs and nothing is saved.
     */
    public EventBus eventBus = EventBus.getDefault();

    /**
     * Created in login() and dismissed by every login callback, so those callbacks rely on login()
     * having run first.
     */
    private ProgressDialog progressDialog;
    private Button login;
    private EditText username;
    private EditText password;

    private TextView kefu;
    private TextView tv_register;
    private UserContract.Presenter userPreseneter;
    private Button btn_clear1;
    private Button btn_clear2;
    /**
     * Matched in onActivityResult to accept only the result of the registration screen.
     */
    public static final int REQUESTCODE_GOTOREGISTER=100;
    private FormDataContract.Presenter formDataPresenter;

    /**
     * 标识 自动登陆
     */
    private  boolean isAutomaticallyLogin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registered before initData, which may start a login whose success path posts save
        // events.
        eventBus.register(this);

        userPreseneter = new UserPresenterImpl(this);
        formDataPresenter = new FormDataPresenterImpl(this);
        // initView must precede initData, because initData writes into the fields and login()
        // reads them.
        initView();

        initData();

    }

    private void initView() {

        login = (Button) findViewById(R.id.btn_login);
        username = (EditText) findViewById(R.id.ed_username);
        password = (EditText) findViewById(R.id.ed_password);
        btn_clear1 = (Button)findViewById(R.id.clear_passpord_btn);
        btn_clear2 = (Button)findViewById(R.id.clear_password_btn);
        kefu = (TextView)findViewById(R.id.callkefu);
        tv_register = (TextView)findViewById(R.id.tv_register);

        login.setOnClickListener(this);
        btn_clear1.setOnClickListener(this);
        btn_clear2.setOnClickListener(this);
        kefu.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        this.username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text: typing "a" shows it, deleting
                // back to empty hides it; INVISIBLE keeps its layout space.
                if (StrUtils.areNotEmpty(s.toString())){
                    btn_clear1.setVisibility(View.VISIBLE);

                }else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }

            }
        });

        this.username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et= (EditText) v;
                // Losing focus hides the button even when text remains, so only the focused field
                // shows its clear button.
                if (hasFocus&&StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear1.setVisibility(View.VISIBLE);

                } else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }
            }
        });


        this.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())){
                    btn_clear2.setVisibility(View.VISIBLE);

                }else {
                    btn_clear2.setVisibility(View.INVISIBLE);
                }

            }
        });

        this.password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et= (EditText) v;
                if (hasFocus&&StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear2.setVisibility(View.VISIBLE);

                } else {
                    btn_clear2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Prefills the saved user name and, when the last save succeeded, decrypts the stored password
     * and logs in without user action.
     */
    private void initData() {
        PreferencesUtils.getBooleanPreference(this, "CS090Agent","isfirstlogin",false);
        String userName =PreferencesUtils.getStringPreference(this, "CS090Agent", "userName", "");
        // With no saved name nothing is restored and both fields stay empty.
        if (StrUtils.areNotEmpty(userName)) {
            username.setText(userName);
            // isSaveUserOK is written by onEventAsync from the result of the insert.
            boolean isSaveOK= PreferencesUtils.getBooleanPreference(this,"CS090Agent","isSaveUserOK",false);
            if (isSaveOK) {//登陆过并保存了数据
                DBManager dbManager=new DBManager(this);

                String sql="select * from userdata";
                User user=dbManager.getUserData(sql);
                // A null user skips automatic login and leaves only the name filled in.
                if (user!=null){
                    String passwordsecret=user.getPwd();

                    // Starts empty so a failed decode falls to the else branch and the user must
                    // type the password.
                    String passwordClear="";
                    try {
                        passwordClear=CipherUtils.decode("CHANGEME", passwordsecret);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    if (StrUtils.areNotEmpty(passwordClear)) {
                        password.setText(passwordClear);

                        // Set before login() so onLoginSuccess does not save credentials that are
                        // already stored.
                        isAutomaticallyLogin=true;

                        login();
                    }else{
                        username.setText(userName);

                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            // This button clears the user name field, not the password.
            case R.id.clear_passpord_btn:
                username.getText().clear();
                break;
            case R.id.clear_password_btn:
                password.getText().clear();
                break;
            case R.id.btn_login:
                // A manual login resets the flag so a successful login saves the credentials
                // again.
                isAutomaticallyLogin=false;
                login();
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.callkefu:
                // The dialog is built once on first tap and reused afterwards.
                if (confirmDialog==null){
                    showConfirmDialog();
                }else{
                    confirmDialog.show();
                }

                break;
            default:
                break;
        }
    }

    private void register() {
        Intent intent=new Intent(this,RegisterActivity.class);
        startActivityForResult(intent, REQUESTCODE_GOTOREGISTER);
    }


    private void login() {
        // Kept in a field so whichever login callback fires can dismiss it.
        progressDialog = DialogUtil.showProgressDialog(this, "", getString(R.string.logining), null, "");
        JSONObject params = new JSONObject();
        try {
            // Values are trimmed for the request, while onEventAsync later stores the untrimmed
            // field text.
            params.put("userid", username.getText().toString().trim());
            params.put("pwd", password.getText().toString().trim());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        userPreseneter.login(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode==RESULT_OK&&requestCode==REQUESTCODE_GOTOREGISTER){
            User user=data.getParcelableExtra("user");
            BaseApplication app= BaseApplication.getInstance();
            // The user is set on the application before the null check, so a null result also
            // clears it there.
            app.setUser(user);

            if (user!=null){
                username.setText(user.getUserid());
                // Filling the fields matters because onEventAsync reads and encrypts whatever they
                // hold when it runs.
                password.setText(user.getPwd());
                SaveUserData();
                GetFormData();
                finish();
            }
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        progressDialog.dismiss();

        BaseApplication.getInstance().setUser(user);
        // GetFormData reads the user back from BaseApplication, so setUser must happen first.
        GetFormData();
        if (!isAutomaticallyLogin){
            SaveUserData();
        }

        finish();
    }

    @Override
    public void onLoginFail(String msg, String code) {
        progressDialog.dismiss();
        // Shows the failure message as received; the entered credentials stay in place for a
        // retry.
        ToastUtil.TextToast(this,msg);
    }

    @Override
    public void onLoginCancel() {
        progressDialog.dismiss();
    }

    private MyConfirmDialog confirmDialog;

    private void showConfirmDialog() {
        confirmDialog = new MyConfirmDialog(this);
        confirmDialog.showDialog(R.layout.dialog_phone_call, 0, 0);

        TextView tvtitle = (TextView) confirmDialog.findViewById(R.id.phone1);
        tvtitle.setText("确定要拨打客服电话吗?");
        tvtitle.setTextSize(12);
        TextView tvphone = (TextView) confirmDialog.findViewById(R.id.phone2);
        // The number shown and the number dialled both come from the text of the kefu view.
        tvphone.setText(kefu.getText());
        tvphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.call(LoginActivity.this, kefu.getText().toString());
            }
        });
        TextView cancel = (TextView) confirmDialog.findViewById(R.id.cancle);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 获取单据表单数据
     */
    private void GetFormData() {
        // Defaults to true when the flag was never stored, so the request is made unless the flag
        // is explicitly false.
        boolean isfirstlogin= PreferencesUtils.getBooleanPreference(this,"CS090Agent","isfirstlogin",true);
        if (isfirstlogin) {
            User user = BaseApplication.getInstance().getLoginUser();
            // Without a logged-in user no request is sent.
            if (user != null) {
                String token = user.getToken();
                String userid = user.getUserid();
                JSONObject params = new JSONObject();
                try {
                    params.put("token", token);
                    params.put("userid", userid);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                formDataPresenter.getFormData(params);
            }
        }
    }

    @Override
    public void onGetFormDataSuccess(JSONResponse jsonResponse) {
        String data = jsonResponse.getData();

        try {
            // Expects the data string to be a JSON object holding "type", "lpstyle", "status" and
            // "order" objects.
            JSONObject root = new JSONObject(data);

            JSONObject  obj_type = null,obj_lpstyle = null,obj_status = null,obj_order = null;

                if (root.has("type")) {
                     obj_type = root.getJSONObject("type");
                }
                if (root.has("lpstyle")) {
                    obj_lpstyle = root.getJSONObject("lpstyle");
                }
                if (root.has("status")) {
                     obj_status = root.getJSONObject("status");
                }
                if (root.has("order")) {
                     obj_order = root.getJSONObject("order");
                }


            // All four objects are required; if any is missing nothing is written and previously
            // stored dictionaries are kept.
            if (obj_type==null||obj_lpstyle==null||obj_status==null||obj_order==null)
                return;


            // Positions 0 to 3 of Constant.FORMS are the preference keys for type, lpstyle, status
            // and order, so the array needs at least four entries.
            String[] forms = Constant.FORMS;

            PreferencesUtils.setStringPreference(this, "CS090Agent",forms[0],obj_type.toString());
            PreferencesUtils.setStringPreference(this, "CS090Agent",forms[1],obj_lpstyle.toString());
            PreferencesUtils.setStringPreference(this, "CS090Agent",forms[2],obj_status.toString());
            PreferencesUtils.setStringPreference(this, "CS090Agent",forms[3],obj_order.toString());

            for (int i = 0; i <forms.length ; i++) {
                PreferencesUtils.getStringPreference(this, "CS090Agent", forms[i], "null");
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Failure leaves the stored dictionaries as they were.
     */
    @Override
    public void onGetFormDataFail(String msg, String code) {

    }

    @Override
    public void onGetFormDataCancel() {

    }

    /**
     * Runs on a background thread because of the onEventAsync naming, reading the field text at
     * the moment it executes.
     */
    public void onEventAsync(SaveUserinfoAsync event){

        String sql="INSERT INTO userdata (uid,uname,pwd) values(?,?,?)";
        String clearPwd=password.getText().toString();
        String passwordSecret="";
        String username_ST=username.getText().toString();
        try {
            // Uses the same key that initData passes to CipherUtils.decode, so the two must stay
            // identical for automatic login to work.
            passwordSecret=CipherUtils.encrypt("CHANGEME",clearPwd);
        } catch (Exception e) {

            e.printStackTrace();
            // On failure a marker password and an empty user name are stored; the empty name makes
            // initData skip automatic login on the next start.
            passwordSecret="fail:encrypt fail";
            username_ST="";

        }

        // Both uid and uname receive the user name.
        Object[] bindArgs = {username_ST,username_ST,passwordSecret};
        DBManager dbManager=new DBManager(this);

        // Clearing the table first keeps a single row, which is the one initData reads back with
        // its select.
        dbManager.deleteTableData("userdata");

        boolean isSaveSuccess=dbManager.updateBySQL(sql,bindArgs);
        PreferencesUtils.setBooleanPreference(this,"CS090Agent","isSaveUserOK", isSaveSuccess);
        PreferencesUtils.setStringPreference(this,"CS090Agent","userName",username_ST);

    }
    /**
     * Carries no data; it only routes the post to onEventAsync.
     */
    private class SaveUserinfoAsync{

    }

    /**
     * The first post saves the credentials in the background; the second notifies other
     * subscribers that a login or user update happened.
     */
    private void SaveUserData(){

        eventBus.post(new SaveUserinfoAsync());//保存用户账号密码
        eventBus.post(new UserLoginOrUpdateEvent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         eventBus.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page timing opened in onResume under the same page name.
        StatService.onPageEnd( this, "登录界面");

    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart( this,  "登录界面");
    }
}
