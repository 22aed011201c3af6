/*
 * Shows a web page whose URL comes from the launching intent, adding the token and fromapp query
 * parameters, and connects the page's JavaScript to native actions. The page calls callFunction
 * with a JSON string. Its "method" key names a public method of this class that takes a Map, and
 * goToMethod invokes that method by reflection on the UI thread. Before invoking, it checks that
 * the current page's host matches the host of the first URL. setShareData fills shareData, shows
 * the more button and posts GetImgEvent, so that onEventAsync loads the thumbnail into
 * share_bitmap for WeChat sharing. File inputs on the page go through a camera or gallery dialog,
 * a permission request and onActivityResult; the pending ValueCallback is answered and then
 * cleared.
 */
package com.cs090.agent.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.chooseimage.ChooseImageActivity;
import com.cs090.agent.activity.event.HideProgressDialog;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.entity.ShareData;
import com.cs090.agent.util.CameraUtils;
import com.cs090.agent.util.MyConfirmDialog;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.cs090.agent.util.WxUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener {
	private static final int THUMB_SIZE = 150;

	private final int REQUESTCODE_GOTOREPLYBBS = 101;

	private WebView mWebView;
	private TextView tv_title;
	private ImageView btn_back, btn_close, btn_more;
	private ProgressBar progressBar;
	private PopupWindow menuDialog;
	/**
	 * loadurl is the URL that was last loaded, with its added parameters. originUrl follows the
	 * current page: it is set on each navigation and in onPageFinished, and goToMethod compares
	 * its host with pageHost.
	 */
	private String loadurl, token, originUrl;
	private ShareData shareData;
	/**
	 * Static, so every instance shares it. It is filled on a background thread by onEventAsync and
	 * recycled on the back key. ShareToWX falls back to the app icon when it is null or recycled.
	 */
	private static Bitmap share_bitmap;
	private IWXAPI wxapi;
	private MyConfirmDialog confirmDialog;
	private String webTitle;
	private Tencent mTencent;
	/**
	 * shareType is set to 1 in onCreate and is only read inside qqShareListener.
	 */
	private int shareType, currentBucketIndex;
	/**
	 * Decides whether the popup menu shows its share entry. setShareData sets it each time the
	 * page reports share data.
	 */
	private boolean canShare;
	/** 打开的网页所在的主机；只有它的网页可以通过 callFunction 调用本页的方法 */
	private String pageHost;

	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Single-Uri callback from the older openFileChooser overloads. The picker flow answers it
	 * once, with a Uri or null, and then sets it to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Uri[] callback from onShowFileChooser. It is handled like mUploadMessage, and
	 * onActivityResult checks it first.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/** 图片地址 **/
	private Uri imageUri;

	// choose file
	private final int FILECHOOSER_CHOOSERFILE = 102;

	// take picture
	private final int FILECHOOSER_TAKEPICTURE = 103;
	// 权限申请
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100,
			CAMERA_REQUEST_CODE = 101;
	/**
	 * Camera output file. takePicture4InputFile sets it, and the FILECHOOSER_TAKEPICTURE branch of
	 * onActivityResult reads it back.
	 */
	private File tempFile;

	/**
	 * Registered in onCreate and unregistered in onDestroy. It delivers GetImgEvent to
	 * onEventAsync and HideProgressDialog to onEventMainThread.
	 */
	private EventBus eventbus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mTencent = BaseApplication.getInstance().getTencent();
		wxapi = BaseApplication.getInstance().getIWXAPI();
		shareType = 1;
		// Registration must happen before the page loads, so that GetImgEvent posted from
		// setShareData reaches onEventAsync.
		eventbus.register(this);
		canShare = true;
		// initView must run first, because the WebView clients set up by initData touch tv_title,
		// btn_more and progressBar.
		initView();
		initData();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.back);
		btn_close = (ImageView) findViewById(R.id.close);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_more = (ImageView) findViewById(R.id.more);
		mWebView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		btn_back.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		// Stays hidden until the page calls setShareData, and onPageStarted hides it again for
		// each new page.
		btn_more.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the toolbar, the popup menu and the share dialog. The refresh and
		// share ids only fire after showMenuDialog has built menuDialog, and img1 to img4 and
		// cancle only fire after showShareDialog has built confirmDialog.
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.more:
			showMenuDialog();
			break;
		case R.id.close:
			finish();
			break;
		case R.id.cancle:
			confirmDialog.dismiss();
			break;
		case R.id.img1:
			// Tag 2 sends to a WeChat chat; img2 goes to the timeline through ShareToPYQ, which
			// passes tag 3.
			ShareToWX(2);
			confirmDialog.dismiss();
			break;
		case R.id.img2:
			ShareToPYQ();
			confirmDialog.dismiss();
			break;
		case R.id.img3:
			shareToQQ();
			confirmDialog.dismiss();
			break;
		case R.id.img4:
			// The SMS carries only the share URL, not the title or description.
			Utils.sendSMS2(this, shareData.getShare_url());
			confirmDialog.dismiss();
			break;
		case R.id.refresh:
			menuDialog.dismiss();
			mWebView.reload();
			break;
		case R.id.share:
			menuDialog.dismiss();
			showShareDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a WeChat web-page message from shareData. A tag of 2 targets a chat session, and any
	 * other value targets the timeline.
	 */
	private void ShareToWX(int tag) {
		if (wxapi.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareData.getShare_url();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// When the page gave no share_title, the title falls back to webTitle.
			msg.title = TextUtils.isEmpty(shareData.getShop_name()) ? webTitle : shareData.getShop_name();
			String shop_info = shareData.getShop_info();
			// Long descriptions are cut to 80 characters plus "...". For example, a 100-character
			// description becomes 83 characters.
			if (shop_info.length() > 80) {
				shop_info = shop_info.substring(0, 80);
				shop_info += "...";
			}
			msg.description = shop_info;

			// Covers the case where onEventAsync has not finished loading, or where the back key
			// has recycled the bitmap.
			if (null == share_bitmap || share_bitmap.isRecycled()) {
				share_bitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.icon);
			}
			// 缩略图不能超过 32KB：100x100 的 PNG 在此之内
			msg.thumbData = WxUtil.bmpToByteArray(Bitmap.createScaledBitmap(share_bitmap, 100, 100, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "webpage" followed by the current time in milliseconds, so
			// requests made in different milliseconds get distinct ids.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (tag == 2) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// 调用api接口发送数据到微信
			boolean isSendToWxSuccess = wxapi.sendReq(req);
			// The return value is only logged; the user sees no message either way.
			if (isSendToWxSuccess) {
				Log.i("TAG", "isSendToWxSuccess成功");
			} else {
				Log.i("TAG", "isSendToWxSuccess失败");
			}

		} else {
			Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}

	private String buildTransaction(final String type) {
		// A null type gives just the timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void ShareToPYQ() {
		ShareToWX(3);
	}

	private void shareToQQ() {
		// QQ gets the remote image URL instead of share_bitmap, so it does not depend on the
		// background image load.
		String img_url = shareData.getImg_url();
		String shop_info = shareData.getShop_info();
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", shareData.getShare_url());
		bundle.putString("title", TextUtils.isEmpty(shareData.getShop_name()) ? webTitle : shareData.getShop_name());
		bundle.putString("imageUrl", img_url);
		bundle.putString("summary", shop_info);
		bundle.putString("appName", getString(R.string.app_name));
		doShareToQQ(bundle);
	}

	private void doShareToQQ(final Bundle params) {
		// QQ分享在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(WebViewActivity.this, params,
							qqShareListener);

				}
			}
		});
	}


	/**
	 * 显示菜单dialog
	 */
	private void showMenuDialog() {
		// The popup is inflated once and reused on later calls.
		if (null == menuDialog) {
			View view = getLayoutInflater()
					.inflate(R.layout.menu_add_record, null);
			menuDialog = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A background drawable together with setOutsideTouchable lets a tap outside the popup
			// dismiss it.
			menuDialog.setBackgroundDrawable(new BitmapDrawable());
			menuDialog.setOutsideTouchable(true);
			menuDialog.setFocusable(true);

			TextView refreshBtn = (TextView) view
					.findViewById(R.id.refresh);
			TextView shareBtn = (TextView) view.findViewById(R.id.share);
			refreshBtn.setOnClickListener(this);
			shareBtn.setOnClickListener(this);
		}
		// This is re-evaluated on every show, so the share entry follows the latest canShare
		// value.
		menuDialog.getContentView().findViewById(R.id.share).setVisibility(canShare ? View.VISIBLE : View.GONE);
		// Anchored under the more button, shifted 2 px right and 20 px up.
		menuDialog.showAsDropDown(btn_more, 2, -20);
	}

	/**
	 * 分享dialog
	 */
	private void showShareDialog() {
		// The first call creates the dialog, shows it through showDialog and wires its buttons to
		// onClick. Later calls only show the cached dialog again.
		if (confirmDialog == null) {
			confirmDialog = new MyConfirmDialog(this);
			confirmDialog.showDialog(R.layout.dialog_share, 0, 0);
			ImageView img1, img2, img3, img4;
			Button btn_cancle;
			img1 = (ImageView) confirmDialog.findViewById(R.id.img1);
			img2 = (ImageView) confirmDialog.findViewById(R.id.img2);
			img3 = (ImageView) confirmDialog.findViewById(R.id.img3);
			img4 = (ImageView) confirmDialog.findViewById(R.id.img4);
			btn_cancle = (Button) confirmDialog.findViewById(R.id.cancle);
			img1.setOnClickListener(this);
			img2.setOnClickListener(this);
			img3.setOnClickListener(this);
			img4.setOnClickListener(this);
			btn_cancle.setOnClickListener(this);

		} else {
			confirmDialog.show();
		}
	}

	private void initData() {
		loadurl = "";
		loadurl = getIntent().getStringExtra("url");
		token = getIntent().getStringExtra("token");
		// A URL not starting with "http" is treated as a path on WEB_URL_SERVER. originUrl keeps
		// the URL without the added parameters.
		if (loadurl.length() > 0 && !loadurl.startsWith("http"))
			originUrl = Constant.WEB_URL_SERVER + loadurl;
		else
			originUrl = loadurl;
		if (loadurl.length() > 0 && !loadurl.startsWith("http"))
			loadurl = Constant.WEB_URL_SERVER + loadurl + (loadurl.contains("?") ? "&" : "?") + "token=" + token
					+ "&fromapp=2";
		else {
			if (loadurl.contains("?")) {
				loadurl += "&" + "token=" + token + "&" + "fromapp=2";
			} else {
				loadurl += "?" + "token=" + token + "&" + "fromapp=2";
			}
		}
		// Taken from the first URL only. Later navigation changes originUrl but not pageHost.
		pageHost = Uri.parse(loadurl).getHost();
		Log.e("url", "第一次进入url:" + loadurl);
		Log.e("url", "第一次进入originUrl:" + originUrl);
		initSetting();
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSetting() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// 设置支持缩放
		settings.setBuiltInZoomControls(true);

		// Exposes this activity to page scripts under Constant.JSSCRIPTNAME. Only its
		// @JavascriptInterface methods, here callFunction, can be called from the page.
		mWebView.addJavascriptInterface(this, Constant.JSSCRIPTNAME);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A "tel:" URL dials whatever follows the fourth character; "tel:123" dials "123".
				if (null != url && "tel".equals(url.substring(0, 3))) {
					String phoneNumber = url.substring(4);
					Utils.call(WebViewActivity.this, phoneNumber);
				} else if (null != url && url.contains("apptoward=uploads")) {
					int begin = url.indexOf("appid");
					String uploadParams = url.substring(begin);
					Intent intent = new Intent(WebViewActivity.this,
							ChooseImageActivity.class);
					intent.putExtra("url", uploadParams);
					startActivityForResult(intent, 1);
					loadurl = url;
				} else if (url.contains("wpa.qq.com")) {
					Uri uri = Uri.parse(url);
					// 得到参数
					String qqnumber = uri.getQueryParameter("uin");
					String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ qqnumber;
					try {
						// 跳转QQ
						WebViewActivity.this.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(qqurl)));
					} catch (Exception e) {
						ToastUtil.TextToast(WebViewActivity.this, "当前版本不支持此功能，请联系客服");
					}
				} else {
					Log.e("url", "webview监听url" + url);
					// Every other URL loads in this WebView and becomes both loadurl and
					// originUrl.
					view.loadUrl(url);
					loadurl = url;
					originUrl = loadurl;
					Log.e("url", "webview监听loadurl" + url);
				}

				// Always returns true, so the WebView never navigates on its own; each branch
				// above decides what happens.
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The title feeds the toolbar, the StatService page name and the share title
				// fallback.
				webTitle = view.getTitle();
				tv_title.setText(webTitle);
				originUrl = url;
				// Runs the page's global setShareData function after each load.
				view.loadUrl("javascript:setShareData()");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Clears the previous page's share data, so that the new page cannot show outdated
				// share info.
				shareData = null;
				btn_more.setVisibility(View.INVISIBLE);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			// These overloads have no @Override because they match WebChromeClient methods that
			// are hidden on older platform versions. The accept type is ignored, and the picker
			// always offers images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				showMenu4InputFile("image");

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// Only this overload ignores a new request while an earlier one is still pending.
				if (mUploadMessage != null)
					return;
				mUploadMessage = uploadMsg;
				showMenu4InputFile("image");

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {

				mUploadMessage = uploadMsg;
				showMenu4InputFile("image");

			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true means the activity takes responsibility for eventually calling
				// filePathCallback.
				mUploadCallbackAboveL = filePathCallback;
				showMenu4InputFile("image");

				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears on the next load that reports less than 100.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.loadUrl(loadurl);

	}

	@JavascriptInterface
	public void callFunction(String data) {
		// Runs on a WebView-owned thread, not the UI thread. The JSON object is flattened into a
		// map of string values. For example, {"method":"setShareData","share_title":"T"} leads to
		// setShareData being called with both keys. If parsing fails, the map stays incomplete or
		// empty, and the method returns when "method" is missing.
		String msg = "";
		Map<String, String> maps = new HashMap<String, String>();
		if (!data.equals("")) {
			try {
				JSONObject obj = new JSONObject(data);
				Iterator it = obj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = obj.getString(key);
					maps.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!maps.containsKey("method")) {
			return;
		}
		final String methodName = maps.get("method");
		if (maps.containsKey("msg")) {
			msg = maps.get("msg");
		}

		// The call is dispatched only when msg is absent or empty and the method is not
		// "imagesView".
		if (msg.equals("") && !methodName.equals("imagesView")) {
			goToMethod(methodName, maps);
		}

	}

	/** 根据方法名 调用相应的方法 **/
	private void goToMethod(final String methodName,
			final Map<String, String> maps) {

		// Switches to the UI thread because the target methods change views or start activities.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Compares hosts at the moment the task runs. String.valueOf turns a null
				// originUrl into the string "null" instead of throwing.
				if (!TextUtils.equals(pageHost, Uri.parse(String.valueOf(originUrl)).getHost())) {
					return;
				}
				try {

					// Only finds methods declared in this class that take exactly one Map. Among
					// the methods shown here, only myshop and setShareData also pass the public
					// check below. Any other name shows the upgrade toast.
					Method method = WebViewActivity.class.getDeclaredMethod(
							methodName, Map.class);
					if (!Modifier.isPublic(method.getModifiers())) {
						throw new NoSuchMethodException(methodName);
					}
					// Exceptions thrown inside the target arrive wrapped in
					// InvocationTargetException and are only printed.
					method.invoke(WebViewActivity.this, maps);

				} catch (NoSuchMethodException e) {
					Toast.makeText(WebViewActivity.this, "当前客户端不支持此功能，请升级到最新版本",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void myshop(Map<String, String> map) {
		startActivity(new Intent(this, MyVipOrderActivity.class).putExtra(
				"buf", true));
	}

	public void setShareData(Map<String, String> map) {
		// Each share_* key overwrites one field. Missing keys keep the values already held by the
		// same shareData object, which onPageStarted resets for each page.
		btn_more.setVisibility(View.VISIBLE);
		if (null == shareData)
			shareData = new ShareData();
		if (map.size() > 0) {
			if (map.containsKey("share_title"))
				shareData.setShop_name(map.get("share_title"));
			if (map.containsKey("share_img"))
				shareData.setImg_url(map.get("share_img"));
			if (map.containsKey("share_description"))
				shareData.setShop_info(map.get("share_description"));
			if (map.containsKey("share_url"))
				shareData.setShare_url(map.get("share_url"));
			if (map.containsKey("share_type"))
				shareData.setShare_type(map.get("share_type"));

			// The mere presence of not_share disables sharing, whatever its value; an empty map
			// disables it as well.
			if (map.containsKey("not_share")) {
				canShare = false;
			} else {
				canShare = true;
			}

			if (map.containsKey("share_callback"))
				shareData.setShare_callback(map.get("share_callback"));
			if (map.containsKey("share_litpic"))
				shareData.setShare_litpic(map.get("share_litpic"));
		} else
			canShare = false;
		if (canShare) {
			Log.i("TAG", shareData.toString());
			// Starts fetching the thumbnail in the background so that it is ready before the user
			// picks WeChat.
			eventbus.post(new GetImgEvent());
		}

	}

	/**
	 * Marker event with no data. It is private, so only this class posts it.
	 */
	private class GetImgEvent {

	}

	@SuppressWarnings("unused")
	private void showMenu4InputFile(final String acceptType) {
		// Item 0 starts the camera path and item 1 the gallery path; acceptType is not used.
		String[] menus = { "拍照", "相册" };
		Dialog dialog = new AlertDialog.Builder(this)
				.setItems(menus, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							requestCameraPermission();
						} else if (which == 1) {
							requestSDCardPermission("image/*");
						}
					}
				}).create();

		// Cancelling, by back or by an outside tap, answers any pending callback with null, which
		// releases the page's file input.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (mUploadCallbackAboveL != null) {
					mUploadCallbackAboveL.onReceiveValue(null);
					mUploadCallbackAboveL = null;
				}
			}
		});

		dialog.show();
	}

	// before run take picture need request permission
	private void requestCameraPermission() {
		// 权限申请
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// The result arrives in onRequestPermissionsResult, which calls takePicture4InputFile
			// when the permission is granted.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA },
					CAMERA_REQUEST_CODE);
		} else {
			takePicture4InputFile();
		}
	}

	// take picture
	private void takePicture4InputFile() {
		tempFile = CameraUtils.getCameraFile();
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo into tempFile, so the returned intent is not
		// needed.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(openCameraIntent, FILECHOOSER_TAKEPICTURE);
	}

	private void chooseFile4InputFile(String acceptType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Multiple selection is allowed from API 18 onward. The result may then come back as
			// ClipData rather than as a single data string.
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				FILECHOOSER_CHOOSERFILE);
	}

	// need permission
	private void requestSDCardPermission(String acceptType) {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Storage permission is checked before the gallery opens. A grant continues in
			// chooseFile4InputFile through onRequestPermissionsResult.
			ActivityCompat.requestPermissions(
					this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			chooseFile4InputFile(acceptType);
		}
	}

	private void showCameraPermissionDialog() {
		// Reached when the camera grant result is neither granted nor denied; the positive button
		// asks again.
		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
				WebViewActivity.this)
				.setMessage("想要访问您的相机，请赋予")
				.setPositiveButton("赋予", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestCameraPermission();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void showSDCardPermissionDialog() {
		// Reached when the storage grant result is neither granted nor denied; the positive button
		// asks again.
		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
				WebViewActivity.this)
				.setMessage("想要访问您的相册，请赋予权限")
				.setPositiveButton("赋予", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestSDCardPermission("image/*");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public void onEventAsync(GetImgEvent event) {
		// Runs on an EventBus background thread. It takes a local copy because onPageStarted may
		// set the field to null meanwhile. loadImageSync blocks until the image is decoded, and
		// the result replaces the static share_bitmap.
		ShareData data = shareData;
		if (data == null) {
			return;
		}
		String img_url = data.getImg_url();
		ImageLoader imageLoader = ((BaseApplication) getApplication())
				.getImageLoader();
		share_bitmap = imageLoader.loadImageSync(img_url);
		Log.i("TAG", "GetImgEventstart");
	}

	public void onEventMainThread(HideProgressDialog event) {
		// A HideProgressDialog event triggers the thumbnail load again, but only when the share
		// URL is non-empty.
		String share_url = shareData.getShare_url();
		if (share_url.length() > 0)
			eventbus.post(new GetImgEvent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Recycling here makes ShareToWX fall back to the app icon until the next GetImgEvent
			// reloads the image.
			if (null != share_bitmap && !share_bitmap.isRecycled())
				share_bitmap.recycle();
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return false;
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		Log.i("TAG", "onResume()");
		super.onResume();
		// webTitle is still null on the first resume, because no page has finished loading yet.
		StatService.onPageStart(this, webTitle);
	}

	@Override
	protected void onPause() {
		Log.i("TAG", "onPause()");
		super.onPause();
		StatService.onPageEnd(this, webTitle);
	}

	@Override
	protected void onDestroy() {
		Log.i("TAG", "onDestroy()");
		super.onDestroy();
		eventbus.unregister(this);
		// Tears down the WebView and clears all cookies, so the next WebViewActivity starts
		// without this session's cookies.
		mWebView.clearCache(true);
		mWebView.removeAllViews();
		mWebView.freeMemory();
		mWebView.stopLoading();
		mWebView.destroy();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		CookieSyncManager cookieSync = CookieSyncManager.getInstance();
		cookieSync.startSync();
	}

	/**
	 * Passed to shareToQQ and to Tencent.handleResultData. None of its callbacks take any action.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
			}
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as from an interrupted request, is ignored. Only the first entry
		// is read because each request asks for a single permission.
		if (grantResults.length == 0) {
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePicture4InputFile();
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

				Toast.makeText(this, "请在应用权限管理中打开相机权限", Toast.LENGTH_LONG)
						.show();
				// On denial, pending callbacks are answered with null so that the page's file
				// input works again.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (mUploadCallbackAboveL != null) {
					mUploadCallbackAboveL.onReceiveValue(null);
					mUploadCallbackAboveL = null;
				}
			} else {
				showCameraPermissionDialog();
			}
		} else if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				chooseFile4InputFile("image/*");
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG)
						.show();
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (mUploadCallbackAboveL != null) {
					mUploadCallbackAboveL.onReceiveValue(null);
					mUploadCallbackAboveL = null;
				}
			} else {
				showSDCardPermissionDialog();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result from ChooseImageActivity. On success, the token is appended and the upload
			// marker removed, so ".../p?appid=3&apptoward=uploads" becomes
			// ".../p?appid=3&token=T". Otherwise the current page reloads.
			if (resultCode == Activity.RESULT_OK) {
				Log.e("url", "activityResult：loadurl:" + loadurl);
				loadurl = loadurl + "&token=" + token;
				Log.e("url", "result+token" + loadurl);
				if (loadurl.contains("uploads"))
					loadurl = loadurl.replace("&apptoward=uploads", "");
				Log.e("url", "result+token" + loadurl);
				mWebView.loadUrl(loadurl);
			} else {
				mWebView.reload();
			}
			break;
		case FILECHOOSER_CHOOSERFILE:

			if (mUploadCallbackAboveL != null) {
				try {
					// A single pick arrives as a data string, and a multiple pick arrives as
					// ClipData. If data is null, as when the picker is cancelled, getDataString
					// throws, and the catch below answers with null.
					if (data.getDataString() != null) {
						Uri[] dataUris = new Uri[1];
						dataUris[0] = Uri.parse(data.getDataString());
						mUploadCallbackAboveL.onReceiveValue(dataUris);
						mUploadCallbackAboveL = null;
					} else {
						// 多选
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							if (data.getClipData() != null) {
								final int numSelectedFiles = data.getClipData()
										.getItemCount();
								Uri[] dataUris = new Uri[numSelectedFiles];
								for (int i = 0; i < numSelectedFiles; i++) {
									dataUris[i] = data.getClipData().getItemAt(
											i).getUri();
									KLog.i("TAG", dataUris[i].toString());
								}
								mUploadCallbackAboveL.onReceiveValue(dataUris);
								mUploadCallbackAboveL = null;
							} else {
								mUploadCallbackAboveL.onReceiveValue(null);
								mUploadCallbackAboveL = null;
							}
						} else {
							mUploadCallbackAboveL.onReceiveValue(null);
							mUploadCallbackAboveL = null;

						}

					}
				} catch (Exception e) {
					mUploadCallbackAboveL.onReceiveValue(null);
					mUploadCallbackAboveL = null;
				}

			} else if (mUploadMessage != null) {
				Uri result = null;
				// The older callback receives a Uri only on RESULT_OK with data, and null
				// otherwise.
				if (data != null && resultCode == Activity.RESULT_OK) {
					result = data.getData();
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			break;
		case FILECHOOSER_TAKEPICTURE:
			Uri uri = Uri.fromFile(tempFile);
			// Decoding the file checks that the camera actually wrote a photo. A null result, as
			// after a cancel, answers the pending callback with null.
			Bitmap tkphoto = CameraUtils.decodeUriAsBitmap(this,
					Uri.fromFile(tempFile));
			if (tkphoto == null) {
				if (mUploadCallbackAboveL != null) {
					mUploadCallbackAboveL.onReceiveValue(null);
					mUploadCallbackAboveL = null;
				} else {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			} else {
				if (mUploadCallbackAboveL != null) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] { uri });
					mUploadCallbackAboveL = null;
				} else {
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
					tkphoto.recycle();
				}
			}
			break;

		case 10103:
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
			break;

		default:
			break;
		}
	}

}
