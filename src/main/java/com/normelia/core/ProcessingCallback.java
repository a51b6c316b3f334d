/*
 * ImageProcessing calls onStart first. It then calls either onFail with the throwable, or
 * onBitmapCreated with the result bitmap followed by onSuccess.
 */
package com.normelia.core;

import android.graphics.Bitmap;

/**
 * Told of the steps of an ImageProcessing run, always on the UI thread.
 */
public interface ProcessingCallback {

	void onStart();

	void onBitmapCreated(Bitmap bitmap);

	void onBitmapCreated(Image2 image);

	void onSuccess();

	void onFail(Throwable ex);
}
