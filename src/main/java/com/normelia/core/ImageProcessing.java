/*
 * Renders off the UI thread. It decodes each photo down to at most 1024 pixels a side and lays the
 * photos out in a grid. It then runs every camera-preset filter and every processing-preset
 * filter, in that order, and writes the result as a JPEG at quality 90. An AsyncTask calls onStart
 * before the work, and afterwards either onFail or onBitmapCreated followed by onSuccess, all on
 * the UI thread. Any throwable from the work is returned as the task's result instead of being
 * thrown, so every failure reaches onFail.
 */
package com.normelia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Renders a camera preset and then a processing preset on one or more photos into one JPEG file,
 * off the UI thread. Several photos are laid out in a grid, four as two by two.
 */
public class ImageProcessing {

	/**
	 * Photos are decoded sampled down to fit this many pixels on either side.
	 */
	private static final int MAX_PHOTO_SIZE = 1024;

	private final Preset camera;

	private final Preset processing;

	private final ProcessingCallback callback;

	public ImageProcessing(Context context, Preset camera, Preset processing, ProcessingCallback callback) {
		this.camera = camera;
		this.processing = processing;
		this.callback = callback;
	}

	public void processPictureAsync(final List<String> paths, final String resultPath) {
		new AsyncTask<Void, Void, Throwable>() {

			// Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
			// background step has finished.
			private Bitmap result;

			@Override
			protected void onPreExecute() {
				callback.onStart();
			}

			@Override
			protected Throwable doInBackground(Void... params) {
				try {
					result = processPicture(paths, resultPath);
					return null;
				} catch (Throwable ex) {
					return ex;
				}
			}

			@Override
			protected void onPostExecute(Throwable ex) {
				if (ex != null) {
					callback.onFail(ex);
				} else {
					callback.onBitmapCreated(result);
					callback.onSuccess();
				}
			}
		}.execute();
	}

	private Bitmap processPicture(List<String> paths, String resultPath) throws IOException {
		Bitmap[] photos = new Bitmap[paths.size()];
		for (int i = 0; i < photos.length; i++) {
			// A photo that can't be decoded stops the whole run before any grid is made.
			photos[i] = Utils.getThumbnailFromPath(paths.get(i), MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
			if (photos[i] == null) {
				throw new IOException("Cannot decode " + paths.get(i));
			}
		}
		Bitmap bitmap = layout(photos);
		for (Filter filter : camera.getFilters()) {
			// Each filter gets the previous filter's output. Because a filter may return a new
			// bitmap, the variable must be reassigned every time.
			bitmap = filter.apply(bitmap);
		}
		for (Filter filter : processing.getFilters()) {
			bitmap = filter.apply(bitmap);
		}
		File file = new File(resultPath);
		// Creates the result's folder if it is missing. If the folder can't be made, the
		// FileOutputStream below fails and the run ends in onFail.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing in finally releases the file even when compress throws.
			out.close();
		}
		return bitmap;
	}

	/**
	 * Draws the photos row by row into a grid of cells the size of the first photo.
	 */
	static Bitmap layout(Bitmap[] photos) {
		// Columns are the square root of the count, rounded up; rows are the count divided by the
		// columns, rounded up. 4 photos give 2×2, 3 give 2×2 with one cell empty, 5 give 3 columns
		// by 2 rows, and 1 gives 1×1.
		int columns = (int) Math.ceil(Math.sqrt(photos.length));
		int rows = (photos.length + columns - 1) / columns;
		// Every photo is scaled into a cell the size of the first one, so photos with other sizes
		// are stretched. An empty array throws here.
		int cellWidth = photos[0].getWidth();
		int cellHeight = photos[0].getHeight();
		Bitmap bitmap = Bitmap.createBitmap(cellWidth * columns, cellHeight * rows, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bitmap filtering smooths photos that are scaled into their cells.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (int i = 0; i < photos.length; i++) {
			// Cells fill row by row. With 2 columns, the photo at index 2 lands in the first cell
			// of the second row.
			int left = i % columns * cellWidth;
			int top = i / columns * cellHeight;
			canvas.drawBitmap(photos[i], null, new Rect(left, top, left + cellWidth, top + cellHeight), paint);
		}
		return bitmap;
	}
}
