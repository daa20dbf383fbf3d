/*
 * Process-wide application object: onCreate loads conf.properties from assets into a static
 * Properties that the static getters read, records itself in the static self field, and starts an
 * empty list of open activities. Screens register with add, moveToFilrst and remove.
 * exitDouApplication sets toExit, which freezes the list. It then stops ReceiveMessageService if a
 * service object was set, finishes every listed activity and ends the process. The instance also
 * holds the signed-in user's id, name and password for other code to read through self.
 */
package com.brirara.classcirleforteacher.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.brirara.classcirleforteacher.message.MessageService;
import com.brirara.classcirleforteacher.service.ReceiveMessageService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ClassCirleApplication extends Application {
	private static final String TAG = "ClassCirleApplication";
	/**
	 * Filled by loadConfigFile during onCreate, so the static getters need onCreate to have run
	 * first.
	 */
	private static Properties mProperties;
	/**
	 * Activities are kept in the order they were added. moveToFilrst puts one at the end, and
	 * finishAllActivity sets this to null.
	 */
	private List<Activity> activityList = null;   
	/** 是否退出标志 */
	private boolean toExit = false;  
	private String currentUserId;
	private String userName;//用户名
	private String userPassword;//密码
	/**
	 * Null until onCreate calls setApplication.
	 */
	public static ClassCirleApplication self;
	/**
	 * exitDouApplication only checks this for null. The stop itself goes through an Intent for
	 * ReceiveMessageService, not through this reference.
	 */
	private ReceiveMessageService mMessageService;
	private MessageService   mainMessageService;
	/**
	 * @return the currentUserId
	 */
	public String getCurrentUserId() {
		return currentUserId;
	}
	/**
	 * @param currentUserId the currentUserId to set
	 */
	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the userPassword
	 */
	public String getUserPassword() {
		return userPassword;
	}
	/**
	 * @param userPassword the userPassword to set
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        // Loaded first in onCreate so the static config getters work for any code that runs
        // afterwards.
        loadConfigFile();
		activityList = new ArrayList<Activity>();
		Log.d(TAG, "onCreate");
		setApplication(this);
	}
	public static void setApplication(ClassCirleApplication application) {
		ClassCirleApplication.self = application;
	}
	public static ClassCirleApplication getBaseApplication() {
		return self;
	}
	
	private void loadConfigFile(){
		mProperties = new Properties();
		try {
			// conf.properties must be packaged in assets. If opening or reading it throws
			// IOException, the catch block exits the process.
			InputStream ins= this.getAssets().open("conf.properties");
			mProperties.load(ins);
			ins.close();
		} catch (IOException e) {
			e.fillInStackTrace();
			System.exit(0);
			e.printStackTrace();
		}
	}
	
	public static boolean isOpenLog(){
		// Only the exact text "1" after trimming counts as on: " 1 " gives true, while "true"
		// gives false. The key must be defined, because trim is called on the result.
		String isOpenLog = mProperties.getProperty("is_log").trim();
		if ("1".equals(isOpenLog)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isTest(){
		String isTest = mProperties.getProperty("is_test").trim();
		if ("1".equals(isTest)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * @return 地址
	 */
	public static String getAddressIp(){
		// is_test decides the key: "1" returns test_ip, and any other value returns formal_ip.
		if (isTest()) {
			return mProperties.getProperty("test_ip").trim();
		}else {
			return mProperties.getProperty("formal_ip").trim();
		}
		
	}
	/**
	 * 添加Activity到容器中   
	 */   
	public void add(Activity activity)   
	{  
		// Ignored once toExit is set, so the list stays unchanged while shutdown walks it. There
		// is no duplicate check, so adding an activity twice lists it twice.
		if(!toExit && activity != null) {
			Log.d(TAG, "add--" + activity + "activityList.size()" + activityList.size());
			if(null != activityList){
				activityList.add(activity);  
			}
		}
	}   

	public void moveToFilrst(Activity activity)   
	{  
		if(!toExit && activity != null) {
			Log.d(TAG, "moveToFilrst--" + activity + "activityList.size()" + activityList.size());
			if(null != activityList){
				// Removing and then adding moves the activity to the end of the list. An activity
				// that is not listed is simply appended. Only the first occurrence is removed.
				activityList.remove(activity);
				activityList.add(activity);
			}
		}
	}   

	/*
	 * 移除单个Activity
	 * */
	public void remove(Activity activity){
		if(!toExit && activity != null) {
			Log.d(TAG, "remove--" + activity + "activityList.size()" + activityList.size());
			if(null != activityList) {
				// List.remove drops only the first occurrence of a duplicated activity.
				activityList.remove(activity);
			}
		}
	}

	/*
	 * 用于退出程序时，关闭相应activity
	 */
	public void exitDouApplication(){
		Log.d(TAG, "exitDouApplication");
		// Set before the activities finish, so any add or remove calls they make are ignored.
		toExit = true;
		if (mMessageService != null) {
			Intent intent=new Intent(this,ReceiveMessageService.class);
			stopService(intent);
		}
		finishAllActivity(); 
	}
	private void finishAllActivity() { 
		Log.d(TAG, "finishAllActivity, count = " + ((activityList != null) ? activityList.size() : 0));
		toExit = true;
		try {
			if(activityList != null){
				Iterator<Activity> iter = activityList.iterator();
				while(iter.hasNext()) {
					Activity act = iter.next();
					// Activities that are already finishing are skipped, so finish is not called
					// on them again.
					if(act != null && !act.isFinishing()) {
						act.finish();
					}
				}
			}
		} catch (Exception e) {
			// 进程随后退出，忽略异常
		} finally {
			// The finally block empties the list and exits the process even when a finish call
			// throws.
			if(activityList != null){
				activityList.clear();
				activityList = null;
			}
			System.exit(0); 
		}
	}
	public ReceiveMessageService getmMessageService() {
		return mMessageService;
	}
	public void setmMessageService(ReceiveMessageService mMessageService) {
		this.mMessageService = mMessageService;
	}

	/**
	 * This overload takes a MessageService and stores it in mainMessageService, not in
	 * mMessageService.
	 */
	public void setmMessageService(MessageService mainMessageService) {
		this.mainMessageService = mainMessageService;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		System.out.println("onTerminate");
	}


}
