/*
 * Keeps a count of app starts and whether the user has answered the rate prompt, in a private
 * preferences file, so both survive restarts. The caller counts each start with
 * updateRateCondition, asks showRate whether the prompt is due, and if so shows the dialog built
 * by createRateDialog. Rating or declining sets the done flag, and after that showRate never
 * returns true again. Choosing "later" resets the count instead, so the prompt comes back after
 * the same number of further starts.
 */
package com.normelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixlerel.R;

/**
 * Asks the user to rate the app once it has been started often enough. The count and the user's
 * answer are kept in the app's preferences.
 */
public class MarketingHelper {
	private static final String PREFERENCES = "marketing";
	private static final String START_COUNT = "startCount";
	private static final String RATE_DONE = "rateDone";

	private final Context context;
	private final Activity activity;
	private final SharedPreferences preferences;

	public MarketingHelper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Counts this start.
	 */
	public void updateRateCondition() {
		// A missing count reads as 0, so the first start stores 1. The write is committed
		// synchronously, so the new count is stored before the call returns.
		preferences.edit().putInt(START_COUNT, preferences.getInt(START_COUNT, 0) + 1).commit();
	}

	/**
	 * True from the given start on, until the user has rated or declined.
	 */
	public boolean showRate(int starts) {
		// With starts 5, counts 1 to 4 give false and 5 or more give true, unless the done flag is
		// already set.
		return !preferences.getBoolean(RATE_DONE, false) && preferences.getInt(START_COUNT, 0) >= starts;
	}

	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(R.string.rateText)
				.setPositiveButton(R.string.rateYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is committed before the store page opens, so the prompt stays
						// off even if starting the view fails.
						preferences.edit().putBoolean(RATE_DONE, true).commit();
						// The link is the resource prefix followed by the package name passed in.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(context.getString(R.string.rateUrlPrefix) + packageName)));
					}
				}).setNeutralButton(R.string.rateLater, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This resets the count to 0 rather than setting the flag. With
						// showRate(5), the dialog returns after five more counted starts.
						preferences.edit().putInt(START_COUNT, 0).commit();
					}
				}).setNegativeButton(R.string.rateNo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(RATE_DONE, true).commit();
					}
				}).create();
	}
}
