/*
 * Wraps one private SharedPreferences file, user_info, holding the login session, saved
 * credentials, first-run and page flags, notification check-box states and messaging ids. Every
 * setter commits synchronously, and every getter supplies its own default when the key is absent.
 * The preferences handle is a static field that each constructor call reassigns, so all instances
 * read and write through the handle built by the most recent one. createInstanse and getInstanse
 * hand out one shared instance built from the application context.
 */
package com.brirara.classcirleforteacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;

public class SharedPerUtils {

	private static final String SESSIONKEY = "sessionKey";// 登录成功后访问网络请求用的

	private static final String ISFIRST_ENTER_BASEINFO = "isfirst_enter_baseinfo";
	private static final String ISFIRST_INSTALL = "user_first_install";

	/**
	 * Name of the preferences file itself, not a key inside it.
	 */
	private static final String USER_INFO = "user_info";// 创建SharedPreferences用的
	private static final String USER_CODE = "user_code";
	private static final String USER_APPLYID = "user_applyID";
	private static final String USER_ROLETYPE = "user_roletype";
	private static final String USER_USERID = "user_id";
	private static final String SCREEN_INFO = "screen_info";
	private static final String USER_NAME = "user_name";
	private static final String USER_PWD = "user_pwd";
	private static final String ISSHOW_WELCOME = "user_welcome";
	private static final String ISSHOW_CIRCLE = "login_circle";
	private static final String ISSTART = "start";
	private static final String CK_STATE_MAIN = "ck_main";
	private static final String CK_STATE_WORK = "ck_work";
	private static final String CK_STATE_QUESTION = "ck_question";
	private static final String CK_STATE_INFO = "ck_info";
	private static final String SETTING_ASSISFUCTION = "setting_assisfuction";
	
	private static final String MESS_USERJID_URL = "mess_userjid_url";
	private static final String MESS_STATE_URL = "mess_state_url";
	private static final String MESS_FRIEND_ID = "mess_friend_id";
	private static final String CURRENT_USER_ID = "current_user_id";

