/*
 * Settings menu whose rows open the password-change screen or the feedback screen, or ask to log
 * out through a confirmation dialog. xUtils annotations route clicks to getE. The activity
 * registers itself with ActivityCollector in onCreate and removes itself in onDestroy.
 */
package com.welvitec.enterprise.personinfo.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.view.dialog.DefaultDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.layout_Account_settings)
	LinearLayout layout_Account_settings;
	@ViewInject(R.id.layout_Feedback)
	LinearLayout layout_Feedback;
	@ViewInject(R.id.layout_Logout)
	LinearLayout layout_Logout;
	@ViewInject(R.id.toolbar)
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.put(this);
		init();
	}

	private void init() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 事件监听
	@Event(value = {
			R.id.layout_Account_settings, R.id.layout_Feedback, R.id.layout_Logout
	})
	private void getE(View view) {
		switch (view.getId()) {
		case R.id.layout_Account_settings:
			startToActivity(this, UpdatePsdActivity.class);
			break;
		case R.id.layout_Feedback:
			startToActivity(this, FeedBackActivity.class);
			break;
		case R.id.layout_Logout:
			logout();
			break;
		default:
			break;
		}
	}

	// 退出登录
	private void logout() {
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setTitle("退出登录？");
		dialog.setMsg("退出登录后将清除所有信息");
		dialog.setCancelable(true);
		// The back key may dismiss the prompt, while taps outside it do not.
		dialog.setCanceledOnTouchOutside(false);
		// 设置取消按钮文字，以及按钮点击事件
		dialog.setOnCancelClickListener(getString(R.string.Cancel), new DefaultDialog.OnCancelClickListener() {
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		// 设置确定按钮文字，以及按钮点击事件
		dialog.setOnSubmitClickListener(getString(R.string.Logout), new DefaultDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick(Dialog dialog) {
				// Dismissed first so the dialog is not left showing over the activity that
				// finish() ends below.
				dialog.dismiss();
				((HdcApplication) getApplication()).clearLoginUser();
				Intent mainIntent = new Intent(SettingActivity.this, LoginActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(mainIntent);
				finish();
			}
		});
		// 展示Dialog
		dialog.create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(this);
	}

	@Override
	public String getActivityName() {
		return "SettingActivity";
	}
}
