/*
 * Gson target for one page of a student's FAQ list: a page count as a string and one entry per
 * question, read through getters only.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.util.List;

/**
 * 学生的答疑列表（/faq/list），总页数为数字字符串。
 */
public class StudentQuestionBean {
	// 总页数
	String totalPages;
	List<StudentQuestionBeanList> list;

	public String getTotalPages() {
		return totalPages;
	}

	public List<StudentQuestionBeanList> getList() {
		return list;
	}

	/**
	 * 一个答疑
	 */
	public static class StudentQuestionBeanList {
		// 答疑ID
		String id;
		String title;
		// 状态，"1"为已关闭（不能再回复）
		String status;
		// 提问时间
		String addtime;
		// 回复数
		String count;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * The status is a string and may be null, so a check reads "1".equals(getStatus()) rather
		 * than parsing it.
		 */
		public String getStatus() {
			return status;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getCount() {
			return count;
		}
	}
}
