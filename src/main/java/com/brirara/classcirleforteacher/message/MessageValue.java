/*
 * Holds the table and column names for the system-message and admin-message tables, which other
 * classes share, plus the current teacher id.
 */
package com.brirara.classcirleforteacher.message;

import android.provider.BaseColumns;

import com.brirara.classcirleforteacher.entity.UserManager;

public class MessageValue {
	/**
	 * Read once when the class is first loaded, so it keeps the user id of that moment.
	 */
	public static String teacherid = UserManager.getCurrentUser().getUserID();
	// 系统消息表
	public static final String KEY_SYSTEMMESSAGE_TABLE = "system_message_table";

	public static final String ADMIN_TEACHERID = "_teacherid";
	public static final String ADMIN_FROMUSERID_VALUE = "fromuserid";
	public static final String ADMIN_NAME_VALUE = "name";
	public static final String ADMIN_PHOTO_VALUE = "photo";
	public static final String ADMIN_MESSAGELASTCONTENT = "lastcontent";
	public static final String ADMIN_SYSTEMCOUNT_VALUE = "systemcount";
	public static final String ADMIN_WORKCOUNT_VALUE = "workcount";
	public static final String ADMIN_QUESTIONCOUNT_VALUE = "questioncount";
	public static final String ADMIN_MESSAGECOUNT = "messagecount";

	public static final String ADMIN_LASTTIME_VALUE = "lasttime";
	// 私有消息表参数
	public static final String KEY_ADMINMESSAGE_TABLE = "admin_message_table";
	/**
	 * Reuses the standard row-id column name for the admin table's id.
	 */
	public static final String ADMIN_ID_VALUE = BaseColumns._ID;

}
