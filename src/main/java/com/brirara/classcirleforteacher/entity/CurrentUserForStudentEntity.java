/*
 * Read-only student profile whose fields have no setters, so only reflection such as Gson can fill
 * them; keys absent from the JSON leave null.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 当前查看的学生资料（/user/studentinfo）。
 */
public class CurrentUserForStudentEntity {
	private String photo;
	private String realName;
	private String userName;
	private String province;
	// 加入时间和到期时间
	private String addTime;
	private String endTime;
	// 作业数和答疑数
	private String taskcount;
	/**
	 * Both counts are strings, so callers have to parse them before any arithmetic.
	 */
	private String faqcount;

	public String getPhoto() {
		return photo;
	}

	public String getRealName() {
		return realName;
	}

	public String getUserName() {
		return userName;
	}

	public String getProvince() {
		return province;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTaskcount() {
		return taskcount;
	}

	public String getFaqcount() {
		return faqcount;
	}
}
