/*
 * Picks a portrait or landscape layout from the display rotation when the activity is created, and
 * opens an analytics session with FlurryAgent while the activity is visible. Subclasses supply the
 * layout resources through the abstract getters. onCreate sets the content view straight after
 * super.onCreate, so a subclass can look up views right after its own call to super.onCreate.
 */
package com.normelia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.ixlerel.R;

public abstract class BaseActivity extends Activity {

	protected int layoutID;
	protected int orientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView();
		System.gc();
	}

	@Override
	protected void onPause() {
		System.gc();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Started in onStart and ended in onStop, so each session spans one visible period of the
		// activity.
		FlurryAgent.onStartSession(this.getApplicationContext(),
				getString(R.string.flurryApiKey));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getApplicationContext());
	}

	/**
	 * Rotations 0 and 180 use the portrait layout, 90 and 270 the landscape one, and any other
	 * value falls back to portrait. The choice is made once per creation, so a rotation only
	 * changes the layout when the activity is created again.
	 */
	private void setContentView() {
		//arrange layout by orientation
		WindowManager winMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (winMan != null) {
			orientation = winMan.getDefaultDisplay().getOrientation();
			switch (orientation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				layoutID = this.getPortraitLayout();
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				layoutID = this.getLandscapeLayout();
				break;
			default:
				layoutID = this.getPortraitLayout();
				break;
			}
		}
        this.setContentView(layoutID);
	}

	protected abstract int getRootLayout();

	protected abstract int getPortraitLayout();

	protected abstract int getLandscapeLayout();

}
