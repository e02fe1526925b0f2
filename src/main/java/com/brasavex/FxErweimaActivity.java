/*
 * Shows a distribution QR-code screen: on creation it tints the header from a saved color, shows a
 * progress dialog, and fetches the user's code details from the server on a background thread.
 * That thread posts a Message whose arg1 selects the outcome (1 server error text, 2 success, 3
 * unparsable reply) to a main-thread Handler. On success the Handler fills the avatar, name, QR
 * image, invite code and content lines, and stores the share title, link, image and the QQ and
 * WeChat app IDs. The share button only opens the share popup after a successful load has set the
 * share flag. A long press on the QR image offers to save it to external storage and the gallery.
 */
package com.brasavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.bravivan.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import myapp.MyApp;
import myapp.Util;

import myview.MLImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.ScreenSizeUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * 分销二维码
 */
public class FxErweimaActivity extends Activity implements OnClickListener {

	private Context context;
	private MyApp m;
	private ImageLoader imageLoader;

	private MLImageView imguser;
	private TextView username;
	private ImageView imgerweima;
	private ImageView close;
	private TextView yaoqingma;
	private LinearLayout llcontent;
	private CustomProgressDialog2 customProgressDialog;

	/**
	 * Filled from the response's shareinfo object in the Handler's success branch; shareurl gets
	 * "&version=" plus the app version appended.
	 */
	private String sharetitle;
	private String sharedescribe;
	private String shareimg;
	private String shareurl;
	private LinearLayout llshare;

	/**
	 * Read from the response's shareShopInfo object; an empty ID hides that platform's two buttons
	 * in the share popup.
	 */
	private String wxAppID;
	private String qqAppID;

