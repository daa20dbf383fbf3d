/*
 * Holds only the status code, as a String; null if the key is absent.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 注册（/User/TeacherRegister）和申请创建班级圈（/User/CreateTeacherApply）的返回数据。
 */
public class RegisterEntity {
	// 返回状态
	private String code;

	public String getCode() {
		return code;
	}
}
