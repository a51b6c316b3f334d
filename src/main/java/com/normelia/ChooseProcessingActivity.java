/*
 * Shows the photos passed in by the camera list screen and lets the user apply one processing
 * preset to them, then share, view or delete the result. onCreate turns the incoming content URIs
 * into file paths. It builds a horizontal strip with an unprocessed entry at position 0 followed
 * by one entry per processing preset, and fills a Gallery through ProcImageAdapter. Tapping a
 * strip entry calls processImage, which either restores the original paths or runs ImageProcessing
 * asynchronously and, on success, swaps the gallery to the single output file. currentSelection
 * and currentImagePath are shared state read by the strip highlight, the delete guard and the
 * share and view actions.
 */
package com.normelia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.normelia.core.ExceptionHandler;
import com.normelia.core.Image2;
import com.normelia.core.ImageProcessing;
import com.normelia.core.Preset;
import com.normelia.core.ProcessingCallback;
import com.normelia.core.Utils;
import com.ixlerel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProcessingActivity extends BaseActivity {
	/**
	 * Ids for showDialog and onCreateDialog; only RATE is handled there.
	 */
	private final class Dialogs {
		private static final int RATE = 1;
		@SuppressWarnings("unused")
		private static final int FACEBOOK_SHARE = 2;
	}

	static {
		// Runs once when the class is first loaded, so the native library is loaded before any
		// instance of this activity exists.
		System.loadLibrary("processing");
	}

	/**
	 * View ids given to strip icons by position: index 0 is the unprocessed entry and index i+1 is
	 * processing preset i. The table has 13 entries, so at most 12 processing presets fit before
	 * the loop in onCreate runs past its end.
	 */
	private static final Integer[] procIds = new Integer[] { R.id.proc_item0, R.id.proc_item1, R.id.proc_item2, R.id.proc_item3,
			R.id.proc_item4, R.id.proc_item5, R.id.proc_item6, R.id.proc_item7, R.id.proc_item8, R.id.proc_item9,
			R.id.proc_item10, R.id.proc_item11, R.id.proc_item12 };

	/**
	 * File-system paths resolved from the incoming URIs, in intent order; strip position 0 puts
	 * these back into the gallery.
	 */
	private List<String> originalFileNames;

	/**
	 * Output path of the latest processing run; it is set before processPictureAsync so that
	 * onSuccess can list it.
	 */
	private String resultFileName;

	/**
	 * Cached intrinsic height of the first preset icon; 0 means it has not been measured yet.
	 */
	private int procImageHeight;

	private Preset[] processingPresets;

	private Preset cameraPreset;

	private ProgressDialog progressBar;

	private Gallery procImageGallery;

	/**
	 * Strip position currently highlighted: 0 for the originals, n for processingPresets[n - 1].
	 * It starts at 0.
	 */
	private int currentSelection;

	/**
	 * Path of the gallery item last reported by the selection listener; share, delete and
	 * showGallery all act on it.
	 */
	private String currentImagePath;

	/**
	 * Kept because the adapter subtracts this header's height when sizing thumbnails.
	 */
	private int headerDrawableID;

	private MarketingHelper marketingHelper;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// The URIs extra must be present; a null array fails in the loop below.
		Parcelable[] imgUris = intent.getParcelableArrayExtra(CameraListActivity.INTENT_PARAM_URIS);
		// A missing camera preset extra selects camera preset 0.
		cameraPreset = CameraListActivity.getPresets().getCameraPresets()[intent.getIntExtra(
				CameraListActivity.INTENT_PARAM_CAMERA_PRESET_ID, 0)];

		processingPresets = CameraListActivity.getPresets().getProcessingPresets();

		ImageView processingHeader = (ImageView) findViewById(R.id.proc_header);

		String headerBackgroundResName;
		// orientation comes from BaseActivity. Both portrait rotations use the portrait header and
		// both landscape rotations use the landscape one.
		if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
			headerBackgroundResName = cameraPreset.getHeaderImageResourceNamePortrait();
		} else {
			headerBackgroundResName = cameraPreset.getHeaderImageResourceNameLandscape();
		}

		Resources res = getResources();
		String packageName = getPackageName();
		headerDrawableID = res.getIdentifier(headerBackgroundResName, "drawable", packageName);
		processingHeader.setImageResource(headerDrawableID);

		originalFileNames = new ArrayList<String>();

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor;
		for (Parcelable uri : imgUris) {

			// Each URI is expected to match a MediaStore row; only the first row's DATA column is
			// read.
			cursor = managedQuery((Uri) uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			originalFileNames.add(cursor.getString(column_index));
		}

		procImageGallery = (Gallery) findViewById(R.id.proc_image_gallery);
		final ProcImageAdapter galleryAdapter = new ProcImageAdapter(getApplicationContext());

		galleryAdapter.setPaths(originalFileNames);
		procImageGallery.setAdapter(galleryAdapter);
		procImageGallery.setSelection(0);

		// This listener is the only place currentImagePath is set, so it follows whatever list the
		// adapter currently holds.
		procImageGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
				currentImagePath = galleryAdapter.getItem(pos).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		HorizontalScrollView procList = (HorizontalScrollView) findViewById(R.id.proc_list);
		LinearLayout procListLayout = (LinearLayout) procList.getChildAt(0);
		LinearLayout view;
		ImageView img;

		// Entry 0 is built outside the loop because it has a fixed icon and no preset; its tag 0
		// tells processImage to restore the originals.
		view = (LinearLayout) LayoutInflater.from(procListLayout.getContext()).inflate(R.layout.proc_list_item, null);
		img = (ImageView) view.getChildAt(0);

		img.setId(procIds[0]);
		img.setImageResource(R.drawable.proc_normal);
		view.setTag(0);

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				processImage((Integer) v.getTag());

			}
		});

		procListLayout.addView(view);

		// Entry i+1 maps to processingPresets[i]; the tag carries that position into processImage.
		for (int i = 0; i < processingPresets.length; i++) {
			view = (LinearLayout) LayoutInflater.from(procListLayout.getContext()).inflate(R.layout.proc_list_item,
					null);
			img = (ImageView) view.getChildAt(0);

			img.setId(procIds[i + 1]);
			img.setImageResource(res.getIdentifier(processingPresets[i].getImageResourceName(), "drawable", packageName));
			view.setTag(i + 1);

			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					processImage((Integer) v.getTag());

				}
			});

			procListLayout.addView(view);
		}

		procList.setBackgroundColor(cameraPreset.getFooterBackgroundColor());
		// currentSelection is still 0 here, so this call takes the branch that highlights entry 0.
		selectProcessing(0);

		View sharingButton = findViewById(R.id.processing_share);
		sharingButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ChooseProcessingActivity.this.share();
			}
		});

		View deleteButton = findViewById(R.id.processing_delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ChooseProcessingActivity.this.delete();
			}
		});

		View galleryButton = findViewById(R.id.processing_gallery);
		galleryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ChooseProcessingActivity.this.showGallery();
			}
		});
		marketingHelper = new MarketingHelper(this, this);
	}
	
	
	@Override
	protected int getRootLayout() {
		return R.id.processing_root_view;
	}

	@Override
	protected int getPortraitLayout() {
		return R.layout.choose_processing_portrait;
	}

	@Override
	protected int getLandscapeLayout() {
		return R.layout.choose_processing_landscape;
	}	
	

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));

		// After the rate condition is updated, showRate(10) decides whether the rate dialog is
		// due; showDialog then reaches onCreateDialog with Dialogs.RATE.
		if (marketingHelper != null) {
			marketingHelper.updateRateCondition();
			if (marketingHelper.showRate(10)) {
				showDialog(Dialogs.RATE);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id, or a null helper, leaves this null, so no dialog is shown.
		AlertDialog dialog = null;
		switch (id) {
		case Dialogs.RATE:
			if (marketingHelper != null)
				dialog = marketingHelper.createRateDialog(getString(R.string.rateTitle), this.getPackageName());
			break;
		}

		return dialog;
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getApplicationContext());
	}

	private void processImage(int newPosition) {
		selectProcessing(newPosition);

		// Position 0 resets the gallery to the unprocessed files; the adapter is set again and
		// notified so the Gallery rebuilds its views for the new list.
		if (newPosition == 0) {
			ProcImageAdapter adapter = (ProcImageAdapter) procImageGallery.getAdapter();

			adapter.setPaths(originalFileNames);
			procImageGallery.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			procImageGallery.setSelection(0);
		} else {
			final Preset filter = processingPresets[newPosition - 1];
			Utils.reportFlurryEvent("FilterChoosed", filter.getName());

			// The callback drives the UI. onStart keeps the screen on and shows a non-cancelable
			// indeterminate progress dialog; onSuccess and onFail clear the flag, dismiss the
			// dialog and end the ProcessPhoto event.
			final ImageProcessing processing = new ImageProcessing(getApplicationContext(), cameraPreset, filter,
					new ProcessingCallback() {

						public void onSuccess() {
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							try {

								if (progressBar != null) {
									progressBar.dismiss();
								}

							} catch (Exception ex) {
								ex.printStackTrace();
								new ExceptionHandler(ex, "ImageProcessing:onSuccess");
							}

							// The gallery then lists only the processed file, so the selection
							// listener switches currentImagePath to it.
							List<String> paths = new ArrayList<String>();

							paths.add(resultFileName);

							ProcImageAdapter adapter = (ProcImageAdapter) procImageGallery.getAdapter();

							adapter.setPaths(paths);
							procImageGallery.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							procImageGallery.setSelection(0);
							FlurryAgent.endTimedEvent("ProcessPhoto");
						}

						public void onStart() {
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							progressBar = ProgressDialog.show(ChooseProcessingActivity.this, "",
									getString(R.string.processingProgress), true, false);

							Map<String, String> params = new HashMap<String, String>();

							params.put("Camera", cameraPreset.getName());
							params.put("Filter", filter.getName());

							FlurryAgent.onEvent("ProcessPhoto", params);
						}

						public void onFail(Throwable ex) {
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							try {
								if (progressBar != null) {
									progressBar.dismiss();

								}
							} catch (Exception ex1) {
								ex1.printStackTrace();
							} finally {
								ex.printStackTrace();

								new ExceptionHandler(ex, "PROCESSING_FAILED");
							}
							FlurryAgent.endTimedEvent("ProcessPhoto");
						}

						public void onBitmapCreated(Bitmap bitMap) {

						}

						public void onBitmapCreated(Image2 bitMap) {
						}

					});

			// Must come before processPictureAsync, since onSuccess reads this field to list the
			// output.
			resultFileName = getProcessedFileName();
			processing.processPictureAsync(originalFileNames, resultFileName);
		}
	}

	private void selectProcessing(int newPosition) {
		// Moving to a new entry clears the old icon's background and paints the new one white.
		// Reselecting entry 0 repaints it, which covers the first call from onCreate where both
		// values are 0. Reselecting any other entry changes nothing.
		if (currentSelection != newPosition) {
			ImageView oldImg = (ImageView) findViewById(procIds[currentSelection]);
			ImageView newImg = (ImageView) findViewById(procIds[newPosition]);
			if (oldImg != null) {
				oldImg.setBackgroundDrawable(null);
			}
			newImg.setBackgroundColor(Color.WHITE);

		} else if (newPosition == 0) {
			ImageView newImg = (ImageView) findViewById(procIds[newPosition]);

			newImg.setBackgroundColor(Color.WHITE);
		}
		currentSelection = newPosition;
	}

	public int getProcImageViewHeight(int headerDrawableID) {
		Resources r = getResources();

		// Measured once from the first preset's icon, which stands for the strip height; this
		// needs at least one processing preset.
		if (procImageHeight == 0) {
			procImageHeight = r.getDrawable(
					r.getIdentifier(processingPresets[0].getImageResourceName(), "drawable", getPackageName()))
					.getIntrinsicHeight();
		}
		int headerHeight = r.getDrawable(headerDrawableID).getIntrinsicHeight();
		int footerHeight = procImageHeight + Utils.dpToPix(10, getApplicationContext());
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Example: an 800 px screen, a 100 px header, a 120 px preset icon and 10 dp equal to 15
		// px give 800 - 100 - 135 = 565 px for the image.
		return screenHeight - headerHeight - footerHeight;
	}

	public int getProcImageViewWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();

	}

	public String getProcessedFileName() {
		return Utils.getFullFileName(getApplicationContext().getString(R.string.photoFolder), "jpg");
	}

	/**
	 * Supplies Gallery views for a list of file paths that processImage swaps between the
	 * originals and the single processed result. setPaths must run before the Gallery asks for a
	 * count, because getCount reads the list directly.
	 */
	private class ProcImageAdapter extends BaseAdapter {

		private List<String> paths;
		private Context context;

		public ProcImageAdapter(Context context) {

			this.context = context;
		}

		public void setPaths(List<String> paths) {
			this.paths = paths;
		}

		public int getCount() {

			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getPosition(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused as it is; only a missing one is inflated.
			ViewGroup layout = (ViewGroup) convertView;

			if (convertView == null) {
				layout = (ViewGroup) getLayoutInflater().inflate(R.layout.proc_image_item, parent, false);
			}

			ImageView procImageView = (ImageView) layout.findViewById(R.id.proc_image_item);

			// The thumbnail is decoded on every call, sized to the screen width and to the height
			// left between the header and the strip.
			procImageView.setImageBitmap(Utils.getThumbnailFromPath((String) getItem(position),
					getProcImageViewWidth(), getProcImageViewHeight(headerDrawableID)));

			return layout;
		}

	}

	private void delete() {
		FlurryAgent.onEvent("PhotoTrash");
		// Entry 0 shows the source photos, which are never deleted here; a toast is shown instead.
		if (currentSelection == 0) {
			Toast.makeText(this, R.string.delete_prohibited, Toast.LENGTH_LONG).show();
		} else {
			File file = new File(currentImagePath);

			// After the file is removed, its path goes to addPhotoToGallery and the strip returns
			// to the originals, so the gallery no longer lists the deleted result.
			file.delete();
			Utils.addPhotoToGallery(this, currentImagePath);
			processImage(0);

		}

	}

	private void share() {

		FlurryAgent.onEvent("PhotoShare");

		Intent share = new Intent(Intent.ACTION_SEND);
		// Starting an activity from the application context rather than from the activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setType("image/jpeg");
		// The stream is a file URI built from the current path, not a content URI.
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + currentImagePath));

		getApplicationContext().startActivity(share);

	}

	private void showGallery() {

		FlurryAgent.onEvent("PhotoGallery");

		// The current file is passed to addPhotoToGallery before the viewer is opened on its file
		// URI.
		Utils.addPhotoToGallery(this, currentImagePath);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + currentImagePath), "image/*");

		startActivity(intent);
	}

}
