/*
 * Lists the questions of the student held in UserManager as a paged, pull-to-refresh list.
 * requestQuestionData fetches one page through UserForTeacherConnection, and its PostExecute
 * callback parses the JSON, records pageIndex and totalPages, and then replaces or extends
 * questionList, which the inner adapter reads directly. onRefresh always asks for page 1, and
 * onLoadMore asks for the next page while pages remain. Tapping a row opens QuestionInfosActivity
 * for a result that can trigger a reload from page 1.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.beans.StudentQuestionBean;
import com.brirara.classcirleforteacher.https.beans.StudentQuestionBean.StudentQuestionBeanList;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生的答疑列表（学生页的第"2"个标签），点击进入答疑详情
 */
@SuppressLint("HandlerLeak")
public class StudentQuestionActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	// 答疑状态：""为全部
	private static final String STATUS_ALL = "";
	/**
	 * Request code for the detail screen; onActivityResult checks only the result code and the
	 * extra.
	 */
	private static final int REQUEST_QUESTION = 1;
	private XListView lv;
	private TitleBar titleBar;
	private StudentQuestionAdapter adapter;
	/**
	 * Shared with the inner adapter, which indexes it directly; it is changed only in the page
	 * callback, and each change is followed by notifyDataSetChanged.
	 */
	private List<StudentQuestionBeanList> questionList;
	private String currentUserId;
	/**
	 * The page loaded last, starting at 1; onLoadMore asks for pageIndex + 1.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 0 until the first response arrives, so a load-more before then takes the else branch
	 * and just hides the footer.
	 */
	private int totalPages;
	private long curTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentquestionactivity);
		// The teacher's own id, passed as the first argument of the question query.
		currentUserId = SharedPerUtils.getInstanse(StudentQuestionActivity.this).getCurrentUserId();
		questionList = new ArrayList<StudentQuestionBeanList>();
		lv = (XListView) findViewById(R.id.question_lv);
		adapter = new StudentQuestionAdapter(StudentQuestionActivity.this);
		lv.setAdapter(adapter);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);
		lv.setEmptyView(StudentQuestionActivity.this);
		initTitleBar();
		// The first page loads as soon as the list is wired up; pages are passed as strings
		// because the connection takes them that way.
		requestQuestionData("1");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts here and stops in onStop, so each visible period of the screen
		// is counted.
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
		titleBar.showMiddleTitleBar(R.string.string_question);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		leftLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 请求一页答疑，第1页替换列表，其后的页追加
	 */
	private void requestQuestionData(final String page) {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("json", result.s + "");
				Gson gson = new Gson();
				Type type = new TypeToken<StudentQuestionBean>() {
				}.getType();
				StudentQuestionBean bean = gson.fromJson(result.s, type);
				// pageIndex is set from the requested page rather than incremented, so asking for
				// the same page twice leaves it unchanged.
				pageIndex = Integer.parseInt(page);
				// totalPages arrives as a string; a missing or non-numeric value makes parseInt
				// throw here.
				totalPages = Integer.parseInt(bean.getTotalPages());
				// Page 1 replaces the list (first load, pull-to-refresh, reload after a reply) and
				// later pages append; with two pages shown, a refresh clears them and starts again
				// from page 1.
				if (pageIndex == 1) {
					questionList.clear();
				}
				questionList.addAll(bean.getList());
				adapter.notifyDataSetChanged();
				// Both indicators are stopped because this one callback serves both refresh and
				// load-more.
				lv.stopRefresh();
				lv.stopLoadMore();
				// Once the last page is in, for example pageIndex 3 of totalPages 3, the load-more
				// footer is hidden.
				if (pageIndex >= totalPages) {
					lv.hideMore();
				}
				setRefreshTime();
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(StudentQuestionActivity.this);
		// STATUS_ALL asks for questions of every status; the student id is the one the tab host
		// put into UserManager before this tab was created.
		conn.getQuestionInfo(currentUserId, STATUS_ALL, UserManager.getCurrentUser().getCurrentStuID(), page, pe);
	}

	private void setRefreshTime() {
		// Time of the last successful load, shown in the refresh header.
		curTime = System.currentTimeMillis();
		lv.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	@Override
	public void onRefresh() {
		requestQuestionData("1");
	}

	@Override
	public void onLoadMore() {
		// With pageIndex 2 and totalPages 3, page "3" is requested; at 3 of 3 the footer is
		// stopped and hidden instead.
		if (pageIndex < totalPages) {
			requestQuestionData(String.valueOf(pageIndex + 1));
		} else {
			lv.stopLoadMore();
			lv.hideMore();
		}
	}

	@Override
	public void pageImgLoad(int startIndex, int endIndex) {
	}

	@Override
	public void refreshTime() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表的第一行是下拉刷新的头部
		int index = position - lv.getHeaderViewsCount();
		// position counts header views, so subtracting them gives the data index (with one header,
		// position 1 is index 0); taps on the header or the footer fall outside the range and are
		// ignored.
		if (index < 0 || index >= questionList.size()) {
			return;
		}
		StudentQuestionBeanList bean = questionList.get(index);
		Intent intent = new Intent(StudentQuestionActivity.this, QuestionInfosActivity.class);
		intent.putExtra("id", bean.getId());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("status", bean.getStatus());
		// A result is expected so the list can be refreshed after the teacher replies on the
		// detail screen.
		startActivityForResult(intent, REQUEST_QUESTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 答疑详情返回20，回复过（isSubmit）则重新加载列表
		if (resultCode == 20 && data != null && data.getBooleanExtra("isSubmit", false)) {
			// Reloads from page 1 so the answered question's status and reply count are current.
			requestQuestionData("1");
		}
	}

	/**
	 * 答疑列表：标题、提问时间、回复数和状态
	 */
	public class StudentQuestionAdapter extends BaseAdapter {
		/**
		 * Used only to get a LayoutInflater for new rows.
		 */
		Context mcontext;

		public StudentQuestionAdapter(Context context) {
			mcontext = context;
		}

		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Holder pattern: the four TextViews are looked up once per inflated row and reused
			// through the view's tag when the list recycles it.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.studentquestion_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title_tv);
				holder.date = (TextView) convertView.findViewById(R.id.date_tv);
				holder.reply = (TextView) convertView.findViewById(R.id.reply_tv);
				holder.status = (TextView) convertView.findViewById(R.id.details_content_tv);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			StudentQuestionBeanList bean = questionList.get(position);
			holder.title.setText(bean.getTitle());
			holder.date.setText(bean.getAddtime());
			holder.reply.setText("回复(" + bean.getCount() + ")");
			// Status "1" shows as solved; any other value, null included, shows as unsolved.
			holder.status.setText("1".equals(bean.getStatus()) ? "已解决" : "未解决");
			return convertView;
		}

		/**
		 * Caches one row's views so getView skips findViewById on recycled rows.
		 */
		public class HolderView {
			TextView title;
			TextView date;
			TextView reply;
			TextView status;
		}
	}
}
