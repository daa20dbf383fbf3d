/*
 * Read-only circle name and price, filled from JSON by field name; the price is held as text, not
 * a number.
 */
package com.brirara.classcirleforteacher.entity;

/**
 * 已申请的班级圈信息（/User/GetTeacherInfoExt）。
 */
public class GetCircleInfo {
	// 班级圈名称
	private String title;
	// 价格
	private String price;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
