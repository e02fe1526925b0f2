/*
 * Checks a server for a newer app build and, if one exists, walks the user through downloading and
 * installing it. downupdate queries the checkupdate endpoint on a worker thread; when the server's
 * appvison exceeds localVersion it posts code 3 to mHandler, which shows the notice dialog.
 * newdownload opens the same dialog for a caller-supplied URL. Accepting opens a progress dialog
 * and starts mdownApkRunnable, which streams the APK to external storage and posts progress,
 * completion or error codes back to mHandler. On completion installApk checks the archive's
 * package name and signatures against the running app before handing it to the system installer.
 */
package Ixlelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bravivan.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

public class updateManager {
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;

	private static final int DOWN_ERROR = 4;

	/**
	 * Used to build every dialog and to reach the application object, preferences and package
	 * manager.
	 */
	private Context mContext;
	private String updateMsg = "";
	private String apkUrl = "";
	// 通知对话框
	private Dialog noticeDialog;
	// 下载对话框
	private Dialog downloadDialog;
	// 进度条
	private ProgressBar mProgress;

	/**
	 * mdownApkRunnable overwrites both paths before it writes. installApk runs only after that
	 * runnable signals completion, so it reads the path the download actually used.
	 */
	private String savePath = "/sdcard/updatedemo/";

	private String saveFileName = savePath + "UpdateDemoRelease.apk";
	// 进度值
	private int progress;
	// 下载线程
	private Thread downLoadThread;
	// 终止标记
	private boolean interceptFlag = false;
	/**
	 * Version code of the running build, compared with the server's appvison: server 12 against
	 * local 11 triggers the prompt, while equal values do not.
	 */
	private int localVersion = 0;

