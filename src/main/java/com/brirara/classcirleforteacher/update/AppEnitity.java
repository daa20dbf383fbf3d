/*
 * Carries the latest-version reply in the form AppUpdate reads it: VersionNo is parsed as an
 * integer, Path is downloaded and Description is added to the notice.
 */
package com.brirara.classcirleforteacher.update;

/**
 * 最新版本信息（/Home/SendVersion）。
 */
public class AppEnitity {
	// 版本名称
	private String VersionName;
	// 版本号，与应用的versionCode比较
	private String VersionNo;
	// 下载地址
	private String Path;
	// 更新说明
	private String Description;

	public String getVersionName() {
		return VersionName;
	}

	public String getVersionNo() {
		return VersionNo;
	}

	public String getPath() {
		return Path;
	}

	public String getDescription() {
		return Description;
	}
}
