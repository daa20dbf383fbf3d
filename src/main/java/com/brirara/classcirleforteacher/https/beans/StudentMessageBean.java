/*
 * Holds only the nested record type for one chat line; the outer class has no fields of its own,
 * and the records are read-only Gson targets.
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 学生聊天记录（StudentMessageAdapter 使用）。
 */
public class StudentMessageBean {

	/**
	 * 一条聊天记录，studentorteacher为"send"或"receive"
	 */
	public static class StudentMessageBeanList {
		String studentorteacher;
		String date;
		String name;
		String content;

		public String getStudentorteacher() {
			return studentorteacher;
		}

		public String getDate() {
			return date;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}
	}
}
