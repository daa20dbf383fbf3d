/*
 * Formats timestamps given in milliseconds for chat display. The helpers turn durations into
 * minutes and seconds, check whether two times fall within a minute, and turn a date into a
 * relative label.
 */
package com.brirara.classcirleforteacher.message.chat;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.brirara.classcirleforteacher.utils.xmpp.StringHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @ClassName: DateTimeFormatter
 * @Description: TODO(定义一些时间的输出格式)
 * 
 */
public class DateTimeFormatter {
	/**
	 * The two calendars are static and reused by every format call instead of being allocated each
	 * time.
	 */
	private final static Calendar nowCalender = Calendar.getInstance();
	private final static Calendar sinceCalender = Calendar.getInstance();

	public static String formatTimeAsMMSS(String time) {
		String s = "";
		try {
			// An input of "0" gives an empty string. A null or non-numeric input throws, the catch
			// swallows it, and the result is also "".
			if (time.equals("0")) {
				s = "";
			} else {
				// For example, "65000" gives 65 seconds, so minute 1 and second 5 are padded to
				// "1:05".
				long _t = Long.parseLong(time) / 1000;
				int minute = (int) (_t / 60);
				int second = (int) (_t % 60);
				StringBuffer tmp = new StringBuffer();
				tmp.append(minute).append(":");
				if (second < 10) {
					tmp.append('0');
				}
				tmp.append(second);
				s = tmp.toString();
			}
		} catch (Exception e) {
		}
		return s;
	}

	public static String format(Context context, String time) {
		// Blank input gives "". Text that is not a number is returned unchanged rather than
		// formatted.
		if (StringHelper.isText(time)) {
			long millis;
			try {
				millis = Long.parseLong(time);
			} catch (NumberFormatException e) {
				return time;
			}
			return format(context, millis);
		} else {
			return "";
		}
	}

	public static final boolean isOneMinute(String s1, String s2) {
		return isOneMinute(Long.parseLong(s1), Long.parseLong(s2));
	}

	public static final boolean isOneMinute(long t1, long t2) {
		boolean withinMinute = false;
		// Inclusive bound, so a gap of exactly 60000 ms counts as within a minute. The order of
		// the arguments does not matter.
		if (Math.abs(t1 - t2) <= DateUtils.MINUTE_IN_MILLIS)
			withinMinute = true;
		return withinMinute;
	}

	/**
	 * 格式化时间
	 * 
	 * @param context
	 * @param targetTimeMillis
	 * @return
	 */
	public static String format(Context context, long targetTimeMillis) {
		String s;
		if (DateUtils.isToday(targetTimeMillis)) {
			s = DateFormat.getTimeFormat(context).format(
					new Date(targetTimeMillis));
		} else {
			sinceCalender.setTimeInMillis(targetTimeMillis);
			nowCalender.setTimeInMillis(System.currentTimeMillis());
			// Yesterday is detected only within the same calendar year, so a time on Dec 31 seen
			// on Jan 1 falls through to the medium date format.
			if (sinceCalender.get(Calendar.YEAR) == nowCalender
					.get(Calendar.YEAR)
					&& nowCalender.get(Calendar.DAY_OF_YEAR)
							- sinceCalender.get(Calendar.DAY_OF_YEAR) == 1) {
				s = "昨天";
			} else if (sinceCalender.get(Calendar.YEAR) == nowCalender
					.get(Calendar.YEAR)
					&& sinceCalender.get(Calendar.WEEK_OF_YEAR) == nowCalender
							.get(Calendar.WEEK_OF_YEAR)) {
				CharSequence weekday = DateFormat.format("EEEE",
						targetTimeMillis);
				s = weekday.toString();
			} else {
				s = DateFormat.getMediumDateFormat(context).format(
						new Date(targetTimeMillis));
			}
		}
		return s;
	}
}
