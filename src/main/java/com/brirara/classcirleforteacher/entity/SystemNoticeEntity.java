/*
 * Read-only notice with id, text and time as strings filled by field name; absent keys stay null.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 一条系统消息（/User/NoticeSystemList 的 list）。
 */
public class SystemNoticeEntity {
	// 消息ID
	private String systemnoticeid;
	private String content;
	private String addtime;

	public String getSystemnoticeid() {
		return systemnoticeid;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
