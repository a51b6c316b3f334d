/*
 * Lets the user swipe through camera presets parsed from the preset.json asset, then gather the
 * photos that the chosen preset needs. The gallery pretends to hold an almost endless list and
 * maps each position back to a preset by modulo. A row of dots marks the current preset. A click
 * on a preset leads to one of two paths. It either opens the title screen first or goes straight
 * to the photo picker, and the picker keeps reopening until enough images have been gathered. The
 * images and the preset index are then handed to ChooseProcessingActivity. A long click or the
 * info view opens CameraDescriptionActivity for the selected preset.
 */
package com.normelia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelia.core.ExceptionHandler;
import com.normelia.core.Filter;
import com.normelia.core.FilterFactory;
import com.normelia.core.Preset;
import com.normelia.core.PresetParser;
import com.normelia.core.Presets;
import com.normelia.core.Utils;
import com.normelia.core.filters.TextOverlayFilter;
import com.ixlerel.R;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends BaseActivity {

    /**
     * Static, so CameraDescriptionActivity can read the same parsed presets through getPresets. It
     * is reassigned each time this activity is created.
     */
    private static Presets presets;

    /**
     * Images picked during the current round, in the order they were picked. The list is cleared
     * on every preset click.
     */
    private List<Uri> selectedImages = new ArrayList<Uri>();
    /**
     * Index into the preset array, not a raw gallery position. The dots, the picker loop, the
     * title step and the description screen all read it.
     */
    private static int selectedCameraIdx = 0;
    /**
     * One dot per preset, in preset order.
     */
    private ImageView[] dots;

    // Request code for selecting an image.
    private static final int SELECT_PHOTO = 1;
    // Request code for image title dialog.
    private static final int IMAGE_TITLE = 2;
    public static final String INTENT_PARAM_URIS = "uris";
    public static final String INTENT_PARAM_CAMERA_PRESET_ID = "cameraPresetID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load presets.
        try {
        	// The whole preset definition comes from a JSON asset and is parsed by PresetParser
        	// with the shared FilterFactory.
        	String presetString = Utils.getStringAsset(this.getApplicationContext(),
        							"preset.json");
        	PresetParser pp = new PresetParser(FilterFactory.getInstance());
			presets = pp.parse(presetString);
		} catch (Exception e) {
			e.printStackTrace();
			new ExceptionHandler(e, "PresetParsing");
		}

        // setup camera list
        final Preset[] cameraPresets = presets.getCameraPresets();

		Gallery gallery = (Gallery) findViewById(R.id.camera_list);
	    final CameraSwipeAdapter swipeAdapter = new CameraSwipeAdapter(this.getApplicationContext());
		gallery.setAdapter(swipeAdapter);
        // Starts near the middle of the huge virtual list, on a multiple of the preset count, so
        // the first preset is shown and there is room to swipe either way. With 5 presets this
        // gives 2147483647 / 5 / 2 * 5 = 1073741820, and 1073741820 % 5 = 0.
        gallery.setSelection(Integer.MAX_VALUE / cameraPresets.length / 2 * cameraPresets.length);

        //setup paging
        LinearLayout imageLayout = (LinearLayout)findViewById(R.id.camera_paging);
        int dotsCount = cameraPresets.length;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single params object is shared by all dots, with 7dp side margins and a 15dp bottom
        // margin.
        int side_margin = Utils.dpToPix(7, this.getApplicationContext());
        int bottom_margin = Utils.dpToPix(15, this.getApplicationContext());
        params.setMargins(side_margin, 0, side_margin, bottom_margin);
        dots = new ImageView[dotsCount];
        for(int i = 0; i < dotsCount; i++){
            dots[i] = new ImageView(this.getApplicationContext());
            dots[i].setImageResource(R.drawable.dot);
            dots[i].setLayoutParams(params);
            imageLayout.addView(dots[i]);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int initialPosition, long l) {
                // Turns the raw gallery position into a preset index, clears the dot of the
                // previous selection and then lights the new one.
                final int i = swipeAdapter.getPosition(initialPosition);
                if (selectedCameraIdx >= 0) {
                    dots[selectedCameraIdx].setImageResource(R.drawable.dot);
                }
                selectedCameraIdx = i;
                dots[i].setImageResource(R.drawable.dot_active);
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each click starts a new round, so earlier picks are dropped. A tapped neighbour is
                // selected at once, before the gallery has scrolled to it.
                parent.getOnItemSelectedListener().onItemSelected(parent, view, position, id);
                selectedImages.clear();
                // A preset with exactly this name first asks for a title. Every other preset goes
                // straight to the photo picker.
                String cameraName = presets.getCameraPresets()[selectedCameraIdx].getName();
                Utils.reportFlurryEvent("CameraChoosed", cameraName);
                if ("Polaroid".equals(cameraName)) {
                    showImageTitleDialog();
                } else {
                    selectPhoto();
                }
            }
        });
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so no item click follows it.
                showCameraDescription();
                return true;
            }
        });
        View cam_info = findViewById(R.id.cam_info);
        cam_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCameraDescription();
            }
        });
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		switch (requestCode) {
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				//add the image to the list
				Uri selectedImage = returnedIntent.getData();
				// Each successful pick is appended. When the list reaches the preset's picture
				// count, processing starts; otherwise the picker opens again. A preset that needs
				// 3 pictures opens the picker three times. A cancelled pick is not OK, so the loop
				// stops without reopening the picker.
				selectedImages.add(selectedImage);
				if (presets.getCameraPresets()[selectedCameraIdx]
							.getPicturesCount() == selectedImages.size()) {
					// start processing activity
					Intent intent = new Intent(this.getApplicationContext(),
							ChooseProcessingActivity.class);
					intent.putExtra(INTENT_PARAM_URIS, selectedImages
							.toArray(new Uri[selectedImages.size()]));
					intent.putExtra(INTENT_PARAM_CAMERA_PRESET_ID,
							selectedCameraIdx);
					startActivity(intent);
				} else {
					selectPhoto();
				}
			}
			break;
		case IMAGE_TITLE:
			if (resultCode == RESULT_OK) {
				// The title becomes the "text" param of every TextOverlayFilter in the selected
				// preset. It is stored on the shared preset object, so it stays there after this
				// round. If setting it throws, the error is printed and the picker still opens.
				String imageTitle = returnedIntent.getStringExtra(ImageTitleActivity.IMAGE_TITLE);
				try {
					Filter[] filters = presets.getCameraPresets()[selectedCameraIdx].getFilters();
					for (Filter filter : filters) {
						if (filter instanceof TextOverlayFilter) {
							filter.addParam("text", imageTitle);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				selectPhoto();
			}
			break;
		}
	}

	private void showImageTitleDialog() {
		Intent intent = new Intent(this.getApplicationContext(),
				ImageTitleActivity.class);
		// The result comes back to onActivityResult under IMAGE_TITLE.
		this.startActivityForResult(intent, IMAGE_TITLE);
	}

    private void showCameraDescription() {
        Intent intent = new Intent(this.getApplicationContext(),
                CameraDescriptionActivity.class);
        // The description screen receives the preset index, not the raw gallery position.
        intent.putExtra(INTENT_PARAM_CAMERA_PRESET_ID,
                selectedCameraIdx);
        startActivity(intent);
    }

	/**
	 * Starts a new activity to pick a photo from local gallery
	 * */
	private void selectPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Each result comes back under SELECT_PHOTO, which drives the loop in onActivityResult.
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}

	@Override
	protected int getRootLayout() {
		return R.id.camera_list_root_view;
	}

	@Override
	protected int getPortraitLayout() {
		return R.layout.camera_list_portrait;
	}

	@Override
	protected int getLandscapeLayout() {
		return R.layout.camera_list_landscape;
	}

	/**
	 * Null until onCreate has parsed the presets. CameraDescriptionActivity indexes into this
	 * object.
	 */
	public static Presets getPresets() {
		return presets;
	}

	/**
	 * Reports Integer.MAX_VALUE items so the gallery seems to loop forever. Each position maps to
	 * a preset by modulo, and getItem and getItemId both return that preset index.
	 */
	private class CameraSwipeAdapter extends BaseAdapter {
	    /**
	     * Observers are registered with this private observable rather than the one BaseAdapter
	     * keeps.
	     */
	    private final DataSetObservable dataSetObservable = new DataSetObservable();

        private Context context;

        public CameraSwipeAdapter(Context c) {
	        this.context = c;
	    }

        @Override
        public boolean hasStableIds() {
            // Any call throws. getItemViewType, getViewTypeCount and isEmpty below throw in the
            // same way.
            throw new UnsupportedOperationException("hasStableIds(int) is not supported in the context of a CameraSwipeAdapter");
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int i) {
            return getPosition(i);
        }

        @Override
        public long getItemId(int i) {
            return getPosition(i);
        }

        public int getPosition(int initialPosition) {
            // Position 7 with 5 presets gives index 2. The preset count must not be zero.
            return initialPosition % CameraListActivity.presets.getCameraPresets().length;
        }

        @Override
        public View getView(int initialPosition, View view, ViewGroup viewGroup) {
            final int position = getPosition(initialPosition);

            // A recycled item view is reused when the gallery passes one in; otherwise one is
            // inflated without being attached to the parent.
            ViewGroup result = (ViewGroup) view;

            if (null == result) {
                result = (ViewGroup) getLayoutInflater().inflate(R.layout.camera_list_item, viewGroup, false);
            }

            ImageView cameraName = (ImageView) result.findViewById(R.id.camera_name);
            ImageView cameraImg = (ImageView) result.findViewById(R.id.camera_img);

            Resources res = getResources();
            String pkgName = getPackageName();
            // The preset's name and image values are resolved as drawable resource names in this
            // package.
            cameraName.setImageResource(res.getIdentifier(presets.getCameraPresets()[position].getNameResourceName(), "drawable", pkgName));
            cameraImg.setImageResource(res.getIdentifier(presets.getCameraPresets()[position].getImageResourceName(), "drawable", pkgName));

            return result;
        }

        @Override
        public final int getItemViewType(int position) {
            throw new UnsupportedOperationException("getItemViewType(int) is not supported in the context of a CameraSwipeAdapter");
        }

        @Override
        public final int getViewTypeCount() {
            throw new UnsupportedOperationException("getViewTypeCount() is not supported in the context of a CameraSwipeAdapter");
        }

        @Override
        public final boolean isEmpty() {
            throw new UnsupportedOperationException("isEmpty() is not supported in the context of a CameraSwipeAdapter");
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.dataSetObservable.unregisterObserver(observer);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.dataSetObservable.registerObserver(observer);
        }

	}
}
