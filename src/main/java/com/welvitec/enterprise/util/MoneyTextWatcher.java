/*
 * Trims a money EditText while typing: onTextChanged cuts digits past the second decimal or puts 0
 * before a leading point, then rewrites the field with the cursor at the end.
 */
package com.welvitec.enterprise.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a money field to at most two decimals; a leading "." becomes "0.".
 */
public class MoneyTextWatcher implements TextWatcher {

	private EditText editText;

	public MoneyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		int dot = str.indexOf('.');
		// Example: 12.345 has its point at 2 and three decimals, so it becomes 12.34.
		if (dot >= 0 && str.length() - dot - 1 > 2) {
			str = str.substring(0, dot + 3);
			editText.setText(str);
			editText.setSelection(str.length());
		} else if (dot == 0) {
			// .5 becomes 0.5 with the cursor at 3; setText runs this watcher again, which finds
			// nothing left to change.
			editText.setText("0" + str);
			editText.setSelection(str.length() + 1);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
