/*
 * Sets up process-wide state when the app starts: the application context the preference classes
 * depend on, xUtils, an AndFix patch manager keyed on the app version, and the county list text
 * read from a raw resource. saveLoginUser and clearLoginUser keep SessionManager and
 * PublicSharePreference in step at login and logout.
 */
package com.welvitec.enterprise.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.euler.andfix.patch.PatchManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class HdcApplication extends Application {

	/**
	 * Set in onCreate; getContext returns null before that, so nothing that uses it may run
	 * earlier.
	 */
	private static Context context;
	private static PatchManager patchManager;
	/** The raw counties JSON array text, read once at start. */
	public static String countyData;
	public static boolean isLivenessRandom = false;
	public static List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		x.Ext.init(this);
		x.Ext.setDebug(false);
		patchManager = new PatchManager(this);
		try {
			patchManager.init(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// With no package info, init still receives a version string, so loadPatch below
			// always runs after an init.
			patchManager.init("");
		}
		patchManager.loadPatch();
		try {
			countyData = FileUtil.readText(getResources().openRawResource(R.raw.counties));
		} catch (Exception e) {
			e.printStackTrace();
			// An empty JSON array keeps countyData parseable when the resource cannot be read.
			countyData = "[]";
		}
	}

	public static Context getContext() {
		return context;
	}

	public static PatchManager getPatchManager() {
		return patchManager;
	}

	/** Keeps the user for SessionManager and its token, id and phone in PublicSharePreference. */
	public void saveLoginUser(UserModel user) {
		SessionManager.getInstance().setUser(user);
		PublicSharePreference sp = PublicSharePreference.getInstance();
		sp.setToken(user.getTk());
		sp.setUserId(user.getUserId());
		sp.setPhoneNumber(user.getPhone());
	}

	/** Forgets the user, token and user id; the phone stays to prefill the login screen. */
	public void clearLoginUser() {
		SessionManager.getInstance().setUser(null);
		PublicSharePreference.getInstance().setToken("");
		PublicSharePreference.getInstance().setUserId("");
	}
}
