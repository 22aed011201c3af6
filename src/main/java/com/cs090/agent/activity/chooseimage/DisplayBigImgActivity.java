/*
 * Shows the caller's local images in a swipeable full-screen pager, lets the user delete them one
 * by one, and hands the remaining images plus the deleted ids back as the activity result. The
 * list read from the intent is cleaned of nulls and then shared by reference with the pager
 * adapter, so deletions show up once the adapter is notified. Each page change or deletion posts a
 * handler message that rewrites the "position/total" title. Tapping a photo shows or hides the top
 * bar.
 */
package com.cs090.agent.activity.chooseimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.UIActivity;
import com.cs090.agent.entity.ImageItem;
import com.cs090.agent.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */
public class DisplayBigImgActivity extends UIActivity {

	private ImageLoader imageLoader;
	private DisplayImageOptions viewPageImageOptions;
	private MyPagerAdapter pageAdapter;
	private Button btn_back, btn_delete;
	private TextView mid_text;
	private HackyViewPager viewPager;
	private RelativeLayout top_layout;
	private ArrayList<ImageItem> imgs;
	private ArrayList<String> delIds;
	/**
	 * currentPosition is a zero-based index into imgs and is kept within its bounds after each
	 * deletion.
	 */
	private int currentPosition,originSize;
	private static final int REFRESH_IMAGE_NUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectbigimg);
		basetitle="查看大图";
		imageLoader = BaseApplication.getInstance().getImageLoader();
		viewPageImageOptions = BaseApplication.getInstance().getViewPageImageOptions();
		pageAdapter = new MyPagerAdapter();
		imgs=new ArrayList<ImageItem>();
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		
		btn_back = (Button) findViewById(R.id.back_btn);
		mid_text = (TextView) findViewById(R.id.title);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		imgs = bundle.getParcelableArrayList("imgs");
		delIds=new ArrayList<String>();
		// After a removal, i is stepped back so the element that shifted into slot i is checked
		// too; for [a, null, null, b] both nulls are removed, not just the first.
		for (int i = 0; i < imgs.size(); i++) {
			if (imgs.get(i) == null) {
				imgs.remove(i);
				i--;
			}
		}
		// The "current" extra is one-based, so a value of 3 opens the page at index 2.
		currentPosition = bundle.getInt("current") - 1;
		// The message is handled later on the main looper, so the title reads currentPosition and
		// the list size as they are then.
		mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
		// The adapter keeps the same list object that the delete handler edits, so getCount
		// follows each removal.
		pageAdapter.setDatas(imgs);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition=position;
				mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The launching intent carries the result: deleted ids plus the images still left.
				Intent intent = getIntent();
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("delIds", delIds);
				mBundle.putParcelableArrayList("imgs", imgs);

				intent.putExtras(mBundle);
				setResult(RESULT_OK,intent);
				finish();
			}});
		
		
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read before the item is removed so the caller learns what was deleted.
				ImageItem item=imgs.get(currentPosition);
				delIds.add(item.getId());
				imgs.remove(currentPosition);
				// When the last image is deleted, the screen closes at once with the same result
				// extras the back button sends.
				if (imgs.size() == 0) {
					Intent intent = getIntent();
					// 清空。完成即可。
					Bundle mBundle = new Bundle();
					mBundle.putStringArrayList("delIds", delIds);
					mBundle.putParcelableArrayList("imgs", imgs);

					intent.putExtras(mBundle);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					// If the last page was deleted, step back one: with 3 images at index 2, one
					// delete leaves size 2 and index 1.
					if (currentPosition >= imgs.size()) {
						currentPosition = imgs.size() - 1;
					}
					pageAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
				}
			}
		});

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_IMAGE_NUM:
				// The title shows a one-based position, so index 0 of 4 images reads "1/4".
				mid_text.setText((currentPosition + 1) + "/" + imgs.size());
				break;
			}
		}
	};

	private class MyPagerAdapter extends PagerAdapter {
		ArrayList<ImageItem> datas;

		public MyPagerAdapter() {
		}

		public void setDatas(ArrayList<ImageItem> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough to
			// match them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so pages
			// after a deleted image don't keep showing old pictures.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setOnPhotoTapListener(photoTapListener);
			String path = datas.get(position).getPath();
			imageLoader.displayImage("file://" + path, photoView,
					viewPageImageOptions);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
	}

	private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Each tap flips the top bar between shown and gone, giving an unobstructed view of
			// the photo.
			if (top_layout.getVisibility() == View.GONE) {
				top_layout.setVisibility(View.VISIBLE);
			} else {
				top_layout.setVisibility(View.GONE);
			}

		}
	};
}
