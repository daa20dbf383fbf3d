/*
 * Runs the teacher's main screen: a content panel that slides left to reveal a right-hand menu,
 * with two tabs, a notification list read through a cursor and a paged class-circle student list
 * loaded from the server. onCreate reads the teacher id, InitView wires views, listeners, the
 * login-state receiver and a content observer, and then the XMPP service is started. Network
 * callbacks store results in fields such as data, totalCount and totalPages, and then post codes
 * to mHandler or searchHandler, which refill the list adapter on the main thread. The first
 * student page is cached in the "circle_info" preferences so it can be shown offline. Sliding only
 * changes layout_left's leftMargin within [-MAX_WIDTH, 0], either by dragging or in SPEED-pixel
 * steps from AsynMove.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.setting.InviteCodeActivity;
import com.brirara.classcirleforteacher.activitys.setting.SettingActivity;
import com.brirara.classcirleforteacher.adapters.ClassCircleAdapter;
import com.brirara.classcirleforteacher.adapters.MessageAdapterNew;
import com.brirara.classcirleforteacher.adapters.MessageCenterAdapter;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.beans.ClassCircleInfoBean;
import com.brirara.classcirleforteacher.https.beans.UserForStudentEntity;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader.ImageCallBack;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.message.MessageConnection;
import com.brirara.classcirleforteacher.message.MessageEntity;
import com.brirara.classcirleforteacher.message.MessageListEntity;
import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.message.database.MessagelDataBaseImpl;
import com.brirara.classcirleforteacher.module_provider.NotifyBean;
import com.brirara.classcirleforteacher.module_provider.NotifyDAO;
import com.brirara.classcirleforteacher.service.ReceiveMessageService;
import com.brirara.classcirleforteacher.utils.HttpConnectUtil;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;
import com.brirara.classcirleforteacher.views.xlistview.XListView;
import com.brirara.classcirleforteacher.views.xlistview.XListView.IXListViewListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch and gesture listener for the sliding panel, as the pull-to-refresh and
 * load-more listener of the XListView, and as the item-click listener of the notification list.
 */
