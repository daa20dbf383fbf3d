/*
 * One edit screen serves three forms, chosen by the "feedbacktype" intent extra. "feedback" sends
 * free text as feedback, while "profile" and "description" prefill the user's current text and
 * send it back as a profile update. onCreate reads the type to pick the title and either the
 * prefilled content or the hint, and init wires the submit button and the text field. The confirm
 * dialog then calls requestFeedBackInfo or requestUserModify according to the same extra. Both
 * requests pass a PostExecute callback to UserForTeacherConnection and report the parsed result
 * code with a toast.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.LoginBackDataEntity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.jsons.LoginBackDataParser;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.BriraraDialogView;

/**
 * 反馈与建议
 * 
 * 
 */
public class SettingFeedBackActivity extends BaseActivity {

	Button btn_submit;
	EditText edit;
	/**
	 * Defaults to "", so only the feedback form shows a hint.
	 */
	String currentHint = "";
	/**
	 * Stays 0 when "feedbacktype" matches none of the three values.
	 */
	int currentTitleId;
	String curretnContent;
	/**
	 * Overwritten by each parsed response, and read right after within the same callback.
	 */
	LoginBackDataEntity entity_backdata = null;
	String currentType;
	BriraraDialogView submit_dialog;
	private String currentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.settingfeedbackactivity);
		// The user id is read once, at creation, and reused for every request.
		currentUserId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		tmpIntent = getIntent();
		// Needs extras holding a "feedbacktype" string; the three checks are separate ifs, and a
		// given value matches at most one.
		if (tmpIntent.getExtras().getString("feedbacktype").equals("profile")) {
			currentTitleId = R.string.setting_maydata_profile;
			// The passed "feedbackcontent" becomes the field's starting text in init.
			curretnContent = tmpIntent.getExtras().getString("feedbackcontent");
		}

		if (tmpIntent.getExtras().getString("feedbacktype")
				.equals("description")) {
			currentTitleId = R.string.setting_maydata_description;
			curretnContent = tmpIntent.getExtras().getString("feedbackcontent");
		}

		if (tmpIntent.getExtras().getString("feedbacktype").equals("feedback")) {
			currentTitleId = R.string.setting_title_feedback;
			currentHint = this.getString(R.string.setting_feedback_hint);
		}

		this.initTitleBar();
		this.init();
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

	Intent tmpIntent;

	public void init() {
		// The dialog is built first; its handler reads edit, which is assigned below but is only
		// used once a button is clicked.
		initDialog();

		btn_submit = (Button) this.findViewById(R.id.btnSubmit);

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only an exactly empty string is rejected; text made only of spaces still opens
				// the dialog.
				if (!edit.getText().toString().equals("")) {

					submit_dialog.show();

				} else {
					RoastView.show(SettingFeedBackActivity.this, R.string.setting_mydata_contentno);
				}

			}
		});

		edit = (EditText) this.findViewById(R.id.setting_feedback_editext);
		// For the feedback form curretnContent is null, and TextView treats a null text as empty,
		// so the hint shows.
		edit.setText(curretnContent);
		edit.setHint(currentHint);
	}

	TitleBar titleBar;

	@Override
	public void initTitleBar() {
		titleBar = this.getTitleBar();
		titleBar.showMiddleTitleBar(currentTitleId);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		OnClickListener leftLinearListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingFeedBackActivity.this.finish();
			}
		};
		leftLinear.setOnClickListener(leftLinearListener);
	}

	public void initDialog() {

		submit_dialog = new BriraraDialogView.Builder(this).setCancelable(false)
				// 设置为false
				.setTsingTitle("确定要提交吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The dialog is closed before the request is sent, so the toast from the
						// callback appears on the bare screen.
						submit_dialog.dismiss();

						if (tmpIntent.getExtras().getString("feedbacktype").equals("feedback")) {
							requestFeedBackInfo();
						}

						if (tmpIntent.getExtras().getString("feedbacktype").equals("profile")) {
							// Profile form: phone is sent as "" and the stored description is
							// kept, so only the profile text changes.
							requestUserModify(currentUserId, "", edit
									.getText().toString(), UserManager
									.getCurrentUser().getDescription());
						}

						if (tmpIntent.getExtras().getString("feedbacktype").equals("description")) {
							// Description form: the mirror case, keeping the stored profile and
							// replacing only the description.
							requestUserModify(currentUserId, "",
									UserManager.getCurrentUser().getProfile(),
									edit.getText().toString());
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		submit_dialog.setCanceledOnTouchOutside(false);

	}

	public void requestFeedBackInfo() {

		// Runs when the request completes; result.s holds the response string handed to the
		// parser.
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				LoginBackDataParser json = new LoginBackDataParser(
						SettingFeedBackActivity.this);
				try {
					Log.d("json", "用户登录后返回数据=" + result.s);
					SettingFeedBackActivity.this.entity_backdata = json
							.getUserBackInfo(result.s);

					if (entity_backdata != null) {
						// The feedback call treats code "0" as success. Codes other than "0" and
						// "-1", or an empty (null) result, show nothing.
						if (entity_backdata.getCode().equals("0")) {
							RoastView.show(SettingFeedBackActivity.this, "提交成功,感谢您的反馈");
						} else if (entity_backdata.getCode().equals("-1")) {
							RoastView.show(SettingFeedBackActivity.this, "提交失败");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while parsing or reading the code is reported as a failed
					// submission.
					RoastView.show(SettingFeedBackActivity.this, "提交失败");
				}
			}
		};
		UserForTeacherConnection pubConn = new UserForTeacherConnection(this);

		pubConn.requestFeedBack(currentUserId, edit.getText()
				.toString(), pe);

	}
	
	public void requestUserModify(String userID ,String phone,String profile,String description){
		
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				LoginBackDataParser json = new LoginBackDataParser(
						SettingFeedBackActivity.this);
				try {
					Log.d("json", "用户登录后返回数据=" + result.s);
					SettingFeedBackActivity.this.entity_backdata = json
							.getUserBackInfo(result.s);

					if (entity_backdata != null) {
						// Profile updates treat code "1" as success, unlike the feedback call;
						// codes other than "1" and "-1" show nothing.
						if (entity_backdata.getCode().equals("1")) {

							RoastView.show(SettingFeedBackActivity.this, "提交成功");
						} else if (entity_backdata.getCode().equals("-1")) 
						{
							RoastView.show(SettingFeedBackActivity.this, "提交失败");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					RoastView.show(SettingFeedBackActivity.this, "提交失败");
				}
			}
		};
		UserForTeacherConnection pubConn = new UserForTeacherConnection(this);

		// phone is passed through as given; both callers pass "".
		pubConn.requestUserModify(userID,phone,profile,description, pe);
		
	}
}
