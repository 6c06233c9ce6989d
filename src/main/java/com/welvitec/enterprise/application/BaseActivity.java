package com.welvitec.enterprise.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvitec.enterprise.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Base of the app's screens. Screens annotated with xUtils' @ContentView get their layout, views
 * and @Event handlers injected here; the others set their content themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getClass().isAnnotationPresent(ContentView.class)) {
			x.view().inject(this);
		}
	}

	/** Name of the screen, e.g. for analytics and list registration. */
	public abstract String getActivityName();

	public void showToast(String msg) {
		ToastUtil.showShortToast(msg);
	}

	public void startToActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public void inputHide(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The system settings page of this app. */
	protected Intent getAppDetailSettingIntent() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		return intent;
	}
}
