package com.brirara.classcirleforteacher.utils.formatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @ClassName: TimeUtil
 * @Description: 时间的输出格式（列表上次刷新时间等）
 * 
 */
public class TimeUtil {

	/**
	 * 把毫秒时间格式化为 "MM-dd HH:mm"
	 * 
	 * @param time
	 * @return
	 */
	public static String parserTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date(time));
	}
}
