/*
 * One student in the class-circle list, filled by Gson from keys that match the field names. Every
 * field is a string and is null when the server omits it, and the three area parts are kept
 * separate for callers to join.
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 班级圈中的一个学生。
 */
public class UserForStudentEntity {
	String userId;
	String userName;
	String realName;
	String photo;
	// 到期时间
	String endTime;
	// 地区
	String province;
	String city;
	String district;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
