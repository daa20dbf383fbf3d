/*
 * Sends a teacher client's requests to a server over HTTP, one public method per server path, each
 * handing its reply back only through the caller's PostExecute callback. Every method follows the
 * same pattern: it creates a new HttpConnectTask, packs its String arguments into a list of
 * name-value pairs under fixed keys, and gives the task the stored Context and a path. It then
 * sets whether the task may be cancelled, attaches the callback and calls execute with the pairs
 * and a header list that no method ever fills. The only state shared between calls is the Context
 * passed to the constructor; no method returns data itself.
 */
package com.brirara.classcirleforteacher.https.connection;

import android.content.Context;
import android.util.Log;

import com.brirara.classcirleforteacher.https.task.HttpConnectTask;
import com.brirara.classcirleforteacher.https.task.PostExecute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no per-request state, so one instance can issue any number of requests, and concurrent
 * calls do not share a task because each method builds its own.
 */
public class UserForTeacherConnection{
	
	/**
	 * Set once by the constructor and handed to every HttpConnectTask through setTaskParams;
	 * nothing reassigns it afterwards.
	 */
	private Context mContext;
	
	/**
	 * The context given here is used for every request this instance makes, so it must be usable
	 * for as long as requests may still be sent.
	 */
	public UserForTeacherConnection(Context context){
		mContext = context;
	}
	

