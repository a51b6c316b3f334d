/*
 * Builds one ColorMatrix from the settings and draws the picture through it onto a new ARGB_8888
 * bitmap, leaving the input unchanged.
 */
package com.normelia.core.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.normelia.core.Filter;

/**
 * Colour correction in one ColorMatrix, applied in this order: "saturation" (0 grey, 1 as is),
 * "contrast" (1 as is, stretched around mid-grey), "brightness" (added to each channel) and
 * "tint" (a colour that scales the channels).
 */
public class ColorMatrixFilter extends Filter {

	@Override
	public Bitmap apply(Bitmap bitmap) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(getFloat("saturation", 1));
		float contrast = getFloat("contrast", 1);
		// Stretching around 128 needs an offset of 128(1 − c). With contrast 1.5 the offset is
		// −64, so 128 maps to 192 − 64 = 128 and 200 maps to 236. Brightness is added to the same
		// offset.
		float offset = 128 * (1 - contrast) + getFloat("brightness", 0);
		matrix.postConcat(new ColorMatrix(new float[] { contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0,
				contrast, 0, offset, 0, 0, 0, 1, 0 }));
		int tint = getColor("tint", Color.WHITE);
		ColorMatrix scale = new ColorMatrix();
		scale.setScale(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 1);
		// postConcat applies this scale after the earlier steps. A white tint multiplies every
		// channel by 1 and changes nothing, while #FF8080 roughly halves green and blue (128/255).
		matrix.postConcat(scale);
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
