/*
 * Read-only teacher profile filled from JSON by field name. All fields are strings with no
 * setters, and any key missing from the response makes its getter return null.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 教师资料（/User/UserInfo）。
 */
public class UserForTeacherEntity {
	// 头像，""为默认头像
	private String photo;
	private String realName;
	private String email;
	// 所属机构及地址
	private String partnerName;
	private String partneraddress;
	/**
	 * Kept as text, so leading zeros and symbols survive.
	 */
	private String phone;
	// 个性签名
	private String profile;
	// 描述信息
	private String description;

	public String getPhoto() {
		return photo;
	}

	public String getRealName() {
		return realName;
	}

	public String getEmail() {
		return email;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getPartneraddress() {
		return partneraddress;
	}

	public String getPhone() {
		return phone;
	}

	public String getProfile() {
		return profile;
	}

	public String getDescription() {
		return description;
	}
}
