/*
 * Lists the teacher's invite codes under a header that explains, in HTML, what invite codes are
 * and their rules. onCreate builds the title bar and the list, then asks UserForTeacherConnection
 * for page "1" of the codes. After that it styles the header TextView. The reply callback parses
 * the JSON with InviteCodeDataParser. It fills codeadapter and only then attaches the header and
 * the adapter to the list.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.ClassCircleAdapter;
import com.brirara.classcirleforteacher.adapters.InviteCodeAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.InviteCodeDataEntity;
import com.brirara.classcirleforteacher.entity.InviteCodeInfoDataEntity;
import com.brirara.classcirleforteacher.https.beans.ClassCircleInfoBean;
import com.brirara.classcirleforteacher.https.beans.UserForStudentEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.jsons.InviteCodeDataParser;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class InviteCodeActivity extends BaseActivity {
	ListView codelistview = null;
	InviteCodeAdapter codeadapter = null;
	List<InviteCodeInfoDataEntity> codelist = null;
	ClassCircleAdapter adapter;
	SharedPreferences circleListInfo;
	List<UserForStudentEntity> data;
	ClassCircleInfoBean bean;
	TitleBar titleBar;
	TextView invitetext;
	/**
	 * HTML markup using strong and br tags, turned into styled text by Html.fromHtml when the
	 * reply arrives.
	 */
	String content = "<strong>[什么是邀请码?]</strong><br>邀请码是为收费班级圈准备的，在一定时间、一定名额范围内给学生免费加入班级圈学习体验的一种班级圈推广方式。<br><br><strong>"
			+ "[邀请码的规则说明]</strong><br>邀请码是有加入班级圈人数和有效期限制的."
			+ "邀请码加入的学生数达到峰值时，便不可再加入新学生进入班级圈学习；"
			+ "一旦有学生超过有效期后，便可释放出名额供新人加入."
			+ "已加入班级圈并在有效期内的学生，不能使用邀请码."
			+ "邀请码超过有效期后，可重新再加入（当邀请码名额未报满时）.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, since window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitecodeactivity);
		initTitleBar();
		codelistview = (ListView) findViewById(R.id.invite_code_lv);
		codelist = new ArrayList<InviteCodeInfoDataEntity>();
		data = new ArrayList<UserForStudentEntity>();
		adapter = new ClassCircleAdapter(this, data);
		codeadapter = new InviteCodeAdapter(this, codelist);
		String currentUserId = SharedPerUtils.getInstanse(
				InviteCodeActivity.this).getCurrentUserId();
		// Page index and page size are sent as strings.
		requestInviteCodeData(currentUserId, "1", "209");

		invitetext = new TextView(this);// 添加说明的textview
		invitetext.setPadding(20, 20, 20, 20);
		// A ListView header needs AbsListView.LayoutParams, not a general ViewGroup kind.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		invitetext.setLayoutParams(layoutParams);
		invitetext.setTextColor(getResources().getColor(R.color.more_invite_gray));
		invitetext.setTextSize(16);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("BaseActivity", "onStart");
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.more_invitecode);

		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		// The left title-bar area closes this screen.
		leftLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * 获取邀请码列表
	 */
	private void requestInviteCodeData(String userId, String pageIndex,
			String pageSize) {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				InviteCodeDataParser parser = new InviteCodeDataParser(
						InviteCodeActivity.this);
				try {
					InviteCodeDataEntity bean = parser
							.getInviteCodeData(result.s);
					// A null result leaves the list with no header and no adapter, so nothing is
					// shown.
					if (bean != null) {
						codelist = bean.getList();
						codeadapter.updateList(codelist);
						invitetext.setText(Html.fromHtml(content));
						// Adding the header before setAdapter matters, because older Android
						// versions reject addHeaderView once an adapter is set.
						codelistview.addHeaderView(invitetext);
						codelistview.setAdapter(codeadapter);
						codeadapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// A parse failure is only printed, so the list stays empty.
					e.printStackTrace();
				}
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		conn.getInviteCode(userId, pageIndex, pageSize, pe);
	}

}
