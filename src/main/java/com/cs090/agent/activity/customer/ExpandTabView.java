/*
 * Shows a row of toggle buttons, each bound to one panel view. Tapping a button shows its panel in
 * a PopupWindow below the bar, with a tinted mask over the rest of the screen. Only one panel is
 * open at a time: selectPosition records which one, and onPressBack closes it and unchecks its
 * button. Panels that implement ViewBaseAction get show and hide calls as they open and close.
 * setValue must run before any tab can be tapped.
 */
package com.cs090.agent.activity.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.cs090.agent.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：一行切换按钮，点击一个按钮在其下方展开对应的面板 (View)，
 * 面板下方的半透明区域或再次点击按钮则收起
 */
public class ExpandTabView extends LinearLayout {

	/**
	 * Index i in both lists refers to the same tab.
	 */
	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	// 当前展开的标签，-1 表示没有
	private int selectPosition = -1;

	/**
	 * Created on the first showPanel and reused; popupContent is its root and is refilled for each
	 * panel.
	 */
	private PopupWindow popupWindow;
	private LinearLayout popupContent;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置各标签的标题和对应的面板，两个列表一一对应
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Closes any open panel first, since selectPosition indexes the lists about to be rebuilt.
		onPressBack();
		removeAllViews();
		mToggleButtons.clear();
		mViewArray.clear();
		mViewArray.addAll(viewArray);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// One button is made per entry of viewArray, so textArray needs at least as many entries.
		for (int i = 0; i < viewArray.size(); i++) {
			ToggleButton tButton = (ToggleButton) inflater.inflate(R.layout.expand_tab_toggle, this, false);
			addView(tButton);
			mToggleButtons.add(tButton);
			setButtonText(tButton, textArray.get(i));

			// Copied into a final local so that each listener keeps its own index.
			final int position = i;
			tButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
		}
	}

	/**
	 * 设置第 position 个标签的标题
	 */
	public void setTitle(String valueText, int position) {
		setButtonText(mToggleButtons.get(position), valueText);
	}

	public String getTitle(int position) {
		return mToggleButtons.get(position).getText().toString();
	}

	/**
	 * 收起展开的面板
	 *
	 * @return true 表示有面板被收起，false 表示本来没有展开
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Runs before selectPosition is reset, because it names the tab whose button and panel
			// are being closed.
			mToggleButtons.get(selectPosition).setChecked(false);
			View view = mViewArray.get(selectPosition);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
			selectPosition = -1;
			return true;
		}
		return false;
	}

	// ToggleButton 切换状态时会用 textOn/textOff 覆盖文字，所以三者都要设置
	private void setButtonText(ToggleButton button, String text) {
		button.setText(text);
		button.setTextOn(text);
		button.setTextOff(text);
	}

	private void onTabClick(int position) {
		// Tapping the open tab closes it; tapping a different tab closes the current one and opens
		// the new one.
		if (selectPosition == position) {
			// 再次点击已展开的标签：收起
			onPressBack();
			return;
		}
		onPressBack();
		showPanel(position);
	}

	private void showPanel(int position) {
		if (popupWindow == null) {
			popupContent = new LinearLayout(getContext());
			popupContent.setOrientation(VERTICAL);
			popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Takes out the previous panel and mask, since a view can have only one parent and the
		// chosen panel is added again below.
		popupContent.removeAllViews();
		View view = mViewArray.get(position);
		popupContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View mask = new View(getContext());
		mask.setBackgroundResource(R.color.expand_tab_mask);
		mask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		// Height 0 with weight 1 makes the mask take all the height left below the panel, so a tap
		// outside the panel closes it.
		popupContent.addView(mask, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// 面板占满标签栏以下的屏幕（部分系统版本下 MATCH_PARENT 会盖住整个屏幕，所以算出高度）
		int[] location = new int[2];
		getLocationInWindow(location);
		// Example: a root height of 1920, a bar top at 200 and a bar height of 100 give a popup
		// height of 1620.
		popupWindow.setHeight(getRootView().getHeight() - location[1] - getHeight());

		selectPosition = position;
		mToggleButtons.get(position).setChecked(true);
		popupWindow.showAsDropDown(this);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
	}
}
