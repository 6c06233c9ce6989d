package com.welvitec.enterprise.util.request;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Turns the reply text into the model type the callback asks for, with fastjson.
 */
public class JsonResponseParser implements ResponseParser<String> {

	@Override
	public void beforeRequest(UriRequest request) {
	}

	@Override
	public void afterRequest(UriRequest request) {
	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) {
		return JSON.parseObject(result, resultType);
	}
}
