/*
 * Outgoing chat message body that callers fill through setters and then serialize with Gson, with
 * the outer type first and the content items after it.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.util.List;

/**
 * 发送的聊天消息体：{"type":"0","content":[{"type":..,"msg":..,"date":..}]}
 */
public class NotificationMessBean {
	// "0"为私信
	String type;
	/**
	 * Null until setContent is called; Gson leaves out null fields by default, so a message
	 * without content is written without the "content" key.
	 */
	List<SendMessageBean> content;

	/**
	 * 新建一项消息内容
	 */
	public SendMessageBean getSendMess() {
		// Returns a new, empty item on each call and does not add it to content; the caller fills
		// it and puts it into the list passed to setContent.
		return new SendMessageBean();
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<SendMessageBean> getContent() {
		return content;
	}

	public void setContent(List<SendMessageBean> content) {
		this.content = content;
	}

	/**
	 * 一项消息内容
	 */
	public static class SendMessageBean {
		// "0"文字 "1"图片 "2"语音
		String type;
		// 文字或上传后的文件地址
		String msg;
		// 毫秒时间
		String date;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
