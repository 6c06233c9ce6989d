/*
 * Reads the screen's pixel size and converts dp to pixels, all from the resources' display
 * metrics.
 */
package com.welvitec.enterprise.util;

import android.content.Context;

public class DensityUtils {

	public static int deviceWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int deviceHeightPX(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, giving 11.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
