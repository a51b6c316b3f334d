/*
 * Turns the fractional settings into pixels, passes them to Image2's native blur, and returns the
 * new bitmap that Image2 builds.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;

import com.normelia.core.Filter;
import com.normelia.core.Image2;

/**
 * Blur in the native library; "radius" is a part of the picture's width. A band around "center"
 * (a part of the height) as high as "band" (a part of the height) stays sharp, as a tilted lens
 * shows it; with no band the whole picture is soft.
 */
public class BlurFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		int height = bitmap.getHeight();
		float center = getFloat("center", 0.5f);
		float band = getFloat("band", 0);
		Image2 image = new Image2(bitmap);
		// Take a 1000×800 picture with radius 0.01, center 0.5 and band 0.25. That gives a 10 px
		// radius and sharp rows from 300 to 500. With band 0, both bounds are 400. The radius is
		// never below 1.
		image.blur(Math.max(1, (int) (bitmap.getWidth() * getFloat("radius", 0.01f))),
				(int) (height * (center - band / 2)), (int) (height * (center + band / 2)));
		return image.toBitmap();
	}
}
