/*
 * Shrinks an image file to a JPEG copy. A bounds-only decode reads the size, a power-of-two sample
 * size is chosen from it, and then the full decode and a quality-80 write follow.
 */
package com.solrano.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the image scaled down by powers of two until its longer side is at most MAX_SIDE,
	 * and writes it as JPEG to targetPath. Nothing is written when the file can't be decoded.
	 */
	public static void compressImageFromFile(String srcPath, String targetPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// For a 3000x2000 image: 3000/1 = 3000 and 3000/2 = 1500 are too large, 3000/4 = 750 fits,
		// so sample is 4 and the output is about 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(targetPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
