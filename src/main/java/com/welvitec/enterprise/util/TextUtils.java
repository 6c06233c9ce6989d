/*
 * Colors one range of a string and puts the result into a TextView.
 */
package com.welvitec.enterprise.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextUtils {
	/**
	 * Characters from start up to but not including end get the color: "Total 12" with 6 and 8
	 * colors "12".
	 */
	public static void TextColor(String text, int start, int end,int color,
			TextView textView) {
		SpannableString span = new SpannableString(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				color);
		span.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(span);
	}
}
