/*
 * Minimal user record of name, photo and id as strings filled by field name; absent keys stay
 * null.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 按id查询到的用户信息（UserInfos 的 GET /User/UserInfo?userid=）。
 */
public class UserInfoEntity {
	private String realName;
	private String photo;
	private String userId;

	public String getRealName() {
		return realName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserId() {
		return userId;
	}
}
