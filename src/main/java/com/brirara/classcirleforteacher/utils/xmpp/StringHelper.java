/*
 * Whitespace counts as content: " " gives true.
 */
package com.brirara.classcirleforteacher.utils.xmpp;

/**
 * 字符串判断工具
 */
public class StringHelper {

	/**
	 * 是否有内容：非null且不是空串
	 */
	public static boolean isText(String s) {
		return s != null && s.length() > 0;
	}
}
