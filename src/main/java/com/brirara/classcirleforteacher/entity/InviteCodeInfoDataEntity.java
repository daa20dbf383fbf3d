/*
 * One invite code with its class title and usage counts; the counts are strings, so working out
 * what is left means parsing both, e.g. "5" and "2" leave 3.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 一条邀请码信息。
 */
public class InviteCodeInfoDataEntity {
	// 邀请码
	private String code;
	// 班级名称
	private String title;
	// 可用次数
	private String count;
	// 已用次数
	private String occupiedCount;

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public String getOccupiedCount() {
		return occupiedCount;
	}
}
