/*
 * Collects the service's endpoint paths as constants. Because it extends Configurations, a class
 * that implements it, as HttpConnectHelper does, sees these paths and the base addresses by their
 * bare names. doConnection joins a path to a base address by plain concatenation, and the paths
 * used that way begin with a slash so the joined address is well formed.
 */
package com.brirara.classcirleforteacher.https.network;

/** 
 * @ClassName: UtilURLs 请求接口的URL
 */
public interface UtilURLs extends Configurations{
	/**
	 * Unlike the other constants, this is a full address with scheme, host and port rather than a
	 * path.
	 */
	final static String HTTPHEAD_PATH = "http://192.168.2.245:9004";
	
	final static  String INSTALLAPK="/Home/AppInstallation";
			
	//上传文件
	final static String FILEUPLOADMESSAGE="/Upload/File";
	
	final static  String HOMESENDVERSION="/Home/SendVersion";
	final static  String	HOMEFEEDBACK="/Home/feedback";
	
	//发送验证码
	final static  String SENDCODE="/User/SendCode";
	
	//USERS/USER 用户信息相关接口
	final static String TEACHER = "/User/TeacherApply";
	final static  String CREATCIRCLE = "/User/CreateTeacherApply";
	final static  String USERGET = "/User/Get"; 
	final static  String USERMODIFY = "/User/Modify"; 
	final static  String GETTEACHERINFO = "/User/GetTeacherApply";
	final static  String GETTCIRCLENFO = "/User/GetTeacherInfoExt";
	final static  String USERINFO = "/User/UserInfo";     
	final static  String QUESCOMMENT = "/Faq/FAQCommentList";      
	final static  String QUESFORCOMMENT = "/Faq/AddFAQComment";      
	/**
	 * Only the root path, so appending it gives the base address followed by a slash.
	 */
	final static  String QUSEPINGLUN = "/";      
	final static  String QUESHUIFU="/Faq/AddFAQReply";
	final static  String QUESTIONINFOS="/Faq/FAQinfo";
	/**
	 * Paths keep their case exactly as written. This one and USERSTUDENTLIST are lowercase, while
	 * most others are capitalized.
	 */
	final static  String USERSTUDENTINFO="/user/studentinfo";
	
	//登录接口 
	final static  String USERLOGINON = "/Home/LoginOn"; 
	//注册接口
	final static  String USERREG = "/User/TeacherRegister"; 
		
	final static  String USERACCOUNT = "/User/MyAccount";   
	final static  String USERSTUDENTLIST = "/User/studentlist";   
	/**
	 * Same path as SUBMITCOMMENTS, and WORKCORRECT matches SUBMITCOMMENT, so each pair of names
	 * points to one endpoint.
	 */
	final static String ZONGPING = "/Task/CheckTaskInfo";  
	final static String WORKCORRECT = "/Task/CheckTaskQuestion";  

	final static String USERINVITATIONCODE="/User/SendInvitationCode"; 
	final static String WORKCOMMENT="/Task/TaskPartAnswer"; 
	final static String SUBMITCOMMENT="/Task/CheckTaskQuestion";   
	final static String SUBMITCOMMENTS="/Task/CheckTaskInfo";   
	
	
	
	//USERS/TEACHER 教师端相关接口
	final static  String STUDENTWORK = "/task/list";

	final static  String WORKINFOLIST="/Task/taskinfo"; 
	
	
	final static  String STUDENTQUESTION = "/faq/list";  

	
	//用户消息相关接口
	final static String USERISREADMESSAGE="/User/SetNoticeStatus"; 

	final static String USERNOTICECOUNTLIST="/User/NoticeCountList"; 
	final static String USERNOTICESYSTEMLIST="/User/NoticeSystemList"; 

	
	
}
