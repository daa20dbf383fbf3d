/*
 * Gson target for the comments on one reply: a total as a string and one entry per comment. Every
 * field is a string and stays null when its key is absent.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.util.List;

/**
 * 一条回复的评论列表（/Faq/FAQCommentList），totalCount为评论总数。
 */
public class QuestionOtherBean {
	String totalCount;
	List<QuestionOtherBeanList> data;

	public String getTotalCount() {
		return totalCount;
	}

	public List<QuestionOtherBeanList> getData() {
		return data;
	}

	/**
	 * 一条评论
	 */
	public static class QuestionOtherBeanList {
		// 评论ID
		String id;
		/**
		 * The key here is lower-case "realname", unlike realName in QuestionInfosBean; Gson
		 * matching is case-sensitive, so the spelling must follow the server.
		 */
		String realname;
		String content;
		String addtime;

		public String getId() {
			return id;
		}

		public String getRealname() {
			return realname;
		}

		public String getContent() {
			return content;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
