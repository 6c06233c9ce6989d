/*
 * Shows a non-cancellable dialog saying the login is no longer valid, after overwriting the stored
 * token and user id with empty strings and stopping JPush delivery. All state is static, so every
 * caller shares one dialog. A later call is ignored while the flag is set and the owning activity
 * is still alive. One button opens FindPswActivity and the other opens LoginActivity; both reset
 * the static state so that the next call can show the dialog again.
 */
package com.welvitec.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.login.FindPswActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.view.dialog.DefaultDialog;

public class InvaliDailog {
	
	private static DefaultDialog dialog;
	
	private static boolean hasShow;

	private static Activity owner;

	public static void show(final Activity activity) {
		if (activity==null||activity.isFinishing()) {
			return;
		} else {
			// hasShow is cleared by the two buttons, or ignored once the activity that owns the
			// dialog is finishing or destroyed. The dialog cannot be cancelled.
			if (hasShow && !(owner.isFinishing() || owner.isDestroyed())) {
			    return;
            }
			hasShow = true;
			owner = activity;
			// These writes happen before the dialog appears, so they take effect even if the user
			// never taps a button.
			PublicSharePreference.getInstance().setToken("");
			PublicSharePreference.getInstance().setUserId("");
			JPushInterface.stopPush(activity);
			dialog = new DefaultDialog(activity);
			dialog.setTitle("登录失效");
			dialog.setMsg("您的账号在另一个手机上登录，如非本人操作，请尽快修改密码，重新登录。");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setOnCancelClickListener("修改密码",new DefaultDialog.OnCancelClickListener() {
				
				@Override
				public void onCancelClick(Dialog dialog) {
					// The parameter dialog shadows the static field, which is why the field is
					// cleared below through the class-qualified InvaliDailog.dialog.
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(activity, FindPswActivity.class);
					intent.putExtra("fromWhere", "InvaliDailog");
					activity.startActivity(intent);
					// Only the calling activity is finished here, while the other button calls
					// ActivityCollector.removeAll instead.
					activity.finish();
					InvaliDailog.dialog = null;
					owner = null;
					hasShow = false;
				}
			});
			dialog.setOnSubmitClickListener("重新登录", new DefaultDialog.OnSubmitClickListener() {
				
				@Override
				public void onSubmitClick(Dialog dialog) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					activity.startActivity(intent);
					ActivityCollector.removeAll();
					InvaliDailog.dialog = null;
					owner = null;
					hasShow = false;
				}
			});
			dialog.create();
			dialog.show();
		}
	}

	
	
}
