/*
 * Shows one question, passed in as a serialized intent extra, in a list header and loads its
 * replies page by page below it; it also lets the teacher post a reply to the question or to a
 * chosen reply. onCreate calls initView, initInfo and initData in that order. initData starts the
 * first load only when the question's reply count is above zero. loadData sends a paged request,
 * and its callback appends the parsed rows to beanList, which the adapter shares, then posts
 * WHAT_DID_LOAD_DATA to mHandler so the list redraws. A successful submit clears the list and
 * reloads it through refreshData. Leaving by the back key or the title bar returns result code 20
 * with the isSubmit flag.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.QuestionOtherAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.https.JsonParser;
import com.brirara.classcirleforteacher.https.beans.QuestionInfosBean.QuestionInfosBeanList;
import com.brirara.classcirleforteacher.https.beans.QuestionOtherBean;
import com.brirara.classcirleforteacher.https.beans.QuestionOtherBean.QuestionOtherBeanList;
import com.brirara.classcirleforteacher.https.beans.UploadInfosBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.MyWebView;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.xlistview.XListView;
import com.brirara.classcirleforteacher.views.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class QuesOtherCommentActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IXListViewListener {
	private Context context;
	/**
	 * Intent extra key for the question; initInfo casts its value to QuestionInfosBeanList.
	 */
	private static final String SER_KEY = "QUESTION";
	public MyWebView content;
	public TextView userName, time, pinglunCount, source;
	/**
	 * faqinfoId and faqreplyId identify the question in both the page request and the submit.
	 * parentId is "0" for a reply to the question and a comment id after a row is tapped.
	 */
	private String faqinfoId,status, faqreplyId, userId,parentId;
	private EditText sendmessage;

	private LayoutInflater flater;
	private XListView mListView;
	/**
	 * pageIndex is 1-based and pageSize is fixed at 100 rows per request; count is set only by the
	 * refresh message.
	 */
	private int pageIndex, pageSize, count;
	private QuestionOtherAdapter quesOtherAdapter;
	private String title;

	private TitleBar titleBar;
	private TextView titleTextView;
	/**
	 * isLoading guards against a second page request; isFirst makes the next loadData use
	 * pageIndex unchanged; isSubmit records whether any reply was posted and is returned to the
	 * caller.
	 */
	private boolean isLoading, isFirst, isSubmit;
	/**
	 * Counts refreshData calls; each request captures it so a response arriving after a reload is
	 * ignored.
	 */
	private int reloads;
	private int totalCount;
	private Intent intent;
	private List<QuestionOtherBeanList> beanList;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private QuestionInfosBeanList infoBean;
	private long curTime;
	private WebSettings websetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quesotheractivity);
		context = this;
		// initView must run first because initInfo writes into the header views it looks up.
		initView();
		initInfo();
		initData();
	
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
	private void initInfo() {
		intent = getIntent();
		pageIndex = 1;
		pageSize = 100;
		isFirst = true;
		title = intent.getStringExtra("title");
		titleTextView.setText(title);
		infoBean = (QuestionInfosBeanList) intent.getSerializableExtra(SER_KEY);
		faqinfoId = infoBean.getFaqinfoid();
		faqreplyId = infoBean.getFaqreplyid();
		status =intent.getStringExtra("status");
		parentId = "0";
		userId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		// A status of "1" disables both the send button and the text field.
		if(status!=null&&status.equals("1")){
			findViewById(R.id.send_button).setEnabled(false);
			sendmessage.setEnabled(false);
		}
		if(!infoBean.getRealName().trim().equals("")){
			userName.setText(infoBean.getRealName());
		}
		else{
			userName.setText(infoBean.getUserName());
		}
		// A null mime type lets the WebView treat the body as HTML, decoded as UTF-8.
		content.loadDataWithBaseURL(null, infoBean.getConent(), null, "UTF-8", null);
		time.setText(infoBean.getAddtime());
		pinglunCount.setText("评论(" + infoBean.getCount().toString() + ")");
		String relatedType = infoBean.getRelatedType();
		// "-1" hides the source label. "0", "1" and "2" pick its text, and any other value leaves
		// it visible with the layout's text.
		if (relatedType.equals("-1")) {
			source.setVisibility(View.GONE);
		} else {
			source.setVisibility(View.VISIBLE);
			if (relatedType.equals("0"))
				source.setText("来自直接提问");
			else if (relatedType.equals("1"))
				source.setText("来自课程");
			else if (relatedType.equals("2"))
				source.setText("来自作业");
		}
		isSubmit = false;
	}

	private void initData() {
		// The adapter holds this same list, so later appends and clears only need
		// notifyDataSetChanged.
		beanList = new ArrayList<QuestionOtherBeanList>();
		quesOtherAdapter = new QuestionOtherAdapter(context, beanList);
		mListView.setXListViewListener(this);
		mListView.setAdapter(quesOtherAdapter);
		mListView.setOnItemClickListener(this);
		mListView.stopLoadMore();
		mListView.hideMore();
		// The thread only checks the count and posts a message; loadData itself then runs on the
		// main thread inside mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Integer.parseInt(infoBean.getCount())>0) {
					Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
					msg.sendToTarget();
				}
			}
		}).start();
	}

	private void initView() {
		sendmessage = (EditText) findViewById(R.id.sendmessage_et);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.removeAllFooterView();
		flater = LayoutInflater.from(context);
		// Inflated with no parent and added as a list header, so the question scrolls with its
		// replies.
		View headerView = flater.inflate(R.layout.questioninfos_list_header_other, null);
		titleTextView = (TextView) headerView.findViewById(R.id.title_textview);
		userName = (TextView) headerView.findViewById(R.id.user_name);
		content = (MyWebView) headerView.findViewById(R.id.content_textview);
		websetting = content.getSettings();
		websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		// A transparent background lets the header background show through the web view.
		content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		time = (TextView) headerView.findViewById(R.id.time_textview);
		pinglunCount = (TextView) headerView.findViewById(R.id.count_textview);
		source = (TextView) headerView.findViewById(R.id.comefrom_textview);
		mListView.addHeaderView(headerView);

		initTitleBar();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there even for
	 * messages posted by the worker threads below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				quesOtherAdapter.notifyDataSetChanged();
				isLoading = false;
				break;
			case WHAT_DID_REFRESH:
				// Refresh reloads no data: it sets the adapter count to 10, redraws, stops the
				// indicator and stamps the time.
				count = 10;
				quesOtherAdapter.setCount(count);
				quesOtherAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
				setRefreshTime();
				break;
			case WHAT_DID_MORE:
				// The load-more indicator stops right after the request is sent, not when the
				// response arrives.
				loadData();
				mListView.stopLoadMore();
				break;
			}
		}
	};

	protected void loadData() {
		// Without a network only a toast is shown; no paging state changes.
		if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(this, "请检查网络");
		} else {
			final int reload = reloads;
			PostExecute pe = new PostExecute() {

				@Override
				public void onPostExecute(Object obj) {
					// A page asked for before the list was cleared for a reload is dropped.
					if (reload != reloads) {
						return;
					}
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					JsonParser json = new JsonParser(context);
					QuestionOtherBean data = json.getQuesOtherComment(result.s);
					totalCount = Integer.parseInt(data.getTotalCount());
					List<QuestionOtherBeanList> beanListTemp = data.getData();
					// An empty page shows the no-data hint and posts nothing, so isLoading stays
					// true; the next call then only clears it at the guard below, and the call
					// after that requests again.
					if (beanListTemp == null || beanListTemp.size() == 0) {
						RoastView.show(context,
								getResources().getString(R.string.hint_nodata));
					} else {
						beanList.addAll(beanListTemp);
						pinglunCount.setText("评论("
								+ totalCount + ")");
						Message msg = mHandler.obtainMessage();
						msg.what = WHAT_DID_LOAD_DATA;
						mHandler.sendMessage(msg);
					}
				}
			};
			// The first call after setup or a refresh requests page 1 with no total or loading
			// check.
			if (isFirst) {
				isFirst = false;
			} else {
				// totalCount is the server's total reply count. With a total of 150: page 1 adds 100,
				// 100 < 150 so page 2 adds 50, then 150 >= 150 stops.
				// Taking this branch also clears isLoading, so the next call is not blocked by it.
				if (beanList.size() >= totalCount|| isLoading) {
					isLoading = false;
					return;
				}
				pageIndex++;
			}
			UserForTeacherConnection pubConn = new UserForTeacherConnection(
					context);
			pubConn.getQuesOtherInfos(faqinfoId, faqreplyId, String.valueOf(pageIndex), String.valueOf(pageSize), pe);
			// Cleared again by the WHAT_DID_LOAD_DATA case once a page has been appended.
			isLoading = true;
		}
	}

	private void submitQuesForComment(String correct) {
		// onClick already rejects text that is only whitespace; this catches an exactly empty
		// string.
		if (correct.equals("")) {
			RoastView.show(context, R.string.hint_correct);
		} else if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(this, "请检查网络");
		} else {
			PostExecute pe = new PostExecute() {
				@Override
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					System.out.println(result.s);
					JsonParser json = new JsonParser(context);
					UploadInfosBean code = json.getUploadInfo(result.s);
					// On code "0", parentId goes back to "0" so the next reply targets the
					// question, and the list reloads from page 1. Code "1" shows a failure toast,
					// and any other code does nothing.
					if (code.getCode().equals("0")) {
						RoastView.show(context, "提交成功");
						isSubmit = true;
						parentId = "0";
						refreshData();
					} else if (code.getCode().equals("1")) {
						RoastView.show(context, "发送失败，请重试！");
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(
					context);
			pubConn.uploadQuesForComment(faqinfoId, userId,correct, faqreplyId, parentId, pe);
		}
	}

	protected void refreshData() {
		sendmessage.setText("");
		// Bumping reloads before clearing makes every request still in flight drop its page when
		// it returns.
		reloads++;
		beanList.clear();
		isFirst = true;
		pageIndex = 1;
		// Redrawing before the reload empties the visible list at once, instead of waiting for the
		// response.
		quesOtherAdapter.notifyDataSetChanged();
		loadData();
	}
	protected void setRefreshTime() {
		curTime = System.currentTimeMillis();
		mListView.setRefreshTime(TimeUtil.parserTime(curTime));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			// This local content shadows the web view field of the same name.
			String content = sendmessage.getText().toString();
			if (content.trim().equals("")) {
				RoastView.show(context, R.string.hint_correct);
				break;
			}
			submitQuesForComment(content);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// No request is made here; after a 2 second wait the WHAT_DID_REFRESH message only resets
		// the indicator.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 模拟刷新时间
				try {
					Thread.sleep(2 * 1000);
					Message msg = mHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		// After a 2 second wait WHAT_DID_MORE runs loadData, which fetches the next page unless
		// every reply is loaded or a request is pending.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 模拟加载数据时间
				try {
					Thread.sleep(2 * 1000);
					Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Required by IXListViewListener; nothing to do for this list.
	 */
	@Override
	public void pageImgLoad(int startIndex, int endIndex) {

	}

	@Override
	public void refreshTime() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's header views (the pull-to-refresh header and the one added in initView) come
		// before the rows. Picking a row makes the next reply go to that comment's id.
		if(position>=mListView.getHeaderViewsCount()){
			// With two header views, position 2 maps to beanList index 0; the text becomes "@"
			// plus that reply's real name and a colon.
			sendmessage.setText("@"+beanList.get(position-mListView.getHeaderViewsCount()).getRealname()+":");
			Editable edit = sendmessage.getText();
			// Puts the cursor after the prefix so typing continues the reply.
			sendmessage.setSelection(edit.length());
			parentId = beanList.get(position-mListView.getHeaderViewsCount()).getId();
		}
	}
	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.string_question);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		leftLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent with isSubmit under result code 20, the same as the
				// back key handler.
				Intent data = getIntent();
				data.putExtra("isSubmit", isSubmit);
				setResult(20, data);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back press is handled; auto-repeats from a held key and every other key
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent data = getIntent();
			data.putExtra("isSubmit", isSubmit);
			setResult(20, data);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
