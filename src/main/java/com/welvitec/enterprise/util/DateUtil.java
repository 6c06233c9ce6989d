package com.welvitec.enterprise.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Formats epoch milliseconds; a null pattern means "yyyy-MM-dd HH:mm". */
	public static String LongToStr(long time, String pattern) {
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.US).format(new Date(time));
	}
}
