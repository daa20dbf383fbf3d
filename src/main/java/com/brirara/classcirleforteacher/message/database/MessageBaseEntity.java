package com.brirara.classcirleforteacher.message.database;

import com.brirara.classcirleforteacher.https.beans.NotificationBean;

import java.util.List;

/**
 * 收到的聊天消息体：type "0"私信，"1"答疑通知；content的第一项为消息内容。
 */
public class MessageBaseEntity {
	private String type;
	private List<NotificationBean> content;

	public String getType() {
		return type;
	}

	public List<NotificationBean> getContent() {
		return content;
	}
}
