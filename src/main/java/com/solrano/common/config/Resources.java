package com.solrano.common.config;

/**
 * 公用资源的名称
 */
public class Resources {

	/** MainActivity 的背景图 (drawable) */
	public static String background = "main_bg";
}
