/*
 * The status is an int, left 0 when the key is absent; the SMS code stays a String, so leading
 * zeros are kept.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 发送验证码（/User/SendCode）和提交教师认证（/User/TeacherApply）的返回数据。
 */
public class VerificationEntity {
	// 返回状态
	private int code;
	// 短信验证码
	private String number;

	public int getCode() {
		return code;
	}

	public String getNumber() {
		return number;
	}
}
