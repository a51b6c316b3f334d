/*
 * Stateless static helpers for assets, screen units, analytics, picture decoding and saving
 * pictures. Each takes everything it needs as arguments and keeps no state between calls.
 */
package com.normelia.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

	public static String getStringAsset(Context context, String name) throws IOException {
		// Collects the whole asset in 4 KB chunks and decodes it as UTF-8 only at the end, so a
		// multi-byte character split across two chunks still decodes correctly.
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Density-independent pixels to pixels: 10dp at density 1.5 give 15px.
	 */
	public static int dpToPix(int dp, Context context) {
		// The cast truncates, so 3dp at density 1.5 gives 4.5, which becomes 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public static void reportFlurryEvent(String event, String value) {
		Map<String, String> params = new HashMap<String, String>();
		// The value always goes under the key "Name", so the event shows up with parameters
		// {Name=value}.
		params.put("Name", value);
		FlurryAgent.onEvent(event, params);
	}

	/**
	 * Decodes the picture sampled down to fit the bounds; null if it can't be decoded.
	 */
	public static Bitmap getThumbnailFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that can't be decoded leaves no positive width, so null is returned before the
		// second decode.
		if (options.outWidth <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit. A 4000×3000 photo with bounds of 1024
		// tries 1, then 2, and stops at 4, giving 1000×750.
		while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A new file name in the folder of the public pictures directory, which is created.
	 */
	public static String getFullFileName(String folder, String extension) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		dir.mkdirs();
		// Names come from the time to the second. A second save within the same second becomes _1,
		// then _2 and so on, because the loop tries suffixes until a name is free.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(dir, stamp + "." + extension);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, stamp + "_" + i + "." + extension);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Asks the media scanner to add or drop the file.
	 */
	public static void addPhotoToGallery(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
