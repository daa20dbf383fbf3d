/*
 * Immutable chat record. ChatMessageDAO stores each of its five fields in a matching column and
 * rebuilds a record from a cursor row. The from and to values may be full JIDs when saved but come
 * back as plain ids.
 */
package com.brirara.classcirleforteacher.message.chat.bean;

/**
 * 一条聊天记录：发送者、接收者、内容（文字或文件路径）、毫秒时间和类型（"0"文字 "1"图片 "2"语音 "3"图文 "4"视频）。
 */
public class HMessage {
	private String from;
	private String to;
	private String message;
	private String date;
	private String type;

	public HMessage(String from, String to, String message, String date, String type) {
		this.from = from;
		this.to = to;
		this.message = message;
		this.date = date;
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMessage() {
		return message;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}
}
