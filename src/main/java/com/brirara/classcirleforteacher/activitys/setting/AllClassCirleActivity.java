/*
 * Shows the current teacher's class-circle students in a pull-to-refresh XListView, with a keyword
 * search and page-by-page loading. onCreate reads the user id and InitView uses it to request page
 * 1. Each reply is parsed by Gson into ClassCircleInfoBean, which sets the rows, totalCount and
 * totalPages. Background threads and delayed runnables post codes to mHandler, so refresh and
 * load-more finish their list updates on the main thread. getMAX_WIDTH and AsynMove slide
 * layout_left by changing its left margin, kept between 0 and -MAX_WIDTH.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.StudentDataMainActivity;
import com.brirara.classcirleforteacher.adapters.ClassCircleAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.https.beans.ClassCircleInfoBean;
import com.brirara.classcirleforteacher.https.beans.UserForStudentEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.xlistview.XListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//全部联系人界面
public class AllClassCirleActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private static final int SPEED = 30;// 动画移动速度
	private int window_width;
	private GestureDetector mGestureDetector;
	private ImageView classCircleSearch;
	private EditText tvContext;
	private LinearLayout setting;
	private LinearLayout income_record;
	private LinearLayout invitation;
	private TextView personNum;
	private TextView settingTv;
	private TextView incomerecordTv;
	private TextView invitationTv;
	private TitleBar titleBar;
	private LinearLayout layout_left;
	private LinearLayout layout_right;
	private XListView left_lv;
	private ClassCircleAdapter adapter;
	private String currentUserId;
	private long curTime;

	/**
	 * Set once the first pre-draw pass has measured the panels, so later passes skip the work.
	 */
	private boolean hasMeasured = false;
	/**
	 * Width of layout_right. It is 0 until getMAX_WIDTH's listener runs, and it bounds how far
	 * AsynMove can shift layout_left.
	 */
	private int MAX_WIDTH = 0;// 最大移动的距离
	private boolean isScrolling = false;

	/**
	 * Rows of the latest page-1 or search reply. Each of those replies assigns a new list here;
	 * nothing appends to it.
	 */
	List<UserForStudentEntity> data;
	/**
	 * Parsed from the server's string fields. totalPages stays 0 until the first page-1 reply, so
	 * a load-more before then is stopped at once.
	 */
	private int totalCount, totalPages;
	/**
	 * Number of the page last asked for by load-more; a refresh sets it back to 1.
	 */
	private int pageIndex = 1;

	void InitView() {
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		left_lv = (XListView) findViewById(R.id.left_lv);
		tvContext = (EditText) findViewById(R.id.et_context);
		classCircleSearch = (ImageView) findViewById(R.id.search_img);
		personNum = (TextView) findViewById(R.id.personNum);

		setting = (LinearLayout) findViewById(R.id.setting);
		income_record = (LinearLayout) findViewById(R.id.income_record);
		invitation = (LinearLayout) findViewById(R.id.invitation_linear);

		settingTv = (TextView) findViewById(R.id.setting_tv);
		invitationTv = (TextView) findViewById(R.id.invitation_tv);
		incomerecordTv = (TextView) findViewById(R.id.income_record_tv);
		// 本页只有班级圈：显示学生列表和搜索栏，不显示布局默认盖在上面的消息列表
		left_lv.setVisibility(View.VISIBLE);
		findViewById(R.id.search_rela).setVisibility(View.VISIBLE);
		findViewById(R.id.lv_message).setVisibility(View.GONE);
		// The adapter starts with this empty list, which later replies replace.
		data = new ArrayList<UserForStudentEntity>();
		adapter = new ClassCircleAdapter(this, data);
		left_lv.setXListViewListener(this);
		left_lv.setAdapter(adapter);
		System.out.println("userid=" + currentUserId);
		requestClassCircleData(currentUserId);
		// Posts WHAT_DID_LOAD_DATA at once, without waiting for the request above, so the handler
		// shows whatever data and totalCount hold at that moment.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 后台加载数据
					Thread.sleep(0);
					// 通知handler数据加载完毕
					Message msg = mHandler
							.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllClassCirleActivity.this,
						StudentDataMainActivity.class);
				// Subtracts one so that list position 1 maps to row 0. The listener reads the
				// adapter's rows, so it follows every page and search shown.
				intent.putExtra("studentId", ((UserForStudentEntity) adapter.getItem(position - 1)).getUserId());
				startActivity(intent);
			}
		});
		setListerner();// 监听事件

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("BaseActivity", "onStart");
		// Starts the analytics session for this screen; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * 监听方法
	 */
	private void setListerner() {
		classCircleSearch.setOnClickListener(new View.OnClickListener() {

			/**
			 * 点击开始搜索
			 */
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// A blank keyword shows a toast and sends no request.
				if (!tvContext.getText().toString().isEmpty()) {
					String keyword = tvContext.getText().toString();
					requestSearchData(currentUserId, keyword);
				} else {
					Toast.makeText(AllClassCirleActivity.this, "搜索内容不能为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Message codes for mHandler, posted by the load thread, onRefresh and loadMoreData.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private String TAG = "jj";
	/**
	 * Only WHAT_DID_LOAD_DATA and WHAT_DID_REFRESH update the refresh time. WHAT_DID_REFRESH stops
	 * the header and WHAT_DID_MORE stops the footer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The Handler is built with the activity on the main thread, so these cases may touch
			// views.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				setRefreshTime();
				personNum.setText("共" + totalCount + "人");
				break;
			// page 1 is asked for again and replaces the rows; load-more starts again from page 2
			case WHAT_DID_REFRESH:
				// stopRefresh runs right after the request is sent, so the header closes before
				// the new rows arrive.
				adapter.removeList();
				pageIndex = 1;
				requestClassCircleData(currentUserId);
				left_lv.stopRefresh();
				setRefreshTime();
				break;
			case WHAT_DID_MORE:

				// loadMoreData's callback has already given the rows to the adapter; this case
				// only redraws and closes the footer.
				adapter.notifyDataSetChanged();
				left_lv.stopLoadMore();
				personNum.setText("共" + totalCount + "人");
				break;
			}

		}
	};

	/**
	 * Registers a pre-draw listener, so sizes are read after layout. It forces layout_left to the
	 * screen width and takes MAX_WIDTH from layout_right. Returning true lets every draw go ahead.
	 */
	void getMAX_WIDTH() {
		ViewTreeObserver vto = layout_left.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					window_width = getWindowManager().getDefaultDisplay()
							.getWidth();
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layout_left
							.getLayoutParams();
					linearParams.width = window_width; // 控件的宽强制设成与屏幕一样宽
					layout_left.setLayoutParams(linearParams);

					MAX_WIDTH = layout_right.getWidth();
					Log.v(TAG, "MAX_WIDTH=" + MAX_WIDTH + "width="
							+ window_width);
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	/**
	 * The argument is a signed step in pixels: positive moves layout_left right toward margin 0,
	 * negative moves it left toward -MAX_WIDTH. Its absolute value is the divisor, so it must not
	 * be 0.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The step count is MAX_WIDTH / |step| rounded up. For example, with MAX_WIDTH 200 and
			// step 30, 200 % 30 = 20, so there are 6 + 1 = 7 steps; the last 10 pixels of
			// overshoot are clipped by the min/max in onProgressUpdate.
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				// 整除
				times = MAX_WIDTH / Math.abs(params[0]); // 平均每次移动刷新
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1; // 平均每次移动刷新
			for (int i = 0; i < times; i++) {
				publishProgress(params[0]);
				try {
					// Waits |step| milliseconds between steps, so a larger step also means a
					// slower frame rate.
					Thread.sleep(Math.abs(params[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread for each published step and clamps the margin so the panel
			// never passes 0 or -MAX_WIDTH.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
						+ values[0], 0);
				Log.v(TAG, "移动右" + layoutParams.rightMargin);
			} else {
				// 加负
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin
						+ values[0], -MAX_WIDTH);
				Log.v(TAG, "移动左" + layoutParams.rightMargin);
			}
			layout_left.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 布局
		setContentView(R.layout.classcircle_activity);
		// Read before InitView, which sends the first request with this id.
		currentUserId = SharedPerUtils.getInstanse(AllClassCirleActivity.this)
				.getCurrentUserId();
		// 获取SD卡状
		File sdcardDir = Environment.getExternalStorageDirectory();
		String dirPath = sdcardDir.getPath();
		File circleDir = new File(dirPath);
		if (!circleDir.exists()) {
			circleDir.mkdirs();
		}
		// 初始化组件
		InitView();

		// 布局
		initTitleBar();

	}

	@Override
	public void onRefresh() {
		// Waits two seconds off the main thread, then the handler asks for page 1 again and
		// stops the refresh header.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = mHandler
							.obtainMessage(WHAT_DID_REFRESH);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page while there is one; loadMoreData's reply stops the footer, and
		// past the last page it is stopped at once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				pageIndex++;
				String page = String.valueOf(pageIndex);
				// pageIndex rises even past the end. For example, with totalPages 3, pulls ask for
				// pages 2 and 3, then 4 > 3 only stops the footer, and later pulls keep counting
				// until a refresh.
				if (pageIndex <= totalPages)
					loadMoreData(currentUserId, page);
				else
					left_lv.stopLoadMore();
			}
		}, 200);
	}

	@Override
	public void pageImgLoad(int startIndex, int endIndex) {
	}

	@Override
	public void refreshTime() {
	}

	private void setRefreshTime() {
		// Keeps the time in curTime and shows it formatted in the list header.
		curTime = System.currentTimeMillis();
		left_lv.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.classcirle);
		// Hides the left title-bar area, so this screen has no back control there.
		titleBar.getLeftLinearLayout().setVisibility(View.GONE);
		titleBar.getRightLinearLayout();
	}

	/**
	 * 获取班级信息
	 */
	private void requestClassCircleData(String userId) {
		// Parses result.s into the rows and totals. parseInt throws if either total is not a
		// decimal integer. An empty page also makes the list show its empty view.
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				ClassCircleInfoBean bean = gson.fromJson(result.s, type);
				data = bean.getList();
				totalCount = Integer.parseInt(bean.getTotalCount());
				totalPages = Integer.parseInt(bean.getTotalPages());
				if (!data.isEmpty()) {
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					left_lv.setEmptyView(AllClassCirleActivity.this);
				}
				personNum.setText("共" + totalCount + "人");
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		// Always asks for page "1", whatever pageIndex holds.
		conn.getClassCircleInfo(userId, "1", pe);
	}

	/**
	 * 上拉加载下一页
	 */
	private void loadMoreData(String userId, String page) {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				ClassCircleInfoBean bean = gson.fromJson(result.s, type);
				// Gives only this page's rows to the adapter. data, totalCount and totalPages keep
				// their earlier values.
				adapter.setmList(bean.getList());
				mHandler.sendEmptyMessage(WHAT_DID_MORE);
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		conn.getClassCircleInfo(userId, page, pe);
	}

	/**
	 * 搜索班级信息
	 */
	private void requestSearchData(String userId, String keyword) {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("json", "" + result.s);
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				ClassCircleInfoBean bean = gson.fromJson(result.s, type);
				// The result replaces the rows, an empty one too.
				data = bean.getList();
				// totalPages keeps the class list's value, and load-more after a search still asks
				// for pages of the class list, not of the search.
				totalCount = Integer.parseInt(bean.getTotalCount());
				adapter.removeList();
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				personNum.setText("共" + totalCount + "人");
			}

		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		// If getSearchInfo throws, no request is sent and only a stack trace is printed.
		try {
			conn.getSearchInfo(userId, keyword, pe);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
