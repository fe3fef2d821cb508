/*
 * Checks a server description for a newer build, asks the user, downloads it and opens the package
 * installer. checkUpdate fetches and compares on a background thread, then posts the outcome to
 * the main thread. askToUpdate stores url and fileName in fields that DownloadThread, given this
 * object, works with alongside savePath, progress and cancelled. The main-looper handler turns
 * message codes into dialog progress, the install step or a failure toast.
 */
package com.fenronix.one.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fenronix.lib.support.http.HttpHelper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * Reads the update description from the server; when it offers a newer version it asks, then
 * DownloadThread saves the file with progress and the installer is opened.
 */
public class UpdateChecker {
	// <info> with version, fileName, url and description
	private static final String UPDATE_URL = "https://203.0.113.10:443/app/update.xml";

	private Activity activity;
	String savePath;
	String url;
	String fileName;
	int progress;
	/**
	 * Volatile so that the cancel button's write on the main thread is seen by the download
	 * thread.
	 */
	volatile boolean cancelled = false;
	ProgressDialog progressDialog;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Code 1 copies the shared progress field into the dialog, 2 opens the installer, 3
			// shows a download-failure toast; other codes are ignored.
			switch (msg.what) {
			case 1:
				progressDialog.setProgress(progress);
				break;
			case 2:
				installApk();
				break;
			case 3:
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * showLatest: also say so when there is no newer version.
	 */
	public void checkUpdate(final UpdateCallback callback, final boolean showLatest) {
		new Thread() {
			public void run() {
				HashMap<String, String> info = null;
				try {
					info = new XmlInfoParser().parseInfo(new URL(HttpHelper.mapUrl(UPDATE_URL)).openStream());
					// A server version equal to or below the installed versionCode means no
					// update; a missing or non-numeric version throws and lands in the catch
					// below.
					if (Integer.parseInt(info.get("version")) <= activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionCode) {
						info = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
				final HashMap<String, String> update = info;
				handler.post(new Runnable() {
					public void run() {
						// If the activity is finishing no dialog is shown, and the caller hears
						// there is no update.
						if (update != null && !activity.isFinishing()) {
							callback.onResult(true, update.get("description"));
							askToUpdate(update);
						} else {
							callback.onResult(false, "已是最新版本");
							if (showLatest) {
								Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}.start();
	}

	void askToUpdate(HashMap<String, String> info) {
		url = HttpHelper.mapUrl(info.get("url"));
		fileName = info.get("fileName");
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(info.get("description"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	void showDownloadDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Back cannot close it; only the cancel button, which just raises the flag.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
			}
		});
		progressDialog.show();
		new DownloadThread(this).start();
	}

	void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is looked for in savePath, named "fenronix" followed by the server's fileName.
		intent.setDataAndType(Uri.fromFile(new File(savePath, "fenronix" + fileName)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
