/*
 * One shared Gson serves both directions; only JsonParseException is caught, so other runtime
 * failures still propagate.
 */
package com.solrano.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {
	private static Gson gson = new Gson();

	public static String serialiseFromGson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * 文本不能解析时为 null
	 */
	public static <T> T deserialiseFromGson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
