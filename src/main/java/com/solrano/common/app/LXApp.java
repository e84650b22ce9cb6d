/*
 * Holds the package name in a static field that LXApplication.onCreate fills.
 */
package com.solrano.common.app;

public class LXApp {

	/** 应用的包名，LXApplication 启动时设置 */
	public static String PackageName;
}