	/**
	 * Static and overwritten by every constructor, so getters and setters on any instance use the
	 * same handle.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPerUtils instance;
	private Context mContext;

	/**
	 * Public, so callers can still build extra instances. Each one repoints the shared static
	 * handle to its own context's user_info file.
	 */
	public SharedPerUtils(Context context) {
		mContext = context;
		sharedPreferences = mContext
				.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Unlike getInstanse, this is not synchronized. Both fill the same instance field, and
	 * whichever runs first fixes the instance.
	 */
	public static SharedPerUtils createInstanse(Context context) {
		if (instance == null) {
			// Uses the application context, so the stored context is not tied to the lifetime of
			// an activity.
			instance = new SharedPerUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Ignores its argument and builds from ClassCirleApplication's base application when no
	 * instance exists yet.
	 */
	public static synchronized SharedPerUtils getInstanse(Context context) {
		if (instance == null) {
			instance = new SharedPerUtils(ClassCirleApplication.getBaseApplication()
					.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 保存登录后的sessionkey
	 * 
	 * @param sessionKey
	 *            密钥
	 */
	public void setSessionKey(String sessionKey) {
		// commit writes to disk before returning and reports success as a boolean. Every setter in
		// this class discards that result.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SESSIONKEY, sessionKey);
		editor.commit();
	}

	/**
	 * 获取登录后的sessionkey
	 * 
	 * @return 密钥
	 */
	public String getSessionKey() {
		// Returns an empty string when no session key has been saved.
		String sessionKey = sharedPreferences.getString(SESSIONKEY, "");
		return sessionKey;
	}

	/**
	 * 保存是否是第一次进入完善个人信息页 的flag
	 */
	public void setIsFirstEnterBaseInfo(boolean isFirst) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISFIRST_ENTER_BASEINFO, isFirst);
		editor.commit();
	}

	/**
	 * 是否是第一次进入完善个人信息页
	 * 
	 * @return
	 */
	public boolean getIsFirstEnterBaseInfo() {
		// Defaults to true, so the page counts as a first visit until false is saved.
		boolean isFirst = sharedPreferences.getBoolean(
				ISFIRST_ENTER_BASEINFO, true);
		return isFirst;
	}

	public void setIsFirstInstallInfo(boolean isFirst) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISFIRST_INSTALL, isFirst);
		editor.commit();
	}

	/**
	 * Reads the user_first_install key written by setIsFirstInstallInfo. It stays true until false
	 * is stored.
	 */
	public boolean getIsFirstIstallInfo() {
		boolean isFirst = sharedPreferences.getBoolean(
				ISFIRST_INSTALL, true);
		return isFirst;
	}
	

	public void setScreenInfo(int screen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SCREEN_INFO, screen);
		editor.commit();
	}

	/**
	 * The default is one pixel count, 1280 * 720 = 921600, stored as a single int rather than as
	 * width and height.
	 */
	public int getScreenInfo() {
		int screen = sharedPreferences.getInt(SCREEN_INFO,
				1280 * 720);
		return screen;
	}

	/**
	 * Both values are stored exactly as passed, in one commit.
	 */
	public void storageLoginInfo(String username, String userpwd) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_NAME, username);
		editor.putString(USER_PWD, userpwd);
		editor.commit();
	}

	public String getLoginName() {
		return sharedPreferences.getString(USER_NAME, "");
	}

	public String getLoginPwd() {
		return sharedPreferences.getString(USER_PWD, "");
	}

	/**
	 * Writes all four login-reply values in one commit. This class offers no getters for these
	 * keys.
	 */
	public void storageLoginBackInfo(String user_code, String user_applyID,
			String user_roletype, String user_id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_CODE, user_code);
		editor.putString(USER_APPLYID, user_applyID);
		editor.putString(USER_ROLETYPE, user_roletype);
		editor.putString(USER_USERID, user_id);
		editor.commit();
	}

	/**
	 * The welcome, circle-hint (key login_circle) and start-page flags all default to true,
	 * meaning shown until set to false.
	 */
	public boolean getShowWelcome() {
		Boolean isshow = sharedPreferences.getBoolean(ISSHOW_WELCOME, true);
		return isshow;
	}

	public void setshowWelcome(boolean isshow) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISSHOW_WELCOME, isshow);
		editor.commit();
	}

	public boolean getShowIKnow() {
		Boolean isshow = sharedPreferences.getBoolean(ISSHOW_CIRCLE, true);
		return isshow;
	}

	public void setShowIknow(boolean isshow) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISSHOW_CIRCLE, isshow);
		editor.commit();
	}

	public boolean getStartPage() {
		Boolean isshow = sharedPreferences.getBoolean(ISSTART, true);
		return isshow;
	}

	public void setStartpage(boolean startpage) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISSTART, startpage);
		editor.commit();
	}

	// 通知管理中多选框保存
	public void saveNoticeCheckState(boolean ck_state_main, boolean ck_state_work,
			boolean ck_state_question, boolean ck_state_info) {
		// Saves all four check boxes at once. The single-box sava* methods below write the same
		// keys one at a time.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CK_STATE_MAIN, ck_state_main);
		editor.putBoolean(CK_STATE_WORK, ck_state_work);
		editor.putBoolean(CK_STATE_QUESTION, ck_state_question);
		editor.putBoolean(CK_STATE_INFO, ck_state_info);
		editor.commit();
	}

	/**
	 * Defaults differ: the main box starts checked, while the work, question and info boxes start
	 * unchecked.
	 */
	public boolean getNoticeCheckMain() {
		boolean isopen = sharedPreferences.getBoolean(CK_STATE_MAIN, true);
		return isopen;
	}

	public boolean getNoticeCheckWork() {
		boolean isopen = sharedPreferences.getBoolean(CK_STATE_WORK, false);
		return isopen;
	}

	public boolean getNoticeCheckQuestion() {
		boolean isopen = sharedPreferences.getBoolean(CK_STATE_QUESTION, false);
		return isopen;
	}

	public boolean getNoticeCheckInfo() {
		boolean isopen = sharedPreferences.getBoolean(CK_STATE_INFO, false);
		return isopen;
	}

	public void savaNoticeCheckWork(boolean isopen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CK_STATE_WORK, isopen);
		editor.commit();
	}

	public void savaNoticeCheckQuestion(boolean isopen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CK_STATE_QUESTION, isopen);
		editor.commit();
	}

	public void savaNoticeCheckInfo(boolean isopen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CK_STATE_INFO, isopen);
		editor.commit();
	}

	public void savaNoticeCheckMain(boolean isopen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CK_STATE_MAIN, isopen);
		editor.commit();
	}

	public void savaAssisFouction(boolean isopen) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SETTING_ASSISFUCTION, isopen);
		editor.commit();
	}

	/**
	 * The assist-function setting defaults to off.
	 */
	public boolean getAssisFouction() {
		boolean isopen = sharedPreferences.getBoolean(SETTING_ASSISFUCTION,
				false);
		return isopen;
	}
	
	/**
	 * 获取登录用户Jid
	 */
	public String getUserJid(){
		// Returns an empty string until setUserJid stores a value.
		String userJid = sharedPreferences.getString(MESS_USERJID_URL, "");
		return userJid;
	}
	/**
	 * 保存登录用户Jid
	 */
	public void setUserJid(String userJid){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MESS_USERJID_URL, userJid);
		editor.commit();
	}
	/**
	 * 获取通知状态
	 */
	public int getMessState(){
		// Returns 0 until setMessState stores a value.
		int messState = sharedPreferences.getInt(MESS_STATE_URL, 0);
		return messState;
	}
	/**
	 * 保存通知状态
	 */
	public void setMessState(int messState){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(MESS_STATE_URL, messState);
		editor.commit();
	}
	/**
	 * 获取聊天好友
	 */
	public String getFriendId(){
		// Returns an empty string when no chat friend has been saved.
		String friendId = sharedPreferences.getString(MESS_FRIEND_ID, "");
		return friendId;
	}
	/**
	 * 保存聊天好友
	 */
	public void setFriendId(String friendId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MESS_FRIEND_ID, friendId);
		editor.commit();
	}
	/**
	 * 获取当前登录用户Id
	 */
	public String getCurrentUserId(){
		// Stored under current_user_id, a different key from user_id, which storageLoginBackInfo
		// writes. Saving one does not update the other.
		String currentUserId = sharedPreferences.getString(CURRENT_USER_ID, "");
		return currentUserId;
	}
	/**
	 * 保存当前登录用户Id
	 */
	public void setCurrentUserId(String currentUserId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(CURRENT_USER_ID, currentUserId);
		editor.commit();
	}
}