	/**
	 * 发送注册验证码
	 * @param Phone 手机号
	 */
	public void requestVerification(String Phone,PostExecute postExecute){
		// A new task per call keeps each request's parameters and callback separate, so one
		// instance can send several verification-code requests without them interfering.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Phone", Phone));
		// Path, cancel flag and callback are all set before execute, the same order every method
		// here uses; the task receives its configuration before the parameters are passed in.
		regTask.setTaskParams(mContext, "/User/SendCode");
		System.out.println("/User/SendCode");
		// False is passed here and in every method above getWorkInfos, while getWorkInfos and
		// every method after it pass true.
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	/**
	 * 老师申请提交
	 * @param UserID
	 * @param RealName
	 * @param Type
	 * @param IDCard
	 * @param Edu
	 * @param postExecute
	 */
	public void requestTearchApply(String UserID,String RealName,String Type,String IDCard,String Edu,PostExecute postExecute){
		// The five values go into the list in the order UserID, RealName, Type, IDCard, Edu, each
		// under a key spelled exactly like its parameter, so renaming a parameter does not change
		// what is sent.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("RealName",RealName ));
		params.add(new BasicNameValuePair("Type", Type));
		params.add(new BasicNameValuePair("IDCard", IDCard));
		params.add(new BasicNameValuePair("Edu", Edu));
		regTask.setTaskParams(mContext, "/User/TeacherApply");
		System.out.println("/User/TeacherApply");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	
	/**
	 * 获取老师申请ID
	 * @param UserID
	 * @param postExecute
	 */
	public void getTearchApply(String UserID,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		regTask.setTaskParams(mContext, "/User/GetTeacherApply");
		// The printed text is assembled separately from the params list; for a UserID of 42 it
		// prints "/User/GetTeacherApply?UserID=42", but the request still takes its values only
		// from params.
		System.out.println("/User/GetTeacherApply"+"?UserID="+UserID);
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}

	/**
	 * 查看班圈信息
	 * @param UserID
	 * @param postExecute
	 */
	public void getCircleInfo(String UserID,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		// Sends only the user id, under the key "UserID" with capital ID, to the GetTeacherInfoExt
		// path.
		regTask.setTaskParams(mContext, "/User/GetTeacherInfoExt");
		System.out.println("/User/GetTeacherInfoExt"+"?UserID="+UserID);
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}


	/**
	 * 老师注册信息
	 * @param Phone 手机号
	 * @param Email 邮箱
	 * @param UserName 用户名
	 * @param Password 密码
	 * @param Province 省份
	 * @param City 城市
	 * @param District 区
	 * @param Grade 年级标签
	 * @param Subject 科目标签
	 */
	public void requestTeacherUserReg(String Phone,String Email,String UserName,String Password,
			String Province,String City,String District,String Grade,String Subject,PostExecute postExecute){
		// Nine registration values, including the password, go into params as given; this method
		// does no trimming, validation or hashing before execute.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Phone", Phone));
		params.add(new BasicNameValuePair("Email", Email));
		params.add(new BasicNameValuePair("UserName", UserName));
		params.add(new BasicNameValuePair("Password", Password));
		params.add(new BasicNameValuePair("Province", Province));
		params.add(new BasicNameValuePair("City", City));
		params.add(new BasicNameValuePair("District", District));
		params.add(new BasicNameValuePair("Grade", Grade));
		params.add(new BasicNameValuePair("Subject", Subject));
		regTask.setTaskParams(mContext, "/User/TeacherRegister");
		// only the path is written to the log, none of the teacher's data
		System.out.println("/User/TeacherRegister");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	/**
	 * 创建班圈
	 * @param userId
	 * @param name
	 * @param postExecute
	 */
	public void creatClassCircle(String userId,String name,String price,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		// The parameter named name is sent under the key "Title", and userId keeps its lower-case
		// key, unlike the "UserID" used by the apply methods.
		params.add(new BasicNameValuePair("Title", name));
		params.add(new BasicNameValuePair("Price", price));
		// Creating a circle posts to the CreateTeacherApply path, so the server receives it on the
		// same path family as teacher applications.
		regTask.setTaskParams(mContext, "/User/CreateTeacherApply");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 获取学生信息
	 * @param UserId
	 * @param postExecute
	 */
	public void getTeacherUserInfo(String UserId,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserId", UserId));
		// Sends one pair, "UserId", to the studentlist path; getClassCircleInfo uses the same path
		// but adds a page value.
		regTask.setTaskParams(mContext, "/User/studentlist");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}

	
	/**
	 * 班圈信息
	 * @param UserId
	 * @param page
	 * @param postExecute
	 */
	public void getClassCircleInfo(String UserId,String page,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserId", UserId));
		// page is passed as a String and not parsed or checked here, so a value such as "2" or an
		// empty string goes out exactly as given.
		params.add(new BasicNameValuePair("page", page));
		regTask.setTaskParams(mContext, "/User/studentlist");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}


	/**
	 * The keyword is URL-encoded before it is added, so it reaches the task already encoded and
	 * not as raw text.
	 */
	public void getSearchInfo(String UserId,String Keyword,PostExecute postExecute) throws UnsupportedEncodingException{
		StringBuffer mbuffer = new StringBuffer();
		try {
			// Encoding with UTF-8 turns a space into "+" and each non-ASCII character into percent
			// escapes, for example "a b" becomes "a+b"; a null Keyword throws a
			// NullPointerException, which the catch below does not handle.
			mbuffer.append(URLEncoder.encode(Keyword, "utf-8"));
			Log.d("getSearchInfo", mbuffer.toString());
		} catch (UnsupportedEncodingException e) {
			// If encoding fails the buffer stays empty, and the request still goes out with an
			// empty keyword instead of being aborted.
			e.printStackTrace();
		}
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		regTask.setTaskParams(mContext, "/User/Get");
		// These keys are all lower case ("userid", "keyword"), whereas other methods send the same
		// id as "UserId" or "userId"; each key is sent exactly as written.
		params.add(new BasicNameValuePair("userid", UserId));
		params.add(new BasicNameValuePair("keyword",mbuffer.toString()));
		regTask.setTaskParams(mContext, "/User/studentlist");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
				
		
	}
	
	

	/**
	 * 老师用户 登陆信息
	 * @param UserName
	 * @param UserPwd
	 * @param postExecute
	 */
	public void requestTeacherUserLogin(String UserName,String UserPwd,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// The login name goes under "username" and the password under "Pwd", so the parameter
		// names and the wire keys differ here.
		params.add(new BasicNameValuePair("username", UserName));
		params.add(new BasicNameValuePair("Pwd", UserPwd));
		regTask.setTaskParams(mContext, "/Home/LoginOn");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}

	/**
	 * 老师信息
	 * @param UserId
	 * @param postExecute
	 */
	public void requestTeacherData(String UserId,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// Sends the teacher's id as "userId" to the UserInfo path; no other value is included.
		params.add(new BasicNameValuePair("userId", UserId));
		regTask.setTaskParams(mContext, "/User/UserInfo");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 学生信息
	 * @param teacherId
	 * @param stuId
	 * @param postExecute
	 */
	public void requestStudentData(String teacherId,String stuId,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// The teacher's id is sent under "userId" and the student's id under "studentId", so the
		// server receives both the requester and the student being viewed.
		params.add(new BasicNameValuePair("userId", teacherId));
		params.add(new BasicNameValuePair("studentId", stuId));
		regTask.setTaskParams(mContext, "/user/studentinfo");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 意见反馈
	 * @param userid
	 * @param content
	 * @param postExecute
	 */
	public void requestFeedBack(String userid,String content,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// The feedback text is passed on untouched; empty or very long content is not checked
		// before the request is sent.
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("content", content));
		regTask.setTaskParams(mContext, "/Home/feedback");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	

	
	/**
	 * 版本检查
	 * @param versiontype 版本号
	 * @param postExecute
	 */
	public void requestVersionInfo(String versiontype,String apptypeid,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// The application type id is sent under "apptypeID", mixed case, beside the all-lower-case
		// "versiontype".
		params.add(new BasicNameValuePair("versiontype", versiontype)); 
		params.add(new BasicNameValuePair("apptypeID",apptypeid));
		regTask.setTaskParams(mContext, "/Home/SendVersion");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 老师修改信息
	 * @param userID 用户ID
	 * @param phone 手机
	 * @param profile
	 * @param description 个人说明
	 * @param postExecute 异步请求
	 */
	
	public void requestUserModify(String userID,String phone,String profile,String description,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// All four values are sent every time, so a caller changing only one field must still pass
		// the current values of the others.
		params.add(new BasicNameValuePair("userId", userID)); 
		params.add(new BasicNameValuePair("phone",phone));
		params.add(new BasicNameValuePair("profile", profile)); 
		params.add(new BasicNameValuePair("description", description));
		regTask.setTaskParams(mContext, "/User/Modify");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 问题列表
	 * @param userId
	 * @param status
	 * @param studentid
	 * @param page
	 * @param postExecute
	 */
	public void getQuestionInfo(String userId,String status,String studentid,
			String page,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// Status, student id and page are forwarded as raw Strings; the list returned for each
		// combination is decided by the server, not here.
		params.add(new BasicNameValuePair("userId", userId)); 
		params.add(new BasicNameValuePair("status",status));
		params.add(new BasicNameValuePair("studentid",studentid));
		params.add(new BasicNameValuePair("page", page));
		regTask.setTaskParams(mContext, "/faq/list");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 作业列表
	 * @param userId
	 * @param studentId
	 * @param day
	 * @param page
	 * @param postExecute
	 */
	
	public void getWorkInfo(String userId,String studentId,String day,String page,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// day and page are sent as given, with no date format or page range enforced by this
		// method.
		params.add(new BasicNameValuePair("userId", userId)); 
		params.add(new BasicNameValuePair("studentId",studentId));
		params.add(new BasicNameValuePair("day",day));
		params.add(new BasicNameValuePair("page", page));
		regTask.setTaskParams(mContext, "/task/list");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 我的班豆信息
	 * @param userID
	 * @param roletype
	 * @param postExecute
	 */
	public void getAccountInfo(String userID,String roletype,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		// The key here is "userID", with capital ID, plus a role type that lets the same account
		// path serve different roles.
		params.add(new BasicNameValuePair("userID", userID)); 
		params.add(new BasicNameValuePair("roletype",roletype));
		regTask.setTaskParams(mContext, "/User/MyAccount");
		regTask.CanCancel(false);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	
	/**
	 * 获取作业信息
	 * 
	 * @param userId
	 * @param taskId
	 * @param studentId
	 * @param pageIndex
	 * @param pageSize
	 * @param postExecute
	 */
	public void getWorkInfos(String userId,String taskId,String studentId,String pageIndex,String pageSize,PostExecute postExecute){
		// pageIndex is sent under the key "page" and pageSize under "pagesize", so the Java names
		// and the wire keys differ.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("taskid", taskId));
		params.add(new BasicNameValuePair("studentId", studentId));
		params.add(new BasicNameValuePair("page", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Task/taskinfo");
		// From this method onwards the task is marked cancellable, unlike every request above.
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 获取作业评论信息
	 * 
	 * @param taskId
	 * @param studentId
	 * @param pageIndex
	 * @param pageSize
	 * @param postExecute
	 */
	public void getWorkComentInfos(String taskId,String studentId,String pageIndex,String pageSize,PostExecute postExecute){
		// Pages through answers with taskid, studentId, page and pagesize; getWorkComment and
		// getWorkCommentByIndex use the same path with other parameter sets.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("taskid", taskId));
		params.add(new BasicNameValuePair("studentId", studentId));
		params.add(new BasicNameValuePair("page", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		// Shares the TaskPartAnswer path with two other methods, so the server must tell them
		// apart by which keys are present.
		regTask.setTaskParams(mContext, "/Task/TaskPartAnswer");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	
	/**
	 * 上传作业评论
	 * @param userid 用户ID
	 * @param taskid 作业ID
	 * @param studentid 学生ID
	 * @param comment 主观评价
	 * @param editorsave
	 * @param postExecute
	 */
	public void uploadComment(String userid,String taskid,String studentid,String comment,String editorsave,PostExecute postExecute){
		// Sends the teacher's overall evaluation of one student's task; editorsave is forwarded
		// without being interpreted here.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("taskid", taskid));
		params.add(new BasicNameValuePair("studentId", studentid));
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("editorsave", editorsave));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Task/CheckTaskInfo");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	/**
	 * 获取学生作业信息
	 * @param taskId
	 * @param studentId
	 * @param taskanswerId
	 * @param postExecute
	 */
	public void getWorkComment(String taskId,String studentId,String taskanswerId,PostExecute postExecute){
		// Selects one answer with taskanswerid instead of paging, which separates this request
		// from the other two that use TaskPartAnswer.
		HttpConnectTask regTask = new HttpConnectTask();
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("taskid", taskId));
		params.add(new BasicNameValuePair("studentId", studentId));
		params.add(new BasicNameValuePair("taskanswerid", taskanswerId));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		// Same path as getWorkComentInfos, but sends taskanswerid in place of page and pagesize.
		regTask.setTaskParams(mContext,"/Task/TaskPartAnswer");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
		
	}
	/**
	 * 上下翻页请求分页评论
	 * @param taskId
	 * @param studentId
	 * @param page
	 * @param postExecute
	 */
	public void getWorkCommentByIndex(String taskId,String studentId,String page,PostExecute postExecute){
		// Sends page but no pagesize, so the page size is left to the server.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("taskid", taskId));
		params.add(new BasicNameValuePair("studentId", studentId));
		params.add(new BasicNameValuePair("page", page));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Task/TaskPartAnswer");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 批改过程
	 * @param userId
	 * @param taskanswerId 答案ID
	 * @param mark 等级评定
	 * @param correct 改正内容
	 * @param postExecute
	 */
	public void uploadCorrect(String userId,String taskanswerId,String mark,String correct,PostExecute postExecute){
		// Grades a single answer: the mark goes under "mark" and the correction text under
		// "comment".
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("taskanswerid", taskanswerId));
		params.add(new BasicNameValuePair("mark", mark));
		// The parameter named correct is sent under the key "comment", the same key uploadComment
		// uses for its evaluation text.
		params.add(new BasicNameValuePair("comment", correct));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Task/CheckTaskQuestion");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 答疑列表信息
	 * @param faqinfoId
	 * @param pageIndex
	 * @param pageSize
	 * @param postExecute
	 */
	public void getQuestionInfos(String faqinfoId,String pageIndex,String pageSize,PostExecute postExecute){
		// Pages the replies of one question with faqinfoid, page and pagesize; no user id is sent.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("faqinfoid", faqinfoId));
		params.add(new BasicNameValuePair("page", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Faq/FAQinfo");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 上传解答内容
	 * @param faqinfoid
	 * @param userid
	 * @param content
	 * @param postExecute
	 */
	public void uploadQuestion(String faqinfoid,String userid,String content,PostExecute postExecute){
		// Posts a teacher's reply to a question; the question id, user id and text are sent in
		// that order.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("faqinfoid", faqinfoid));
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("content", content));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Faq/AddFAQReply");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 获取评论答复
	 * @param faqinfoId
	 * @param faqreplyId
	 * @param pageIndex
	 * @param pageSize
	 * @param postExecute
	 */
	public void getQuesOtherInfos(String faqinfoId,String faqreplyId,String pageIndex,String pageSize,PostExecute postExecute){
		// Narrows the listing to one reply with faqreplyid as well as the question id, then pages
		// it with page and pagesize.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("faqinfoid", faqinfoId));
		params.add(new BasicNameValuePair("faqreplyid", faqreplyId));
		params.add(new BasicNameValuePair("page", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Faq/FAQCommentList");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	/**
	 * 班级圈询问评论发布
	 * @param faqinfoId
	 * @param userId 用户ID
	 * @param content 评论内容
	 * @param faqreplyId
	 * @param parentId
	 * @param postExecute
	 */
	public void uploadQuesForComment(String faqinfoId,String userId,String content,
			String faqreplyId,String parentId,PostExecute postExecute){
		// parentid and faqreplyid place the new comment within a question's reply thread; both are
		// forwarded as given.
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("faqinfoid", faqinfoId));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("faqreplyid", faqreplyId));
		params.add(new BasicNameValuePair("parentid", parentId));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/Faq/AddFAQComment");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	
	/**
	 * The teacher's id is sent under "teacherid", all lower case, together with page and pagesize
	 * for the list on the SendInvitationCode path.
	 */
	public void getInviteCode(String teacherId,String pageIndex,String pageSize,PostExecute postExecute){
		HttpConnectTask regTask = new HttpConnectTask();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("teacherid", teacherId));
		params.add(new BasicNameValuePair("page", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		
		List<NameValuePair> headparams= new ArrayList<NameValuePair>();
		
		regTask.setTaskParams(mContext, "/User/SendInvitationCode");
		regTask.CanCancel(true);
		regTask.setPostExecute(postExecute);
		regTask.execute(params,headparams);
	}
	
	public void getTeacherClassCirleInfo(){
		
	}
	
	
	
}
