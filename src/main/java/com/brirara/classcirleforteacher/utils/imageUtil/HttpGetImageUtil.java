/*
 * Fetches a URL with a blocking GET and decodes the body into a Bitmap; a non-200 reply or data
 * that can't be decoded gives null.
 */
package com.brirara.classcirleforteacher.utils.imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: HttpGetImageUtil
 * @Description: 从网络地址取图片（阻塞，需在子线程中调用）
 * 
 */
public class HttpGetImageUtil {

	/**
	 * Thirty seconds, used for both connecting and reading.
	 */
	private final static int TIMEOUT = 30 * 1000;

	/**
	 * 下载图片
	 * 
	 * @param url
	 * @return 状态码为200且能解码时返回图片，否则返回null
	 * @throws IOException
	 */
	public static Bitmap getImage(String url) throws IOException {
		// Unlike HttpConnectUtil, this method does not catch IOExceptions, so they reach the
		// caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} finally {
			// Disconnects on the null return, on the normal return and on any exception alike.
			conn.disconnect();
		}
	}
}
