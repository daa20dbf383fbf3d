package com.brirara.classcirleforteacher.message;

/**
 * 消息解析接口
 * 
 *
 */
public interface IMessageParser {
	/**
	 * 系统消息列表解析接口
	 */
	void SystemMessageParser();
	/**
	 * 作业消息列表解析接口
	 */
	void WorkMessageParser();
	/**
	 * 答疑消息列表解析接口
	 */
	void QuestionMessageParser();
	/**
	 * 私信消息列表解析接口
	 */
	void PersonalMessageParser();
}
