/*
 * Gson target for one page of a student's homework list. The two dates come back unparsed, so
 * callers split or compare them themselves.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.util.List;

/**
 * 学生作业列表（/task/list）。day为当前日期，studentDay为学生加入日期，格式yyyy/M/d。
 */
public class StudentWorkInfoBean {
	// 总页数
	String totalPages;
	String day;
	String studentDay;
	List<StudentWorkInfoListBean> list;

	public String getTotalPages() {
		return totalPages;
	}

	public String getDay() {
		return day;
	}

	public String getStudentDay() {
		return studentDay;
	}

	public List<StudentWorkInfoListBean> getList() {
		return list;
	}
}