@SuppressLint("HandlerLeak")
public class ClassCirleActivity extends BaseActivity implements
		OnTouchListener, OnGestureListener, IXListViewListener,OnItemClickListener {
	/**
	 * Stays 0 until the first pre-draw reads the menu's width. While it is 0, a drag clamps the
	 * margin to 0 and AsynMove makes zero steps, because 0 % 30 == 0 gives 0 / 30 = 0.
	 */
	private int MAX_WIDTH = 0;// 模拟动画的一个极限值

	// 左边内容区部分
	private LinearLayout layout_left;
	// 右边菜单栏部分
	private LinearLayout layout_right;

	// 充值记录按钮
	private LinearLayout income_record;
	// 邀请码按钮
	private LinearLayout invitation;
	
    /**
     * Cursor adapter over this teacher's notification rows; MyContentObserver refreshes it after
     * requerying mCursor.
     */
    MessageAdapterNew notifyAdapter;
	/**
	 * Opened in InitView and closed and set to null in onDestroy. MyContentObserver checks for
	 * null and closed, so a change reported after destroy is ignored.
	 */
	private Cursor mCursor;
	private LoginStateReceiver mLoginStateReceiver;

	private TextView userName;
	private CircularImage iv;

	private LinearLayout setting;// 设置
	/**
	 * Both come from server strings through Integer.parseInt. totalPages is set only by
	 * requestClassCircleData, so before the first online load it is 0 and onLoadMore never
	 * requests a page.
	 */
	private int totalCount, totalPages;

	private XListView left_lv;
	private ListView notity_lv;
	private TextView personNum;
	private AlertDialog submit_dialog;
	private MessageCenterAdapter msgAdapter;
	private List<MessageEntity> messagelist = null;
	private AsyncImageLoader loader = new AsyncImageLoader(this);
	/**
	 * Rows shown in the class-circle list. It is replaced by the first-page load, by the offline
	 * cache and by a search, which assigns it on a background thread.
	 */
	private List<UserForStudentEntity> data;
	private ClassCircleInfoBean bean;
	private ClassCircleAdapter adapter;
	private Context mContext;
	private MessagelDataBaseImpl db_impl = MessagelDataBaseImpl
			.getSingleLocalDataBaseImpl(this);

	private TitleBar titleBar;// 标题栏
	/**
	 * Set to true by the class-circle tab and to false by the message tab.
	 */
	private boolean isclasscirle = false;

	/**
	 * Makes the pre-draw work run once. The listener itself stays registered and is still called
	 * on every frame.
	 */
	private boolean hasMeasured = false; // 用来判断是否第一次加载的
	/**
	 * Set by a drag and cleared on onDown or when the margin reaches either bound. Only a drag
	 * that ends between the bounds makes ACTION_UP start the snap animation.
	 */
	private boolean isScrolling = false;
	// 侧滑动画
	private static final int SPEED = 30;
	/**
	 * Filled in the first pre-draw; onTouch compares the margin against half of it.
	 */
	private int window_width;// 屏幕的宽度

	// 手势识别
	private GestureDetector mGestureDetector;
	private float mScrollX;// 累计的滑动距离

	private String teacherId;
	/**
	 * Last page requested. A refresh resets it to 1 and each load-more raises it by one.
	 */
	private int pageIndex = 1;
	private Button btn_xiaomishu;
	private Button btn_classcirle;
	private EditText tvContext;
	private ImageView search;// 搜索按钮
	private RelativeLayout search_rela;
	/**
	 * Opened lazily; key "list" holds the raw JSON of the last non-empty page, and key "TeacherId"
	 * holds the id it belongs to.
	 */
	private SharedPreferences circleListInfo;
	/**
	 * Codes for mHandler; the search results use their own handler with code 1.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_UPDATE_MESSAGE_LIST = 3;
	private static final int WHAT_UPDATE_CLASSCIRLE_LIST = 4;
	private static final String TAG = ClassCirleActivity.class.getName();
	private boolean isState = false;
	private long curTime;
	/**
	 * Once the list has been built, pressing the class-circle tab while online shows the current
	 * data again without a new request.
	 */
	private boolean isHasCrileData = false;
	protected static final int INSERT_DATA_FINSHED = 0X301;


	/**
	 * The Handler is built while the activity is constructed on the main thread, so onChange runs
	 * there and may touch the adapter.
	 */
	private final ContentObserver mContentObserver = new MyContentObserver(
			new Handler());

	
	

	/**
	 * Analytics start here is paired with the stop in onStop.
	 */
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



	/*
	 * 初始化控件
	 */
	void InitView() {
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		left_lv = (XListView) findViewById(R.id.left_lv);
		tvContext = (EditText) findViewById(R.id.et_context);
		search = (ImageView) findViewById(R.id.search_img);
		personNum = (TextView) findViewById(R.id.personNum);
		// Hidden at start; only the class-circle tab makes the head count visible.
		personNum.setVisibility(View.GONE);

		setting = (LinearLayout) findViewById(R.id.setting);

		income_record = (LinearLayout) findViewById(R.id.income_record);
		invitation = (LinearLayout) findViewById(R.id.invitation_linear);

		userName = (TextView) layout_right.findViewById(R.id.user_name);
		iv = (CircularImage) layout_right.findViewById(R.id.image);

		msgAdapter = new MessageCenterAdapter(this, messagelist);
		adapter = new ClassCircleAdapter(this, data);
		btn_xiaomishu = (Button) findViewById(R.id.btn_xiaomishu);
		btn_classcirle = (Button) findViewById(R.id.btn_classcirle);
		search_rela = (RelativeLayout) findViewById(R.id.search_rela);
		messagelist = new ArrayList<MessageEntity>();

		data = new ArrayList<UserForStudentEntity>();

		// Pull-down calls onRefresh and pull-up calls onLoadMore.
		left_lv.setXListViewListener(this);

		// Posting WHAT_DID_LOAD_DATA from a thread means it is handled on the main thread after the
		// current setup work.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(0);
					// The message is queued to mHandler, which handles it on the main thread.
					Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		setListerner();// 点击监听事件
		// Long press is turned off so that a finger held still and then moved is still reported as
		// a scroll.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Must come after layout_left, layout_right, userName and iv are found, since the pre-draw
		// listener uses all four.
		getMAX_WIDTH();
		// This is the detector built from mImpl at its field declaration; field initialisers run
		// before onCreate, so it is already set.
		gestureDetector.setIsLongpressEnabled(false);
		mLoginStateReceiver = new LoginStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brirara.classcirleforteacher.ACTION_LOGIN_STATE_CHANGED");
		// Unregistered in onDestroy.
		registerReceiver(mLoginStateReceiver, filter);
		
		notity_lv = (ListView) findViewById(R.id.lv_message);
		// Needs mContext and teacherId, which onCreate sets before calling InitView.
		mCursor = NotifyDAO.query(mContext, teacherId);
    	notifyAdapter = new MessageAdapterNew(mContext, mCursor);
    	if(mCursor.moveToFirst()){
    		System.out.println("cursorCount"+mCursor.getCount());
    	}
    	notifyAdapter.changeCursor(mCursor);
    	((Activity)mContext).startManagingCursor(mCursor);
    	notity_lv.setAdapter(notifyAdapter);
    	notity_lv.setOnItemClickListener(this);
    	
    	// Passing true also reports changes to URIs below URI_NOTIFY_LOGS.
    	mContext.getContentResolver().registerContentObserver(XmppValuePairs.URI_NOTIFY_LOGS, true, mContentObserver);
		
	}

	/**
	 * 点击监听事件
	 */
	@SuppressLint("ResourceAsColor")
	private void setListerner() {
		// Message tab: shows the notification list, hides the student list, head count and search
		// bar, and swaps the tab backgrounds and text colours.
		btn_xiaomishu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notity_lv.setVisibility(View.VISIBLE);
				left_lv.setVisibility(View.INVISIBLE);
				personNum.setVisibility(View.INVISIBLE);
				isclasscirle = false;
				search_rela.setVisibility(View.GONE);
				btn_xiaomishu.setBackgroundResource(R.drawable.tab_left_sel);
				btn_classcirle
						.setBackgroundResource(R.drawable.tab_right_normal);
				btn_classcirle.setTextColor(getResources().getColor(
						R.color.question_text__blue_color));
				btn_xiaomishu.setTextColor(getResources().getColor(
						R.color.question_text_white_color));
			}
		});
       
		btn_classcirle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notity_lv.setVisibility(View.INVISIBLE);
				left_lv.setVisibility(View.VISIBLE);
				personNum.setVisibility(View.VISIBLE);
				isclasscirle = true;
				search_rela.setVisibility(View.VISIBLE);
				btn_xiaomishu.setBackgroundResource(R.drawable.tab_left_normal);
				btn_classcirle.setBackgroundResource(R.drawable.tab_right_sel);
				btn_classcirle.setTextColor(getResources().getColor(
						R.color.question_text_white_color));
				btn_xiaomishu.setTextColor(getResources().getColor(
						R.color.question_text__blue_color));
				// Online, it reuses data already built into the list, or else requests page 1.
				// Offline, it falls back to the cached JSON.
				if (HttpConnectHelper.isNetWorkAvailable(ClassCirleActivity.this)) {
					if (isHasCrileData) {
						Message msg = new Message();
						msg.what = WHAT_UPDATE_CLASSCIRLE_LIST;
						mHandler.sendMessage(msg);
					} else {
						requestClassCircleData(teacherId);
					}
				} else {
					// 无网络时读取本地缓存
					if (circleListInfo == null) {
						circleListInfo = getSharedPreferences("circle_info",
								MODE_PRIVATE);
					}
					String last = circleListInfo.getString("TeacherId", "");
					String current = teacherId;
					// The cache is used only when it was saved for the same teacher, so another
					// account's students are never shown. If the ids differ, nothing is loaded.
					if (last.equals(current)) {
						String list = circleListInfo.getString("list", "");
						Gson gson = new Gson();
						Type type = new TypeToken<ClassCircleInfoBean>() {
						}.getType();
						ClassCircleInfoBean bean = gson.fromJson(list, type);
						data = bean.getList();
						// Sets the head count from the cache, but totalPages keeps its earlier
						// value.
						totalCount = Integer.parseInt(bean.getTotalCount());
						mHandler.sendEmptyMessage(WHAT_UPDATE_CLASSCIRLE_LIST);
						personNum.setText("共" + totalCount + "人");
					}
				}
			}
		});

		search.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// An empty keyword shows a toast instead of a request. Any exception from building
				// the request is printed and dropped.
				if (!(tvContext.getText().toString().isEmpty())) {
					String keyword = tvContext.getText().toString();
					try {
						requestSearchStudentList(teacherId, keyword);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RoastView.show(ClassCirleActivity.this, "搜索内容不能为空");
				}

			}
		});

		// 打开设置界面
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassCirleActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});

		// 充值记录
		income_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassCirleActivity.this,
						InComeRecordActivity.class);
				startActivity(intent);
				// Only this menu entry sets a custom transition.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		// 邀请码的Activity
		invitation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassCirleActivity.this,
						InviteCodeActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取左边部分的最大宽度
	 */
	void getMAX_WIDTH() {
		ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();

		// The menu's width is 0 before layout, so it is read in the first onPreDraw, when the
		// views have been measured.
		viewTreeObserver.addOnPreDrawListener(new OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!hasMeasured) {
					window_width = ClassCirleActivity.this.getWindowManager()
							.getDefaultDisplay().getWidth();// 屏幕宽度
					RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
							.getLayoutParams();

					userName.setText(UserManager.getCurrentUser().getRealName());
					String url = UserManager.getCurrentUser().getPhoto();
					// An empty photo URL shows the placeholder right away. Otherwise the returned
					// bitmap is shown at once, or the placeholder background stays until the
					// callback sets the image.
					if (!url.equals("")) {
						Bitmap bitmap = loader.loadDrawable(url,
								new ImageCallBack() {
									public void imageLoaded(
											Bitmap imageDrawable, String imageUrl) {
										iv.setImageBitmap(imageDrawable);
									}
								});
						if (bitmap == null) {
							iv.setBackgroundResource(R.drawable.user_student);

						} else {
							iv.setImageBitmap(bitmap);
						}
					} else {
						iv.setImageResource(R.drawable.user_student);

					}

					// 左边部分的宽度设置为屏幕的宽度，这样就实现了弹出的动画
					layoutParams.width = window_width;
					// At leftMargin 0 the content covers the screen; at -MAX_WIDTH it has moved
					// left by exactly the menu's width.
					layout_left.setLayoutParams(layoutParams);
					// 右边菜单的宽度
					MAX_WIDTH = layout_right.getWidth();

					Log.v(TAG, "MAX_WIDTH=" + MAX_WIDTH + "width="
							+ window_width);
					hasMeasured = true;
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
	}

	/*
	 * 登录XMPP
	 */
	private void loginXmpp() {
		((ClassCirleApplication) getApplicationContext())

		.setUserName(teacherId);
		((ClassCirleApplication) getApplicationContext())
				.setUserPassword(((ClassCirleApplication) getApplicationContext())
						.getUserPassword());
		// The user name is set to the teacher id, and the password is set again to the value the
		// application already holds, before the service starts.
		startService(new Intent(ClassCirleActivity.this,
				ReceiveMessageService.class));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classcircle_activity);
		mContext = this;
		// Read before InitView, which queries notifications with it.
		teacherId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		InitView();
		initTitleBar();
		// Any change that leaves the field empty requests page 1 again. This covers the user
		// clearing it and searchHandler clearing it after a search with no results, so the full
		// list comes back.
		tvContext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (tvContext.getText().toString().equals("")) {
					requestClassCircleData(teacherId);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs after the views exist, every time the activity is created.
		loginXmpp();
	}

	
	  @Override 
	  protected void onDestroy() {
		  super.onDestroy();
		  // Receiver and observer are removed before the cursor is closed, and the field is then
		  // set to null so a late onChange returns early.
		  unregisterReceiver(mLoginStateReceiver);
		  mContext.getContentResolver().unregisterContentObserver(mContentObserver);
		  mCursor.close();
		  mCursor = null;
	  }
	 

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Snap on finger lift. With window_width 720, a margin of -400 is below -360 and opens the
		// menu fully with -SPEED steps; a margin of -200 closes it with +SPEED steps.
		if (event.getAction() == MotionEvent.ACTION_UP && isScrolling) {

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (layoutParams.leftMargin < -window_width / 2) {
				new AsynMove().execute(-SPEED);
			} else
				new AsynMove().execute(SPEED);
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown keeps the detector receiving the rest of the gesture.
		mScrollX = 0;
		isScrolling = false;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is positive when the finger moves left. From margin 0, a 50 px move left gives
		// distanceX 50 and a margin of -50.
		isScrolling = true;
		mScrollX += distanceX;

		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		// mScrollX is reset to 0 in onDown and then grows with every scroll event of the same
		// gesture. Only this event's distance is taken off the current margin, so it follows the finger.
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - distanceX);

		// Clamps to [-MAX_WIDTH, 0]. Reaching a bound also clears isScrolling, so lifting the
		// finger there starts no animation.
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
		} else if (layoutParams.leftMargin <= -MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = -MAX_WIDTH;
		}

		layout_left.setLayoutParams(layoutParams);

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/***
	 * 实现左右两边页面的动画
	 * 
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Step count is MAX_WIDTH divided by |speed|, rounded up. For MAX_WIDTH 400 and speed 30,
		 * 400 % 30 is 10, so 13 + 1 = 14 steps of 30 ms each, and the 420 px total is clamped at
		 * the bound.
		 */
		@Override
		protected Void doInBackground(Integer... params) {
			// 休息一定的时间,会有一个动画的效果
			int dx = MAX_WIDTH % Math.abs(params[0]) == 0 ? MAX_WIDTH
					/ Math.abs(params[0]) : MAX_WIDTH / Math.abs(params[0]) + 1;// 循环次数
			for (int i = 0; i < dx; i++) {
				// 周期性的调用onprogressUpdate方法,参数就是对应的值
				publishProgress(params[0]);
				try {
					Thread.sleep(Math.abs(params[0]));// 也就是循环n次 每次n ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// A positive step moves the margin toward 0 and a negative one toward -MAX_WIDTH,
			// never past either bound.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();

			if (values[0] > 0) {// 打开
				layoutParams.leftMargin = Math.min(
						layoutParams.leftMargin + values[0], 0);
				Log.v(TAG, "移动右" + layoutParams.rightMargin);
			} else {
				layoutParams.leftMargin = Math.max(
						layoutParams.leftMargin + values[0], -MAX_WIDTH);
				Log.v(TAG, "移动左" + layoutParams.rightMargin);
			}

			layout_left.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Created on the main thread during construction, so every case may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case WHAT_DID_LOAD_DATA:
				// Only changes the adapter's list; the list view is given an adapter in
				// WHAT_UPDATE_CLASSCIRLE_LIST.
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				setRefreshTime();
				personNum.setText("共" + totalCount + "人");
				break;

			case WHAT_DID_REFRESH:
				// Clears the rows, resets paging and asks for page 1 again. The refresh header
				// stops right away, before the reply arrives.
				adapter.removeList();
				pageIndex = 1;
				requestClassCircleData(teacherId);
				left_lv.stopRefresh();
				setRefreshTime();
				break;

			case WHAT_DID_MORE:
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				left_lv.stopLoadMore();
				personNum.setText("共" + totalCount + "人");
				break;

			case WHAT_UPDATE_MESSAGE_LIST:
				break;

			case WHAT_UPDATE_CLASSCIRLE_LIST:

				isHasCrileData = true;
				// A new adapter is built around the current data each time, so the list shows
				// exactly that data and the old adapter is dropped.
				adapter = new ClassCircleAdapter(ClassCirleActivity.this, data);
				left_lv.setAdapter(adapter);
				left_lv.stopLoadMore();
				left_lv.hideMore();
				left_lv.setEmptyView(ClassCirleActivity.this);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Waits two seconds on a worker thread, then hands the refresh to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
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
		// postDelayed on mHandler runs the body on the main thread after 200 ms.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// pageIndex is raised before the check, so with totalPages 3 only pages 2 and 3
				// are requested. Later calls keep counting up without requesting, and only stop the
				// footer, until a refresh resets pageIndex to 1.
				pageIndex++;
				String page = String.valueOf(pageIndex);
				if (pageIndex <= totalPages)
					loadMoreData(teacherId, page);
				else
					left_lv.stopLoadMore();
			}
		}, 200);
	}

	@Override
	public void pageImgLoad(int start, int end) {
	}

	@Override
	public void refreshTime() {
	}

	private void setRefreshTime() {
		// Also shown as the list's last refresh time.
		curTime = System.currentTimeMillis();
		left_lv.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	/*
	 * 初始话顶部栏标题
	 */
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.classcirle);
		titleBar.showTitleBar_Right_TextView(R.string.more_string);
		titleBar.getLeftLinearLayout().setVisibility(View.GONE);
		LinearLayout l = titleBar.getRightLinearLayout();
		// Touches on the title bar's "more" area go to mImpl: a tap toggles the menu and a drag
		// slides it.
		l.setOnTouchListener(mImpl);
	}

	/**
	 * 请求班级圈的数据
	 * 
	 * @param userId
	 */
	private void requestClassCircleData(String userId) {
		// Always requests page "1". The reply replaces data, totalCount and totalPages. Both
		// branches post WHAT_UPDATE_CLASSCIRLE_LIST, so an empty reply still rebuilds the list.
		PostExecute pe = new PostExecute() {
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("login", "x=" + result.s);
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				bean = gson.fromJson(result.s, type);
				// A count that is not numeric throws NumberFormatException inside this callback.
				totalCount = Integer.parseInt(bean.getTotalCount());
				totalPages = Integer.parseInt(bean.getTotalPages());
				data = bean.getList();
				System.out.println(result.s);
				if (!data.isEmpty()) {
					circleListInfo = getSharedPreferences("circle_info",
							MODE_PRIVATE);
					// The reply is stored as it came, so the offline branch can parse it back with Gson.
					circleListInfo.edit().putString("list", result.s)
							.commit();
					circleListInfo.edit().putString("TeacherId", teacherId).commit();
					Message msg = new Message();
					msg.what = WHAT_UPDATE_CLASSCIRLE_LIST;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = WHAT_UPDATE_CLASSCIRLE_LIST;
					mHandler.sendMessage(msg);
				}
				personNum.setText("共" + totalCount + "人");
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		conn.getClassCircleInfo(userId, "1", pe);
	}

	/**
	 * 上拉加载刷新功能
	 * 
	 * @param userId
	 * @param page
	 */
	private void loadMoreData(String userId, String page) {
		// Requests the given page. Its reply updates the cache and the rows, but leaves totalCount
		// and totalPages as they were.
		PostExecute pe = new PostExecute() {
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				ClassCircleInfoBean bean = gson.fromJson(result.s, type);
				// This page only: the adapter adds it to its list, the field data, which keeps every row.
				List<UserForStudentEntity> data = bean.getList();
				if (!data.isEmpty()) {
					circleListInfo = getSharedPreferences("circle_info",
							MODE_PRIVATE);
					circleListInfo.edit().putString("list", result.s)
							.commit();
					circleListInfo.edit().putString("TeacherId", teacherId).commit();
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					left_lv.setEmptyView(ClassCirleActivity.this);

				} else {
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					left_lv.setEmptyView(ClassCirleActivity.this);

				}
				left_lv.stopLoadMore();
				personNum.setText("共" + totalCount + "人");
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(this);
		conn.getClassCircleInfo(userId, page, pe);
	}

	/**
	 * Declared before gestureDetector, so that field's initialiser already receives a built
	 * listener.
	 */
	private SuperListenerImpl mImpl = new SuperListenerImpl();

	/**
	 * Second listener, used for the title bar. It shares isScrolling, mScrollX and layout_left
	 * with the activity's own callbacks, so both drive the same panel.
	 */
	private class SuperListenerImpl implements OnTouchListener, OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			mScrollX = 0;
			isScrolling = false;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			// A margin of 0 means the menu is closed, so a tap opens it. Any other margin closes
			// it.
			if (layoutParams.leftMargin >= 0)
				new AsynMove().execute(-SPEED);
			else
				new AsynMove().execute(SPEED);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			isScrolling = true;
			mScrollX += distanceX;

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			layoutParams.leftMargin = (int) (layoutParams.leftMargin - distanceX);

			if (layoutParams.leftMargin >= 0) {
				isScrolling = false;
				layoutParams.leftMargin = 0;
			} else if (layoutParams.leftMargin <= -MAX_WIDTH) {
				isScrolling = false;
				layoutParams.leftMargin = -MAX_WIDTH;
			}

			layout_left.setLayoutParams(layoutParams);

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && isScrolling) {

				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
						.getLayoutParams();
				if (layoutParams.leftMargin < -window_width / 2) {
					new AsynMove().execute(-SPEED);
				} else
					new AsynMove().execute(SPEED);
			}
			// Uses gestureDetector, which reports to this class, not mGestureDetector.
			return gestureDetector.onTouchEvent(event);
		}

	}

	GestureDetector gestureDetector = new GestureDetector(mImpl);

	/*
	 * 请求搜索过的学生姓名
	 */
	public void requestSearchStudentList(String userId, String keyword)
			throws IOException {
		// The keyword is URL-encoded as UTF-8 and appended to the query string. The request then
		// runs on its own thread with a 5000 timeout.
		final String requestUrl = ClassCirleApplication.getAddressIp() + "/User/studentlist?userId="
				+ userId + "&keyword=";
		final StringBuffer mbuffer = new StringBuffer(requestUrl);
		mbuffer.append(URLEncoder.encode(keyword, "utf-8"));
		Log.d("login", "请求地址为=" + mbuffer.toString());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConnectUtil.requestSearchData(
						mbuffer.toString(), 5000);
				Log.d("login", "登录返回结果=" + result);
				System.out.println("result = " + result);
				Gson gson = new Gson();
				Type type = new TypeToken<ClassCircleInfoBean>() {
				}.getType();
				ClassCircleInfoBean bean = gson.fromJson(result, type);
				// Replaces the field from the worker thread; searchHandler reads it after the
				// message arrives on the main thread.
				data = bean.getList();
				Message msg = new Message();
				msg.what = 1;
				searchHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The head count shows the number of results, not the server's total. Emptying the
				// field on no result makes the text watcher reload page 1.
				if (!data.isEmpty()) {
					adapter.removeList();
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					personNum.setText("共" + data.size() + "人");
				} else {
					RoastView.show(ClassCirleActivity.this, "未搜索到相关信息");
					tvContext.setText("");
				}

			}
		}
	};

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation that cannot be cancelled by touch or back. Confirming exits
		// through the application object.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			submit_dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle("确定要退出?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ClassCirleApplication.getBaseApplication()
											.exitDouApplication();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			submit_dialog.setCanceledOnTouchOutside(false);
			submit_dialog.show();
		}
		// Returns false for every key and does not call super.onKeyDown.
		return false;

	}

	/**
	 * 获取消息列表
	 * 
	 * @param touserID
	 * @throws IOException
	 */
	public void requestMessageList(String touserID) throws IOException {
		PostExecute pe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d(TAG, "未读消息JSOn = " + result.s);
				Gson gson = new Gson();
				Type type = new TypeToken<MessageListEntity>() {
				}.getType();
				MessageListEntity entity = gson.fromJson(result.s, type);
				List<MessageEntity> beanList = entity.getList();
				
				// A sender id of "0" marks the system row, which stores one system count. Any
				// other sender stores task and FAQ counts. Each count goes through
				// Integer.parseInt.
				if (!beanList.isEmpty()) {
					for (int i = 0; i < beanList.size(); i++) {
						NotifyBean notifyBean = new NotifyBean();
						MessageEntity bean = beanList.get(i);
						if(bean.getFromUserID().equals("0")) {
							notifyBean.setTeacherid(teacherId);
							notifyBean.setName(bean.getName());
							notifyBean.setPhoto(bean.getPhoto());
							notifyBean.setFromuserid(bean.getFromUserID());	
							notifyBean.setSystemcount(Integer.parseInt(bean.getCount()));
							notifyBean.setLastcontent(bean.getContent());
							NotifyDAO.saveSystem(mContext, notifyBean);
						}else {
							notifyBean.setTeacherid(teacherId);
							notifyBean.setName(bean.getName());
							notifyBean.setPhoto(bean.getPhoto());
							notifyBean.setFromuserid(bean.getFromUserID());	
							notifyBean.setWorkcount(Integer.parseInt(bean.getTaskCount()));
							notifyBean.setQuestioncount(Integer.parseInt(bean.getFAQCount()));
							notifyBean.setLastcontent(bean.getContent());
							NotifyDAO.saveWorkOrQues(mContext, notifyBean);
						}
					}
					
				} 
			}
		};
		MessageConnection conn = new MessageConnection(mContext);
		conn.getAdminMessageInfo(touserID, pe);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread counts are fetched again each time the screen returns to the foreground.
		refreshData();
	}

	private void refreshData() {
		// Runs before the new counts are requested and saved.
		NotifyDAO.deleteNoMessage(mContext, teacherId);
		try {
			requestMessageList(teacherId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.lv_message:
			/*
			 * 系统消息和问题消息
			 */
			Cursor mCursor = notifyAdapter.getCursor();
			mCursor.moveToPosition(position);
			if(mCursor.getString(mCursor.getColumnIndex("fromuserid")).equals("0")) {
				// A system row with a count of 0 shows a toast instead of opening the system
				// messages.
				if(mCursor.getInt(mCursor.getColumnIndex("systemcount")) == 0) {
					RoastView.show(mContext, "现在没有系统消息！");
				} else {
					Intent intent = new Intent(mContext, SystemMessageActivity.class);
					mContext.startActivity(intent);
				}
			} else {
				// Name and photo go to the "details" preferences before the student screen opens,
				// and the student id is passed as an extra.
				SharedPreferences sp = mContext.getSharedPreferences("details", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("username",mCursor.getString(mCursor.getColumnIndex("name")));
				editor.putString("photo", mCursor.getString(mCursor.getColumnIndex("photo")));
				editor.commit();
				Intent intent = new Intent(mContext, StudentDataMainActivity.class);
				intent.putExtra("studentId", mCursor.getString(mCursor.getColumnIndex("fromuserid")));
		    	mContext.startActivity(intent);
			}
			break;
		}
	}
	
	/*
	 * 登录状态的广播监听
	 */
	private class LoginStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.brirara.classcirleforteacher.ACTION_LOGIN_STATE_CHANGED".equals(intent
					.getAction())) {
				// -1 is used when the extra is missing, so only 258 shows the failure toast.
				int state = intent.getIntExtra("key_state", -1);

				switch (state) {
				case 258:
					RoastView.show(context, "登陆验证失败");
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 通知数据变化时刷新消息列表
	 */
	private class MyContentObserver extends ContentObserver {
		public MyContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Requeries the shared cursor and redraws the list; it does nothing once onDestroy has
			// closed or cleared it.
			if(mCursor == null || mCursor.isClosed()) return;
			mCursor.requery();
			notifyAdapter.notifyDataSetChanged();
			}
	}
	
}
