/*
 * Shows short or long messages through one shared Toast that uses a custom layout.
 */
package com.welvitec.enterprise.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;

public class ToastUtil {

	public static Toast toast;

	static {
		// Built once when the class loads, from the application context, so HdcApplication must
		// already hold its context before this class is first used; every call below reuses this
		// Toast and changes its text and duration before showing it.
		toast = new Toast(HdcApplication.getContext());
		LayoutInflater inflater = (LayoutInflater) HdcApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_layout, null);
		toast.setView(view);
	}

	public static void showShortToast(String text) {
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showShortToast(int id) {
		toast.setText(id);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLongToast(String text) {
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showLongToast(int id) {
		toast.setText(id);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
