/*
 * Checks a server for a newer packet version and either downloads and installs a new APK or hands
 * control back to the SDK's init and login flow. init stores the activity, builds the prompt and
 * progress dialogs, then sends a signed request whose response is parsed on the main thread and
 * compared with the current packet version. If the server's version is newer, a completed download
 * recorded in shared preferences is installed directly; otherwise the update prompt is shown and
 * download() fetches the file while persisting progress. Declined or failed updates that are not
 * forced continue to goToLogin. A lifecycle callback shows an install-failure dialog once the
 * activity stops after an install was launched.
 */
package com.bridevan.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IActivityCallback;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.SDKTools;
import com.bridevan.sdk.download.DownloadListener;
import com.bridevan.sdk.download.DownloadStatus;
import com.bridevan.sdk.download.FileDownload;
import com.bridevan.sdk.download.FileDownloadManager;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.utils.FDJsonUtils;
import com.bridevan.sdk.utils.ReqResult;
import com.bridevan.sdk.utils.RequestParams;
import com.bridevan.sdk.utils.RequestTask;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdata {
	public final static int HANDLE_DOWNLOAD = 1;

	/**
	 * Read when the singleton is first built, so FDSDK must already hold its application by then.
	 */
	private Context appContext = FDSDK.getInstance().getApplication();

	public String downloadUrl;

	private DownLoadInfor loadInfor;
	private Activity mContext;
	private ProgressDialog mProgressDlg;
	private Dialog mDialog;
	private FileDownload download;

	/**
	 * Set by installApk and read in onStop to decide whether to show the failure dialog.
	 */
	private boolean isInstallAPK;
	private AlertDialog.Builder builder;
	
	private int packetVersion; 
	public boolean forceStatus;

	/**
	 * Largest single jump in download progress seen so far, in percent points; it widens the range
	 * near the end where the bar is shown as complete.
	 */
	private int maxDowSpeed;
	private static ApkUpdata instance;

	/**
	 * Lazy and unsynchronized; only the first call runs the constructor, so the activity callback
	 * is registered once.
	 */
	public static ApkUpdata getInstance() {
		if (instance == null) {
			instance = new ApkUpdata();
		}
		return instance;
	}

	private ApkUpdata() {
		FDSDK.getInstance().setActivityCallback(new IActivityCallback(){

			@Override
			public void onStart() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onStop() {
				FDSDK.wLog("ApkUpdata","ApkUpdata onStop");
				// The first stop after installApk builds and shows the dialog; builder then stays
				// non-null so later stops do not repeat it until init resets it.
				if(isInstallAPK && builder==null){
					FDSDK.wLog("ApkUpdata","ApkUpdata builder");
					builder = new AlertDialog.Builder(mContext);
					builder.setTitle("安装失败");
					builder.setMessage("新版本安装失败");
					builder.setCancelable(true);
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FDSDK.getInstance().getContext().finish();
						}
					});
					builder.show();
				}
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onBackPressed() {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onCreate() {
			}
			
		});
	}

	/**
	 * 检查新版本信息
	 */
	private void checkUpdata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appID", FDSDK.getInstance().getAppID()+"");
		params.put("channelID", FDSDK.getInstance().getCurrChannel()+"");
		params.put("subID", FDSDK.getInstance().getSubId()+"");
		params.put("logicChannelID", FDSDK.getInstance().getLogicChannel()+"");
		params.put("packetVersion", FDSDK.getInstance().getPacketVersion());
		params.put("imei", SDKTools.getIMEI(FDSDK.getInstance().getContext()));
		params.put("time", System.currentTimeMillis()+"");
		// Keys are sorted before hashing, and sign is added afterwards, so the signature covers
		// every parameter except itself.
		params = FDJsonUtils.sortMapByKey(params);
		String sign = FDJsonUtils.reqDataMD5(params);
		params.put("sign", sign);
		FDSDK.dLog("ApkUpdata", "the params is:" + params);
		RequestParams rp = new RequestParams(params, FDSDK.getInstance().getURL("FD_UPDATE_URL"));
		new RequestTask(new ReqResult() {
			@Override
			public void requestResult(final String result) {
				// The handler shows Toasts and dialogs, so the result is moved onto the main
				// thread.
				FDSDK.getInstance().runOnMainThread(new Runnable(){

					@Override
					public void run() {
						postCheckNewestVersionCommand2Server(result);
					}
					
				});
			}
		}).execute(rp);
	}

	/**
	 * 根据版本信息数据判断是更新版本还是免更新进入游戏界面
	 */
	private void postCheckNewestVersionCommand2Server(String result) {
		
		// A missing response counts as a failed check, and startup continues without updating.
		if (result == null) {
			Toast.makeText(mContext, "版本验证失败！", Toast.LENGTH_SHORT).show();
			goToLogin();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				int state = jsonObj.getInt("errorCode");
				if (state != 0) {
					FDSDK.wLog("ApkUpdata","auth failed. the state is " + state);	
					goToLogin();
				} else {
					JSONObject data = jsonObj.getJSONObject("data");
					FDSDK.dLog("ApkUpdata", "jsonData"+ data.toString());
					// Falls back to "test" when the key is absent; the value is only logged.
					String sdkUsername=data.toString().contains("sdkUserName")?data.getString("sdkUserName") : "test";
					FDSDK.dLog("ApkUpdata", "sdkUsername:"+ sdkUsername);
					packetVersion = data.getInt("packetVersion");
					downloadUrl = data.getString("downloadUrl");
					// A forceStatus of 1 means the user may not skip the update.
					forceStatus = data.getInt("forceStatus") == 1 ? true : false;
					
					int currentV = Integer.valueOf(FDSDK.getInstance().getPacketVersion()); 
					// Example: server version 5 against current 4 starts the update path; 4 or
					// lower wipes leftover downloads and continues to login.
					if (packetVersion>currentV) {
						FDSDK.getInstance().runOnMainThread(new Runnable(){
							@Override
							public void run() {
								setDownLoadPath(downloadUrl);								
							}						
						});
					}else{
						fileDelete();
						goToLogin();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				goToLogin();
			}
		}
	}

	/*
	 * 有新版本 设置文件下载的路径
	 */
	private void setDownLoadPath(String url) {
		String downloadDir = appContext.getExternalFilesDir("FDSDK").getAbsolutePath();
		// Uses the field downloadUrl, which the only caller passes in as url as well.
		download = new FileDownload(downloadUrl);
		download.setDownloadDir(downloadDir);
		download.setSuffix(".apk");
		File apkFile = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());

		DownLoadInfor savedInfor = getDownloadFlagValue();

		// Installs without prompting only when the file exists and the saved record has the same
		// version and URL with progress 100, e.g. {versionCode "5", value 100} against server
		// version 5.
		if (apkFile.exists() && savedInfor != null && savedInfor.same(packetVersion + "", url, 100)) {
			// 安装
			installApk(appContext, Uri.fromFile(apkFile.getAbsoluteFile()));
		} else {
			// 提醒更新
			if (savedInfor != null && savedInfor.value == 100) {
				// A completed record that did not match belongs to another build, so its files and
				// record are removed before prompting.
				FDSDK.wLog("ApkUpdata", "删掉已下载的上版本信息");
				fileDelete();
			}
			doNewVersionUpdate();
		}
	}

	/*
	 * 显示更新提示对话框
	 */
	private void doNewVersionUpdate() {
		FDSDK.dLog("ApkUpdata", "进入更新界面");		
		mContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// mDialog is built by initDialog, which init runs before checkUpdata.
				mDialog.show();				
			}
			
		});
	}

	/**
	 * 删除文件
	 */
	private void delete(final File file) {
		// Only plain files are removed, so the directory delete after the loop fails if a
		// subdirectory remains.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除之前的文件
	 */
	private void fileDelete() {
		File file = new File(appContext.getExternalFilesDir("FDSDK").getAbsolutePath());
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			file.delete();
		}
		// Clearing the record means setDownLoadPath will not find a completed download on the next
		// check.
		appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 获取APP的版本号
	 */
	public static int getAPPVersionCode(Context ctx) {
		// Stays 0 when the package cannot be found.
		int versoionCode=0;
		PackageManager manager = ctx.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			String version = info.versionName;
			versoionCode=info.versionCode;
			FDSDK.dLog("ApkUpdata", versoionCode + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versoionCode;
	}

	/**
	 * 初始化更新显示的UI
	 */
	private void initDialog() {
		// 创建ProgressDialog对话框
		mProgressDlg = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_DARK);
		// 设置ProgressDialog 进度条进度风格
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 的进度条是否不明确
		mProgressDlg.setIndeterminate(false);
		// The progress dialog cannot be dismissed by the user while a download runs.
		mProgressDlg.setCancelable(false);
		mProgressDlg.setCanceledOnTouchOutside(false);

		mDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK)
				.setTitle("版本更新")
				.setMessage("当前版本过低，是否更新？").setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Declining a forced update closes the activity instead of continuing.
						if (forceStatus) {
							mContext.finish();
						} else {
							goToLogin();
						}
					}
				}).create();
	}

	/**
	 * 安装APK
	 */
	private void installApk(Context context, Uri uri) {
		// Must be set before launching the installer so onStop can react to it.
		isInstallAPK = true;
		Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Replaces the action given to the constructor, so the intent is sent as ACTION_VIEW.
		intent.setAction(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = ApkFileProvider.uriFor(context, new File(uri.getPath()));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Resets per-run state and rebuilds the dialogs on the given activity, then starts the check;
	 * call it before anything else, since the dialogs and callbacks use mContext.
	 */
	public void init(Activity activity) {
		maxDowSpeed = 0;
		mContext = activity;
		isInstallAPK = false;
		builder = null;
		loadInfor = new DownLoadInfor();
		initDialog();
		checkUpdata();
	}

	/**
	 * 获取本地文件下载信息
	 */
	private DownLoadInfor getDownloadFlagValue() {
		SharedPreferences prefs = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		DownLoadInfor infor = null;
		try {
			// Any parse error is swallowed, and the method returns null.
			String json = prefs.getString(appContext.getPackageName(), "");
			if (json == null) {
				return null;
			}
			FDSDK.dLog("ApkUpdata", "获取本地下载信息：" + json);
			infor = new Gson().fromJson(json, DownLoadInfor.class);
		} catch (Exception e) {
		}
		return infor;
	}

	/**
	 * 将当前文件下载信息写到本地文件中
	 * 
	 * @param infor
	 */
	private void setDownloadFlagValue(DownLoadInfor infor) {
		SharedPreferences prefs = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String json = new Gson().toJson(infor);
		editor.putString(appContext.getPackageName(), json);
		// Runs on every progress update; apply writes asynchronously.
		editor.apply();
		FDSDK.dLog("ApkUpdata", "进度：" + infor.value);
	}

	/**
	 * 将新版本的apk文件下载到FDSDK文件夹中
	 */
	protected void download() {
		// Normally already created by setDownLoadPath; created here only if it is missing.
		if (download == null) {
			download = new FileDownload(downloadUrl);
			download.setDownloadDir(appContext.getExternalFilesDir("FDSDK").getAbsolutePath());
			download.setSuffix(".apk");
		}

		loadInfor.downloadUrl = downloadUrl;
		// Stores the directory with the suffix appended; same() does not compare this field.
		loadInfor.path = download.getDownloadDir() + download.getSuffix();
		loadInfor.versionCode = packetVersion + "";
		loadInfor.value = 0;

		// Each call, including a retry from the failure dialog, registers a new listener.
		FileDownloadManager.getInstance().registerListener(new DownloadListener() {
			@Override
			public void onPrepare() {
				DownLoadInfor infor = getDownloadFlagValue();
				// A saved progress of 98 or more is treated as nearly done: the dialog shows the
				// unpacking title and jumps to 100 after 250 ms.
				if (infor != null  && infor.value >= 98) {
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressDlg.setProgress(100);
						}
					}, 250);

				} else {
					mProgressDlg.setTitle("正在更新");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
				}
			}

			@Override
			public void onProgress(final DownloadStatus status) {
				// Example: previous 40 and now 55 give a step of 15; once progress reaches 100 −
				// 15 = 85, the bar shows 100 with the unpacking title.
				int step = status.getProgress() - loadInfor.value;
				maxDowSpeed = step <= maxDowSpeed ? maxDowSpeed : step;
				loadInfor.value = status.getProgress();
				setDownloadFlagValue(loadInfor);
				if (status.getProgress() >= 100 - maxDowSpeed) {
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.setProgress(100);
				} else {
					
					// Bytes to MiB: 52428800 bytes is 50.00, so at 30% the message reads
					// 15.00M/50.00M.
					float sum=(float) (status.getFileSize() / (1024*1024d));
					float down=(float) (sum * (status.getProgress()/100.0));
					String resultSum=String.format("%.2f", sum).toString();
					String resultDown=String.format("%.2f", down).toString();
					mProgressDlg.setMessage("已经下载：" +resultDown+"M/"+resultSum+"M");
					mProgressDlg.setProgress(status.getProgress());
				}
			}

			@Override
			public void onFinish(final DownloadStatus status) {
				FDSDK.dLog("ApkUpdata", "下载完成");
				// Reset so the next download measures its jumps from zero.
				maxDowSpeed = 0;
				loadInfor.value = status.getProgress();

				FDSDK.getInstance().runOnMainThread(new Runnable(){

					@Override
					public void run() {
						mProgressDlg.dismiss();
						// Saves the final progress, which setDownLoadPath later compares against
						// 100 to skip a repeat download.
						setDownloadFlagValue(loadInfor);
						installApk(mContext, Uri.fromFile(new File(status.getSavePath())));
					}
					
				});
			}

			@Override
			public void onFail(final String errorInfo) {
				maxDowSpeed = 0;
				FDSDK.getInstance().runOnMainThread(new Runnable(){

					@Override
					public void run() {
						mProgressDlg.dismiss();
						// A forced update offers a retry or quitting; otherwise the update is
						// skipped.
						if (forceStatus) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("下载失败");
							builder.setMessage(errorInfo);
							builder.setCancelable(true);
							builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									download();
								}
							});
							builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FDSDK.getInstance().getContext().finish();
								}
							});
							builder.show();
						} else {
							goToLogin();
						}
					}
					
				});				
			}
		});
		FileDownloadManager.getInstance().start(download);
	}

	/**
	 * Reports an init result built with false, clears the SDK's update flag, and starts login only
	 * if one was already requested.
	 */
	public void goToLogin() {
		InitResult initResult = new InitResult(false);
		FDSDK.getInstance().onInitResult(initResult);
		FDSDK.getInstance().isUpdate=false;
		if(FDSDK.getInstance().isLogin){
			FDUser.getInstance().login();
		}
	}
}
