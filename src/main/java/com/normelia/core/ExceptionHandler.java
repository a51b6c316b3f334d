/*
 * Does all its work in the constructor: it logs the throwable with its stack trace and sends the
 * throwable's text as an analytics event.
 */
package com.normelia.core;

import android.util.Log;

/**
 * Logs an exception under the tag and reports it to analytics as an event of that name.
 */
public class ExceptionHandler {

	public ExceptionHandler(Throwable throwable, String tag) {
		Log.e(tag, "Exception", throwable);
		Utils.reportFlurryEvent(tag, throwable.toString());
	}
}
