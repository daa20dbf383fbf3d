/*
 * Every field is a String with no setter, so values come only from the JSON, and numeric statuses
 * arrive as text and have to be compared as strings (e.g. "1".equals(code)). Any key missing from
 * a response, as in the feedback responses that only carry code, leaves its field null.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 登录返回数据（/Home/LoginOn），反馈和修改资料的返回也只读其中的code。
 * Gson按字段名填充，字段名即JSON键名。
 */
public class LoginBackDataEntity {
	// 登录状态
	private String code;
	// 老师申请的ID
	private String applyID;
	// 用户角色
	private String roletype;
	// 用户id
	private String userID;
	// 用户名称
	private String name;
	// 用户头像
	private String photo;
	// 教师认证审核状态及原因
	private String applystatus;
	private String applyreason;
	// 创建班级圈审核状态及原因
	private String classstatus;
	private String classsreason;

	public String getCode() {
		return code;
	}

	public String getApplyID() {
		return applyID;
	}

	public String getRoletype() {
		return roletype;
	}

	public String getUserID() {
		return userID;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getApplystatus() {
		return applystatus;
	}

	public String getApplyreason() {
		return applyreason;
	}

	public String getClassstatus() {
		return classstatus;
	}

	public String getClasssreason() {
		return classsreason;
	}
}
