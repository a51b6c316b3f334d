/*
 * Base class for preset effects. The parser fills params with string settings, and apply reads
 * them through getFloat and getColor, which fall back to a default when a key is absent.
 */
package com.normelia.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * One effect of a preset. Its settings come from the preset file as strings through addParam.
 */
public abstract class Filter {

	protected final Map<String, String> params = new HashMap<String, String>();

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * Applies the effect to a mutable ARGB_8888 bitmap and returns the result, which may be the
	 * same bitmap or a new one.
	 */
	public abstract Bitmap apply(Bitmap bitmap);

	protected float getFloat(String name, float defaultValue) {
		String value = params.get(name);
		// A value that is present but not a number throws NumberFormatException instead of using
		// the default.
		return value == null ? defaultValue : Float.parseFloat(value);
	}

	protected int getColor(String name, int defaultValue) {
		String value = params.get(name);
		// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on text it can't read.
		return value == null ? defaultValue : Color.parseColor(value);
	}
}
