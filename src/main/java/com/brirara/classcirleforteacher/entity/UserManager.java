/*
 * Process-wide holder for the logged-in teacher, reached through the static currentUser.
 * setCurrentData fills the login fields in place, and the setters update profile fields and the
 * student being viewed. init swaps in a new empty instance, so a reference kept from an earlier
 * getCurrentUser call still shows the old values.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 当前登录的老师：登录时写入，各界面读取；currentStuID是正在查看的学生。
 */
public class UserManager {
	/**
	 * Created eagerly, so getCurrentUser never returns null, though every field is null until
	 * something sets it.
	 */
	private static UserManager currentUser = new UserManager();

	private String userID;
	private String roletype;
	private String realName;
	private String photo;
	private String password;
	private String currentStuID;
	private String email;
	private String partnerName;
	private String partneraddress;
	private String phone;
	private String profile;
	private String description;

	/**
	 * Replaces the instance rather than clearing it; all fields of the new one start null.
	 */
	public static void init() {
		currentUser = new UserManager();
	}

	/**
	 * Writes into the existing instance and leaves currentStuID and the profile fields untouched.
	 */
	public static void setCurrentData(String userID, String roletype, String name, String photo, String pwd) {
		currentUser.userID = userID;
		currentUser.roletype = roletype;
		currentUser.realName = name;
		currentUser.photo = photo;
		currentUser.password = pwd;
	}

	public static UserManager getCurrentUser() {
		return currentUser;
	}

	public String getUserID() {
		return userID;
	}

	public String getRoletype() {
		return roletype;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getCurrentStuID() {
		return currentStuID;
	}

	public void setCurrentStuID(String currentStuID) {
		this.currentStuID = currentStuID;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public void setPartneraddress(String partneraddress) {
		this.partneraddress = partneraddress;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
