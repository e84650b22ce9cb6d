/*
 * Sends a GET, a form POST or a multipart upload through HttpURLConnection and reports the outcome
 * in a new HttpUtil. All three public calls go through send, which blocks the calling thread until
 * the response starts. mErrorFlag and mErrorMsg record any exception, mHaveNet marks that a status
 * line arrived, and mInStream carries the body for the caller to read.
 */
package com.solrano.common.net.http;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求，data 为 key=value&key=value 格式
 */
public class HttpUtil {
	public boolean mErrorFlag;
	public boolean mHaveNet;
	public String mErrorMsg;
	/** 响应内容，出错时为空 */
	public InputStream mInStream;

	public interface OnPostedListener {
		void onPosted();
	}

	public static HttpUtil get(Context context, String url, String data) {
		// With null data, send writes no body, so this is a plain GET; data is appended after '?'
		// as given, so it must already be URL-encoded.
		return send(url + "?" + data, null, null, null);
	}

	public static HttpUtil post(Context context, String url, String data) {
		return send(url, data, null, null);
	}

	/**
	 * 以 multipart/form-data 上传文件，data 的参数作为表单字段
	 */
	public static HttpUtil postFiles(Context context, String url, String data, String[] files,
			OnPostedListener listener) {
		return send(url, data, files, listener);
	}

	private static HttpUtil send(String url, String data, String[] files, OnPostedListener listener) {
		HttpUtil h = new HttpUtil();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Null data means no body at all, even when files are given; the multipart branch
			// needs both.
			if (data != null) {
				conn.setDoOutput(true);
				if (files == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(data.getBytes("UTF-8"));
					out.close();
				} else {
					String boundary = "----" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					// Each key=value pair becomes one form field; for "a=1&b=2" the fields are a
					// and b. A pair without '=' makes indexOf return -1, substring throws, and the
					// result carries mErrorFlag.
					for (String pair : data.split("&")) {
						int i = pair.indexOf('=');
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, i)
								+ "\"\r\n\r\n" + pair.substring(i + 1) + "\r\n").getBytes("UTF-8"));
					}
					// Every file goes under the field name file and is copied in 4 KB chunks, so a
					// large file is never held whole in memory.
					for (String file : files) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
								+ new File(file).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						in.close();
						out.write("\r\n".getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
				}
			}
			// getResponseCode blocks until the server answers; passing it sets mHaveNet even for
			// an error status, where getInputStream then throws and mErrorFlag is set too.
			conn.getResponseCode();
			h.mHaveNet = true;
			h.mInStream = conn.getInputStream();
			// The listener runs only after a readable response and never on failure.
			if (listener != null) {
				listener.onPosted();
			}
		} catch (Exception e) {
			h.mErrorFlag = true;
			h.mErrorMsg = e.toString();
		}
		return h;
	}
}
