/*
 * Formats epoch milliseconds as fourteen digits, year down to second, in the default time zone.
 */
package com.teltavia.wuxiantl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeFormateUtils {

	/**
	 * 时间戳文本：yyyyMMddHHmmss
	 */
	public static String timestamp(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
	}
}
