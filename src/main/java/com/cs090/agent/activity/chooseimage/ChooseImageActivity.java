/*
 * Lets the user collect local images in a grid and upload them for the record whose appid comes in
 * the launch URL. onCreate reads appid, nownum and maxnum from that URL and fills imgs, a list
 * whose null entry draws as the add tile; the grid adapter shares that same list. Tapping the add
 * tile opens SelectImageActivity, and tapping an image opens DisplayBigImgActivity;
 * onActivityResult then changes imgs and refreshes the grid. The setting button shows a progress
 * dialog and posts an UploadImgEvent; onEventAsync uploads each file, builds a JSON request and
 * hands it to the presenter. The presenter's success or failure callback closes the dialog, and on
 * success the activity finishes with RESULT_OK.
 */
package com.cs090.agent.activity.chooseimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.BaseActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.ImageBitmap;
import com.cs090.agent.entity.ImageItem;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.ChooseImageContract;
import com.cs090.agent.project.presenter.ChooseImagePresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChooseImageContract.View {
    /**
     * Parsed from the appid parameter of the launch URL and sent as the "id" field of the upload
     * request.
     */
    private int appid;
    private GridView                      gridview;
    private TextView                      setting;
    private ArrayList<Uri>                uris;
    /**
     * 当前正在获得的图片URL
     */
    private Uri                           imageUri;
    /**
     * GV适配器
     */
    private GridViewAdapter               adapter;
    /**
     * Display bitmaps filled by the file-chooser result; the grid itself draws from imgs, not from
     * this list.
     */
    private List<ImageBitmap>             bmps;
    /**
     * 文件路径
     */
    private ArrayList<String>             paths;
    /**
     * 照片file
     */
    public static final int               FILECHOOSER_RESULTCODE       = 1;
    /**
     * 看大图
     */
    public static final int               VIEW_BIG_IMAGE               = 2;
    private ImageView                     back;
    private TextView                      title;
    /**
     * Longest edge in pixels that getBitmapByUrl aims for when it picks a sample size on a mobile
     * connection.
     */
    private final static int              IMAGE_SIZE                   = 400;
    private final static int              IMAGE_QUALITY                = 80;
    private ArrayList<ImageItem>          imgs;
    private int                           id;
    private int                           columnWidth;
    private ImageLoader                   mImageLoader;
    private DisplayImageOptions           options;
    /**
     * Request code for SelectImageActivity, whose result adds items to imgs.
     */
    public static final int               SELECTIMG                    = 3;
    // 正常的或者已经上传的
    private int                           nowNum                       = 0;
    /**
     * Upper limit from the maxnum URL parameter; it stays 0 when the parameter is absent.
     */
    private int                           maxNum                       = 0;
    /**
     * How many more images may still be added, maxNum - nowNum, compared against the
     * non-placeholder count in onItemClick.
     */
    private int                           remain;
    private ProgressDialog                progressDialog               = null;
    /**
     * Receives the upload JSON and calls back onUploadImgsSuccess or onUploadImageFail.
     */
    private ChooseImageContract.Presenter chooseImageContractPrestener = null;

    /**
     * Sets up the lists and the URL-derived limits, then binds imgs to the grid adapter; imgs has
     * to be filled before setDatas so the adapter never sees a null list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseimg);
        Log.i("TAG","ChooseImageActivity onCreate");
        chooseImageContractPrestener = new ChooseImagePresenterImpl(this);
        mImageLoader = BaseApplication.getInstance().getImageLoader();
        options = BaseApplication.getInstance().getMainPageGridViewImageOptions();
        uris = new ArrayList<Uri>();// 传递路径的
        adapter = new GridViewAdapter();// 设置适配器
        bmps = new ArrayList<ImageBitmap>();// 显示的图片的bitmap
        paths = new ArrayList<String>();// 路径的集合
        imgs = new ArrayList<ImageItem>();// 要上传的图片的集合
        id = 0;

        appid = 0;
        // bmps starts with a null placeholder, so its size is always one more than the number of
        // decoded bitmaps.
        bmps.add(null);
        // On recreation, the saved list already holds the null add-tile entry.
        if (savedInstanceState != null) {
            // The restored list was written by onSaveInstanceState, so it already holds the
            // placeholder and any chosen images.
            ArrayList<ImageItem> saveInstances = savedInstanceState.getParcelableArrayList("imgs");
            if (saveInstances.size() > 0) {
                imgs.addAll(saveInstances);
            }
            // A pending image id and path kept in preferences are added as one item and then
            // deleted, so they are applied to a restored list only once.
            String tempId = PreferencesUtils.getStringPreference(this, "CS090Agent", "imgId", "");
            String tempPath = PreferencesUtils.getStringPreference(this, "CS090Agent", "imgPath", "");
            if (StrUtils.areNotEmpty(tempId) && StrUtils.areNotEmpty(tempPath)) {
                ImageItem temp = new ImageItem(tempId, tempPath);
                imgs.add(temp);
                PreferencesUtils.deleteStringPreference(this,"CS090Agent","imgId");
                PreferencesUtils.deleteStringPreference(this,"CS090Agent","imgPath");
            }
        } else {
            imgs.add(null);
        }
        // Index 0 of uris lines up with the add tile, as in imgs.
        uris.add(null);// 添加一个图片路径是添加图片(Intent.createChooser)

        String url = getIntent().getStringExtra("url");
        Log.e("TAG", "url" + url);
        // Each &-separated piece is matched by its prefix, and the text after its first "=" is
        // parsed as an int. For "appid=12&nownum=3&maxnum=9" this gives appid 12, nowNum 3, maxNum
        // 9, and remain becomes 6.
        String[] params = url.split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("appid")) {
                this.appid = Integer.valueOf(params[i].substring(params[i].indexOf("=") + 1));
            } else if (params[i].startsWith("nownum")) {
                this.nowNum = Integer.valueOf(params[i].substring(params[i].indexOf("=") + 1));
            } else if (params[i].startsWith("maxnum")) {
                this.maxNum = Integer.valueOf(params[i].substring(params[i].indexOf("=") + 1));
            }
        }
        remain = maxNum - nowNum;
        initView();
        adapter.setDatas(imgs);
        gridview.setAdapter(adapter);

        basetitle = "上传图片";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("TAG", "ChooseImageActivity onSaveInstanceState");
        outState.putParcelableArrayList("imgs", imgs);
    }

    /**
     * Creates the progress dialog on first use and reuses the same instance on later uploads.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(ChooseImageActivity.this, "",
                    getString(R.string.uploadimg), null, "");
        } else {
            progressDialog.show();
        }
    }

    /**
     * Expects progressDialog to exist already; upLoadImg calls showDialog before the upload is
     * posted, which creates it.
     */
    private void dissmissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.tv_title);

        setting = (TextView) findViewById(R.id.setting);
        gridview = (GridView) findViewById(R.id.gridView1);

        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        gridview.setOnItemClickListener(this);

        Utils.dip2px(this, 20f);
        int disWidth = Utils.GetScreenWidth(this);
        // Four columns share the screen width minus three gaps of Utils.dip2px(this, 5f). With a
        // 1080-pixel screen and a gap of 15, (1080 - 45) / 4 = 258.
        columnWidth = (disWidth - Utils.dip2px(this, 5f) * 3 ) / 4;
        gridview.setColumnWidth(columnWidth);
        System.out.println("columnWidth" + columnWidth);

        title.setText("上传图片");

    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                upLoadImg();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the item's view type, not its position, to tell the add tile from an image, since the
     * null placeholder decides the type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        int type = adapter.getItemViewType(position);
        if (type == GridViewAdapter.TYPE_ADD) {
            // 打开相机拍照或者选择文件夹
            int currentSize = imgs.size() - 1;
            if (remain > currentSize) {
                Intent selectImgIntent = new Intent(this, SelectImageActivity.class);
                selectImgIntent.putExtra("remain", remain);
                // The current list goes along only when it holds at least one real image besides
                // the placeholder.
                if (imgs.size() > 1) {
                    selectImgIntent.putParcelableArrayListExtra("selectPicList", imgs);
                }
                startActivityForResult(selectImgIntent, SELECTIMG);
            } else {
                ToastUtil.TextToast(this, "您选择的照片已达到最大上限.");
            }
        } else {
            // 查看大图,删除
            viewBigImg(position);
        }

    }

    /**
     * Passes the tapped grid position and the whole imgs list, placeholder included, so position
     * indexes that same list; deletions come back as delIds in onActivityResult.
     */
    private void viewBigImg(int position) {
        Intent intent = new Intent(this, DisplayBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("current", position);
        bundle.putParcelableArrayList("imgs", imgs);
        intent.putExtras(bundle);
        startActivityForResult(intent, VIEW_BIG_IMAGE);
    }

    /**
     * The dialog is shown on the main thread before the event is posted, because the upload itself
     * runs in onEventAsync.
     */
    private void upLoadImg() {
        showDialog();
        eventBus.post(new UploadImgEvent());
    }

    /**
     * Builds a chooser whose main intent picks any image through GET_CONTENT, with the camera
     * capture intent offered as an extra choice.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // action plus the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
        return chooser;
    }

    /**
     * Creates the directory and a timestamped .jpg path, deletes any file already there and stores
     * its Uri in imageUri. The camera writes to that path through EXTRA_OUTPUT, so
     * onActivityResult can fall back to imageUri when the result carries no data.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getPath() + "/cs090agent/Images/");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getPath() + System.currentTimeMillis() + ".jpg";
        File vFile = new File(mCameraFilePath);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        imageUri = Uri.fromFile(vFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * Decodes a local file into a bitmap that is scaled down to suit the connection and rotated by
     * Utils.readPictureDegree. It returns null for a null or empty path, an empty stream, bounds
     * that cannot be read, or any exception.
     */
    public Bitmap getBitmapByUrl(String url) {
        Bitmap bitmap = null;
        if (url != null && !url.equals("")) {
            InputStream is = null;
            try {
                is = new FileInputStream(url);
                if (is.available() == 0) {
                    return bitmap;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size into options.outWidth and outHeight, without
                // allocating pixels; BitmapFactory reports -1 there when it cannot read the
                // header, and the next check catches that.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                options.inJustDecodeBounds = false;

                if (!(options.outWidth >= 0 && options.outHeight >= 0)) {
                    return bitmap;
                }

                int scale = 1;
                ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // On Wi-Fi the sample size is fixed at 2. On a mobile connection it is ceil of the
                // longer edge divided by IMAGE_SIZE, so a 3000x2000 image gets ceil(7.5) = 8. With
                // no active network or another type, it stays 1.
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    scale = 2;
                } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (options.outWidth > IMAGE_SIZE || options.outHeight > IMAGE_SIZE) {
                        if (options.outWidth >= options.outHeight) {
                            scale = (int) Math.ceil(options.outWidth / (float)IMAGE_SIZE);
                        } else {
                            scale = (int) Math.ceil(options.outHeight / (float)IMAGE_SIZE);
                        }
                    }
                }

                options.inSampleSize = scale;
                // The bounds pass used up the stream, so the file is reopened for the real decode;
                // the finally block closes this second stream, even on the early returns.
                is.close();
                is = new FileInputStream(url);

                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (bitmap != null) {
                    int degree = Utils.readPictureDegree(url);
                    bitmap = Utils.rotaingImageView(degree, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                Log.e("载入图片出错", "" + e.getMessage(), e);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        DialogUtil.showToast(this, e.getMessage());
                    }
                }
            }
        }
        return bitmap;
    }

    // 网络上传请求
    public void onEventAsync(UploadImgEvent event) {
        // imgUrl is indexed like imgs, so the placeholder's slot stays null. The later loop drops
        // null slots: for [null, A, B] pics becomes the JSON text of [urlA, urlB].
        String[] imgUrl = new String[imgs.size()];
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i) == null) continue; // 添加图片的格子
            String imgPath = imgs.get(i).getPath();
            File file = new File(imgPath);
            imgUrl[i] = NetFactory.getInstance().uploadPicSync(file);
        }
        Log.i("TAG", "");
        JSONArray array = new JSONArray();
        for (int i = 0; i < imgUrl.length; i++) {
            if (imgUrl[i] != null) array.put(imgUrl[i]);
        }
        Log.i("TAG", "array" + array);
        Map<String, String> param = new HashMap<>();
        String apiname = "house";
        String method = "upload_pics";
        param.put("apiname", apiname);
        param.put("method", method);
        JSONObject jobj = new JSONObject();
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String userid = user.getUserid();
        try {
            jobj.put("token", token);
            jobj.put("userid", userid);
            jobj.put("id", appid);
            // pics is sent as the array's string form, not as a nested JSON array.
            jobj.put("pics", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 从网络上请求数据
        chooseImageContractPrestener.uploadImgs(jobj);

    }

    @Override
    public void onUploadImgsSuccess(JSONResponse jsonResponse) {
        // Closes the progress dialog, then returns RESULT_OK so the caller knows the images were
        // saved.
        dissmissDialog();
        ToastUtil.TextToast(this, "保存成功。");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUploadImageFail(String msg, String code) {
        // Keeps the activity and its chosen images, so the user can tap setting again to retry.
        dissmissDialog();
        ToastUtil.TextToast(this, msg);
    }

    /**
     * Carries no data; it only tells onEventAsync to start, and the upload reads imgs directly.
     */
    private class UploadImgEvent {
    }

    /**
     * Handles three request codes, and each branch ends with notifyDataSetChanged so the grid
     * follows the changed imgs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "resultCode" + resultCode);
        Log.i("TAG", "requestCode" + requestCode);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled result or one with no data keeps imageUri, the file path that
            // createCameraIntent prepared for a camera capture.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (result != null) {
                imageUri = result;
            }
            if (imageUri != null) {
                String url = imageUri.toString();
                if (url.startsWith("file")) {
                    url = url.substring(7);
                } else {
                    url = Utils.parseImgPath(imageUri, this);
                }
                // 增加显示图片的bitmap
                Bitmap bmp = getBitmapByUrl(url);
                if (bmp != null) {
                    uris.add(imageUri);// 用于传值的
                    // The same timestamp serves as the bitmap's key and the image item's id, which
                    // DisplayBigImgActivity can return in delIds.
                    String date = "" + System.currentTimeMillis();
                    bmps.add(new ImageBitmap(date, bmp));// 用于显示的
                    paths.add(url);
                    imageUri = null;
                    // 上传文件的
                    imgs.add(new ImageItem(date, url));
                    id++;
                }
            }
            adapter.notifyDataSetChanged();
        }
        // 处理点击大图事件
        if (requestCode == VIEW_BIG_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                ArrayList<String> delIds = bundle.getStringArrayList("delIds");
                if (delIds.size() > 0) {
                    for (int j = 0; j < delIds.size(); j++) {
                        for (int i = 0; i < this.imgs.size(); i++) {
                            // Each returned id removes matching items from imgs; the null check
                            // skips the add tile.
                            if (this.imgs.get(i) != null && delIds.get(j).equals(this.imgs.get(i).getId())) {
                                this.imgs.remove(i);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == SELECTIMG && resultCode == RESULT_OK) {
            // A single "photograph" item wins over "selectPicList"; whichever is present is
            // appended after the existing entries.
            if (data.hasExtra("photograph")) {
                ImageItem item = data.getParcelableExtra("photograph");
                imgs.add(item);
            } else {
                if (data.hasExtra("selectPicList")) {
                    List<ImageItem> items = data.getParcelableArrayListExtra("selectPicList");
                    imgs.addAll(items);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Draws imgs directly, since setDatas keeps the same list reference. Null entries show as the
     * add tile, and every other entry is a square image loaded by the shared ImageLoader.
     */
    private class GridViewAdapter extends BaseAdapter {
        public static final int      TYPE_ADD    = 0;
        public static final int      TYPE_CURNET = 1;
        private ArrayList<ImageItem> datas;

        public void setDatas(ArrayList<ImageItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep recycled rows separate, so a convertView that reaches getView always
         * has the layout for its position's type.
         */
        @Override
        public int getItemViewType(int position) {
            return datas.get(position) == null ? TYPE_ADD : TYPE_CURNET;
        }

        @Override
        public int getViewTypeCount() {
            return 2;// 只有加号和显示两种布局
        }

        /**
         * A new view gets its image sized to a square of columnWidth, and a recycled image view
         * reuses the Holder in its tag. The add tile needs no binding, while images load their
         * path through StrUtils.getLocalUrl.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItem temp = getItem(position);
            int type = getItemViewType(position);
            Holder holder = null;

            if (convertView == null) {
                switch (type) {
                    case TYPE_ADD:
                        convertView = LayoutInflater.from(ChooseImageActivity.this).inflate(R.layout.img_item, null);
                        ImageView add = (ImageView) convertView.findViewById(R.id.img_add);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) add.getLayoutParams();
                        param.height = columnWidth;
                        param.width = columnWidth;
                        add.setLayoutParams(param);
                        break;
                    case TYPE_CURNET:
                        holder = new Holder();
                        convertView = LayoutInflater.from(ChooseImageActivity.this).inflate(R.layout.img_item_null,
                                null);
                        holder.img = (ImageView) convertView.findViewById(R.id.img);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
                        params.height = columnWidth;
                        params.width = columnWidth;
                        holder.img.setLayoutParams(params);
                        convertView.setTag(holder);
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_ADD:

                        break;
                    case TYPE_CURNET:
                        holder = (Holder) convertView.getTag();
                        break;
                    default:
                        break;
                }
            }

            switch (type) {
                case TYPE_ADD:

                    break;
                case TYPE_CURNET:
                    mImageLoader.displayImage(StrUtils.getLocalUrl(temp.getPath()), holder.img, options);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches the ImageView of an image cell so a recycled view skips findViewById.
     */
    private class Holder {
        ImageView img;
    }

}
