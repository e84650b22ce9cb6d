/*
 * Makes six-digit random strings from 100000 to 999999 with one shared Random.
 */
package com.solrano.common.utils;

import java.util.Random;

public class CFileUtil {
	private static final Random RANDOM = new Random();

	/**
	 * Six random digits for file names.
	 */
	public static String getRandNum() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}
}