	/**
	 * Codes: 1 refreshes the bar, 2 hands off to installApk, 3 is posted by downupdate when the
	 * server build is newer, and 4 reports a failed download (a non-200 response or a broken
	 * connection).
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no Looper argument delivers on the thread that constructed this
			// manager. Worker-thread posts therefore land there, and the dialogs and progress bar
			// are touched only from that thread.
			switch (msg.what) {
			case DOWN_UPDATE:
				// The download thread computes progress just before posting this code.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				Log.i("ssssssssssssss", "sssssdddddddd");
				installApk();
				break;

			case 3:

				showNoticeDialog();

				break;
			case DOWN_ERROR:

				showNoticeErrorDialog();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * updateMsg is fixed here from a string resource, so every notice dialog shows the same text.
	 */
	public updateManager(Context context, int localVersion) {
		this.mContext = context;
		this.localVersion = localVersion;
		updateMsg = mContext.getString(R.string.app_can_upload);

	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdateInfo() {
		downupdate();
	}

	/**
	 * 检查是否需要更新，有新版本时提示更新
	 */
	public boolean downupdate() {
		// The request runs on a separate thread, and results reach the UI only through mHandler.
		Thread thread = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				MyApp app = (MyApp) mContext.getApplicationContext();
				Mylog.v("更新", app.getWebConfig());
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=checkupdate&apptype=buyer&datatype=json";
				Log.e("version--url", url + "");
				String str = HttpConn.getStr(url, app);
				try {
					JSONObject jb = new JSONObject(str);
					// 返回的error -true
					boolean jbe = jb.getString("error").equals("true");
					if (jbe) {
					} else {
						if (jb.isNull("msg")) {

						} else {
							JSONObject object = jb.getJSONObject("msg");
							// appvison must hold an integer string; otherwise the
							// NumberFormatException is caught and no prompt appears.
							int sitevison = Integer.valueOf(object
									.getString("appvison"));
							Log.i("获取到了sitevison", "sitevison是:" + sitevison);
							Log.i("获取到了localVersion",
									"localVersion是:" + localVersion);
							// serverVesion app版本号
							if (sitevison > localVersion) {
								Message msg = new Message();
								msg.what = 3;
								// apkUrl is stored before posting, so the download started from
								// the dialog reads the server's link.
								apkUrl = object.getString("appdownload");
								mHandler.sendMessage(msg);
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();
		// Returns false at once, before the worker thread has any result; callers learn of an
		// update only through the dialog.
		return false;
	}

	/**
	 * 界面上显示客户端更新提示
	 */
	public void newdownload(String newurl) {
		// Skips the version check and prompts straight away for the given URL.
		this.apkUrl = newurl;
		showNoticeDialog();
	}

	/** 显示软件更新对话框 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.soft_upload));
		builder.setMessage(updateMsg);
		builder.setPositiveButton(mContext.getString(R.string.download),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 显示下载对话框
						showDownloadDialog();
						dialog.dismiss();
						// Must run after showDownloadDialog, because downloadDialog is only
						// assigned inside that call.
						downloadDialog.setCanceledOnTouchOutside(false);
					}
				});
		builder.setNegativeButton(
				mContext.getString(R.string.next_time_say),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/** 显示软件下载对话框 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				mContext, R.style.AlertDialogCustom));
		builder.setTitle(mContext.getString(R.string.soft_upload));

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress, null);
		// mProgress must be set before downloadApk starts, since the handler's progress code
		// writes to it.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);

		builder.setView(v);
		builder.setNegativeButton(mContext.getString(R.string.app_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download loop stops after its current chunk and exits without
						// posting the completion code, so no install follows.
						interceptFlag = true;
					}
				});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();

		downloadApk();
	}

	/** 下载apk文件 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/** 安装apk文件 */
	private void installApk() {

		// Returns quietly if the file is missing, so no install and no dialog follow.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;

		}
		// An archive that fails the package and signature match is deleted, and the error dialog
		// is shown instead of the installer.
		if (!hasOwnSignature(apkfile)) {
			apkfile.delete();
			showNoticeErrorDialog();
			return;
		}

		SharedPreferences SystemDatas = mContext.getSharedPreferences(
				"Appset", 0);
		SystemDatas.edit().putString("appdataver", "0").commit();

		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri contentUri = Uri.fromFile(apkfile);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = mContext.getPackageName() + ".fileprovider";
			contentUri = FileProvider.getUriForFile(
					mContext, authority, apkfile);
			// 授予临时读权限
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		i.setDataAndType(contentUri, "application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	/** 校验安装包的包名与签名是否与当前应用一致 */
	private boolean hasOwnSignature(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		// Rejects archives that cannot be parsed, carry another package name or have no
		// signatures.
		if (archive == null
				|| !mContext.getPackageName().equals(archive.packageName)
				|| archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the archive must carry the
			// same signatures in the same order as the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Asks for an uncompressed body, so getContentLength reflects the bytes actually
				// read and counted for progress.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				// Any status other than 200 shows the error dialog and writes no file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int length = conn.getContentLength();
					InputStream ins = conn.getInputStream();
					int count = 0;
					// 获取sd卡目录
					savePath = Environment.getExternalStorageDirectory()
							.getPath() + "/update";
					File file = new File(savePath);
					if (!file.exists()) {
						// 如果文件夹不存在
						file.mkdir();
					}
					saveFileName = savePath + "UpdateDemoRelease.apk";
					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					Log.i("aaaaaaaaaaa", "sssssssssssss");
					int ch = -1;
					byte[] buffer = new byte[1024];
					do {
						// A positive count is written and reported. End of stream (-1) posts
						// DOWN_OVER once and leaves the loop.
						ch = ins.read(buffer);
						if (ch > 0) {
							// 跟新进度条

							count += ch;
							// Percentage of the declared length read so far: 512000 of 1024000
							// bytes gives 0.5 * 100 = 50.
							progress = (int) (((float) count / length) * 100);
							// 更新进度
							mHandler.sendEmptyMessage(DOWN_UPDATE);

							fos.write(buffer, 0, ch);
						} else {
							// 下载完成
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
					} while (!interceptFlag);// 终止标志

					fos.close();
					ins.close();
				} else {
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}

			} catch (MalformedURLException e) {
				// This catch comes before the broader IOException one, so a bad apkUrl is only
				// logged and no error dialog appears.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}

	};

	/**
	 * 下载错误对话框
	 */
	private void showNoticeErrorDialog() {
		// Reuses the noticeDialog field, so after an error it refers to this dialog rather than
		// the update prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.soft_upload));
		builder.setMessage(mContext.getString(R.string.data_lost_retry));
		builder.setNegativeButton(
				mContext.getString(R.string.next_time_say),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

}
