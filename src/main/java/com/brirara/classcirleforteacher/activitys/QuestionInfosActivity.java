/*
 * Shows one question thread as a paged list under a header holding its title, and lets the teacher
 * post a reply. Intent extras give the thread id, title and status, and a status of "1" locks the
 * reply box. Worker threads only post messages to mHandler, so loadData and every adapter update
 * run on the main thread. loadData requests pages of 100 through UserForTeacherConnection and
 * appends each page to beanList. A successful reply, or a comment page that reports isSubmit,
 * clears the list and reloads from page 1, and leaving returns result code 20 with isSubmit to the
 * caller.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.QuestionInfosAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.ResultCodeEntity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.JsonParser;
import com.brirara.classcirleforteacher.https.beans.QuestionInfosBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 疑问详情页面
 */
public class QuestionInfosActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;// 上下文
	private LayoutInflater flater;// 获取服务
	private TextView titleTextView;// 布局文件中找到TextView
	private XListView mListView;// 布局文件中找到ListView
	private EditText sendmessage;// 布局文件中找到EditText(聊天输入框)
	// Handler处理事件
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				quesInfosAdapter.notifyDataSetChanged();
				// The loading flag is cleared once a page is shown (or comes back empty), so
				// loadData issues no further page request before this point.
				isLoading=false;
				break;
			case WHAT_DID_REFRESH:
				// Refresh fetches nothing new: it only resets the adapter's shown count to 10,
				// stops the pull-down indicator and stamps the refresh time.
				count = 10;
				quesInfosAdapter.setCount(count);
				quesInfosAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
				setRefreshTime();
				break;
			case WHAT_DID_MORE:
				// loadData may return at once when every item is in or a request is pending; the
				// footer is stopped either way.
				loadData();
				mListView.stopLoadMore();
				break;
			case 20 :
				// Messages with what 20 carry the tapped row's position as an Integer in obj; the
				// adapter built in initData holds this handler.
				int pos=(Integer) msg.obj; // 被点击条目的位置
				intentMethod(pos);
				break;

			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questioninfosactivity);
		context = this;
		// Order matters: initInfo writes to the title view and reply box that initView finds, and
		// the first load in initData needs faqinfoId and pageIndex from initInfo.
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

	/**
	 * Message codes for mHandler; the literal 20 is also handled there, for row taps.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0; //加载数据
	private static final int WHAT_DID_REFRESH = 1; //刷新
	private static final int WHAT_DID_MORE = 2; //更多
	private TitleBar titleBar;// 标题栏对象
	private List<QuestionInfosBean.QuestionInfosBeanList> beanList;// 疑问集合
	private QuestionInfosAdapter quesInfosAdapter; // QuestionInfo
	/**
	 * Rows the adapter is told to show; set to 10 on each refresh.
	 */
	private int count;// 列表显示的条数
	/**
	 * Total reported with the last page; loadData stops asking for pages once beanList holds this
	 * many.
	 */
	private int totalCount;// 疑问总条数
	private Intent intent; // 创建intent对象
	private int pageIndex; //初始化页码
	private int pageSize; //每页条数
	/**
	 * True before the first request of a load cycle; that request skips the paging checks and uses
	 * pageIndex as it is.
	 */
	private boolean isFirst; //是否为第一次
	private boolean isLoading; //是否正在加载
	/**
	 * Incremented on each clear-and-reload; every request captures its value, so a response
	 * arriving after a reload is dropped.
	 */
	private int reloads; //列表重新加载的次数
	private long curTime;// 获取当前手机的系统时间
	private String faqinfoId; //疑问列表ID
	private String title; //疑问列表题目
	private String userId; //用户ID
	private static final String SER_KEY = "QUESTION";
	/**
	 * Set once a reply succeeds, and handed back to the caller under "isSubmit" when leaving.
	 */
	private boolean isSubmit;
	private String status;

	/**
	 * 属性名称:intentMethod 属性作用:跳转到该条疑问的评论页面
	 * 
	 * @param i 条目位置
	 */
	protected void intentMethod(int i) {
		// Index i is used directly into beanList, so it must lie in 0..size-1. The item goes as a
		// Serializable under SER_KEY, with title, status and request code 1, and the comment
		// page's result comes back through onActivityResult.
		Intent intent=new Intent(context, QuesOtherCommentActivity.class);
		intent.putExtra("title", title);
		Bundle bundle = new Bundle();
		
		bundle.putSerializable(SER_KEY, beanList.get(i));
		intent.putExtras(bundle);
		intent.putExtra("status", status);
		startActivityForResult(intent, 1);
	}

	/**
	 * 属性名称:initInfo 属性作用:读取传入的参数并初始化状态
	 */
	private void initInfo() {
		intent = getIntent();
		pageIndex = 1;
		// 100 replies per page. With totalCount 250, pages 1, 2 and 3 bring beanList to 100, 200
		// and 250 items, and a fourth call stops at the guard.
		pageSize = 100;
		isFirst = true;
		faqinfoId = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		titleTextView.setText(title);
		status = intent.getStringExtra("status");
		
		userId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		// Any status other than "1", including a missing extra, leaves replying enabled.
		if (status != null && status.equals("1")) {
			findViewById(R.id.send_button).setEnabled(false);
			sendmessage.setEnabled(false);
		} 
		isSubmit = false;
	}

	/**
	 * 属性名称:initData 属性作用:进行Adapter的初始化
	 */
	private void initData() {
		beanList = new ArrayList<QuestionInfosBean.QuestionInfosBeanList>();
		// The adapter gets the same list object that loadData appends to and refreshData clears,
		// so only notifyDataSetChanged is needed after each change.
		quesInfosAdapter = new QuestionInfosAdapter(context, beanList, mHandler);
		mListView.setXListViewListener(this);
		mListView.setAdapter(quesInfosAdapter);
		mListView.setOnItemClickListener(this);
		mListView.stopLoadMore();
		mListView.hideMore();
		// The first page is fetched by posting WHAT_DID_MORE, which runs loadData on the main
		// thread while isFirst is still true.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 属性名称:initView 属性作用:初始化所有的控件
	 */
	private void initView() {
		sendmessage = (EditText) findViewById(R.id.sendmessage_et);
		mListView= (XListView) findViewById(R.id.xlistview);
		mListView.removeAllFooterView();
		
		flater = LayoutInflater.from(context);
		View header = flater.inflate(R.layout.questioninfos_list_header, null);
		titleTextView = (TextView) header.findViewById(R.id.title_textview);
		// The header is added here, before initData sets the adapter.
		mListView.addHeaderView(header);
		initTitleBar();
	}

	/**
	 * 属性名称:onItemClick 属性作用:item的点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 属性名称:loadData 属性作用:加载数据
	 */
	protected void loadData() {
		// 检查网络
		if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(this, "请检查网络");
		} else {
			// Snapshot of reloads at request time, compared in the callback.
			final int reload = reloads;
			PostExecute pe = new PostExecute() {
				
				@Override
				public void onPostExecute(Object obj) {
					// A page asked for before the list was cleared for a reload is dropped.
					if (reload != reloads) {
						return;
					}
					HttpConnectTaskResult result = (HttpConnectTaskResult)obj;
					JsonParser json = new JsonParser(context);
					Log.d("questioninfo", "疑问"+result.s);
					
					QuestionInfosBean data = json.getQuestionInfoList(result.s);
					// Each page refreshes totalCount, which the paging guard below compares with
					// beanList.size().
					totalCount = Integer.parseInt(data.getTotalCount());
					List<QuestionInfosBean.QuestionInfosBeanList> beanListTemp = data.getData();
					// An empty or missing page only shows a hint and ends the loading, and the list
					// is left unchanged.
					if (beanListTemp == null || beanListTemp.size() == 0) {
						RoastView.show(context, getResources().getString(R.string.hint_nodata));
						isLoading = false;
					} else {
						String teacherId = UserManager.getCurrentUser().getCurrentStuID();
						String currentUserId =  UserManager.getCurrentUser().getUserID();
						// Pages are appended in the order their responses arrive; the list update
						// is posted through mHandler.
						beanList.addAll(beanListTemp);
						
						Message msg = mHandler.obtainMessage();
						msg.what = WHAT_DID_LOAD_DATA;
						mHandler.sendMessage(msg);
					}
				}
			};
			// The first request of a cycle bypasses the guard, so a reload asks for page 1 even
			// while an older request is still out; that older response is then dropped by the
			// reloads check.
			if (isFirst) {
				isFirst = false;
			} else {
				// Later calls stop when all items are in or a request is pending. Only the
				// all-loaded case clears isLoading here; otherwise the next page is requested.
				if (beanList.size() >= totalCount || isLoading) {
					if (beanList.size() >= totalCount) {
						isLoading = false;
					}
					return;
				}
				pageIndex ++;
			}
			UserForTeacherConnection pubConn = new UserForTeacherConnection(context);
			pubConn.getQuestionInfos(faqinfoId, pageIndex+"", pageSize+"", pe);
			// Set only after the request is issued. It is cleared when WHAT_DID_LOAD_DATA is
			// handled or the page comes back empty.
			isLoading = true;
		}
	}
	
	private void submitQuestion(String correct) {
		// 检查网络
		if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(this, "请检查网络");
		} else {
			PostExecute pe = new PostExecute() {
				
				@Override
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult)obj;
					System.out.println(result.s);
					JsonParser json = new JsonParser(context);
					
					
					ResultCodeEntity code = json.getInfo(result.s);
					// Code 0 clears the box and reloads from page 1 through refreshData; code 1
					// shows a retry hint; any other code gives no feedback.
					if (code.getCode() == 0) {
						RoastView.show(context, "提交成功");
						refreshData();
					} else if (code.getCode() ==  1) {
						RoastView.show(context, "发送失败，请重试！");
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(context);
			pubConn.uploadQuestion(faqinfoId, userId, correct, pe);
		}
	}

	/**
	 * 属性名称:refreshTime 属性作用:刷新时间
	 */
	public void refreshTime() {

	}

	/**
	 * 属性名称:pageImgLoad 属性作用:加载页面图片
	 * 
	 * @param firstItem
	 * @param visibleItem
	 */
	public void pageImgLoad(int firstItem, int visibleItem) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			String correct = sendmessage.getText().toString();
			// Whitespace-only input is refused with a hint; otherwise the untrimmed text is sent.
			if (correct.trim().equals("")) {
				RoastView.show(context, R.string.hint_correct);
			} else {
				submitQuestion(correct);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The pull-down indicator stays for two seconds before WHAT_DID_REFRESH is posted; an
		// interrupt skips the message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = mHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} // 延迟2秒后刷新
			}
		}).start();
	}
	
	protected void refreshData() {
		// Marks that a reply was posted so the caller is told on exit, then restarts paging.
		// Bumping reloads drops any page still in flight, the list is emptied, and isFirst with
		// pageIndex 1 makes loadData fetch page 1.
		isSubmit = true;
		sendmessage.setText("");
		
		// 刷新疑问列表
		reloads++;
		beanList.clear();
		quesInfosAdapter.notifyDataSetChanged();
		isFirst = true;
		pageIndex = 1;
		loadData();
	}
	
	/**
	 * Same reload as refreshData, without touching isSubmit or the reply box; run when the comment
	 * page reports a submission.
	 */
	protected void refreshCount() {
		reloads++;
		beanList.clear();
		quesInfosAdapter.notifyDataSetChanged();
		isFirst = true;
		pageIndex = 1;
		loadData();
	}

	protected void setRefreshTime() {
		curTime = System.currentTimeMillis();
		mListView.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	@Override
	public void onLoadMore() {
		// Same two-second delay as onRefresh, then WHAT_DID_MORE runs loadData and stops the
		// footer.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void initTitleBar() {
		// The title bar's back area returns result code 20 with isSubmit, the same as the back key
		// in onKeyDown.
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.string_question);
		LinearLayout ll_back = titleBar.getLeftLinearLayout();
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = getIntent();
				intent.putExtra("isSubmit", isSubmit);
				setResult(20, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 is handled, whatever the requestCode; the local isSubmit shadows the
		// field, so the field is left as it is here.
		switch (resultCode) {
		case 20:
			boolean isSubmit = data.getBooleanExtra("isSubmit", false);
			if (isSubmit) {
				refreshCount();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; auto-repeats go to the default. The result reuses
		// the launching intent with isSubmit added.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			Intent intent = getIntent();
			intent.putExtra("isSubmit", isSubmit);
			setResult(20, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
