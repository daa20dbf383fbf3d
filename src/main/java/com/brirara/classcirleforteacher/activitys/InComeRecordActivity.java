/*
 * Shows a teacher's account balance. On creation it reads the current user id from shared
 * preferences and the role type from UserManager's current user, fetches the account info, and
 * fills two text views with the total amount and the withdrawable amount. The apply button opens a
 * popup that sends the user to the website's desktop version to request a withdrawal. Screen views
 * are reported to EasyTracker between onStart and onStop.
 */
package com.brirara.classcirleforteacher.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.beans.InComeRecordInfoBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.popuwindow.RegisterPopuWindowView;

import java.lang.reflect.Type;

public class InComeRecordActivity extends BaseActivity {
	
	Button applyBtn;
	TitleBar titleBar;
	TextView current_money, can_carry_money;
	RegisterPopuWindowView apply = null;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is called on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incomerecord_activity);
		applyBtn = (Button)findViewById(R.id.repely);
		current_money = (TextView)findViewById(R.id.current_money);
		can_carry_money = (TextView)findViewById(R.id.can_carry_money);
		String currentUserId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		initTitleBar();
		// Fires the request before listeners are attached; the balance views are filled only when
		// the response callback runs.
		requestAccountData(currentUserId, UserManager.getCurrentUser().getRoletype());
		setLiestener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees each visible session of this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	private void setLiestener() {
		
		applyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				initrRegisterPopWin(v);
			}
		});
	}
	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.incomerecord);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();

		leftLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the slide-out animation is used for closing this screen.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});
	}
	/**
	 * Parses the response into InComeRecordInfoBean and shows totalmoney as the current amount and
	 * cachmoney as the withdrawable amount, each followed by the "学习币" unit.
	 */
	private void requestAccountData(String userId, String roletype) {
		PostExecute pe = new PostExecute() {
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("json", result.s + "");
				Gson gson = new Gson();
				Type type = new TypeToken<InComeRecordInfoBean>(){}.getType();
				InComeRecordInfoBean bean = gson.fromJson(result.s, type);
				current_money.setText(bean.getTotalmoney() + " 学习币 ");
				can_carry_money.setText(bean.getCachmoney() + " 学习币 ");
			}

		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		conn.getAccountInfo(userId, roletype, pe);
	}
	/**
	 * Creates a new popup on each click with fixed text and shows it 180 pixels above the bottom
	 * edge.
	 */
	private void initrRegisterPopWin(View view) {
		
		apply = new RegisterPopuWindowView(InComeRecordActivity.this);
		apply.setContentText("请登录网站 www.study-portal.example " + "电脑端申请提现");
		apply.showAtLocation(view, Gravity.BOTTOM, 0, 180);
		
	}
}
