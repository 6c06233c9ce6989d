// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a finished request's result
// (the response text for HttpUtils.send, the written File for HttpUtils.download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
