package com.welvitec.enterprise.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextUtils {
	public static void TextColor(String text, int start, int end,int color,
			TextView textView) {
		SpannableString vipLevelSpan = new SpannableString(text);
		ForegroundColorSpan vipLevelColor1 = new ForegroundColorSpan(
				color);
		// start and end index into text with start <= end; end is exclusive, so 0,3 colors three
		// characters.
		vipLevelSpan.setSpan(vipLevelColor1, start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(vipLevelSpan);
	}
}
