/*
 * Performs a blocking GET on a full URL and returns the body as a string only for status 200; any
 * other status or an IOException gives null.
 */
package com.brirara.classcirleforteacher.utils;

import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: HttpConnectUtil
 * @Description: 以GET方式请求完整地址（阻塞，需在子线程中调用）
 * 
 */
public class HttpConnectUtil {

	/**
	 * GET请求
	 * 
	 * @param url 完整地址（含参数）
	 * @param timeout 连接与读取超时，毫秒
	 * @return 状态码为200时返回响应内容，否则或出错时返回null
	 */
	public static String requestSearchData(String url, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// One timeout bounds both connecting and reading; for example, 10000 waits up to ten
			// seconds for each.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return HttpConnectHelper.readToString(conn.getInputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
