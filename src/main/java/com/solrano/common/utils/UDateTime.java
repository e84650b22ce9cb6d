/*
 * Formats the current local time; a new formatter on every call keeps SimpleDateFormat from being
 * shared between threads.
 */
package com.solrano.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UDateTime {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
