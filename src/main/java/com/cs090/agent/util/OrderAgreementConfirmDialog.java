/*
 * Builds the whole purchase-agreement dialog in its constructor. It picks the title and text
 * strings by type, wires the confirm button to dismiss, and sizes the window to 90% of the screen
 * width. Callers only need to call show().
 */
package com.cs090.agent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cs090.agent.R;

/**
 * 订单确认页的购买协议弹框。type 为 "fcoin" 时显示F币购买协议，其它（"trade" 或 null）显示端口套餐购买协议。
 * 用法：new OrderAgreementConfirmDialog(ctx, type).show()
 */
public class OrderAgreementConfirmDialog extends Dialog {

    public OrderAgreementConfirmDialog(Context context, String type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The feature request comes before setContentView, which the window requires.
        setContentView(R.layout.dialog_agreement);

        TextView title = (TextView) findViewById(R.id.agreement_title);
        TextView text = (TextView) findViewById(R.id.agreement_text);
        // The constant is on the left of equals, so a null type falls through to the trade texts
        // without a NullPointerException.
        if ("fcoin".equals(type)) {
            title.setText(R.string.agreement_title_fcoin);
            text.setText(R.string.agreement_text_fcoin);
        } else {
            title.setText(R.string.agreement_title_trade);
            text.setText(R.string.agreement_text_trade);
        }
        findViewById(R.id.agreement_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 协议较长，弹框高度固定为屏幕的 70%，正文在中间滚动
        getWindow().setLayout((int) (Utils.GetScreenWidth(context) * 0.9f),
                (int) (Utils.GetScreenHeight(context) * 0.7f));
    }
}
