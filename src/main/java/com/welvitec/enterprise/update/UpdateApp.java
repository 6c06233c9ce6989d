package com.welvitec.enterprise.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;

/**
 * Compares this build with the newest version StartActivity stored from /Home/GetBaseInfo (cv,
 * comrk, durl) and offers the download when a newer one exists.
 */
public class UpdateApp {

	private Activity activity;

	public UpdateApp(Activity activity) {
		this.activity = activity;
	}

	/** silent: say nothing when the app is current (the automatic check at start). */
	public void checkUpdate(boolean silent) {
		final String url = PublicSharePreference.getInstance().getAppDownloadUrl();
		if (PublicSharePreference.getInstance().getNewestVersion() <= Integer.parseInt(getCurrentVersionCode())
				|| url.length() == 0) {
			if (!silent) {
				ToastUtil.showShortToast("已是最新版本");
			}
			return;
		}
		String content = FileUtil.read(activity, "app_update_content");
		DefaultDialog dialog = new DefaultDialog(activity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("发现新版本");
		dialog.setMsg(content == null ? "" : content);
		dialog.setOnCancelClickListener("以后再说", new DefaultDialog.OnCancelClickListener() {
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setOnSubmitClickListener("立即更新", new DefaultDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick(Dialog dialog) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.create();
		dialog.show();
	}

	/** This build's versionCode as text. */
	public static String getCurrentVersionCode() {
		try {
			return String.valueOf(HdcApplication.getContext().getPackageManager()
					.getPackageInfo(HdcApplication.getContext().getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}
}
