/*
 * Single-list picker. The caller gives the options, can pre-check one with setStatus before show,
 * and registers a listener. Tapping any row reports that row's text and index and closes the
 * dialog at once, with no confirm step.
 */
package com.cs090.agent.activity.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs090.agent.R;

import java.util.ArrayList;

/**
 * 客户状态选择对话框：点击列表中的一项即回调并关闭
 */
public class ChangeStatusDialog extends Dialog {

    /**
     * The same list object the caller passed in; both the rows and the reported texts come from
     * it.
     */
    private ArrayList<String> statusList;
    // 打开时选中的一项
    private String statusText;

    private OnStatusCListener statusListener;

    public ChangeStatusDialog(Context context, ArrayList<String> statusList) {
        super(context);
        this.statusList = statusList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_status);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lvStatus = (ListView) findViewById(R.id.lv_status);
        lvStatus.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_choice, statusList));
        // Checks the first row whose text equals statusText, so the current status is marked when
        // the dialog opens.
        lvStatus.setItemChecked(statusList.indexOf(statusText), true);
        lvStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on a tap even when no listener is set.
                if (statusListener != null) {
                    statusListener.onClick(statusList.get(position), position);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置打开时选中的一项，须在 show() 之前调用
     */
    public void setStatus(String status) {
        // Read only in onCreate, so a call made after the dialog was first shown does not move the
        // check.
        this.statusText = status;
    }

    public void setStatuskListener(OnStatusCListener onStatusCListener) {
        this.statusListener = onStatusCListener;
    }

    public interface OnStatusCListener {
        void onClick(String result, int position);
    }
}
