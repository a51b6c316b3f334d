/*
 * Copies a bitmap's pixels into an int array, lets native code change that array in place, and
 * builds a new ARGB_8888 bitmap from it. The source bitmap is never changed.
 */
package com.normelia.core;

import android.graphics.Bitmap;

/**
 * A picture's ARGB pixels as the native library "processing" works on them. That library is
 * loaded by ChooseProcessingActivity.
 */
public class Image2 {

	private final int width;

	private final int height;

	private final int[] pixels;

	public Image2(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// One int per pixel, with the stride equal to the width so rows are packed. A 100×50
		// picture gives 5000 entries, with pixel (x, y) at index y*100+x.
		pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The same packed layout is written back, so toBitmap shows every native change made since
		// construction.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Magnifies the centre; the corners outside the circle turn black. 0 leaves the picture as it
	 * is.
	 */
	public void fisheye(float strength) {
		nativeFisheye(pixels, width, height, strength);
	}

	/**
	 * Box blur of the given radius, except the rows from sharpTop up to sharpBottom.
	 */
	public void blur(int radius, int sharpTop, int sharpBottom) {
		nativeBlur(pixels, width, height, radius, sharpTop, sharpBottom);
	}

	private static native void nativeFisheye(int[] pixels, int width, int height, float strength);

	private static native void nativeBlur(int[] pixels, int width, int height, int radius, int sharpTop,
			int sharpBottom);
}
