/*
 * Read-only applicant name and three image paths; field names have to match the JSON keys exactly,
 * including the capitalised IDCardImagePath.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 已提交的教师认证信息（/User/GetTeacherApply）。
 */
public class GetTeacherInfo {
	// 真实姓名
	private String realName;
	// 学生资质图片
	private String imagePath;
	// 身份证图片
	private String IDCardImagePath;
	// 学历证图片
	private String eduImagePath;

	public String getRealName() {
		return realName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getIDCardImagePath() {
		return IDCardImagePath;
	}

	public String getEduImagePath() {
		return eduImagePath;
	}
}
