/*
 * Reads and writes per-user values: the auth text, the common city JSON, the two guide flags, the
 * last publish name and phone for cars and for goods, a cached LoginUserBean and a cache time. The
 * file is chosen from the user id that PublicSharePreference holds when the object is built, so an
 * instance kept across a login change still points at the earlier user's file. String values
 * default to an empty string, and the guide flags default to true.
 */
package com.welvitec.enterprise.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.welvitec.enterprise.bean.LoginUserBean;

/**
 * Per-user settings, in a preferences file named after the current user id.
 */
public class PrivateSharePreference {

	private SharedPreferences sp;

	private PrivateSharePreference() {
		sp = HdcApplication.getContext().getSharedPreferences(
				"private_sp" + PublicSharePreference.getInstance().getUserId(), Context.MODE_PRIVATE);
	}

	public static PrivateSharePreference getInstance() {
		// A fresh instance per call is what lets the file follow the current user id; keeping one
		// instance would pin the first user's file.
		return new PrivateSharePreference();
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public String getAuth() { return get("auth"); }

	public void setAuth(String auth) { put("auth", auth); }

	public String getCommonCity() { return get("commonCity"); }

	public void setCommonCity(String json) { put("commonCity", json); }

	public boolean getIsShowCarGuide() { return sp.getBoolean("carGuide", true); }

	public void setShowCarGuide(boolean show) { sp.edit().putBoolean("carGuide", show).apply(); }

	public boolean getIsShowGoodsGuide() { return sp.getBoolean("goodsGuide", true); }

	public void setShowGoodsGuide(boolean show) { sp.edit().putBoolean("goodsGuide", show).apply(); }

	public String getLastPublishCarCn() { return get("carCn"); }

	public void setLastPublishCarCn(String name) { put("carCn", name); }

	public String getLastPublishCarPhone() { return get("carPhone"); }

	public void setLastPublishCarPhone(String phone) { put("carPhone", phone); }

	public String getLastPublishGoodsCn() { return get("goodsCn"); }

	public void setLastPublishGoodsCn(String name) { put("goodsCn", name); }

	public String getLastPublishGoodsPhone() { return get("goodsPhone"); }

	public void setLastPublishGoodsPhone(String phone) { put("goodsPhone", phone); }

	public LoginUserBean getLoginUserBean() {
		// Reads with a null default instead of the empty string used by get, and no default bean
		// is put in place of what fastjson returns.
		return JSON.parseObject(sp.getString("loginUser", null), LoginUserBean.class);
	}

	public void setLoginUserBean(LoginUserBean bean) { put("loginUser", JSON.toJSONString(bean)); }

	public String getSelectCarsLastCacheTime() { return get("carsCacheTime"); }

	public void setSelectCarsLastCacheTime(String time) { put("carsCacheTime", time); }
}
