/*
 * Checks strings for blankness and formats a Unix time in seconds as a relative age such as
 * minutes, hours or days ago, falling back to a calendar date once it is ten days old or more.
 */
package com.galvivan.feiyu.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空：null、空串或只有空白字符
	 */
	public static boolean isEmpty(String input) {
		// Trims first, so "  " counts as empty as well as null and "".
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param seconds
	 *            自1970年起的秒数
	 */
	public static String friendly_time(long seconds) {
		// A timestamp in the future gives a negative difference and is shown as just now.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			// Whole minutes, rounded down: a difference of 125 s gives 2 minutes ago.
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 10) {
			// Shows whole days up to 9; for example, 3 days and 5 hours shows as 3 days ago.
			return diff / 86400 + "天前";
		}
		// Formatted with the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}
}
