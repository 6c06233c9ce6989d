package com.welvitec.enterprise.util;

public class StringUtil {

	/** True for null, "" and blank text. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNO(String phone) {
		return HdcUtil.isMobileNO(phone);
	}
}
