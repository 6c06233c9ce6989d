package com.welvitec.enterprise.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvitec.enterprise.model.user.UserModel;

/**
 * The logged-in user, kept as fastjson text in its own preferences file and cached in memory.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();
	private UserModel user;

	public static SessionManager getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		return HdcApplication.getContext().getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	/** True when a token and a saved user both exist. */
	public boolean isLogin() {
		return !TextUtils.isEmpty(PublicSharePreference.getInstance().getToken()) && getUser() != null;
	}

	public UserModel getUser() {
		if (user == null) {
			user = JSON.parseObject(sp().getString("user", null), UserModel.class);
		}
		return user;
	}

	void setUser(UserModel user) {
		this.user = user;
		sp().edit().putString("user", user == null ? null : JSON.toJSONString(user)).apply();
	}
}
