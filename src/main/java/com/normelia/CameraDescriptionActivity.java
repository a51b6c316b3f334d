/*
 * Shows a dimmed, dialog-like screen that describes one camera preset, together with the current
 * Java heap figures. The preset is found by an index passed in the intent. That index reads into
 * the static preset list held by CameraListActivity, so presets must already have been loaded
 * there. A tap on the root view closes the screen.
 */
package com.normelia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normelia.core.Preset;
import com.ixlerel.R;

public class CameraDescriptionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.camera_description);

		
		Intent intent = getIntent();
		// A missing extra gives index 0, which selects the first preset.
		int cameraPresetID = intent.getIntExtra(CameraListActivity.INTENT_PARAM_CAMERA_PRESET_ID, 0);
		Preset preset = CameraListActivity.getPresets().getCameraPresets()[cameraPresetID];

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=0.2f;
		getWindow().setAttributes(lp);

		View rootView = this.findViewById(R.id.camera_description_dialog);

		TextView desc_title = (TextView) rootView.findViewById(R.id.desc_title);
		TextView contrast_text = (TextView) rootView.findViewById(R.id.contrast_text);
		TextView scratches_text = (TextView) rootView.findViewById(R.id.scratches_text);
		TextView vignette_text = (TextView) rootView.findViewById(R.id.vignette_text);
		desc_title.setText(preset.getName());
        Resources res = getResources();
        String pkgName = getPackageName();
		// The text of each preset value is used as the name of a string resource in this package,
		// which is looked up at runtime to get the label ID.
		contrast_text.setText(res.getIdentifier(preset.getContrastResourceName().toString(), "string", pkgName));
		scratches_text.setText(res.getIdentifier(preset.getScratchesResourceName().toString(), "string", pkgName));
		vignette_text.setText(res.getIdentifier(preset.getVignetteResourceName().toString(), "string", pkgName));

		//put system memory info
		double maxMemory = Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0;
		// Heap sizes are shown in MiB, cut to two decimals rather than rounded. For example,
		// 63.987 becomes 6398.7, then the int 6398, then 63.98.
		maxMemory = (int)(maxMemory * 100) / 100.0;
		double totalMemory = Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0;
		totalMemory = (int)(totalMemory * 100) / 100.0;
		double freeMemory  = Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0;
		freeMemory = (int)(freeMemory * 100) / 100.0;

		TextView maxMemoryTextView = (TextView)rootView.findViewById(R.id.maxMemory);
		TextView totalMemoryTextView = (TextView)rootView.findViewById(R.id.totalMemory);
		TextView freeMemoryTextView = (TextView)rootView.findViewById(R.id.freeMemory);

		maxMemoryTextView.setText(""+maxMemory);
		totalMemoryTextView.setText(""+totalMemory);
		freeMemoryTextView.setText(""+freeMemory);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
