/*
 * Gson target for one page of the class-circle student list. The counts arrive as strings such as
 * "3", so callers parse them before doing arithmetic.
 */
package com.brirara.classcirleforteacher.https.beans;

import java.util.List;

/**
 * 班级圈学生列表（/User/studentlist），分页数为数字字符串。
 */
public class ClassCircleInfoBean {
	// 学生总数
	String totalCount;
	// 总页数
	String totalPages;
	List<UserForStudentEntity> list;

	public String getTotalCount() {
		return totalCount;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public List<UserForStudentEntity> getList() {
		return list;
	}
}
