/*
 * Shows the settings menu, where five rows each open their own settings screen and an exit button
 * asks for confirmation before going back to login. onCreate registers this activity as the one
 * click listener for all six views, then sets up the title bar and the exit dialog. onClick routes
 * by view id to a Jump method, which starts the target screen with an explicit intent. Only the
 * feedback row adds an extra, which tells the shared edit screen which form to show. Analytics
 * tracking starts and stops with the activity's visible lifetime.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.LoginActivity;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.views.TitleBar;

/**
 * 设置界面
 * 
 * 
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	// My数据
	RelativeLayout rl_mydata;
	// 消息通告
	RelativeLayout rl_messagenotice;
	// 教师设置
	RelativeLayout rl_assistfuction;
	// 版本详情
	RelativeLayout rl_versioninfo;
	// 反馈与建议
	RelativeLayout rl_feedback;
	// 退出按钮
	Button exitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if a feature is
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.settingactivity);
		rl_mydata = (RelativeLayout) this
				.findViewById(R.id.rl_setting_mydata);
		rl_mydata.setOnClickListener(this);

		rl_messagenotice = (RelativeLayout) this
				.findViewById(R.id.rl_setting_messagenotice);
		rl_messagenotice.setOnClickListener(this);

		rl_assistfuction = (RelativeLayout) this
				.findViewById(R.id.rl_setting_assistfuction);
		rl_assistfuction.setOnClickListener(this);

		rl_versioninfo = (RelativeLayout) this
				.findViewById(R.id.rl_setting_versioninfo);
		rl_versioninfo.setOnClickListener(this);

		rl_feedback = (RelativeLayout) this
				.findViewById(R.id.rl_setting_feedback);
		rl_feedback.setOnClickListener(this);

		exitBtn = (Button) this.findViewById(R.id.btn_exit);
		exitBtn.setOnClickListener(this);

		this.initTitleBar();
		// The dialog is built here, so submit_dialog already exists before the exit button can be
		// clicked; onClick shows it without a null check.
		initDialog();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		Log.d("BaseActivity", "onStart");
		// Paired with activityStop in onStop, so the tracker records only the time the screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onClick(View v) {
		// Routes by the clicked view's id; an id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_setting_mydata:
			JumpMyDataActivity();
			break;
		case R.id.rl_setting_messagenotice:
			JumpMessageNoticeActivity();
			break;
		case R.id.rl_setting_assistfuction:
			JumpAssistFuctionActivity();
			break;
		case R.id.rl_setting_versioninfo:
			JumpVersionInfoActivity();
			break;
		case R.id.rl_setting_feedback:
			JumpFeedBackActivity();
			break;
		case R.id.btn_exit:
			submit_dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到My数据
	 */
	public void JumpMyDataActivity() {

		Intent intent = new Intent(this, SettingMyDataActivity.class);
		this.startActivity(intent);

	}

	/**
	 * 跳转到消息通告
	 */
	public void JumpMessageNoticeActivity() {

		Intent intent = new Intent(this, SettingMessageNoticeActivity.class);
		this.startActivity(intent);

	}

	/**
	 * 跳转到教师设置
	 */
	public void JumpAssistFuctionActivity() {

		Intent intent = new Intent(this, SettingAssistFuctionActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 跳转到版本详情
	 */
	public void JumpVersionInfoActivity() {

		Intent intent = new Intent(this, SettingVersionInfoActivity.class);
		this.startActivity(intent);

	}

	/**
	 * 跳转到反馈与建议
	 */
	public void JumpFeedBackActivity() {

		Intent intent = new Intent(this, SettingFeedBackActivity.class);
		// The "feedback" value makes SettingFeedBackActivity show the feedback title and hint, and
		// send the text as feedback rather than as a profile or description update.
		intent.putExtra("feedbacktype", "feedback");
		this.startActivity(intent);

	}

	TitleBar titleBar;

	@Override
	public void initTitleBar() {
		// The left area of the shared title bar acts as the back button by finishing this
		// activity.
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.setting_string);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		OnClickListener leftLinearListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		leftLinear.setOnClickListener(leftLinearListener);
	}

	AlertDialog submit_dialog;

	public void initDialog() {

		// Built non-cancelable, and also blocked from closing on an outside touch, so only its two
		// buttons close it.
		submit_dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				// 设置为false
				.setTitle("确定要退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The login screen is started first; the application-level exit call runs
						// after it.
						Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
						SettingActivity.this.startActivity(intent);
						ClassCirleApplication.getBaseApplication().exitDouApplication();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// The cancel handler does nothing else; a standard AlertDialog dismisses
					// itself when a button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		submit_dialog.setCanceledOnTouchOutside(false);

	}
}
