/*
 * Defines request parameter field names as string constants. Used as names in the NameValuePair
 * list given to doConnection, they become the keys of the form-encoded body. Each string is sent
 * exactly as written, so its spelling and case must match what the service expects.
 */
package com.brirara.classcirleforteacher.https.network;

/** 
 * @ClassName: UtilValuePairs 请求参数设置常量
 */
public interface UtilValuePairs {
	final static String sessionKey = "sessionKey";
	
	final static String PHONEMAC = "mobilemac";
	final static String APPVERSION = "appversion";
	final static String APPVSERSIONNAME ="VersionName";
	final static String APPPATH = "Path";
	final static String APPVERSIONNO = "VersionNo";
	final static String APPSIZE = "Size";
	final static String APPTYPEID = "apptypeID";
	final static String APPDESCRIPTION = "Description";
	final static String  APPTYPE = "apptype";
	final static String VERSIONTYPE="versiontype";
	//用户名
	final static String USERNAME="username";
	//用户密码
	final static String USERPWD="Pwd";
	//用户id
	final static String USERID="userId";

	final static String CONTENT = "content";//意见反馈

	final static String FAQINFOID="faqinfoid";
	final static String COMMENT="comment";
	final static String PAGE="page";
	final static String PAGESIZE="pagesize";
	final static String PROFILE = "profile";  //所属单位
	final static String DESCRIPTION = "description"; //描述信息
	final static String MOBILEMODLE = "mobilemodle";
	final static String TEACHERID="teacherid";
	
	final static String PHONE="phone";
	final static String PARENTID="parentid";
	final static String FAQREPLYID="faqreplyid";
	final static String TASKID="taskid";
	/**
	 * Uses camel case, unlike neighbours such as taskid and teacherid; it is sent exactly as
	 * written.
	 */
	final static String STUDENTID="studentId";
	
	final static String MARK="mark";
	final static String TASKANSWERID="taskanswerid";
	final static String EDITORSAVE="editorsave";
	final static String DOWNFROM="downfrom";
}
