/*
 * Gson target for one FAQ's reply list: a total as a string plus one entry per reply. Only the
 * entry class is Serializable, so an entry can go into an Intent or Bundle but the outer bean
 * cannot.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 一个答疑的回复列表（/Faq/FAQinfo），totalCount为回复总数。
 */
public class QuestionInfosBean {
	String totalCount;
	List<QuestionInfosBeanList> data;

	public String getTotalCount() {
		return totalCount;
	}

	public List<QuestionInfosBeanList> getData() {
		return data;
	}

	/**
	 * 一条回复
	 */
	public static class QuestionInfosBeanList implements Serializable {
		/**
		 * Fixed version id, so serialized entries stay readable as long as the field set is
		 * unchanged.
		 */
		private static final long serialVersionUID = 1L;
		// 答疑ID
		String faqinfoid;
		// 回复ID
		String faqreplyid;
		String realName;
		String userName;
		// 回复内容（HTML）
		String conent;
		String addtime;
		// 评论数
		String count;
		// 来源："-1"无，"0"直接提问，"1"课程，"2"作业
		String relatedType;

		public String getFaqinfoid() {
			return faqinfoid;
		}

		public String getFaqreplyid() {
			return faqreplyid;
		}

		public String getRealName() {
			return realName;
		}

		public String getUserName() {
			return userName;
		}

		/**
		 * The getter keeps the server's key spelling "conent"; Gson matches keys to field names,
		 * so renaming the field would leave the content null.
		 */
		public String getConent() {
			return conent;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getCount() {
			return count;
		}

		public String getRelatedType() {
			return relatedType;
		}
	}
}
