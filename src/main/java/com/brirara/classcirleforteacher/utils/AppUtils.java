/*
 * Reads device and app details from system services and returns an empty string instead of null
 * when a value can't be read.
 */
package com.brirara.classcirleforteacher.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 
 * @ClassName: AppUtils
 * @Description: 手机与应用信息（安装统计用）
 * 
 */
public class AppUtils {

	/**
	 * 手机WIFI的MAC地址
	 * 
	 * @param context
	 * @return 取不到时返回""
	 */
	public static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Either the service or its connection info can be null, and both lead to the empty
		// result.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	/**
	 * 应用的版本名称
	 * 
	 * @param context
	 * @return 取不到时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			// NameNotFoundException is checked, so it is caught here and the empty string is
			// returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
