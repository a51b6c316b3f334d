/*
 * Draws onto a new, larger bitmap filled with the frame colour, white by default, and places the
 * picture at offset (border, border).
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.normelia.core.Filter;

/**
 * Puts the picture in a frame of "color"; "width" is the border and "bottom" the lower border, as
 * parts of the picture's width.
 */
public class FrameFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		int border = (int) (bitmap.getWidth() * getFloat("width", 0.05f));
		// A missing "bottom" falls back to "width", so by default all four sides match. A 1000 px
		// wide picture with 0.05 gets 50 px on each side, giving 1100 by height plus 100.
		int bottom = (int) (bitmap.getWidth() * getFloat("bottom", getFloat("width", 0.05f)));
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * border, bitmap.getHeight() + border + bottom,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(getColor("color", Color.WHITE));
		canvas.drawBitmap(bitmap, border, border, null);
		return result;
	}
}
