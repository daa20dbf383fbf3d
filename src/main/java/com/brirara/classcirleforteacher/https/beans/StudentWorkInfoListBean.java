/*
 * One homework entry filled by Gson. All four fields are strings, status included, so a check
 * reads "1".equals(getStatus()).
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 作业列表中的一条作业。
 */
public class StudentWorkInfoListBean {
	// 作业ID
	String id;
	// 作业名称
	String title;
	// 布置时间
	String addtime;
	// 状态，"1"为已提交批改
	String status;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getStatus() {
		return status;
	}
}
