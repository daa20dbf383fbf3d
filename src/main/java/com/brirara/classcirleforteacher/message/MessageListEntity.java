/*
 * Gson target holding the per-sender notice counts as a list of MessageEntity; the list is null
 * when the key is absent.
 */
package com.brirara.classcirleforteacher.message;

import java.util.List;

/**
 * 消息数列表（/User/NoticeCountList），每个发送者一条。
 */
public class MessageListEntity {
	private List<MessageEntity> list;

	public List<MessageEntity> getList() {
		return list;
	}
}
