/*
 * Fetches a URL with a GET and reads the whole body as UTF-8 text; any failure yields null.
 */
package com.solrano.common.net.http;

import com.solrano.common.utils.StreamUtil;

import java.net.URL;

public class HttpUtilnew {

	/**
	 * GET 请求，返回内容文本，失败时为 null
	 */
	public static String queryStringForGet(String url) {
		try {
			return StreamUtil.getStreamString(new URL(url).openStream());
		} catch (Exception e) {
			return null;
		}
	}
}
