/*
 * Wraps android.util.Log so that each level writes only while ClassCirleApplication.isOpenLog()
 * returns true; otherwise every call does nothing. printTime formats a millisecond timestamp and
 * logs it at verbose level through v, so the flag is checked once in printTime and again in v.
 */
package com.brirara.classcirleforteacher.utils.formatUtil;

import android.util.Log;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log4Brirara {

	public static void v(String TAG, String msg) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.v(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String TAG, String msg, Throwable t) {
		if (ClassCirleApplication.isOpenLog()) {
			Log.e(TAG, msg, t);
		}
	}

	public static void printTime(String TAG, long time) {
		if (ClassCirleApplication.isOpenLog()) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			String format = "yy/MM/dd HH:mm:ss";
			// A new SimpleDateFormat is built on each call with the default locale and time zone.
			// For example, time 0 in a UTC zone logs "70/01/01 00:00:00".
			DateFormat dd = new SimpleDateFormat(format);
			Log4Brirara.v(TAG, dd.format(c.getTime()));
		}
	}

}
