/*
 * Lets the user pick images from device albums or take a new photo, and returns the choice to the
 * calling activity as a result. The album list is loaded once through AlbumHelper into bucketList;
 * choosing an album copies its images into imageItemList and then into gridPicList, where a null
 * at index 0 stands for the camera tile. Both adapters read these activity fields directly, so
 * each list must be rebuilt before notifyDataSetChanged is called. Images passed in by the caller
 * sit in selectedItemMap and are shown locked, while new picks go into selectItemMap. Submitting
 * returns only the new picks, and a finished camera shot ends the activity at once with that
 * single photo.
 */
package com.cs090.agent.activity.chooseimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.UIActivity;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.entity.ImageItem;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择器
 *
 */
public class SelectImageActivity extends UIActivity implements View.OnClickListener {

    /**
     * All albums returned by AlbumHelper; index 0 is the album shown first and the one marked in
     * the album dialog at start.
     */
    private List<ImageBucket> bucketList;
    private ImageBucket bucket;// 保存当前相册文件夹下的所有图片
    private ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();// 保存当前相册文件夹下要显示的所有图片
    /**
     * Index 0 always holds null, which the grid adapter and click listener treat as the take-photo
     * tile, so every real image sits at its album index plus one.
     */
    private ArrayList<ImageItem> gridPicList = new ArrayList<ImageItem>();// 保存当前相册文件夹下要在gridView中显示的所有图片，包括拍照

    private Button bucketBtn;// 相册
    private Button submitBtn;
    private LinearLayout skipLay;
    private Button skipBtn;
    private GridView gridView;
    private TextView selectNum;

    private MyBucketAdapter mBucketAdapter;
    private SelectImageGridViewAdapter gridAdapter;

    /**
     * Keys are the item id, or "temp_" plus a counter when the id is empty, so preselected images
     * without ids still get distinct entries.
     */
    private Map<String, ImageItem> selectedItemMap = new LinkedHashMap<String, ImageItem>();// 保存传入的已选图片
    /**
     * Only images picked in this screen; keyed by the id string and kept in insertion order so the
     * returned list follows the order of clicks.
     */
    private Map<String, ImageItem> selectItemMap = new LinkedHashMap<String, ImageItem>();// 保存更新图片选择状态
    /**
     * How many more images may be picked here; onCreate sets it to the "remain" extra minus the
     * number of preselected images.
     */
    private int maxNum = 10;
    /**
     * Side length in pixels of each square grid cell, computed in initView and applied to both
     * cell types.
     */
    private int columnWidth;

    /**
     * Built on the first album-button tap and reused after that, so its list keeps showing
     * mBucketAdapter.
     */
    private Dialog bucketDialog;

    // 拍照接口常量
    private static final int PHOTOGRAPH = 3;// 拍照
    /**
     * Where the camera app is told to write its photo; saved across recreation because the camera
     * may cause this activity to be destroyed before the result comes back.
     */
    private String tempPhotoPath;// 临时图片路径
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    private static final int RESET_SELECT_IMG_COUNT = 1;// 重新设置选择图片数
    /**
     * Count updates are posted here from checkbox clicks rather than setting the text inline; the
     * shown label is the number of new picks only, not the preselected ones.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_SELECT_IMG_COUNT:
                    selectNum.setText(selectItemMap.size() + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basetitle = "选择图片";
        mImageLoader = BaseApplication.getInstance().getImageLoader();
        options = BaseApplication.getInstance().getMainPageGridViewImageOptions();

        setContentView(R.layout.activity_select_image);
        // A path saved before the activity was recreated is restored so onActivityResult can still
        // find the captured file.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }

        // Defaults to 10 when the caller gives no limit.
        maxNum = getIntent().getIntExtra("remain", 10);

        if (getIntent().hasExtra("selectPicList")) {
            ArrayList<ImageItem> selectedPicList = getIntent().getParcelableArrayListExtra("selectPicList");
            // Null entries are dropped in place; i is stepped back after each removal so the
            // element that moves into slot i is checked too.
            for(int i = 0; i < selectedPicList.size(); i++){
                if (selectedPicList.get(i) == null) {
                    selectedPicList.remove(i);
                    i--;
                }
            }
            initSelectedItemMap(selectedPicList);
        }
        int selectedImgSize = selectedItemMap.size();
        // For example, with remain 10 and three non-null images passed in, maxNum becomes 7.
        maxNum = maxNum - selectedImgSize;

        initView();
        // Must run after initView because setImgDir writes the album name into bucketButton.
        makeDir();
    }

    /**
     * 初始化已经选择了的照片
     *
     * @param selectedPicList
     */
    private void initSelectedItemMap(ArrayList<ImageItem> selectedPicList) {
        // Clears first, so a second call replaces the map rather than adding to it.
        selectedItemMap.clear();
        if (selectedPicList != null) {
            // The counter starts at the current time and rises by one per item, so no two
            // temporary keys repeat within one call; an item whose id matches an earlier one
            // overwrites that entry.
            long tempImageId = System.currentTimeMillis();
            for (ImageItem item : selectedPicList) {

                tempImageId++;
                if(StrUtils.areNotEmpty(item.getId())){
                    selectedItemMap.put(item.getId(), item);
                }else {
                    selectedItemMap.put("temp_" + tempImageId, item);
                }

            }
        }
    }

