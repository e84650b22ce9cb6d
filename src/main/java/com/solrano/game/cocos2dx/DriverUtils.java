/*
 * Reads /proc/tty/drivers line by line and stops at the first line that contains goldfish.
 * try-with-resources closes the reader on every path, including the early return.
 */
package com.solrano.game.cocos2dx;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DriverUtils {
	/**
	 * True when the tty drivers name the emulator's goldfish driver; false when they don't or
	 * can't be read.
	 */
	public static boolean checkDriverIsEmulator(Context context) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("goldfish")) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
