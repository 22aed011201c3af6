/*
 * Runs the form for adding a new customer or editing an existing one. initData reads the tab1,
 * tab2 and tab3 option lists from the launching intent, plus an optional custom; when custom is
 * present, setView fills the form and presets the selection indices pos1 to pos3. The pickers and
 * the contact import update those indices and the name and phone fields, and the contact import
 * only runs after READ_CONTACTS is granted. submit validates the form, then upload turns the
 * indices back into option values and hands a JSON request to the presenter. The presenter reports
 * back through onAddCustomerSuccess or onAddCustomerFail.
 */
package com.cs090.agent.activity.customer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.BaseActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.Custom;
import com.cs090.agent.entity.FormItem;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.AddCustomerContract;
import com.cs090.agent.project.presenter.AddCustomerPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener, AddCustomerContract.View {

    private TextView midtext;
    private ImageView back;
    private TextView right;
    private TextView yixiang;
    private ArrayList<FormItem> tab1;
    private ArrayList<String> stringtab1;
    private ArrayList<FormItem> tab2;
    private ArrayList<String> stringtab2;
    private ArrayList<FormItem> tab3;//客户状态
    private ArrayList<String> stringtab3;
    private EditText address;
    private EditText shi;
    private EditText ting;
    private EditText wei;
    private EditText yangtai;
    private EditText minprice;
    private EditText maxprice;
    private EditText beizhu;
    private ImageView input;
    private EditText name;
    private EditText phone;
    private TextView status;
    private Button btn_save;
    private ChangeAddressDialog mdialog;
    private ChangeStatusDialog mdialog2;
    /**
     * Request code for the READ_CONTACTS prompt, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CONTACT_PER = 1;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int IMPORTCONTACTOR = 100;
    /**
     * Non-null means edit mode: it switches the title, prefills the form, adds "id" to the request
     * and changes the success message.
     */
    private Custom custom;
    /**
     * pos1, pos2 and pos3 index into tab1, tab2 and tab3; upload sends the option values found at
     * these indices.
     */
    private int pos1;
    private int pos2;
    private int pos3;

    private com.cs090.agent.project.contract.AddCustomerContract.Presenter presenter;

    private class RefreshEvent {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcustomer);
        // The presenter is given this activity as its view, and its results come back through the
        // onAddCustomer callbacks below.
        presenter = new AddCustomerPresenterImpl(this);
        initView();
        initData();
        // This is read after initData so that it picks up the add or edit title that initData set.
        basetitle = midtext.getText().toString();
    }

    private void initView() {
        midtext = (TextView) findViewById(R.id.tv_title);
        back = (ImageView) findViewById(R.id.back);
        right = (TextView) findViewById(R.id.setting);
        // The header's right item is hidden; onClick has no case for its id, so a click would fall
        // through to default.
        right.setVisibility(View.GONE);
        yixiang = (TextView) findViewById(R.id.yixiang);
        address = (EditText) findViewById(R.id.address);
        shi = (EditText) findViewById(R.id.shi);
        ting = (EditText) findViewById(R.id.ting);
        wei = (EditText) findViewById(R.id.wei);
        yangtai = (EditText) findViewById(R.id.yangtai);
        minprice = (EditText) findViewById(R.id.minprice);
        maxprice = (EditText) findViewById(R.id.maxprice);
        beizhu = (EditText) findViewById(R.id.beizhu);
        input = (ImageView) findViewById(R.id.input);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        status = (TextView) findViewById(R.id.status);
        btn_save = (Button) findViewById(R.id.btn_save);

        back.setOnClickListener(this);
        right.setOnClickListener(this);
        yixiang.setOnClickListener(this);
        input.setOnClickListener(this);
        status.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    private void initData() {
        tab1 = new ArrayList<>();
        tab2 = new ArrayList<>();
        tab3 = new ArrayList<>();

        // The extras must carry tab1, tab2 and tab3; the lists read here replace the empty ones
        // created just above.
        Bundle extras = getIntent().getExtras();
        tab1 = extras.getParcelableArrayList("tab1");
        tab2 = extras.getParcelableArrayList("tab2");
        tab3 = extras.getParcelableArrayList("tab3");
        custom = null;
        if (extras.containsKey("custom")) {
            custom = extras.getParcelable("custom");
        }
        midtext.setText("添加客户");
        // setView only needs the FormItem lists, so it can run before the string lists are built.
        if (custom != null) {
            midtext.setText("修改客户");
            setView();
        }

        stringtab1 = new ArrayList<>();
        stringtab2 = new ArrayList<>();
        stringtab3 = new ArrayList<>();
        // Each string list matches its FormItem list index for index, so one picker position
        // selects in both.
        for (int i = 0; i < tab1.size(); i++) {
            stringtab1.add(tab1.get(i).getName());
        }
        for (int i = 0; i < tab2.size(); i++) {
            stringtab2.add(tab2.get(i).getName());
        }
        for (int i = 0; i < tab3.size(); i++) {
            stringtab3.add(tab3.get(i).getName());
        }

    }

    private void setView() {
        // keep the existing selections so saving without reopening the pickers preserves them
        pos1 = position(tab1, custom.getType());
        pos2 = position(tab2, custom.getLpstyle());
        pos3 = position(tab3, custom.getStatus());
        // The two option names are joined with two spaces here, while the picker callback uses
        // three; only the "请选择" placeholder check in submit reads this label.
        yixiang.setText(tab1.get(pos1).getName() + "  " + tab2.get(pos2).getName());
        address.setText(custom.getPlace());
        shi.setText(custom.getType_room());
        ting.setText(custom.getType_hall());
        wei.setText(custom.getType_toilet());
        yangtai.setText(custom.getType_balcony());
        minprice.setText(custom.getMinprice());
        maxprice.setText(custom.getMaxprice());
        beizhu.setText(custom.getRemark());
        name.setText(custom.getName());
        phone.setText(custom.getPhone());
        status.setText(tab3.get(pos3).getName());
    }

    /**
     * The customer keeps each option's value, which need not be its place in the list; the first
     * option stands in for a value the list doesn't have.
     */
    static int position(ArrayList<FormItem> tab, String value) {
        // Example: with option values "5" and "7", the value "7" gives 1, and an unknown "9" falls
        // through to 0.
        for (int i = 0; i < tab.size(); i++) {
            if (tab.get(i).getValue().equals(value)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int clkid = v.getId();
        switch (clkid) {
            case R.id.back:
                finish();
                break;
            case R.id.yixiang:
                chooseYiXiang();
                break;
            case R.id.input:
                checkContactPermission();
                break;
            case R.id.status:
                chooseStatus();
                break;
            case R.id.btn_save:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 选择意向类型
     */
    private void chooseYiXiang() {
        // A new dialog is built on each tap, and it always opens on the first entries rather than
        // on pos1 and pos2.
        mdialog = new ChangeAddressDialog(this, stringtab1, stringtab2);
        mdialog.setAddress(stringtab1.get(0), stringtab2.get(0));

        mdialog.show();
        mdialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, int position1, int position2) {
                // Keeping the positions lets upload send the matching option values later.
                pos1 = position1;
                pos2 = position2;
                yixiang.setText(stringtab1.get(position1) + "   " + stringtab2.get(position2));
            }
        });
    }

    private void checkContactPermission() {
        // If the permission is missing, the import waits for onRequestPermissionsResult; otherwise
        // it starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACT_PER);
        } else {
            importContactor();
        }
    }

    private void importContactor() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, IMPORTCONTACTOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CONTACT_PER: {
                // An empty grantResults array, as from an interrupted request, counts as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importContactor();
                } else {
                    Toast.makeText(this, "请在权限管理中打开，读取联系人权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void chooseStatus() {
        mdialog2 = new ChangeStatusDialog(this, stringtab3);
        // As with the type picker, each tap builds a fresh dialog that opens on the first status.
        mdialog2.setStatus(stringtab3.get(0));
        mdialog2.show();
        mdialog2.setStatuskListener(new ChangeStatusDialog.OnStatusCListener() {
            @Override
            public void onClick(String result, int position) {
                pos3 = position;
                status.setText(stringtab3.get(position));
            }
        });

    }


    private void submit() {
        // The checks run in this order and stop at the first failure with a toast. Only the two
        // picker labels, the name and the phone are required; the address, room and price fields
        // may be empty.
        if ("请选择".equals(yixiang.getText().toString().trim())) {
            ToastUtil.TextToast(this, "请选择意向类型");
            return;
        }

        if (!StrUtils.areNotEmpty(name.getText().toString())) {
            ToastUtil.TextToast(this, "请填写联系人姓名");
            return;
        }

        if (!StrUtils.areNotEmpty(phone.getText().toString())) {
            ToastUtil.TextToast(this, "请填写联系人电话号码");
            return;
        }

        if ("请选择".equals(status.getText().toString().trim())) {
            ToastUtil.TextToast(this, "请选择客户状态");
            return;
        }
        upload();

    }

    private void upload() {
        // The customer fields go into data, which is then placed inside params as a string.
        // Example: {"userid":…, "token":…, "data":"{\"name\":…}"}.
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("name", name.getText().toString());
            data.put("phone", phone.getText().toString());
            data.put("type", tab1.get(pos1).getValue());
            data.put("lpstyle", tab2.get(pos2).getValue());
            data.put("status", tab3.get(pos3).getValue());
            data.put("place", address.getText().toString());
            data.put("minprice", minprice.getText().toString());
            data.put("maxprice", maxprice.getText().toString());
            data.put("type_room", shi.getText().toString());
            data.put("type_hall", ting.getText().toString());
            data.put("type_toilet", wei.getText().toString());
            data.put("type_balcony", yangtai.getText().toString());
            data.put("remark", beizhu.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The login user's id and token are sent with every add or edit request.
        User user = BaseApplication.getInstance().getLoginUser();
        try {
            params.put("userid", user.getUserid());
            params.put("token", user.getToken());
            params.put("data", data.toString());
            // The id is added only in edit mode; it is the only difference between add and edit
            // requests built here.
            if (custom != null)
                params.put("id", custom.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.addCustomer(params);
    }

    /**
     * 接收到分发到事件
     *
     * @param events
     */
    public void onEventMainThread(RefreshEvent events) {
    }

    // 从手机联系人返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the contact picker are handled; a cancelled pick leaves the
        // form untouched.
        if (requestCode == IMPORTCONTACTOR && resultCode == RESULT_OK) {
            // 查询联系人数据
            // 得到用户点击的号码数据的uri
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // 获取完整的联系人
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            // The first row of the picked contact supplies its display name and _ID, and the _ID
            // is used to find the phone numbers.
            cursor.moveToFirst();
            // 获取联系人的名称
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // Each of the contact's numbers overwrites the last, so the final row wins. A contact
            // with no numbers leaves both name and phone unchanged. The local named phone hides
            // the field, which is why the field is reached through this.phone.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            while (phone.moveToNext()) {
                String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                name.setText(username);
                this.phone.setText(usernumber);
            }
            phone.close();
        }
    }



    @Override
    public void onAddCustomerSuccess(JSONResponse json) {
        // The message follows the mode. Confirming sets RESULT_OK and closes the form;
        // CustomDeatilActivity closes itself in turn when it receives that result.
        String msg = "添加客户成功";
        if(custom!=null){
            msg = "修改客户成功";
        }
        DialogUtil.showAlert(AddCustomerActivity.this, false,
                "提示", msg,
                "确定", "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onAddCustomerFail(String msg, String code) {
        // The form stays open with its input intact so the user can retry.
        ToastUtil.TextToast(this,msg);
    }

    @Override
    public void onAddCustomerCancel() {

    }
}
