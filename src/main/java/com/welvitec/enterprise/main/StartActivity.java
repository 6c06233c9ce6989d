/*
 * Acts as the launch screen: it may finish at once when started into a task the app already has,
 * and otherwise shows the start layout, starts SoundService, sends a POST for base configuration
 * and schedules routing one second later. A successful config response is saved to
 * PublicSharePreference and to files through FileUtil, and can trigger a patch download that is
 * applied through the application's patch manager. When the delay ends, API 23 and later first
 * check the phone permissions through EasyPermissions; isLogin then opens MainActivity or
 * LoginActivity and finishes this screen. Routing does not wait for the config response.
 */
package com.welvitec.enterprise.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.SDCardCache;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class StartActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Delay in milliseconds between posting the routing task and running it.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
	private String urlConfig = UrlBean.getBaseUrl() + "/Home/GetBaseInfo";
	private Handler handler;
	/**
	 * Passed to EasyPermissions.requestPermissions and used as the value of the annotation on
	 * checkPerm, so both must stay the same number.
	 */
	public static final int REQUEST_PHONE_PERMISSIONS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this activity is not the task root, the app already has a task running, so a
		// launcher relaunch just finishes and lets the existing stack show.
		if (!this.isTaskRoot()) {
			Intent intent = getIntent();

			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
			// 通过链接打开且已有任务栈时,将上次的 Activity 调到前台,不再启动自身
			if (Intent.ACTION_VIEW.equals(action) && "hdchuozhu://android".equals(intent.getDataString())) {
				Activity lastActivity = ActivityCollector.getLastActivity();
				// If the collector has no activity, control falls through to a normal start below.
				if (lastActivity != null) {
					Intent activityIntent = new Intent();
					activityIntent.setClass(this, lastActivity.getClass());
					activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(activityIntent);
					finish();
					return;
				}
			}
		}

		setContentView(R.layout.activity_start);

		// The config request goes out before the routing task is posted, and the two then run
		// independently.
		init();
		Intent intent = new Intent(this, SoundService.class);
		startService(intent);
	}

	/**
	 * initView must run before initComplete, because initComplete posts through the handler that
	 * initView creates; swapping them throws a NullPointerException.
	 */
	private void init() {
		initConfig();
		initView();
		initComplete();
	}

	private void initView() {
		handler = new Handler();
	}

	private void initComplete() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runtime permissions only exist from API 23 (Marshmallow), so older devices skip
				// straight to routing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkPerm();
				} else {
					isLogin();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * Source types 2 and 0 always go to MainActivity. Any other source type goes there only if
	 * corp status is not 0; corp status 0 clears the stored login first. Example: source type 1
	 * with corp status 0 leads to clearLoginUser and then LoginActivity. No session or a null user
	 * also leads to LoginActivity.
	 */
	private void isLogin() {
		if (SessionManager.getInstance().isLogin()) {
			UserModel userModel = SessionManager.getInstance().getUser();
			if (userModel != null) {
				if (userModel.getSourceType() == 2 || userModel.getSourceType() == 0) {
					startActivity(new Intent(this, MainActivity.class));
				} else {
					if (userModel.getCorpStatus() == 0) {
						((HdcApplication) getApplication()).clearLoginUser();
						startActivity(new Intent(this, LoginActivity.class));
					} else {
						startActivity(new Intent(this, MainActivity.class));
					}
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Every branch ends here, so Back from the next screen does not return to the splash.
		finish();
	}

	/**
	 * Sends the installed version code as "v". Without a network it only shows a toast, and no
	 * retry follows.
	 */
	private void initConfig() {
		PublicSharePreference.getInstance().getToken();
		int VERSION = HdcUtil.getVersionCode();
		RequestParams params = new RequestParams();
		params.addBodyParameter("v", String.valueOf(VERSION));
		HttpUtils httpUtils = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
		} else {
			httpUtils.send(HttpRequest.HttpMethod.POST, urlConfig, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Any parse failure or missing field is caught and only printed; values saved
					// before the failure stay saved.
					try {
						JSONObject info = JSONObject.parseObject(responseInfo.result);
						String state = info.getString("s");

						// Only state "1" is applied; any other state leaves the stored settings
						// unchanged.
						if ("1".equals(state)) {
							JSONObject data = info.getJSONObject("d");

							PublicSharePreference.getInstance().setNewestVersion(data.getIntValue("cv"));
							PublicSharePreference.getInstance().setGoodsEvaluation(data.getString("gevan"));
							PublicSharePreference.getInstance().setCarEvaluation(data.getString("vevan"));
							PublicSharePreference.getInstance().setSharePicUrl(data.getString("spicurl"));
							// 首页图标信息
							FileUtil.write(StartActivity.this, "homepage_pics", data.getString("lgpics"));
							// APP更新内容
							FileUtil.write(StartActivity.this, "app_update_content", data.getString("comrk"));
							PublicSharePreference.getInstance().setAppDownloadUrl(data.getString("durl"));
							// 是否可以使用二维码
							PublicSharePreference.getInstance().setCanUseErweima(data.getString("isqrshow"));
							// 线路联系电话
							PublicSharePreference.getInstance().setXianluContacter(data.getString("conph"));

							// 特卖信息
							String hdcTeMaiJson = data.getString("dlst");
							FileUtil.write(StartActivity.this, "temai_info", hdcTeMaiJson);

							// The patch step runs last, so if it fails all config values above are
							// already stored.
							JSONObject patches = data.getJSONObject("androidpatch");
							patch(patches.getString("patchforvc"), patches.getString("patchvc"), patches.getString("patch"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showLongToast(R.string.server_exception);
				}
			});
		}
	}

	/**
	 * A patch is fetched only when the server version is present and newer than the stored one.
	 * Example: stored 3 and server "3" returns here, while "4" downloads. A non-numeric value
	 * throws, which lands in the caller's catch.
	 */
	private void patch(final String patchForVersionCode, final String patchVersionCode, String patchUrl) {
		if (StringUtil.isNull(patchVersionCode))
			return;
		if (Integer.parseInt(patchVersionCode) <= PublicSharePreference.getInstance().getPatchVersion())
			return;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(patchUrl, SDCardCache.getCachePath(this) + "/out.apatch", new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File downloadedFile = responseInfo.result;
				try {
					// The target check runs after the download. Example: a patch for version code
					// 57 is applied only when the installed code is 57; otherwise the stored patch
					// version does not advance, so the next launch downloads again.
					if (StringUtil.isNull(patchForVersionCode))
						return;
					if (Integer.parseInt(patchForVersionCode) == HdcUtil.getVersionCode()) {
						// Existing patches are removed before the new one is added. The version is
						// recorded afterwards, so the same patch is not fetched again.
						HdcApplication.getPatchManager().removeAllPatch();
						HdcApplication.getPatchManager().addPatch(downloadedFile.getAbsolutePath());
						PublicSharePreference.getInstance().setPatchVersion(Integer.parseInt(patchVersionCode));
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Android 6.0 需要动态获取权限, 开启一个权限请求申请
	 */
	String[] params = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

	/**
	 * Once every permission in params is granted, EasyPermissions calls this annotated method
	 * again, and routing then continues through isLogin.
	 */
	@AfterPermissionGranted(REQUEST_PHONE_PERMISSIONS)
	private void checkPerm() {
		if (EasyPermissions.hasPermissions(this, params)) {
			isLogin();
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, "需要必要权限", REQUEST_PHONE_PERMISSIONS, params);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passing the result to EasyPermissions lets it call the callbacks below and re-run the
		// annotated checkPerm.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions handles the request result.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

	}

	/**
	 * A permanent denial shows the settings dialog and keeps this screen open. A plain denial that
	 * still leaves any permission missing finishes without routing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
		// This will display a dialog directing them to enable the permission in app settings.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
					.setTitle("必需权限")
					.build()
					.show();
		} else {
			if (!EasyPermissions.hasPermissions(this, params)) {
				finish();
			}
		}
	}

	@Override
	public String getActivityName() {
		return "StartActivity";
	}

}
