/*
 * Shows one student's homework for one task as a paged list, lets the teacher write an overall
 * comment, and either saves it or submits it for good. Pages are fetched by loadData, and results
 * come back through PostExecute callbacks. Updates are posted as mHandler messages, so list
 * refreshes, paging and screen changes run on the UI thread. The fields pageIndex, totalCount,
 * isFirst and isLoading decide whether another page may be requested. isSubmit, read from the
 * launching intent and set after a successful submit, locks editing and is returned to the caller
 * with result code 20.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.WorkInfosAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.JsonParser;
import com.brirara.classcirleforteacher.https.beans.UploadInfosBean;
import com.brirara.classcirleforteacher.https.beans.WorkInfosBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.module_provider.NotifyDAO;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.BriraraDialogView;
import com.brirara.classcirleforteacher.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名:作业模块
 * 类名称：WorkInfosActivity
 */
public class WorkInfosActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	
	// 上下文
	private Context context;
	// 照片列表
	private List<WorkInfosBean.WorkInfosBeanList> beanList;
	// 整体类
	private WorkInfosBean intentBean;
	// 适配器
	private WorkInfosAdapter workInfosAdapter;
	// 刷新框
	private XListView mListView;
	// 刷新数
	private int count;
	// 当前页面
	private int pageIndex;
	// 数据总条数
	private int totalCount;
	// 当前页有多少Item
	private int pageSize;
	// 总评输入框
	private EditText commentEditText;
	// 总评按钮
	private Button commentButton;
	// 总评页面
	private LinearLayout editll;
	/**
	 * Outer overlay of the comment panel; tapping it hides the panel through setGone.
	 */
	private RelativeLayout editCommentLL;
	// 返回提示框
	private BriraraDialogView dialogBack;
	// 提交提示框
	private BriraraDialogView dialogSubmit;
	// 是否首次操作
	private boolean isFirst;
	// 是否正在加载中数据
	private boolean isLoading;
	// 是否提交本次布置
	private boolean isSubmit;
	// 标题栏
	private TitleBar titleBar;
	// 右侧提交按钮
	private LinearLayout right;
	// 作业总评内容 用户ID 作业ID 学生ID
	private String commentContent, userId, taskId, studentId;
	private String editorsave;
	// 动画
	private Animation animation;
	// 获取当前时间
	private long curTime;
	// HANDLER消息
	private static final int WHAT_DID_LOAD_DATA = 0;
	/**
	 * Handler message codes; what 20 is handled separately and carries a list position in obj.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_COMMENT_SAVE = 3;
	private static final int WHAT_COMMENT_FINISH = 4;
	private static final int WHAT_COMMENT_TIJIAO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workinfosactivity);
		context = this;
		// initView must run before initInfo, because initTitleBar inside it assigns right, which
		// initInfo disables for submitted work.
		initView();
		initInfo();
		initData();
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		commentButton = (Button) findViewById(R.id.commentButton);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.removeAllFooterView();
		commentEditText = (EditText) findViewById(R.id.comment_edittext);
		initTitleBar();
		editCommentLL = (RelativeLayout) findViewById(R.id.showCommentLL);
		editll = (LinearLayout) findViewById(R.id.editll);
		editCommentLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGone();
			}
		});
		// A do-nothing listener makes editll consume its own taps, so they do not fall through as
		// a click meant to hide the panel.
		editll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * 以动画隐藏总评页面
	 */
	protected void setGone() {
		// The slide-out animation is attached before the view is set to GONE.
		animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
		editCommentLL.setAnimation(animation);
		editCommentLL.setVisibility(View.GONE);
	}
	
	/**
	 * 实例化传递过来的值
	 */
	private void initInfo() {
		Intent intent = getIntent();
		pageIndex = 1;
		// One request asks for up to 100 items, so most tasks fit on page 1.
		pageSize = 100;
		isFirst = true;
		isLoading = false;
		taskId = intent.getStringExtra("id");
		studentId = UserManager.getCurrentUser().getCurrentStuID();  // 学生ID
		userId = SharedPerUtils.getInstanse(context).getCurrentUserId();
		String status = intent.getStringExtra("status");
		// A status extra of "1" means the task was already submitted; a missing status or any
		// other value leaves it editable.
		if (status != null && status.equals("1")) {
			isSubmit = true;
		} else {
			isSubmit = false;
		}
		commentEditText.setEnabled(!isSubmit);
		findViewById(R.id.finishButton).setEnabled(isSubmit ? false : true);

		if (isSubmit) {
			right.setEnabled(false);
		}

	}

	/**
	 * 设置数据
	 */
	private void initData() {
		intentBean = new WorkInfosBean();
		beanList = new ArrayList<WorkInfosBean.WorkInfosBeanList>();
		workInfosAdapter = new WorkInfosAdapter(context, beanList, mHandler);
		mListView.setXListViewListener(this);
		mListView.setAdapter(workInfosAdapter);
		mListView.setOnItemClickListener(this);
		mListView.stopLoadMore();
		mListView.hideMore();
		new Thread(new Runnable() {
			public void run() {
				// Posting through the handler makes the first loadData run on the UI thread after
				// onCreate returns; isFirst is still true, so page 1 is requested.
				Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 设置刷新时间
	 */
	private void setRefreshTime() {
		curTime = System.currentTimeMillis();
		mListView.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	/**
	 * 数据中心
	 */
	protected void loadData() {
		// Without a network only a toast is shown and no request is made.
		if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(this, "请检查网络");
		} else {
			PostExecute pe = new PostExecute() {
				@Override
				public void onPostExecute(Object obj) {
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					JsonParser json = new JsonParser(context);
					WorkInfosBean data = json.getWorkInfoList(result.s);
					// The server's comment becomes the baseline that the back handlers compare the
					// edit box against. It replaces the typed text only when it is not blank.
					commentContent = data.getTaskinfocomment();
					if(!commentContent.trim().equals("")){
						commentEditText.setText(commentContent);
					}
					// The total count arrives as a string and is parsed here; the paging test
					// below depends on it.
					totalCount = Integer.parseInt(data.getTotalCount());
					intentBean.setPageIndex(data.getPageIndex());
					intentBean.setPageSize(data.getPageSize());
					intentBean.setTotalPages(data.getTotalPages());
					intentBean.setTotalCount(data.getTotalCount());
					List<WorkInfosBean.WorkInfosBeanList> beanListTemp = data.getData();
					if (beanListTemp == null || beanListTemp.size() == 0) {
						RoastView.show(context, getResources().getString(R.string.hint_nodata));
						isLoading = false;
					} else {
						// Notification records are updated for this user and student only when the
						// page holds items.
						NotifyDAO.updateOfWork(context, userId, studentId);
						beanList.addAll(beanListTemp);
						Message msg = mHandler.obtainMessage();
						msg.what = WHAT_DID_LOAD_DATA;
						mHandler.sendMessage(msg);
					}
				}
			};
			// Paging rule: the first call after creation or refreshData keeps pageIndex at 1.
			// Later calls move to the next page only while fewer items are held than totalCount
			// and no load is running. Example: with totalCount 250 and pageSize 100, pages 1, 2
			// and 3 give 100, 200 and 250 items; at 250 the next call returns without a request.
			if (isFirst) {
				isFirst = false;
			} else {
				if (beanList.size() < totalCount && !isLoading) {
					pageIndex++;
				} else {
					return;
				}

			}
			UserForTeacherConnection pubConn = new UserForTeacherConnection(context);
			pubConn.getWorkInfos(userId, taskId, 
					studentId, pageIndex + "", pageSize + "",
					pe);
			// Cleared again by the WHAT_DID_LOAD_DATA handler case or an empty page, so a further
			// load request is ignored until the current page has been answered.
			isLoading = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentButton:
			editCommentLL.setVisibility(View.VISIBLE);
			break;
		case R.id.finishButton:
			if (!isSubmit) {
				submitComment("0");
			}
			break;
		}
	}
	
	/**
	 * 向服务器提交总评
	 * @param submitTag 标签位
	 */
	private void submitComment(final String submitTag) {
		// The comment is trimmed, so text made only of spaces is rejected with the hint toast.
		String comment = commentEditText.getText().toString().trim();
		if (comment.equals("")) {
			RoastView.show(context, R.string.hint_comment);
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
					// Code "0" is success, and the sent text becomes the new baseline. Code "1"
					// shows a retry toast; any other code gives no feedback.
					if (code.getCode().equals("0")) {
						commentContent = commentEditText.getText().toString().trim();
						// submitTag "0" saves a draft and just closes the panel. "1" is the final
						// submit, which finishes the screen.
						if (submitTag.equals("0")) { // 保存完成
							Message msg = mHandler.obtainMessage();
							msg.what = WHAT_COMMENT_SAVE;
							mHandler.sendMessage(msg);
						} else if (submitTag.equals("1")) { // 提交完成
							Message msg = mHandler.obtainMessage();
							msg.what = WHAT_COMMENT_TIJIAO;
							mHandler.sendMessage(msg);
						}
					}else if(code.getCode().equals("1")){
						RoastView.show(context, "发送失败，请重试！");
					}
				}
			};
			UserForTeacherConnection pubConn = new UserForTeacherConnection(context);
			pubConn.uploadComment(userId, taskId, studentId, comment, submitTag, pe);
		}
	}

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adapter changes are only announced here, on the UI thread, after the callback has
			// appended to beanList. Clearing isLoading allows the next page.
			case WHAT_DID_LOAD_DATA:
				workInfosAdapter.notifyDataSetChanged();
				isLoading = false;
				break;
			case WHAT_DID_REFRESH:
				// After a fixed 2-second delay, page 1 is fetched again; the emptied list is shown
				// until it arrives.
				refreshData();
				workInfosAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
				setRefreshTime();
				break;
			case WHAT_DID_MORE:
				loadData();
				// stopLoadMore runs right after the request is sent, not when its data arrives.
				mListView.stopLoadMore();
				break;
			case WHAT_COMMENT_TIJIAO:
				RoastView.show(context, "提交成功！");
				isSubmit = true;
				// The launching intent is returned with isSubmit true, so the caller sees the task
				// as submitted.
				Intent data = getIntent();
				data.putExtra("isSubmit", isSubmit);
				setResult(20, data);
				finish();
				break;
			case WHAT_COMMENT_SAVE:
				RoastView.show(context, "总评成功！");
				setGone();
				break;
			case 20:
				// obj must hold an Integer list position; that position opens the detail screen.
				int i = (Integer) msg.obj;
				intentMethod(i);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The fixed 2-second delay runs on a worker thread, and the reload is then
					// posted back to the handler.
					Thread.sleep(2000);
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
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}

		}).start();
	}

	@Override
	public void pageImgLoad(int startIndex, int endIndex) {
	}

	@Override
	public void refreshTime() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 页面跳转
	 * @param i 当前选中图片的下标
	 */
	void intentMethod(int i) {
		Intent intent = new Intent(context, WorkCommentActivity.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra("studentId", studentId);
		intent.putExtra("isSubmit", isSubmit);
		// The whole loaded list and its paging data go to the detail screen as one serializable
		// bean, with the selected index beside it. Request code 1 is used, and onActivityResult
		// switches on the result code only.
		intentBean.setData(beanList);
		Bundle bundle = new Bundle();
		bundle.putSerializable("intentbean", intentBean);
		intent.putExtras(bundle);
		intent.putExtra("index", i);
		this.startActivityForResult(intent, 1);
	}

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.string_work);
		titleBar.showTitleBar_Right_TextView(R.string.submit_button);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		right = titleBar.getRightLinearLayout();
		leftLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the edit box differs from the last loaded or saved comment, leaving asks for
				// confirmation first. Otherwise the screen finishes at once and returns isSubmit
				// with result code 20.
				if (commentContent!=null && !commentContent.trim().equals(commentEditText.getText().toString().trim())) {
					keyBack();
				} else {
					Intent data = getIntent();
					data.putExtra("isSubmit", isSubmit);
					setResult(20, data);
					finish();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank text is rejected before the dialog is shown. Confirming calls
				// submitComment with tag "1", which cannot be undone.
				if (commentEditText.getText().toString().trim().equals("")) {
					RoastView.show(context, R.string.hint_comment);
				} else {
					dialogSubmit = new BriraraDialogView.Builder(context).setCancelable(false).setTsingTitle("确定提交本次批改的作业吗，提交后不能再修改？")
							.setPositiveButton("提交", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									RoastView.show(context, "提交");
									submitComment("1");
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							}).create();
					dialogSubmit.setCanceledOnTouchOutside(false);
					dialogSubmit.show();
				}
			}
		});
	}
	
	/**
	 * 离开本页面提示框
	 */
	protected void keyBack() {
		// Confirming discards the unsaved edits and returns the current isSubmit to the caller
		// with result code 20; cancelling keeps the screen open.
		dialogBack = new BriraraDialogView.Builder(context).setCancelable(false).setTsingTitle("您确定不提交本次批改的作业吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent data = getIntent();
						data.putExtra("isSubmit", isSubmit);
						setResult(20, data);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).create();
		dialogBack.setCanceledOnTouchOutside(false);
		dialogBack.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking is tied to the start and stop lifecycle of the activity.
		EasyTracker.getInstance(this).activityStart(this); // 统计
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // 统计
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 20:
			// A detail screen that reports a submission makes this list reload from page 1.
			boolean isSubmita = data.getBooleanExtra("isSubmit", false);
			if (isSubmita) {
				refreshData();
			}
			break;
		}
	}

	/**
	 * 重新刷新数据
	 */
	private void refreshData(){
		// Clearing the list and resetting isFirst and pageIndex makes loadData request page 1
		// again without the paging check.
		beanList.clear();
		isFirst = true;
		pageIndex = 1;
		loadData();
	}
	
	/**
	 * 系统键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not auto-repeats. It first closes an open comment
		// panel. It then leaves at once if the text is unchanged, and asks for confirmation
		// otherwise; the same test is used by the title-bar back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (editCommentLL.getVisibility() == View.VISIBLE) {
				setGone();
				return true;
			} else if (commentContent==null || commentContent.trim().equals(commentEditText.getText().toString().trim())) {
				Intent data = getIntent();
				data.putExtra("isSubmit", isSubmit);
				setResult(20, data);
				finish();
				return true;
			} else {
				keyBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
