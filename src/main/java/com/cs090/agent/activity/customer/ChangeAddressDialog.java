/*
 * Shows two single-choice lists side by side. The caller supplies both lists, can pre-check a text
 * in each through setAddress before show, and registers a listener. Confirm reports the checked
 * text and index from each list, and both buttons close the dialog.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs090.agent.R;

import java.util.ArrayList;

/**
 * 两级选择对话框（意向类型 + 楼盘类型）：左右两个列表各选一项，点"确定"回调
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    /**
     * Held by reference, so changes the caller makes before onCreate show up in the lists.
     */
    private ArrayList<String> firstList;
    private ArrayList<String> secondList;
    // 打开时选中的两项
    private String firstText;
    private String secondText;

    private ListView lvFirst;
    private ListView lvSecond;

    private OnAddressCListener addressListener;

    public ChangeAddressDialog(Context context, ArrayList<String> firstList, ArrayList<String> secondList) {
        super(context);
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_address);
        // The transparent background lets the layout draw its own, and the width is set to fill
        // the screen rather than wrap the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lvFirst = (ListView) findViewById(R.id.lv_first);
        lvSecond = (ListView) findViewById(R.id.lv_second);
        lvFirst.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_choice, firstList));
        lvSecond.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_choice, secondList));
        // Checks the first row whose text equals the one given to setAddress. Example: firstList
        // [a, b] with firstText "b" checks row 1.
        lvFirst.setItemChecked(firstList.indexOf(firstText), true);
        lvSecond.setItemChecked(secondList.indexOf(secondText), true);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 设置打开时选中的两项，须在 show() 之前调用
     */
    public void setAddress(String first, String second) {
        this.firstText = first;
        this.secondText = second;
    }

    /**
     * Without a listener, confirm still closes the dialog but reports nothing.
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.addressListener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && addressListener != null) {
            // Read when confirm is tapped, so the result is what the user checked, not what
            // setAddress set.
            int position1 = lvFirst.getCheckedItemPosition();
            int position2 = lvSecond.getCheckedItemPosition();
            addressListener.onClick(firstList.get(position1), secondList.get(position2), position1, position2);
        }
        // Runs for cancel and for confirm alike.
        dismiss();
    }

    public interface OnAddressCListener {
        /**
         * province and city receive the checked texts from the first and second lists.
         */
        void onClick(String province, String city, int position1, int position2);
    }
}
