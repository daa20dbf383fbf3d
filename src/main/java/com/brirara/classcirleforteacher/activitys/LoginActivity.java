/*
 * Runs the teacher login screen. It restores saved credentials into the two text fields and, when
 * login is tapped, checks that both are non-empty. It then sends them through
 * UserForTeacherConnection and hands the parsed reply to checkBackData, which either shows a toast
 * or opens one of several follow-up screens. Creation also starts an app-update check, prepares
 * file folders and creates the local message database. A separate launch report in
 * requestinstallApk records whether this is a first install and then posts message 1 to the
 * handler, which runs the update check again.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.LoginBackDataEntity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.jsons.LoginBackDataParser;
import com.brirara.classcirleforteacher.message.database.MessagelDataBaseImpl;
import com.brirara.classcirleforteacher.service.ReceiveMessageService;
import com.brirara.classcirleforteacher.service.UpdateFinishReceiver;
import com.brirara.classcirleforteacher.update.AppUpdate;
import com.brirara.classcirleforteacher.update.AppUpdateConnection;
import com.brirara.classcirleforteacher.utils.AppUtils;
import com.brirara.classcirleforteacher.utils.FileConfig;
import com.brirara.classcirleforteacher.utils.HttpConnectUtil;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;
import com.brirara.classcirleforteacher.views.popuwindow.RegisterPopuWindowView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {
	/**
	 * Replaced each time the handler receives message 1; the update check itself is the static
	 * AppUpdate.checkAppUpdate call.
	 */
	private AppUpdate appupdate;
	private Button bt_login = null;
	private Button bt_zhuce = null;
	private Button bt_forgetPwd = null;
	private EditText et_userName = null;
	private EditText et_userPwd = null;
	private CircularImage iamg = null;

	/**
	 * Shared by every routing branch in checkBackData; each branch overwrites it before calling
	 * startActivity.
	 */
	Intent intent;
	/**
	 * Raw name-field text captured on the last login tap; the teacher-application screens receive
	 * this as "userName", while the class-status screens receive the server's name instead.
	 */
	private String username_tmp;
	/**
	 * Set by getUserInfo and read again when the server reply arrives, so the reply is matched to
	 * the credentials that were actually sent, not to whatever the fields hold by then.
	 */
	private String str_username;
	private String str_userpwd;

	public String getStr_username() {
		return str_username;
	}

	public void setStr_username(String str_username) {
		this.str_username = str_username;
	}

	public String getStr_userpwd() {
		return str_userpwd;
	}

	public void setStr_userpwd(String str_userpwd) {
		this.str_userpwd = str_userpwd;
	}

	private RegisterPopuWindowView registerPw = null;
	private String photo = "http://static.portal.example/uploadfile//UserInfo/Avatar/201401/1303364597759571138442.jpg";
	private String urlpath = "http://pica.nipic.com/2008-05-23/200852381811521_2.jpg";
	/**
	 * Holds the last parsed login reply; the callback assigns it just before checkBackData runs.
	 */
	private LoginBackDataEntity entity_backdata = null;
	private Bitmap bitmap = null;
	public static String update_receiver = "com.brirara.classcirleforteacher.service.UpdateFinishReceiver";
	private UpdateFinishReceiver updatereceiver;

	/**
	 * Built while the activity is constructed, so its messages are handled on that thread;
	 * requestinstallApk posts what == 1 here to rerun the update check, and any other what value
	 * is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				appupdate = new AppUpdate(LoginActivity.this);
				AppUpdate.checkAppUpdate(LoginActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if a window
		// feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginactivity);

		UserManager.init();

		appupdate = new AppUpdate(this);
		AppUpdate.checkAppUpdate(this);

		// init must run before initListener, because the listeners are attached to the buttons
		// that init looks up; reversing them would hit null buttons.
		init();
		initListener();
		FileConfig.initFiles();

		// The database helper is fetched, told to create its store and closed again within
		// onCreate.
		MessagelDataBaseImpl db_impl = MessagelDataBaseImpl.getSingleLocalDataBaseImpl(this);
		db_impl.creatDtaBase();
		db_impl.closeDataBase();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// activityStart here is paired with activityStop in onStop, so tracking covers only the
		// time the screen is visible.
		super.onStart();
		Log.d("BaseActivity", "onStart");
		// start tracking with google analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Looks up the views and pre-fills both fields from SharedPerUtils. storageLoginInfo writes
	 * those values after a successful login, so a returning user can log in without typing.
	 */
	public void init() {
		bt_login = (Button) findViewById(R.id.login_login_btn);
		bt_zhuce = (Button) findViewById(R.id.login_btn_zhuce);
		bt_forgetPwd = (Button) findViewById(R.id.login_btn_forgetpasswd);
		et_userName = (EditText) findViewById(R.id.login_user_edit);
		et_userPwd = (EditText) findViewById(R.id.login_passwd_edit);
		updatereceiver = new UpdateFinishReceiver();
		et_userName.setText(SharedPerUtils.getInstanse(LoginActivity.this).getLoginName());
		et_userPwd.setText(SharedPerUtils.getInstanse(LoginActivity.this).getLoginPwd());
	}

	/**
	 * Shows the register popup anchored to the given view's window at the bottom edge, offset 100
	 * pixels upward.
	 */
	private void initrRegisterPopWin(View view) {
		registerPw = new RegisterPopuWindowView(this);
		registerPw.setContentText("请登录网站www.portal.example注册");
		registerPw.showAtLocation(view, Gravity.BOTTOM, 0, 100);

	}

	public void initListener() {
		bt_login.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				getUserInfo();
			}
		});

		bt_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, GetVerificationActivity.class);
				startActivity(intent);
			}
		});

		// Opens the reset page in whatever app handles ACTION_VIEW. The catch means a device with
		// no such app ignores the tap instead of crashing.
		bt_forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri content_url = Uri.parse("http://www.portal.example/ResetPass/indexwap");
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies the field text into the fields first, then validates it. For example, name "abc" with
	 * an empty password shows login_userorpwd_no and sends no request.
	 */
	public void getUserInfo() {
		username_tmp = et_userName.getText().toString();
		String userpwd_tmp = et_userPwd.getText().toString();
		setStr_userpwd(userpwd_tmp);
		setStr_username(username_tmp);

		if (checkUsername(getStr_username()) && checkUserpwd(getStr_userpwd())) {
			requestLoginData();

		} else {
			RoastView.show(LoginActivity.this, R.string.login_userorpwd_no);
		}
	}

	/**
	 * Starts ReceiveMessageService; calling startService on a running service only delivers
	 * another start command.
	 */
	private void loginXmpp() {
		startService(new Intent(this, ReceiveMessageService.class));
	}

	/**
	 * Returns false only for the exact empty string, so " " (a single space) passes; a null
	 * argument would throw on equals.
	 */
	public Boolean checkUsername(String username) {
		Boolean ischeck = true;
		if (username.equals("")) {
			ischeck = false;
		}
		return ischeck;
	}

	public Boolean checkUserpwd(String userpwd) {
		Boolean ischeck = true;
		if (userpwd.equals("")) {
			ischeck = false;
		}
		return ischeck;
	}

	/**
	 * The callback casts the result, parses result.s and routes it. Any exception from parsing or
	 * from checkBackData is caught there and shown as operation_failure, including a
	 * NumberFormatException from a non-numeric code.
	 */
	private void requestLoginData() {
		HttpConnectHelper.isNetWorkAvailable(this);
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				LoginBackDataParser json = new LoginBackDataParser(LoginActivity.this);
				try {
					Log.d("json", "用户登录后返回数据=" + result.s);
					entity_backdata = json.getUserBackInfo(result.s);
					System.out.println("loginResult=" + result.s);
					checkBackData(entity_backdata);

				} catch (Exception e) {
					e.printStackTrace();
					RoastView.show(LoginActivity.this, R.string.operation_failure);
				}
			}
		};

		UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
		Log.d("longinfo", "username = " + getStr_username());
		pubConn.requestTeacherUserLogin(getStr_username(), getStr_userpwd(), pe);

	}

	/**
	 * An empty or null code does nothing at all, not even a toast. Codes outside 0 to 4 also fall
	 * through silently. Integer.valueOf throws on text such as "ok", which the caller turns into a
	 * failure toast.
	 */
	public void checkBackData(LoginBackDataEntity entity_backdata) {
		Log.d("logininfo", "用户返回数据 :登录状态Code=" + entity_backdata.getCode() + "老师申请未通过的ID applyID=" + entity_backdata.getApplyID()
				+ "用户角色 roletype = " + entity_backdata.getRoletype() + "用户id UserID=" + entity_backdata.getUserID()
				+ "用户名称 =" + entity_backdata.getName() + "用户头像=" + entity_backdata.getPhoto());

		if (entity_backdata.getCode() != null && !entity_backdata.getCode().equals("")) {
			int code = Integer.valueOf(entity_backdata.getCode());
			switch (code) {
			case 0: // 用户不存在
				RoastView.show(this, R.string.login_user_no);
				break;
			case 1: // 用户存在
				// Code 1 writes the id, name and password to the application object before the
				// role is checked, so roles "0" and "1" also leave these set even though they only
				// get a toast.
				ClassCirleApplication app = (ClassCirleApplication) getApplicationContext();
				app.setCurrentUserId(entity_backdata.getUserID());
				app.setUserName(entity_backdata.getName());
				app.setUserPassword(getStr_userpwd());
				// Only role "2" continues past this point; a null role throws and ends as the
				// caller's failure toast.
				if (entity_backdata.getRoletype().equals("0")) {
					RoastView.show(this, R.string.login_user_no);
				} else if (entity_backdata.getRoletype().equals("1")) {
					RoastView.show(this, R.string.login_user_no);
				} else if (entity_backdata.getRoletype().equals("2")) {
					// Both the labelled and the plain breaks leave this switch. For example,
					// applystatus 2 opens the checking screen with tag 2, the reason and status
					// "teacher".
					applyStatus: switch (Integer.valueOf(entity_backdata.getApplystatus())) {
					case 2: // 认证审核
						intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
						intent.putExtra("tag", Integer.valueOf(entity_backdata.getApplystatus()));
						intent.putExtra("reason", entity_backdata.getApplyreason());
						intent.putExtra("userName", username_tmp);
						intent.putExtra("status", "teacher");
						// 教师认证审核
						intent.putExtra("c_titleName", "教师认证审核");
						startActivity(intent);
						finish();
						break;
					// Branches on class status. Values other than 1, 2, 0, -1, -2 and -3 reach the
					// plain break after the inner switch and leave the user on this screen.
					case 1: // 创建班级审核
						int ClassStatus = Integer.valueOf(entity_backdata.getClassstatus());
						switch (ClassStatus) {
						case 1:
							// This path persists the name and photo under "details", the reply
							// fields and credentials through SharedPerUtils, and the session in
							// UserManager. Only then does it choose the next screen.
							SharedPreferences sp = getSharedPreferences("details", MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putString("teachername", entity_backdata.getName());
							ed.putString("teacherphoto", entity_backdata.getPhoto());
							ed.commit();
							SharedPerUtils.getInstanse(LoginActivity.this).storageLoginBackInfo(entity_backdata.getCode(),
									entity_backdata.getApplyID(), entity_backdata.getRoletype(), entity_backdata.getUserID());
							SharedPerUtils.getInstanse(LoginActivity.this).storageLoginInfo(getStr_username(), getStr_userpwd());
							UserManager.setCurrentData(entity_backdata.getUserID(), entity_backdata.getRoletype(), entity_backdata.getName(),
									entity_backdata.getPhoto(), getStr_userpwd());
							SharedPerUtils.getInstanse(LoginActivity.this).setCurrentUserId(entity_backdata.getUserID());
							// The destination is picked the same way whether or not the stored
							// current_name equals the server's name. If the boolean keyed by the
							// teacher's name is false or missing, the checking screen opens with
							// tag 1 and status "succsess"; if it is true, ClassCirleActivity
							// opens.
							SharedPreferences sharedPreferences = getSharedPreferences("test_is", MODE_PRIVATE);

							String name = sharedPreferences.getString("current_name", "");

							if (entity_backdata.getName().equals(name)) {
								if (!sharedPreferences.getBoolean(entity_backdata.getName(), false)) {
									intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);

									intent.putExtra("status", "succsess");
									intent.putExtra("tag", 1);
									intent.putExtra("userName", entity_backdata.getName());
									intent.putExtra("c_titleName", "创建班级圈审核");
								} else {
									intent = new Intent(LoginActivity.this, ClassCirleActivity.class);
								}

							} else {
								if (!sharedPreferences.getBoolean(entity_backdata.getName(), false)) {
									intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);

									intent.putExtra("status", "succsess");
									intent.putExtra("tag", 1);
									intent.putExtra("userName", entity_backdata.getName());
									intent.putExtra("c_titleName", "创建班级圈审核");
								} else {
									intent = new Intent(LoginActivity.this, ClassCirleActivity.class);
								}
							}
							startActivity(intent);
							finish();
							break applyStatus;
						// Class status 2 is passed through unchanged as tag 2, together with the
						// class reason.
						case 2:
							intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
							intent.putExtra("tag", Integer.valueOf(entity_backdata.getClassstatus()));
							intent.putExtra("reason", entity_backdata.getClasssreason());
							intent.putExtra("userName", entity_backdata.getName());
							intent.putExtra("status", "create");
							intent.putExtra("c_titleName", "创建班级圈审核");
							startActivity(intent);
							finish();
							break applyStatus;
						// Status 0 becomes tag 0 and carries no reason extra.
						case 0:
							intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
							intent.putExtra("tag", ClassStatus);
							intent.putExtra("userName", entity_backdata.getName());
							intent.putExtra("status", "create");
							intent.putExtra("c_titleName", "创建班级圈审核");
							startActivity(intent);
							finish();
							break applyStatus;
						// Statuses -1 and -2 are both mapped to tag 0 with the class reason; for
						// example, -2 shows the same screen as -1.
						case -1:
							intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
							intent.putExtra("tag", 0);
							intent.putExtra("reason", entity_backdata.getClasssreason());
							intent.putExtra("userName", entity_backdata.getName());
							intent.putExtra("status", "create");
							intent.putExtra("c_titleName", "创建班级圈审核");
							startActivity(intent);
							finish();
							break applyStatus;
						case -2:
							intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
							intent.putExtra("tag", 0);
							intent.putExtra("reason", entity_backdata.getClasssreason());
							intent.putExtra("userName", entity_backdata.getName());
							intent.putExtra("status", "create");
							intent.putExtra("c_titleName", "创建班级圈审核");
							startActivity(intent);
							finish();
							break applyStatus;
						// Status -3 is mapped to tag 1 rather than 0, again with the class reason.
						case -3:
							// 审核失败
							intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
							intent.putExtra("tag", 1);
							intent.putExtra("reason", entity_backdata.getClasssreason());
							intent.putExtra("userName", entity_backdata.getName());
							intent.putExtra("status", "create");
							intent.putExtra("c_titleName", "创建班级圈审核");
							startActivity(intent);
							finish();
							break applyStatus;
						}
						break;
					// Applystatus 0 sends tag 0 and the entered name, but no status extra.
					case 0:
						// 认证审核中
						intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
						intent.putExtra("tag", Integer.valueOf(entity_backdata.getApplystatus()));
						intent.putExtra("userName", username_tmp);
						intent.putExtra("c_titleName", "教师认证审核");
						startActivity(intent);
						finish();
						break applyStatus;
					// Applystatus -2 skips the checking screen and opens StartActivity with the
					// entered name.
					case -2:
						// 认证通过
						intent = new Intent(LoginActivity.this, StartActivity.class);
						intent.putExtra("userName", username_tmp);
						startActivity(intent);
						finish();
						break applyStatus;
					// Applystatus -1 sends tag 0 plus the application reason with status
					// "teacher".
					case -1:
						// 认证审核失败
						intent = new Intent(LoginActivity.this, CircleCheckingActivity.class);
						intent.putExtra("tag", 0);
						intent.putExtra("reason", entity_backdata.getApplyreason());
						intent.putExtra("userName", username_tmp);
						intent.putExtra("status", "teacher");
						intent.putExtra("c_titleName", "教师认证审核");
						startActivity(intent);
						finish();
						break applyStatus;
					}
				}
				break;
			case 2: // 密码验证失败
				RoastView.show(this, R.string.login_user_pwd_wrong);
				break;
			// Unlike the code 1 path, this one skips the test_is flag and always opens
			// ClassCirleActivity.
			case 3: // 登录成功
				RoastView.show(this, R.string.login_user_vipsusess);
				SharedPerUtils.getInstanse(LoginActivity.this).storageLoginBackInfo(entity_backdata.getCode(), entity_backdata.getApplyID(),
						entity_backdata.getRoletype(), entity_backdata.getUserID());
				SharedPerUtils.getInstanse(LoginActivity.this).storageLoginInfo(getStr_username(), getStr_userpwd());
				UserManager.setCurrentData(entity_backdata.getUserID(), entity_backdata.getRoletype(), entity_backdata.getName(),
						entity_backdata.getPhoto(), getStr_userpwd());
				// 与code 1的登录成功路径留下相同的状态
				app = (ClassCirleApplication) getApplicationContext();
				app.setCurrentUserId(entity_backdata.getUserID());
				app.setUserName(entity_backdata.getName());
				app.setUserPassword(getStr_userpwd());
				SharedPerUtils.getInstanse(LoginActivity.this).setCurrentUserId(entity_backdata.getUserID());
				// The editor calls are chained and committed synchronously, writing the same keys
				// as the code 1 path.
				getSharedPreferences("details", MODE_PRIVATE).edit().putString("teachername", entity_backdata.getName())
						.putString("teacherphoto", entity_backdata.getPhoto()).commit();
				intent = new Intent(LoginActivity.this, ClassCirleActivity.class);
				startActivity(intent);
				finish();
				break;
			case 4: // 登录失败
				RoastView.show(this, R.string.login_user_nopass);
				break;
			}
		}
	}

	/**
	 * The keyword is percent-encoded as UTF-8 on the calling thread, which is why IOException is
	 * declared. The request then runs on a new thread with a 5000 timeout argument, and only the
	 * result is logged.
	 */
	public void requestStudentList() throws IOException {
		StringBuffer mbuffer = new StringBuffer("http://api.portal.example/User/studentlist?userId=31&keyword=");
		mbuffer.append(URLEncoder.encode("王五", "utf-8"));
		Log.d("login", "请求地址为=" + mbuffer.toString());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConnectUtil.requestSearchData(mbuffer.toString(), 5000);

				Log.d("login", "登录返回结果=" + result);
			}
		});
		thread.start();
	}

	/**
	 * Gson fills `code` from the JSON key of the same name; if the key is absent it stays null,
	 * and the equals call in the callback would throw.
	 */
	public class Resoult {
		String code;
	}

	@Override
	public void initTitleBar() {
	}

	/**
	 * 检查程序是否是第一次安装
	 */
	public void checkIsFirstInstall() {
		// Passes the fixed values "0" and "2" along with the device model, MAC, version name and
		// manufacturer.
		requestinstallApk("0", "2", Build.MODEL, AppUtils.getMac(this),
				String.valueOf(AppUtils.getVersionName(this)), Build.MANUFACTURER);
	}

	private void requestinstallApk(String AppType, String downFrom, String mobileModle, String phoneMac, String appVersion,
			String moblieBulid) {

		// For example, a reply of {"code":"0"} stores false for first install, and any other code
		// stores true. Either way, message 1 is posted afterwards so the update check runs on the
		// handler's thread once the flag is saved.
		PostExecute pe = new PostExecute() {

			@Override
			public void onPostExecute(Object obj) {

				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Gson gson = new Gson();
				Type type = new TypeToken<Resoult>() {
				}.getType();
				Resoult re = gson.fromJson(result.s, type);
				if (re.code.equals("0")) {
					SharedPerUtils.getInstanse(LoginActivity.this).setIsFirstInstallInfo(false);
				} else {
					SharedPerUtils.getInstanse(LoginActivity.this).setIsFirstInstallInfo(true);
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};

		AppUpdateConnection conn = new AppUpdateConnection(this);
		conn.sendAppLuncher(AppType, downFrom, mobileModle, phoneMac, appVersion, moblieBulid, pe);
	}
}
