/*
 * The code is an int, so a response without it leaves 0.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 只有返回状态的结果（回复答疑 /Faq/AddFAQReply）。
 */
public class ResultCodeEntity {
	private int code;

	public int getCode() {
		return code;
	}
}
