package com.welvitec.enterprise.util.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseProgressCallBack;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 3 requests. Each one carries the session token as the query parameter "tk",
 * unless the caller already set a "tk".
 */
public class XUtil {

	/** GET with the map entries as query parameters; the map may be null. */
	public static <T> void GET(String url, Map<String, Object> map, ResponseCallBack<T> callback) {
		RequestParams params = new RequestParams(url);
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		Get(params, callback);
	}

	/** GET; body parameters are sent in the query string. */
	public static <T> void Get(RequestParams params, ResponseCallBack<T> callback) {
		x.http().get(withToken(params), callback);
	}

	/** POST form. */
	public static <T> void POSTParams(RequestParams params, ResponseCallBack<T> callback) {
		x.http().post(withToken(params), callback);
	}

	/** POST multipart: the uploads, whose file xUtils would otherwise send as its path. */
	public static <T> void POSTParams(RequestParams params, ResponseProgressCallBack<T> callback) {
		params.setMultipart(true);
		x.http().post(withToken(params), callback);
	}

	/** POST with the map as a JSON body. */
	public static <T> void POSTJSON(String url, Map<String, Object> map, ResponseCallBack<T> callback) {
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		params.setBodyContent(JSON.toJSONString(map));
		POSTParams(params, callback);
	}

	private static RequestParams withToken(RequestParams params) {
		String token = PublicSharePreference.getInstance().getToken();
		if (!TextUtils.isEmpty(token) && params.getParams("tk").isEmpty()) {
			params.addQueryStringParameter("tk", token);
		}
		return params;
	}
}
