/*
 * Checks a server for a newer build of the app and then either tells a listener or shows an
 * upgrade dialog. checkVersion posts the installed version name, and updateState reads the reply's
 * desc value: NO_UPDATE, UPDATE or MUST_UPDATE. For the two update cases it stores the new version
 * and download URL in fields, which the dialog and the download read later. Confirming the dialog
 * reuses an APK already saved in external storage under the version-based name if it passes the
 * package-name and signature check. Otherwise it downloads the APK with a progress dialog, checks
 * it on a worker thread, and then either opens the system installer or deletes the file.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvotec.activity.myeid.R;
import com.telvotec.bean.Version;
import com.telvotec.callback.VersionCallBack;
import com.telvotec.inter.OnSameVersionListerner;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

/**
 * 检查版本更新
 *
 */


public class VersionUpdate {

	/**
	 * Set only by updateState in the two update cases; both the cached-file lookup and the
	 * download target build the file name from it.
	 */
	private String serverVersion;
	private String apkUrl;
	Activity activity;
	private LinearLayout ll_main;
	private OnSameVersionListerner onSameVersionListerner;

	public VersionUpdate(Activity activity,OnSameVersionListerner onSameVersionListerner) {
		this.activity = activity;
		ll_main = activity.findViewById(R.id.ll_main);
		this.onSameVersionListerner = onSameVersionListerner;
	}

	/**
	 * 检查版本更新
	 */
	public void checkVersion() {
		String localVersionName = getLocalVersionName();
		OkHttpUtils.post().url("https://updates.example/versionResult")
				.addParams("type", "android").addParams("version", localVersionName)
				.build().
				execute(new VersionCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.e(e.toString());
						ErrorUtils.serviceError(e.toString());
					}

					@Override
					public void onResponse(Version response, int id) {
						// Only code 0 counts as a usable reply; any other code shows a toast and
						// calls no listener method.
						if (response.getCode() == 0) {
							updateState(response);
						} else {
							Toast.makeText(activity, "获取版本更新数据失败", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 判断是否更新
	 *
	 * @param response
	 */
	private void updateState(Version response) {
		// A desc matching none of the three cases does nothing.
		switch (response.getDesc()) {
			case "NO_UPDATE":
				onSameVersionListerner.onSameVersion();
				break;
			case "UPDATE":
				//下载最新版本
				serverVersion = response.getResult().getNewVersion();
				apkUrl = response.getResult().getDownloadUrl();
				// show() does not block, so normalUpdate runs while the dialog is still on screen.
				showUpdataDialog(false);
				onSameVersionListerner.normalUpdate();
				break;
			case "MUST_UPDATE":
				serverVersion = response.getResult().getNewVersion();
				apkUrl = response.getResult().getDownloadUrl();
				// The forced variant gets no cancel button, so confirming is the only way to close
				// it.
				showUpdataDialog(true);
				onSameVersionListerner.isMustUpdate();
				break;
		}
	}

	/**
	 * 获取当前本地apk的版本
	 *
	 * @return
	 */
	private String getLocalVersionName() {
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// Flag 0 requests no extra package details; only versionName is read.
			packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * 是否更新弹窗
	 *
	 * @param ismustDialog
	 */
	private void showUpdataDialog(boolean ismustDialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("版本升级")
				.setMessage("检测到新版本，请及时更新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Uses the same directory and name pattern as the download target, so a
						// file saved earlier for this version is found here; for example, version
						// 2.1 maps to "e证在手-V2.1.apk" at the storage root.
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "e证在手-V" + serverVersion + ".apk");
						if (file.exists() && hasSameSignature(file)) {
							installApk(file);
						} else {
							downLoadApk();
						}
					}
				});
		if (!ismustDialog) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// Non-cancelable in both variants, so the back key or an outside touch never closes it;
		// for an optional update only the cancel button does.
		builder.setCancelable(false).show();


	}

	/**
	 * 下载apk
	 */
	private void downLoadApk() {

		final ProgressDialog pd;    //进度条对话框
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// The download cannot be backed out of; the dialog is dismissed in both onError and
		// onResponse.
		pd.setCancelable(false);
		pd.show();

		//下载
		Log.i("测试", "下载地址: " + apkUrl);
		getFileFromeServer(apkUrl, pd);
	}

	private void getFileFromeServer(String path, final ProgressDialog pd) {
		// 判断是否有外部存储设备sdcard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			OkHttpUtils.get().url(path).build().
					execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "e证在手-V" + serverVersion + ".apk") {
						@Override
						public void inProgress(float progress, long total, int id) {
							pd.setMax(100);
							// progress is treated as a fraction against a max of 100, so 0.42
							// shows as 42.
							pd.setProgress((int) (progress * 100));
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							pd.dismiss();
							Logger.e(e.toString());
							ErrorUtils.serviceError(e.toString());
						}

						@Override
						public void onResponse(final File response, int id) {
							pd.dismiss();

							//启动子线程安装
							new Thread() {
								@Override
								public void run() {
									try {
										if (hasSameSignature(response)) {
											//安装
											installApk(response);
										} else {
											// A failing file is deleted so that the cached-file
											// path in the dialog does not offer it again.
											response.delete();
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					});

		} else {
			Toast.makeText(activity, "sd卡不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 *
	 * @param file
	 * @return
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive with no readable signatures, such as an unparseable or unsigned file, counts
		// as a mismatch.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		PackageInfo installedInfo;
		try {
			installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// Both the package name and the whole signature array must match; Arrays.equals compares
		// the elements in order.
		return activity.getPackageName().equals(archiveInfo.packageName)
				&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
	}

	/**
	 * 安装apk
	 *
	 * @param file
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// A file Uri with the package-archive MIME type sends the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
