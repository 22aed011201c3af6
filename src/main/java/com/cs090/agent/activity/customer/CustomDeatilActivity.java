/*
 * Shows one customer, taken from the intent's custom, tab1 and tab2 extras, and offers call, SMS,
 * edit and delete. initView binds the views and wires their clicks, then initData fills them. The
 * first call and SMS each ask for confirmation before handing the phone number to Utils. Edit
 * forwards the same extras to AddCustomerActivity, and delete sends a request through the
 * presenter. Both a confirmed deletion and a returned edit set RESULT_OK and close this screen.
 */
package com.cs090.agent.activity.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.BaseActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.Custom;
import com.cs090.agent.entity.FormItem;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.CustomerDetailContract;
import com.cs090.agent.project.presenter.CustomerDetailPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.MyConfirmDialog;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDeatilActivity extends BaseActivity implements CustomerDetailContract.View {

    private TextView title;
    private ImageView back;
    private ImageView right;
    private TextView type;
    private TextView place;
    private TextView size;
    private TextView price;
    private TextView remark;
    private TextView name;
    private TextView phonenume;
    private ImageView message;
    private ImageView telphone;
    private ArrayList<FormItem> tab1;
    private ArrayList<FormItem> tab2;
    /**
     * Created on the first tap of the more button and reused on later taps.
     */
    private MyConfirmDialog confirmDialog;

    private Custom custom;
    /**
     * Kept so Edit can forward the caller's extras unchanged; AddCustomerActivity also reads tab3
     * from them, so the caller must supply it.
     */
    private Bundle bundle;
    private User user;
    private MyConfirmDialog dialog2;
    private CustomerDetailContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_detail);
        // The login user is read once here and supplies the userid and token for delete.
        user = BaseApplication.getInstance().getLoginUser();
        presenter = new CustomerDetailPresenterImpl(this);
        // initView must run first because initData writes into the views it binds.
        initView();
        initData();
        basetitle = "客户详情";
    }

    private void initData() {
        bundle = getIntent().getExtras();
        custom = bundle.getParcelable("custom");
        tab1 = bundle.getParcelableArrayList("tab1");
        tab2 = bundle.getParcelableArrayList("tab2");

        place.setText(custom.getPlace());
        // As in AddCustomerActivity, type and lpstyle are option values, found in tab1 and tab2.
        // The two names are joined without a separator.
        String typeText = tab1.get(AddCustomerActivity.position(tab1, custom.getType())).getName() + tab2.get(AddCustomerActivity.position(tab2, custom.getLpstyle())).getName();
        type.setText(typeText);
        // Each count is shown only when it is not "0". Example: room "3", hall "2", toilet "0" and
        // balcony "1" give "3室2厅1阳台"; all zeros give an empty label.
        String sizeText = "";
        if(!custom.getType_room().equals("0"))
           sizeText+= custom.getType_room()+"室";
        if(!custom.getType_hall().equals("0"))
            sizeText+= custom.getType_hall()+"厅";
        if(!custom.getType_toilet().equals("0"))
            sizeText+= custom.getType_toilet()+"卫";
        if(!custom.getType_balcony().equals("0"))
            sizeText+= custom.getType_balcony()+"阳台";
        size.setText(sizeText);
        // Example: a minimum of "80" and a maximum of "120" show as "80-120 元/套".
        price.setText(custom.getMinprice() + "-" + custom.getMaxprice() + " 元/套");
        remark.setText(custom.getRemark());
        name.setText(custom.getName());
        phonenume.setText(custom.getPhone());

    }

    private void initView() {
        type = (TextView) findViewById(R.id.type);
        place = (TextView) findViewById(R.id.place);
        size = (TextView) findViewById(R.id.size);
        price = (TextView) findViewById(R.id.price);
        remark = (TextView) findViewById(R.id.remark);
        name = (TextView) findViewById(R.id.name);
        phonenume = (TextView) findViewById(R.id.phonenum);
        message = (ImageView) findViewById(R.id.msg);
        telphone = (ImageView) findViewById(R.id.phone);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.tv_title);
        right = (ImageView) findViewById(R.id.more);

        title.setText("客户详情");
        right.setBackgroundResource(R.mipmap.customer_edit_more);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap inflates dialog_phone_call and relabels its two rows as edit and
                // delete. Later taps reshow the same dialog, whose listeners are already attached.
                if (confirmDialog == null) {
                    confirmDialog = new MyConfirmDialog(CustomDeatilActivity.this);
                    confirmDialog.showDialog(R.layout.dialog_phone_call, 0, 0);

                    TextView tv1 = (TextView) confirmDialog.findViewById(R.id.phone1);
                    TextView tv2 = (TextView) confirmDialog.findViewById(R.id.phone2);
                    TextView tv3 = (TextView) confirmDialog.findViewById(R.id.cancle);

                    tv1.setText("编辑");
                    tv2.setText("删除");

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Edit();
                            confirmDialog.dismiss();
                        }
                    });

                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete();
                            confirmDialog.dismiss();
                        }
                    });

                    tv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                } else {
                    confirmDialog.show();
                }

            }
        });

        telphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener does nothing and the second dials the number, so only that
                // choice places the call.
                DialogUtil.showAlert(CustomDeatilActivity.this, "提示", "是否要拨打电话(" + custom.getPhone() + ")？", new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.call(CustomDeatilActivity.this, custom.getPhone());

                            }
                        }
                });
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with calling, only the second listener acts, and it opens an SMS to the
                // customer's phone.
                DialogUtil.showAlert(CustomDeatilActivity.this, "提示", "是否要发短信？", new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.sendSMS(CustomDeatilActivity.this, custom.getPhone());
                            }
                        }
                });
            }
        });

    }


    private void delete() {
        // Unlike the add request, userid, token and id all sit at the top level here, with no
        // nested data string.
        JSONObject data = new JSONObject();
        try {
            data.put("userid", user.getUserid());
            data.put("token", user.getToken());
            data.put("id", custom.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome arrives through onDeleteCustomerSuccess or onDeleteCustomerFail.
        presenter.deleteCustomer(data);

    }



    @Override
    public void onDeleteCustomerSuccess(JSONResponse jsonResponse) {
        // Confirming sets RESULT_OK and closes the screen, so the caller can drop the deleted
        // customer.
        DialogUtil.showAlert(CustomDeatilActivity.this, false,
                "提示", "删除客户成功",
                "确定", "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onDeleteCustomerFail(String msg, String code) {
        // The details stay on screen, so the user can retry the delete.
        ToastUtil.TextToast(this,msg);
    }

    private class DeletCustom {
    }

    public void onEventAsync(DeletCustom event) {
    }

    protected void Edit() {
        // AddCustomerActivity finds custom in the forwarded bundle and so opens in edit mode.
        Intent intent = new Intent(CustomDeatilActivity.this, AddCustomerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fields shown here came from the original bundle and would be out of date, so a saved
        // edit closes this screen with RESULT_OK instead of redisplaying them.
        if(resultCode == Activity.RESULT_OK&&requestCode==100){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
