package com.welvitec.enterprise.util.request;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.common.util.ParameterizedTypeUtil;

import java.lang.reflect.Type;

/**
 * The xUtils 3 callbacks handed to XUtil. xUtils parses the reply into the callback's type
 * argument T (a model annotated with @HttpResponse(parser = JsonResponseParser.class)).
 * Errors are only logged here; the screens decide what to show.
 */
public class CommonCallback {

	public static class ResponseCallBack<T> implements Callback.TypedCallback<T> {

		/** The type argument of the concrete callback; T = Object receives the raw reply text. */
		@Override
		public Type getLoadType() {
			Type type = ParameterizedTypeUtil.getParameterizedType(getClass(), Callback.CommonCallback.class, 0);
			return type == Object.class ? String.class : type;
		}

		@Override
		public void onSuccess(T result) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			Log.e("XUtil", "request failed", ex);
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}

	public static class ResponseProgressCallBack<T> implements Callback.ProgressCallback<T> {

		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
			Started();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			Loading(total, current, isDownloading);
		}

		@Override
		public void onSuccess(T result) {
			Success(result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			Log.e("XUtil", "upload failed", ex);
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}

		public void Started() {
		}

		public void Loading(long total, long current, boolean isUploading) {
		}

		public void Success(T result) {
		}
	}
}
