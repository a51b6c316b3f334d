/*
 * Copies the picture into Image2, runs the native fisheye with "strength" (0.5 by default), and
 * returns the new bitmap.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;

import com.normelia.core.Filter;
import com.normelia.core.Image2;

/**
 * The fisheye lens in the native library: the centre magnified by "strength", the corners black.
 */
public class FisheyeFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		Image2 image = new Image2(bitmap);
		image.fisheye(getFloat("strength", 0.5f));
		return image.toBitmap();
	}
}
