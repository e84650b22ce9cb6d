/*
 * Checks whether the default locale's language code is zh.
 */
package com.solrano.common.utils;

import java.util.Locale;

public class Util {

	/**
	 * 系统语言是否为中文
	 */
	public static boolean IsLanguageCN() {
		return Locale.getDefault().getLanguage().equals("zh");
	}
}