	/**
	 * Set true only after the success branch has parsed all share fields, so a parse failure
	 * before that point keeps the share button showing the "function not opened" alert.
	 */
	private boolean share = false;
	private LinearLayout llmain;
	/**
	 * Recreated with the current qqAppID on every share request, just before the popup is built.
	 */
	public static Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx_erweima);
		context = FxErweimaActivity.this;
		m = (MyApp) context.getApplicationContext();
		imageLoader = m.getInstance();
		setTranslucentStatus();
		// initView must run before initLin because the listeners attach to views found there, and
		// getData comes last because its Handler writes into those views.
		initView();
		initLin();
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);
		imguser = (MLImageView) findViewById(R.id.img_fx_img);
		username = (TextView) findViewById(R.id.tv_uesername);
		llshare = (LinearLayout) findViewById(R.id.ll_share);
		imgerweima = (ImageView) findViewById(R.id.img_erweima);
		yaoqingma = (TextView) findViewById(R.id.tv_yaoqingma);
		llcontent = (LinearLayout) findViewById(R.id.ll_content);
		llmain = (LinearLayout) findViewById(R.id.ll_main);

		// 加载库转轮加载提示框
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		// Shown at once; each of the Handler's outcomes 1 to 3 dismisses it.
		customProgressDialog.show();
		WindowManager.LayoutParams lp1 = customProgressDialog.getWindow()
				.getAttributes();
		// An alpha of 0.7 makes the dialog partly see-through, and a dimAmount of 0 leaves the
		// screen behind it undimmed.
		lp1.alpha = 0.7f;
		lp1.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(lp1);

		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Header color comes from the "colors" preferences and falls back to #ff6e6e when nothing
		// is stored.
		String color = sp.getString("color", "#ff6e6e");
		sp.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 初始化点击
	 */
	private void initLin() {
		close.setOnClickListener(this);
		llshare.setOnClickListener(this);
		imgerweima.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDiaLog();
				// Returning true consumes the long press, so no ordinary click is also delivered
				// to the image.
				return true;
			}

		});
	}

	/**
	 * 保存二维码弹出
	 */
	private void showDiaLog() {
		final Dialog builder = new Dialog(this, R.style.NormalDialogStyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_brasavex, null);
		builder.setContentView(view);
		builder.setCanceledOnTouchOutside(true);

		// The dialog is at least 23% of the screen height and 90% of its width, so a 1080-px-wide
		// screen gives a 972-px dialog anchored to the bottom edge.
		view.setMinimumHeight((int) (ScreenSizeUtils.getInstance(this).getScreenHeight() * 0.23f));
		Window dialogWindow = builder.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenSizeUtils.getInstance(this).getScreenWidth() * 0.9f);
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;

		dialogWindow.setAttributes(lp);
		Button save = (Button) view.findViewById(R.id.bt_save);
		Button cancle = (Button) view.findViewById(R.id.bt_cancle);
		builder.show();
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Saving happens only when the QR view holds a BitmapDrawable, such as the code
				// the image loader delivered; otherwise the tap just closes the dialog.
				if (imgerweima.getDrawable() instanceof BitmapDrawable) {
					saveImageToGallery(context, ((BitmapDrawable) imgerweima.getDrawable()).getBitmap());
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	/**
	 * 保存bitmap到本地
	 * 
	 * @param context
	 * @param mBitmap
	 */

	public static void saveImageToGallery(Context context, Bitmap mBitmap) {
		// Files go to a "BianMin" folder at the root of external storage; mkdir creates only that
		// single level.
		File appDir = new File(Environment.getExternalStorageDirectory(), "BianMin");
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		// The millisecond timestamp gives each save its own name, so a later save does not
		// overwrite an earlier one.
		String fileName = "sign_" + System.currentTimeMillis() + ".jpg";

		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Written as JPEG at quality 100, the highest setting.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failed write returns early, so no gallery insert, scan broadcast or success toast
			// follows; the finally block still closes the stream.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 其次把文件插入到系统图库
		String uriString = file.getAbsolutePath();
		try {
			// Copies the saved file into the system image store; a failure here is only logged,
			// and the broadcast and toast still run.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					uriString, fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		i.setData(uri);
		context.sendBroadcast(i);
		Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.ll_share:
			// Until a successful load sets share, the button only shows an alert.
			if (share) {
				mTencent = Tencent.createInstance(qqAppID, context);
				getPopwindow();
			} else {
				Util.alertdialog(context,getResources().getString(R.string.hint_msg),getResources().getString(R.string.function_not_opened));
			}
			break;
		}
	}

	/**
	 * First holds the whole reply, then on success is replaced by its "msg" object, which is what
	 * the Handler's success branch reads.
	 */
	private JSONObject json;

	/**
	 * 获取数据
	 */
	private void getData() {
		// The request runs off the main thread, because Android does not allow network calls on
		// the UI thread.
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences userInfo = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String password = userInfo.getString("pass", "");
				Message msg = new Message();
				// The uid travels in the query string, while the password and app version go in
				// the POST body, with Uri.encode escaping the password.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=distribution_fxcode&uid="
						+ uid + "&datatype=json";
				String data = "&pwd=" + Uri.encode(password) + "&version="
						+ m.getVersion();
				Log.e("分销二维码-------------", url);
				String str = HttpUtils.doPost(url, data, context);
				Log.e("分销二维码---str------", str);
				try {
					json = new JSONObject(str);
					// The "error" value is compared as the string "true", so any other value
					// counts as success.
					boolean error = json.getString("error").equals("true");
					if (error) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						json = json.getJSONObject("msg");
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				String msg1 = (String) msg.obj;
				Toast.makeText(context, msg1, Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				llmain.setVisibility(View.VISIBLE);
				//解析数据
				try {
					// Any missing key throws at that point and jumps to the catch, leaving later
					// fields unset and the screen partly filled.
					String userlogo, username, fxcode, invitecode;
					userlogo = json.getString("userlogo");
					username = json.getString("username");
					fxcode = json.getString("fxcode");
					invitecode = json.getString("invitecode");
					JSONObject jsshare = json.getJSONObject("shareinfo");
					sharetitle = jsshare.getString("title");
					sharedescribe = jsshare.getString("describe");
					shareimg = jsshare.getString("img");
					shareurl = jsshare.getString("url") + "&version="
							+ m.getVersion();
					JSONObject jsShare = json.getJSONObject("shareShopInfo");
					jsShare.getString("qqsharekey");
					qqAppID = jsShare.getString("qqshareappid");
					jsShare.getString("wxsharekey");
					wxAppID = jsShare.getString("wxshareappid");
					share = true;


					//添加数据
					JSONArray jsarr = json.getJSONArray("content");
					// Each string in the "content" array becomes a new TextView appended to the
					// content area.
					for (int i = 0; i < jsarr.length(); i++) {
						TextView tv = new TextView(context);
						tv.setText(jsarr.getString(i));
						llcontent.addView(tv);
					}
					imageLoader.displayImage(userlogo, imguser, m.getDefaultOptions());
					imageLoader.displayImage(fxcode, imgerweima, m.getDefaultOptions());
					FxErweimaActivity.this.username.setText(username);
					yaoqingma.setText(invitecode);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg2 = new Message();
				// A second thread downloads the share image into thumb and falls back to the
				// bundled send_music_thumb drawable; the WeChat buttons read thumb at the moment
				// they are tapped.
				new Thread() {
					public void run() {
						super.run();
						thumb = HttpUtils
								.returnBitMap(shareimg);
						if (thumb == null) {
							thumb = BitmapFactory
									.decodeResource(
											getResources(),
											R.drawable.send_music_thumb);
						}
					}
				}.start();
				break;
			case 3:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				Toast.makeText(context, getString(R.string.http_exception),
						Toast.LENGTH_LONG).show();
				break;
			// Outcome 4 repeats the share button's logic, opening the popup or showing the alert.
			case 4:
				if (share) {
					mTencent = Tencent.createInstance(qqAppID, context);
					getPopwindow();
				}else {
					Util.alertdialog(context,getResources().getString(R.string.hint_msg),getResources().getString(R.string.function_not_opened));
				}
				break;
			}
		};
	};


	private int shareType = 1;// 分享类型
	/** qq分享回调 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {

		}
	};

	private PopupWindow popWin;
	private View popView;
	private Bitmap thumb;

	/**
	 * 分享方式弹出
	 */
	private void getPopwindow() {
		// A new popup is inflated on every call and shown at the bottom of the screen.
		popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx,
				null);
		popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		// An empty BitmapDrawable background lets the focusable popup close on outside touches and
		// the Back key.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(llcontent, Gravity.BOTTOM, 0, 0);
		View popmb = popView.findViewById(R.id.view_zhezhao);
		TextView pophead = (TextView) popView.findViewById(R.id.tv_cancle_share);
		// Both the dim mask and the cancel text only dismiss the popup.
		popmb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		pophead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
		llqq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.qqfx(FxErweimaActivity.this, shareurl, sharetitle,
						sharedescribe, shareimg, mTencent, qqShareListener, m.getComnayname());
			}
		});
		LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		llqqo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToQzone(FxErweimaActivity.this, shareurl, sharetitle,
						sharedescribe, shareimg, mTencent, qqShareListener);
			}
		});
		// An empty QQ app ID hides both the QQ friend and Qzone options.
		if (qqAppID.equals("")) {
			llqq.setVisibility(View.GONE);
			llqqo.setVisibility(View.GONE);
		}
		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		llwx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToweixin(FxErweimaActivity.this, shareurl, sharetitle,
						sharedescribe, thumb, wxAppID);
			}
		});
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
		llwxp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToweixinp(FxErweimaActivity.this, shareurl, sharetitle,
						sharedescribe, thumb, wxAppID);
			}
		});
		// An empty WeChat app ID hides both the chat and moments options.
		if (wxAppID.equals("")) {
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
	}

	public void setTranslucentStatus() {
		// From Android 4.4 the status bar is made translucent so the layout draws behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 系统版本4.4及以上
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		// The status-bar tint is then enabled with resource 0.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
