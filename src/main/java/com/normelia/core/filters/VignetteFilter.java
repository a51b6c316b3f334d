/*
 * Paints a radial gradient over the whole given bitmap in place and returns that same bitmap.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.normelia.core.Filter;

/**
 * Darkens the picture towards its corners; "strength" is the darkness at the corners, 0 to 1.
 */
public class VignetteFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		float centerX = bitmap.getWidth() / 2f;
		float centerY = bitmap.getHeight() / 2f;
		// The radius reaches the corners. The inner half of that distance stays clear, and the
		// full edge darkness is reached only at the corners. An 800×600 picture gives a radius of
		// 500 and is clear within 250 px of the centre.
		float radius = (float) Math.hypot(centerX, centerY);
		// Strength 0.7 gives alpha 178, which is 255 × 0.7 truncated.
		int edge = Color.argb((int) (255 * getFloat("strength", 0.7f)), 0, 0, 0);
		Paint paint = new Paint();
		paint.setShader(new RadialGradient(centerX, centerY, radius, new int[] { Color.TRANSPARENT,
				Color.TRANSPARENT, edge }, new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP));
		new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		return bitmap;
	}
}
