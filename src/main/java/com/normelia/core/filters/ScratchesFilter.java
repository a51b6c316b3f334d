/*
 * Draws straight into the given bitmap and returns that same bitmap. The Random is unseeded, so
 * each run places the scratches differently.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.normelia.core.Filter;

import java.util.Random;

/**
 * Draws "count" thin, light, slightly slanted scratches across the picture at random places.
 */
public class ScratchesFilter extends Filter {

	private final Random random = new Random();

	@Override
	public Bitmap apply(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(160, 240, 240, 230));
		// The stroke is a 400th of the width but never below 1 px, so a picture 2000 px wide gets
		// 5 px lines.
		paint.setStrokeWidth(Math.max(1, width / 400f));
		Canvas canvas = new Canvas(bitmap);
		int count = (int) getFloat("count", 10);
		for (int i = 0; i < count; i++) {
			float x = random.nextFloat() * width;
			float top = random.nextFloat() * height / 2;
			// Each scratch starts in the upper half and is 30% to 100% of the height long, so it
			// can run past the bottom edge. Its end shifts sideways by at most a 40th of the width
			// in either direction.
			float length = (0.3f + random.nextFloat() * 0.7f) * height;
			canvas.drawLine(x, top, x + (random.nextFloat() - 0.5f) * width / 20, top + length, paint);
		}
		return bitmap;
	}
}
