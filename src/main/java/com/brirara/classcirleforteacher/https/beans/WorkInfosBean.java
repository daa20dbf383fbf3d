/*
 * Gson target for one page of answers to a homework, carrying the teacher's overall comment and
 * the paging counts as strings. Both this class and its per-question entries are Serializable, and
 * setters on the page and on mark and comment let callers change loaded data. getWorkInfosBeanList
 * builds entries by hand with the same fields Gson fills.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 一次作业的答题详情（/Task/taskinfo、/Task/TaskPartAnswer），分页数为数字字符串，
 * totalCount为答题总数。
 */
public class WorkInfosBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 老师总评
	String taskinfocomment;
	String totalCount;
	String pageIndex;
	String pageSize;
	String totalPages;
	/**
	 * Needed for Serializable to work: the list holds WorkInfosBeanList, which is itself
	 * Serializable.
	 */
	List<WorkInfosBeanList> data;

	public String getTaskinfocomment() {
		return taskinfocomment;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public List<WorkInfosBeanList> getData() {
		return data;
	}

	public void setData(List<WorkInfosBeanList> data) {
		this.data = data;
	}

	/**
	 * 用给定的值新建一道题（用于备份已加载的数据）
	 */
	public WorkInfosBeanList getWorkInfosBeanList(String id, String content, String answer,
			String rightanswer, String mark, String answerstatus, String comment) {
		// Can write the package-private fields directly because the nested class sits in the same
		// outer class. All seven arguments are strings, so swapping answer and rightanswer still
		// compiles and must be checked by eye.
		WorkInfosBeanList bean = new WorkInfosBeanList();
		bean.id = id;
		bean.content = content;
		bean.answer = answer;
		bean.rightanswer = rightanswer;
		bean.mark = mark;
		bean.answerstatus = answerstatus;
		bean.comment = comment;
		return bean;
	}

	/**
	 * 一道题的答题及批改
	 */
	public static class WorkInfosBeanList implements Serializable {
		private static final long serialVersionUID = 1L;
		// 答题ID
		String id;
		// 题目（HTML）
		String content;
		// 学生答案
		String answer;
		// 正确答案
		String rightanswer;
		// "0"未批改，"1"正确，"2"错误
		String mark;
		// "2"老师草稿，"3"老师已提交
		String answerstatus;
		// 老师评语
		String comment;

		public String getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public String getAnswer() {
			return answer;
		}

		public String getRightanswer() {
			return rightanswer;
		}

		public String getMark() {
			return mark;
		}

		/**
		 * Expects the codes listed above ("0", "1", "2"); any other string is stored without a
		 * check.
		 */
		public void setMark(String mark) {
			this.mark = mark;
		}

		public String getAnswerstatus() {
			return answerstatus;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
