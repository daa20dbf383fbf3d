/*
 * Turns a finished download into an install prompt: it looks up the download's content URI and
 * opens it with the APK MIME type, and does nothing when the broadcast has another action or the
 * download left no file.
 */
package com.brirara.classcirleforteacher.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirara.classcirleforteacher.update.AppUpdate;

/**
 * 新版本下载完成（DownloadManager.ACTION_DOWNLOAD_COMPLETE）后打开安装界面。
 * 本应用只有AppUpdate用DownloadManager下载，所以下载成功的文件就是新的安装包。
 */
public class UpdateFinishReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 下载失败或已取消时为null
		Uri uri = manager.getUriForDownloadedFile(downloadId);
		if (uri == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, AppUpdate.APK_MIME);
		// NEW_TASK is needed to start an activity from a receiver's non-activity context, and the
		// read grant lets the installer open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
