/*
 * Asks the server for the latest build and drives the update flow. Both public checks go through
 * requestVersion, whose callback gets the parsed record or null; isNewVersion compares its number
 * with the installed versionCode. checkAppUpdate then shows a dialog or a toast, while
 * isAppdaUpdate reports the result as a Handler message. Confirming the dialog queues the APK with
 * DownloadManager and polls its progress until the download ends.
 */
package com.brirara.classcirleforteacher.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.AppUtils;
import com.brirara.classcirleforteacher.views.RoastView;

import org.json.JSONException;

/**
 * 版本更新：向服务器(/Home/SendVersion)取最新版本，版本号比当前versionCode大时提示更新，
 * 确认后由DownloadManager下载并显示进度，下载完成由service.UpdateFinishReceiver安装。
 */
public class AppUpdate {
	// 版本类型：安卓
	private static final String VERSIONTYPE = "0";
	// 应用类型：教师端
	private static final String APPTYPEID = "2";
	// 安装包的类型
	public static final String APK_MIME = "application/vnd.android.package-archive";
	// 查询下载进度的间隔
	private static final int PROGRESS_DELAY = 500;

	/**
	 * Set by the constructor; the static methods below take their own Context and do not read it.
	 */
	private Context mContext;

	public AppUpdate(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新：有新版本时弹出更新对话框，否则提示已是最新版本
	 */
	public static void checkAppUpdate(final Context context) {
		// A null record, as after a JSON error, fails isNewVersion, so the user sees the no-update
		// toast instead of a dialog.
		requestVersion(context, new VersionCallBack() {
			@Override
			public void onVersion(AppEnitity app) {
				if (isNewVersion(context, app)) {
					showNoticeDialog(context, app);
				} else {
					RoastView.show(context, R.string.soft_update_no);
				}
			}
		});
	}

	/**
	 * 判断是否有新版本，结果用handler发出：what，arg1为0有新版本，1已是最新版本
	 */
	public static void isAppdaUpdate(Context context, final Handler handler, final int what) {
		final Context ctx = context;
		requestVersion(context, new VersionCallBack() {
			@Override
			public void onVersion(AppEnitity app) {
				Message msg = handler.obtainMessage(what);
				// Example: server 12 and installed 11 give arg1 0; a null record or an equal
				// number gives 1.
				msg.arg1 = isNewVersion(ctx, app) ? 0 : 1;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 当前版本名称
	 */
	public static String getVersionName(Context context) {
		return AppUtils.getVersionName(context);
	}

	/**
	 * 当前版本号
	 */
	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Zero when the package lookup fails, so any positive server number then counts as newer.
		return 0;
	}

	private static boolean isNewVersion(Context context, AppEnitity app) {
		// The null checks short-circuit before parsing; trim accepts " 12 " as 12, and text that
		// is not a whole number makes parseInt throw NumberFormatException.
		return app != null && app.getVersionNo() != null
				&& Integer.parseInt(app.getVersionNo().trim()) > getVersionCode(context);
	}

	private interface VersionCallBack {
		void onVersion(AppEnitity app);
	}

	/**
	 * Builds the PostExecute callback first, then hands it to AppUpdateConnection with the fixed
	 * type ids; onVersion runs once onPostExecute is called.
	 */
	private static void requestVersion(final Context context, final VersionCallBack callBack) {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				AppEnitity app = null;
				try {
					app = new AppDataParser(context).getAppDataInfo(result.s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack.onVersion(app);
			}
		};
		AppUpdateConnection conn = new AppUpdateConnection(context);
		conn.requestAppUpdate(VERSIONTYPE, APPTYPEID, pe);
	}

	/**
	 * 提示有新版本
	 */
	private static void showNoticeDialog(final Context context, final AppEnitity app) {
		String info = context.getString(R.string.soft_update_info);
		if (app.getDescription() != null && !app.getDescription().equals("")) {
			info += "\n" + app.getDescription();
		}
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title).setMessage(info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(context, app.getPath());
					}
				}).setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 交给DownloadManager下载，并显示下载进度（softupdate_progress）
	 */
	private static void downloadApk(Context context, String path) {
		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
		request.setTitle(context.getString(R.string.app_name));
		request.setMimeType(APK_MIME);
		final long downloadId = manager.enqueue(request);

		View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) view.findViewById(R.id.tv_update);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After remove, the next query finds no row, and because the dialog is
						// dismissed the polling loop stops.
						manager.remove(downloadId);
						dialog.dismiss();
					}
				}).setCancelable(false).create();
		dialog.show();

		// new Handler() binds to the calling thread's Looper; this runs from a dialog button, so
		// polling stays on the main thread, where the views may be touched.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!dialog.isShowing()) {
					return;
				}
				Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
				// Starts as FAILED so that a missing cursor or row, as after remove, ends the loop
				// the same way a failure does.
				int status = DownloadManager.STATUS_FAILED;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						long sofar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						// The total stays unknown until the server reports it, and the bar keeps
						// its last value meanwhile. Example: 3,500,000 of 7,000,000 bytes gives
						// 50, shown as 50%.
						if (total > 0) {
							int percent = (int) (sofar * 100 / total);
							progress.setProgress(percent);
							progressText.setText(percent + "%");
						}
					}
					cursor.close();
				}
				// 下载结束（成功后由UpdateFinishReceiver安装）或已被移除
				if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
					dialog.dismiss();
				} else {
					// PENDING, RUNNING and PAUSED all reach this branch and poll again after
					// PROGRESS_DELAY.
					handler.postDelayed(this, PROGRESS_DELAY);
				}
			}
		});
	}
}
