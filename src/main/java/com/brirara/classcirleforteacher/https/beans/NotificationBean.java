/*
 * Read-only Gson target for one entry of a received chat message's content; every field is a
 * string and stays null when its key is absent.
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 收到的聊天消息体中content的一项：type "0"文字 "1"图片 "2"语音 "3"图文 "4"视频，
 * msg为文字或文件地址，date为毫秒时间；答疑通知带发送者userid。
 */
public class NotificationBean {
	String type;
	String msg;
	String date;
	String userid;

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getDate() {
		return date;
	}

	public String getUserid() {
		return userid;
	}
}
