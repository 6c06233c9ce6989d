// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: sends real HTTP requests with
// HttpURLConnection on a background thread and runs the callbacks (onStart, onLoading, onSuccess,
// onFailure) on the main thread. Only 2xx answers reach onSuccess; any other status goes to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        request(method.name(), url, params, null, callBack);
    }

    /** Downloads url into the file target (parent folders are made) and hands that File to onSuccess. */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        request("GET", url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final String method, final String url, final RequestParams params, final File target,
                             final RequestCallBack<T> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            main.post(cb::onStart);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(method);
                if (params != null) {
                    byte[] body = params.encode(conn);
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        copy(new ByteArrayInputStream(body), out, body.length, true, cb, main);
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpException(conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + code, null);
                }
                Object result;
                try (InputStream in = conn.getInputStream()) {
                    if (target != null) {
                        File dir = target.getAbsoluteFile().getParentFile();
                        if (dir != null) dir.mkdirs();
                        try (OutputStream out = new FileOutputStream(target)) {
                            copy(in, out, conn.getContentLength(), false, cb, main);
                        }
                        result = target;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(in, out, conn.getContentLength(), false, cb, main);
                        result = out.toString("UTF-8");
                    }
                }
                final ResponseInfo<T> info = new ResponseInfo<>((T) result);
                main.post(() -> cb.onSuccess(info));
            } catch (Exception e) {
                final HttpException he = e instanceof HttpException ? (HttpException) e
                        : new HttpException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
                main.post(() -> cb.onFailure(he, he.getMessage()));
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out, final long total, final boolean uploading,
                             final RequestCallBack<?> cb, Handler main) throws IOException {
        byte[] buf = new byte[16384];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            final long current = done += n;
            main.post(() -> cb.onLoading(total, current, uploading));
        }
    }
}
