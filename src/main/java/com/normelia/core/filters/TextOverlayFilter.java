/*
 * Writes onto the given bitmap and returns it. With no text set, it returns the input untouched.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.normelia.core.Filter;

/**
 * Writes "text", the picture's title, centred in the lower frame of the picture; "size" is the
 * text height as a part of the picture's width.
 */
public class TextOverlayFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		String text = params.get("text");
		if (text == null || text.length() == 0) {
			return bitmap;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getColor("color", Color.DKGRAY));
		paint.setTextSize(bitmap.getWidth() * getFloat("size", 0.08f));
		paint.setTextAlign(Paint.Align.CENTER);
		// Centre alignment puts x at the middle. The baseline sits one text size above the bottom:
		// a width of 1000 gives 80 px text with its baseline 80 px from the bottom.
		new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() - paint.getTextSize(), paint);
		return bitmap;
	}
}
