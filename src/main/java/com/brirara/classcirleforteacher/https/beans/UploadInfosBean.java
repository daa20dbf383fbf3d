/*
 * Carries an upload result's code string, null until set.
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 上传结果信息
 */
public class UploadInfosBean {
	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