    private void initView() {

        bucketBtn = (Button) findViewById(R.id.bucket_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        skipLay = (LinearLayout) findViewById(R.id.skip_layout);
        skipBtn = (Button) findViewById(R.id.skip_btn);
        selectNum = (TextView) findViewById(R.id.select_count_textview);
        gridView = (GridView) findViewById(R.id.gridview);

        bucketBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        int disWidth =  Utils.GetScreenWidth(this);
        int margin = Utils.dip2px(this,36);
        int padding = Utils.dip2px(this,10);
        // Three columns share the screen width left after margins; for example, a 1080-pixel
        // screen where 36dp and 10dp convert to 108 and 30 pixels gives (1080 - 108 - 30) / 3 =
        // 314.
        columnWidth = (disWidth - margin - padding)/3;
        gridView.setColumnWidth(columnWidth);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only the first cell acts on item clicks; image cells are toggled through their
                // own checkbox listener set in the grid adapter.
                if (position == 0) {
                    if (gridPicList.get(0) == null) {
                        mImageLoader.clearMemoryCache();
                        // The camera counts toward the limit too, so it is refused once the new
                        // picks reach maxNum.
                        if (selectItemMap.size() < maxNum) {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String camera_path = Utils.getCacheDirectory(SelectImageActivity.this) + File.separator + Constant.TEMP_PATH + File.separator
                                        + Constant.ORIGINAL_PATH;

                                // Makes sure the target folder exists before the camera app is
                                // asked to write into it.
                                Utils.createFileNomedia(camera_path);
                                // The current time in milliseconds gives each capture its own file
                                // name.
                                String local_filename = System.currentTimeMillis() + ".jpg";
                                tempPhotoPath = camera_path + local_filename;
                                // 拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The full-size photo goes to tempPhotoPath, which
                                // onActivityResult reads after the camera returns.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
                                startActivityForResult(intent, PHOTOGRAPH);
                            } else {
                                ToastUtil.TextToast(SelectImageActivity.this, "请插入存储卡");
                            }
                        } else {
                            ToastUtil.TextToast(SelectImageActivity.this, "最多只能选择 " + maxNum + " 张图");
                        }
                    }
                }
            }
        });
    }

    /**
     * 浏览相册
     */
    private void makeDir() {
        // init receives the application context rather than the activity.
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        bucketList = helper.getImagesBucketList(true);// 获取全部的相片
        // Marks the first album as chosen, matching setImgDir(0) below.
        mBucketAdapter = new MyBucketAdapter(0);

        setImgDir(0);
        // The grid adapter is created only after setImgDir has filled gridPicList, so the first
        // layout already has the camera tile and the first album.
        gridAdapter = new SelectImageGridViewAdapter(gridPicList);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 显示所选相册文件夹下所有图片
     *
     * @param location
     */
    private void setImgDir(int location) {
        // With no albums on the device a single placeholder album is added, so that
        // bucketList.get(0) and the album dialog still have an entry.
        if(bucketList.isEmpty()){
            ImageBucket temp = new ImageBucket();
            temp.setBucketId("1");
            temp.setBucketName("所有照片");
            temp.setCount(1);
            bucketList.add(temp);
        }
        bucket = bucketList.get(location);
        Log.i("TAG","BucketId"+bucket.getBucketId());
        bucketBtn.setText(bucket.getBucketName());
        imageItemList.clear();
        // Copies the album's list instead of keeping a reference, so clearing imageItemList on the
        // next switch leaves the album's own list unchanged.
        imageItemList.addAll(bucket.getImageList());// 避免出现多个相册文件夹同时使用一个内存地址
        resetGridViewList();
    }

    private void resetGridViewList() {
        gridPicList.clear();
        // The leading null is the camera-tile marker that getItemViewType and the item-click
        // listener depend on.
        gridPicList.add(null);
        gridPicList.addAll(imageItemList);
    }

    @Override
    public void onClick(View v) {
        int clkid = v.getId();
        if (clkid == R.id.submit_btn) {
            // With no new picks the activity just closes without setting a result, so the caller
            // gets no selection list.
            if (selectItemMap.size() > 0) {
                finishSelectImage();
            } else {
                finish();
            }
        } else if (clkid == R.id.bucket_btn) {
            showpopupWindow();
        }

    }

    /**
     * 显示弹出框
     */
    private void showpopupWindow() {
        if (bucketDialog == null) {
            bucketDialog = new Dialog(this, R.style.FullHeightDialog);
            bucketDialog.setCancelable(true);
            bucketDialog.setContentView(R.layout.popupwindow_bucket_list);

            ListView listView = (ListView) bucketDialog.findViewById(R.id.list_view);
            listView.setAdapter(mBucketAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen index is stored before refresh so the radio button moves to the
                    // tapped album the next time rows are drawn.
                    mBucketAdapter.setSelectedIndex(position);
                    mBucketAdapter.notifyDataSetChanged();
                    refreshGridView(position);
                    bucketDialog.dismiss();
                }
            });

            Window window = bucketDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is pinned to the top-left and stretched to full width, with its height
            // following the list content.
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        bucketDialog.show();
    }

    /**
     * 刷新gridview
     *
     * @param position
     */
    private void refreshGridView(int position) {
        // Rebuilds gridPicList first; notifying the adapter before this would redraw the old
        // album.
        setImgDir(position);
        gridAdapter.notifyDataSetChanged();
    }

    private void finishSelectImage() {
        Intent intent = new Intent();
        // Only selectItemMap is returned; images that came in through selectedItemMap are left out
        // of the result.
        intent.putParcelableArrayListExtra("selectPicList", getSelectPicList(selectItemMap));
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private ArrayList<ImageItem> getSelectPicList(Map<String, ImageItem> map) {
        ArrayList<ImageItem> selectPicList = new ArrayList<ImageItem>();
        // LinkedHashMap values come back in insertion order, so the list matches the order in
        // which images were checked.
        for(ImageItem imageItem : map.values()) {
            selectPicList.add(imageItem);
        }
        return selectPicList;
    }

    /**
     * 相册文件夹显示adapter
     *
     */
    private class MyBucketAdapter extends BaseAdapter {

        /**
         * Position of the row whose radio button is checked; rows are compared against it on every
         * getView.
         */
        private int selectedIndex = -1;
        private LayoutInflater inflater;

        public MyBucketAdapter(int index) {
            this.selectedIndex = index;
            inflater = getLayoutInflater();
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        @Override
        public int getCount() {
            return bucketList.size();
        }

        @Override
        public ImageBucket getItem(int position) {
            return bucketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ImageBucket bucket = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_image_list_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.name = (TextView) convertView.findViewById(R.id.name_textview);
                holder.count = (TextView) convertView.findViewById(R.id.count_textview);
                holder.checkedRadioBtn = (RadioButton) convertView.findViewById(R.id.checked_radio_btn);
                holder.line = (View) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The album cover is the first image of the album, so this row expects each album to
            // hold at least one image.
            mImageLoader.displayImage(StrUtils.getLocalUrl(bucket.getImageList().get(0).getPath()), holder.imageView, options);
            holder.name.setText(bucket.getBucketName());
            holder.count.setText(bucket.getCount() + "张照片");// 设置张数
            if (selectedIndex == position) {
                holder.checkedRadioBtn.setChecked(true);
            } else {
                holder.checkedRadioBtn.setChecked(false);
            }
            // The divider under the last row is hidden; recycled views need the else branch to
            // show it again.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView count;
        RadioButton checkedRadioBtn;
        View line;
    }

    /**
     * Grid of the current album with a take-photo cell first; count and items are read straight
     * from gridPicList, so refreshes come from changes to that field.
     */
    private class SelectImageGridViewAdapter extends BaseAdapter {
        private static final int TYPE_MAIN = 0;
        private static final int TYPE_PHOTOGRAPH = 1;// 拍照
        private static final int TYPE_COUNT = 2;

        private LayoutInflater inflater;

        /**
         * The list argument is not stored; data always comes from gridPicList.
         */
        public SelectImageGridViewAdapter(List<ImageItem> list) {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return gridPicList.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return gridPicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the null camera entry, so it gets its own layout and never reaches the
            // image-binding code.
            return position == 0 ? TYPE_PHOTOGRAPH : TYPE_MAIN;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the grid recycle camera and image cells apart, so the holder cast
            // in the else branch always matches the inflated layout.
            return TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder gridHolder = null;
            PhotoHolder photoHodler = null;
            final ImageItem imageItem = getItem(position);
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case TYPE_MAIN:
                        convertView = inflater.inflate(R.layout.activity_select_image_grid_item, null);
                        gridHolder = new GridHolder();
                        gridHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_image);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)gridHolder.imageView.getLayoutParams();
                        // Image cells are forced square at columnWidth so rows line up with the
                        // computed column width.
                        param.height = columnWidth;
                        param.width = columnWidth;
                        gridHolder.imageView.setLayoutParams(param);
                        gridHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                        convertView.setTag(gridHolder);
                        break;
                    case TYPE_PHOTOGRAPH:
                        convertView = inflater.inflate(R.layout.activity_select_image_grid_item_take_photo, null);
                        photoHodler = new PhotoHolder();
                        photoHodler.line_take = (LinearLayout) convertView.findViewById(R.id.line_take);
                        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)photoHodler.line_take.getLayoutParams();
                        // The camera tile is sized the same as image cells; the params object is
                        // changed in place without a setLayoutParams call.
                        params.width = columnWidth;
                        params.height = columnWidth;
                        convertView.setTag(photoHodler);
                        break;
                }

            } else {
                switch (type) {
                    case TYPE_MAIN:
                        gridHolder = (GridHolder) convertView.getTag();
                        break;
                    case TYPE_PHOTOGRAPH:
                        photoHodler = (PhotoHolder) convertView.getTag();
                        break;
                }
            }

            // 处理各类型的视图
            if (type == TYPE_MAIN) {
                // imageItem is never null here because only position 0 holds null and it is of the
                // other type.
                mImageLoader.displayImage(StrUtils.getLocalUrl(imageItem.getPath()), gridHolder.imageView, options);
                // 判断是否已经选择
                if (selectedItemMap.get(imageItem.getId() + "") != null) {
                    gridHolder.checkBox.setChecked(true);
                    // Preselected images show as checked and are disabled, so they cannot be
                    // unpicked here and add nothing to selectItemMap.
                    gridHolder.checkBox.setEnabled(false);
                } else {
                    // Recycled cells may have been disabled for a preselected image, so enabling
                    // again is needed before binding an ordinary image.
                    gridHolder.checkBox.setEnabled(true);
                    if (selectItemMap.get(imageItem.getId() + "") != null) {
                        gridHolder.checkBox.setChecked(true);
                    } else {
                        gridHolder.checkBox.setChecked(false);
                    }
                    // A new listener is set on each bind so it captures the imageItem now shown in
                    // this possibly recycled cell.
                    gridHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox state is set by hand in each branch so the map, not the
                            // widget's own toggle, decides what is shown.
                            if (selectItemMap.get(imageItem.getId() + "") != null) {
                                ((CheckBox) v).setChecked(false);
                                selectItemMap.remove(imageItem.getId() + "");
                            } else if (selectItemMap.size() >= maxNum) {
                                ToastUtil.TextToast(SelectImageActivity.this, "最多只能选择 " + maxNum + " 张图");
                                ((CheckBox) v).setChecked(false);
                            } else {
                                ((CheckBox) v).setChecked(true);
                                selectItemMap.put(imageItem.getId() + "", imageItem);
                            }
                            // Posted after every branch, including the refused one, so the counter
                            // always matches selectItemMap.
                            mHandler.sendEmptyMessage(RESET_SELECT_IMG_COUNT);
                        }
                    });
                }
            }

            return convertView;
        }

        private class GridHolder {
            ImageView imageView;
            CheckBox checkBox;
        }

        private class PhotoHolder {
            LinearLayout line_take;
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so a recreated activity can still build the result from it.
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG","SelectImageActivity resultCode");
        // A cancelled or failed capture leaves the screen open with the current selections
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH:// 拍照后返回
                    Log.i("TAG","SelectImageActivity onActivityResult");
                    ImageItem imageItem = new ImageItem();
                    // The new photo gets the current time in milliseconds as its id, since it has
                    // no id from the album.
                    imageItem.setId(System.currentTimeMillis() + "");
                    imageItem.setPath(tempPhotoPath);

                    // The photo's id and path are also written to the "CS090Agent" preferences
                    // under imgId and imgPath.
                    PreferencesUtils.setStringPreference(SelectImageActivity.this,"CS090Agent","imgId",imageItem.getId());
                    PreferencesUtils.setStringPreference(SelectImageActivity.this,"CS090Agent","imgPath",imageItem.getPath());

                    Intent intentPic = new Intent();
                    // The photo is returned alone under "photograph", not "selectPicList", so any
                    // grid picks made before the capture are not returned.
                    intentPic.putExtra("photograph", imageItem);
                    setResult(Activity.RESULT_OK, intentPic);
                    SelectImageActivity.this.finish();

                    break;
            }
        }
    }
}
