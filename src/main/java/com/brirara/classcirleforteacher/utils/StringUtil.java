package com.brirara.classcirleforteacher.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtil {

	public final static char NCHAR = '\n';
	public final static char SPACECHAR = ' ';
	public final static char RCHAR = '\r';

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * @Description InputStream to String
	 * @param inputStream
	 * @return String
	 */
	public static String decodeUTF8String(InputStream inputStream) {
		// A null stream yields an empty string, but an IOException while reading yields null, so
		// callers must handle both.
		String string = "";
		if (inputStream == null) {
			return string;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];

			int lenght = 0;

			// Reads until read() returns 0 or -1 (end of stream).
			while ((lenght = inputStream.read(buff, 0, buff.length)) > 0) {
				baos.write(buff, 0, lenght);
			}
			// All bytes are decoded together, so a multi-byte UTF-8 character split across two
			// 1024-byte chunks still decodes whole.
			string = new String(baos.toByteArray(), "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
			string = null;
		}
		return string;
	}

	/**
	 * @Description get utf-8 code serial
	 * @param string
	 * @return String
	 */
	public static String toUTF8String(String string) {
		try {
			byte[] buff = string.getBytes("utf-8");
			string = new String(buff, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	// 字符串转UTF-8字节数组
	public static byte[] getUTF8bytes(String string) {
		byte[] buff = null;
		try {
			buff = string.getBytes("utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buff;
	}


	/**
	 * @Description Url address escape
	 * @param string
	 * @return String
	 */
	public static String urlEncode(String string) {
		String url = "";
		try {
			// The one-argument encode uses the platform default charset and turns spaces into "+",
			// which are then written as "%20". On any exception the result stays "".
			url = URLEncoder.encode(string);
			if (url.indexOf("+") > -1) {
				url = url.replace("+", "%20");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * @Description Url address escape 解码函数
	 * @param url
	 * @return String
	 */
	public static String urlDecode(String url) {
		String filter = "";
		try {
			// "%20" becomes "+" before decoding. Both decode to a space, so "a%20b" becomes "a+b"
			// and then "a b".
			url = url.indexOf("%20") > -1 ? url.replace("%20", "+") : url;
			filter = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filter;
	}

	/**
	 * Only null or length 0 counts as empty; "  " does not.
	 */
	public static boolean isEmpty(String s) {

		return s == null || s.length() == 0;

	}

	
	/**
	 * 获取缩略图路径 “原图路径”@-”宽”_”高”+扩展名
	 * @param orginalPicPath
	 * @param width
	 * @param height
	 * @return
	 */

	public static String parsePicPath(String orginalPicPath, int width,
			int height) {
		// The path must contain a '.', or lastIndex is -1 and substring throws. Example:
		// "img/a.jpg", 100, 80 gives "img/a@-100_80.jpg".
		int lastIndex = orginalPicPath.lastIndexOf(".");
		String tinypicurl = orginalPicPath.substring(0, lastIndex) + "@-"
				+ width + "_" + height + orginalPicPath.substring(lastIndex);
		return tinypicurl;
	}
}
