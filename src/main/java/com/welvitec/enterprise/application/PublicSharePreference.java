/*
 * Single app-wide store over the "public_sp" preferences file, holding the login token, user id
 * and phone, the last location as JSON, patch and version numbers, and several server-provided
 * strings. The file is fetched through HdcApplication's context on each access, so the eagerly
 * created singleton holds no context itself. Calls must come after HdcApplication.onCreate has set
 * that context.
 */
package com.welvitec.enterprise.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.welvitec.enterprise.bean.LocationBean;

/**
 * App-wide settings: the session token and ids, the last location and the values
 * StartActivity keeps from /Home/GetBaseInfo.
 */
public class PublicSharePreference {

	/**
	 * Created when the class loads; it keeps no fields, so one shared instance serves every
	 * caller.
	 */
	private static final PublicSharePreference instance = new PublicSharePreference();

	public static PublicSharePreference getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		return HdcApplication.getContext().getSharedPreferences("public_sp", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// A missing string key reads as an empty string, never null, which is the same value
		// clearLoginUser writes to log out.
		return sp().getString(key, "");
	}

	private void put(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public String getToken() { return get("token"); }

	public void setToken(String token) { put("token", token); }

	public String getUserId() { return get("userId"); }

	public void setUserId(String userId) { put("userId", userId); }

	public String getPhoneNumber() { return get("phone"); }

	public void setPhoneNumber(String phone) { put("phone", phone); }

	/** Never null: an empty bean until the first location is stored. */
	public LocationBean getLocationBean() {
		// Reads with a null default so that an absent entry parses to null and the next line can
		// put an empty bean in its place.
		LocationBean bean = JSON.parseObject(sp().getString("location", null), LocationBean.class);
		return bean == null ? new LocationBean() : bean;
	}

	public void setLocationBean(LocationBean bean) { put("location", JSON.toJSONString(bean)); }

	/**
	 * Integer values read as 0 when they have never been set.
	 */
	public int getPatchVersion() { return sp().getInt("patchVersion", 0); }

	public void setPatchVersion(int version) { sp().edit().putInt("patchVersion", version).apply(); }

	public int getNewestVersion() { return sp().getInt("newestVersion", 0); }

	public void setNewestVersion(int version) { sp().edit().putInt("newestVersion", version).apply(); }

	public String getAppDownloadUrl() { return get("durl"); }

	public void setAppDownloadUrl(String url) { put("durl", url); }

	public void setCanUseErweima(String value) { put("isqrshow", value); }

	public String getSharePicUrl() { return get("spicurl"); }

	public void setSharePicUrl(String url) { put("spicurl", url); }

	public String getXianluContacter() { return get("conph"); }

	public void setXianluContacter(String phone) { put("conph", phone); }

	public String getGoodsEvaluation() { return get("gevan"); }

	public void setGoodsEvaluation(String json) { put("gevan", json); }

	public String getCarEvaluation() { return get("vevan"); }

	public void setCarEvaluation(String json) { put("vevan", json); }
}
