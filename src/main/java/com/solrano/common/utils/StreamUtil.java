/*
 * Drains a stream into memory 4 KB at a time and decodes the bytes as UTF-8 once at the end, so
 * multi-byte characters split across reads come out whole. Closing the stream stays with the
 * caller.
 */
package com.solrano.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/**
	 * 读出整个流的 UTF-8 文本，没有流或读取失败时为 null
	 */
	public static String getStreamString(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
