/*
 * Dialog-style screen that asks for a title. OK writes the entered text into the launching intent
 * under IMAGE_TITLE and returns it with RESULT_OK. Cancel only finishes, so the caller receives
 * the default canceled result.
 */
package com.normelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerel.R;

public class ImageTitleActivity extends Activity {
	public static final String IMAGE_TITLE = "title";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_title);

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// A dim amount of 0.2 leaves the screen behind this window mostly visible.
		lp.dimAmount = 0.2f;
		getWindow().setAttributes(lp);

		Button okButton = (Button) findViewById(R.id.image_title_ok_btn);
		Button cancelButton = (Button) findViewById(R.id.image_title_cancel_btn);

		okButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				EditText editText = (EditText) ImageTitleActivity.this.findViewById(R.id.image_title);
				Intent intent = ImageTitleActivity.this.getIntent();

				// The starting intent is reused as the result, so the caller gets its own extras
				// back plus the title; an empty field returns an empty string.
				intent.putExtra(IMAGE_TITLE, editText.getText().toString());
				ImageTitleActivity.this.setResult(RESULT_OK, intent);
				ImageTitleActivity.this.finish();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ImageTitleActivity.this.finish();
			}
		});

	}

}
