/*
 * Panel for ExpandTabView that lists the names of the given FormItems. A tap passes the tapped
 * item's value and name to the listener, and show scrolls back to the checked row when the panel
 * opens.
 */
package com.cs090.agent.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cs090.agent.R;
import com.cs090.agent.entity.FormItem;

import java.util.ArrayList;

/**
 * ExpandTabView 中一个筛选项的选择列表：显示各 FormItem 的名称，点击后回调其值和名称
 */
public class ViewLeft extends FrameLayout implements ViewBaseAction {

	private ListView mListView;
	/**
	 * The same list supplies the names and the lookup on tap, so the positions line up.
	 */
	private ArrayList<FormItem> items;
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, ArrayList<FormItem> items) {
		super(context);
		this.items = items;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_left, this, true);
		mListView = (ListView) findViewById(R.id.lv_choice);

		ArrayList<String> names = new ArrayList<String>();
		for (FormItem item : items) {
			names.add(item.getName());
		}
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_choice, names));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener a tap does nothing here.
				if (mOnSelectListener != null) {
					FormItem item = items.get(position);
					mOnSelectListener.getValue(item.getValue(), item.getName());
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/**
		 * @param distance 选中项的值 (FormItem.getValue())
		 * @param showText 选中项的名称，用作标签标题
		 */
		public void getValue(String distance, String showText);
	}

	/**
	 * 展开时滚动到已选中的一项
	 */
	@Override
	public void show() {
		// INVALID_POSITION means no row is checked, and then the scroll position is left as it is.
		int checked = mListView.getCheckedItemPosition();
		if (checked != ListView.INVALID_POSITION) {
			mListView.setSelection(checked);
		}
	}

	@Override
	public void hide() {
		// 选中状态保留，下次展开仍显示
	}

}
