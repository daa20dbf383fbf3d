/*
 * Lets the teacher switch an assist option and clear local caches. init wires a row that opens a
 * confirmation dialog, and a checkbox whose state is read from SharedPerUtils and saved back on
 * each change. Confirming the dialog first removes the current user's chat image folder and chat
 * records. It then recursively deletes an image cache folder on external storage, and toasts
 * report the outcome. onCreate builds the dialog before init wires the row that shows it.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.message.chat.database.ChatMessageDAO;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.BriraraDialogView;

import java.io.File;

/**
 * 教师设置
 * 
 * 
 */
public class SettingAssistFuctionActivity extends BaseActivity {

	CheckBox mcheck;

	/**
	 * Folder name that getDirectory appends to the external storage root.
	 */
	private static final String CACHDIR = "ImgCach";

	RelativeLayout rl_setting_mydata;
	BriraraDialogView submit_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.settingassistfuctionactivity);
		this.initTitleBar();
		initDialog();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	TitleBar titleBar;

	@Override
	public void initTitleBar() {
		titleBar = this.getTitleBar();
		titleBar.showMiddleTitleBar(R.string.setting_title_assistfuction);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		OnClickListener leftLinearListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingAssistFuctionActivity.this.finish();
			}
		};
		leftLinear.setOnClickListener(leftLinearListener);
	}

	public void initDialog() {

		submit_dialog = new BriraraDialogView.Builder(this).setCancelable(false)
				// 设置为false
				.setTsingTitle("确定要清除缓存吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Chat data goes first, then the external image cache, both on the UI
						// thread inside the click handler.
						cleanMess();// 清除聊天缓存
						// 清除pad图片缓存
						File file;
						String directory = getDirectory();
						 file = new File(directory);
						DeleteFile(file);

						// Dismissed explicitly, only after both deletions have returned.
						submit_dialog.dismiss();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		submit_dialog.setCanceledOnTouchOutside(false);

	}

	protected void cleanMess() {
		String currentUserId = SharedPerUtils.getInstanse(this)
				.getCurrentUserId();
		// FileConfig.PATH_CHAT is joined directly to the user id, so each user's chat images sit
		// under a path of their own.
		String pathFile = FileConfig.PATH_CHAT + currentUserId;
		FileConfig.delFile(pathFile); // 删除老师聊天图片缓存
		// Also removes that user's stored chat messages, so both the images and the records are
		// cleared.
		ChatMessageDAO.onDeleteAsUser(this, currentUserId);
	}

	public void init() {
		rl_setting_mydata = (RelativeLayout) this
				.findViewById(R.id.rl_setting_mydata);
		rl_setting_mydata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 点击清空本地缓存
				submit_dialog.show();

			}
		});

		mcheck = (CheckBox) this.findViewById(R.id.checkbox);

		// The saved state is applied before the listener is attached, so restoring it does not
		// trigger a save.
		mcheck.setChecked(SharedPerUtils.getInstanse(this).getAssisFouction());
		mcheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPerUtils.getInstanse(SettingAssistFuctionActivity.this)
						.savaAssisFouction(isChecked);
			}
		});

	}

	// 删除文件夹和文件夹里面的文件
	public void DeleteFile(File file) {
		// A missing path only shows a toast; nothing is deleted.
		if (!file.exists()) {
			RoastView.show(this, "文件夹不存在");
		} else {
			if (file.isFile()) {
				file.delete();
			} else {
				if (file.isDirectory()) {
					File[] childFile = file.listFiles();
					// listFiles returns null on an I/O error; a null or empty listing deletes the
					// folder itself and returns without a toast.
					if (childFile == null || childFile.length == 0) {
						file.delete();
						return;
					}
					// Children are deleted first, because File.delete fails on a directory that is
					// not empty.
					for (File f : childFile) {
						DeleteFile(f);
					}
					file.delete();
				}

				// Reached for each non-empty directory in the recursion, so nested folders each
				// show this toast once.
				RoastView.show(this, "删除成功");
			}
		}
	}

	private String getDirectory() {
		String dir = getSDPath() + "/" + CACHDIR;
		return dir;
	}

	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// When storage is not mounted this returns "", and getDirectory then yields "/ImgCach".
		return sdDir != null ? sdDir.toString() : "";

	}
}
