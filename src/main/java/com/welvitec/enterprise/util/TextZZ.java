/*
 * Checks a phone number with HdcUtil.isMobileNO, answering false for null without calling it.
 */
package com.welvitec.enterprise.util;

/**
 * Regular-expression checks.
 */
public class TextZZ {

	public static boolean isMobile(String phone) {
		return phone != null && HdcUtil.isMobileNO(phone);
	}
}
