/*
 * Robolectric tests that drive the launcher activity. Each test starts it with a camera selected
 * in the gallery, then clicks, long-clicks, flings, taps or feeds back picker and title results.
 * It then checks the intents started, the images shown and the analytics log. The helpers start,
 * clickCamera and pick wrap these steps, and pick also checks that a request is an image picker
 * before answering it with a content URI. The last test checks that a truncated preset file fails
 * to parse.
 */
package com.normelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerel.R;
import com.normelia.core.FilterFactory;
import com.normelia.core.PresetParser;
import com.normelia.core.filters.TextOverlayFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

	static void assertShows(ImageView view, int drawableId) {
		BitmapDrawable expected = (BitmapDrawable) view.getResources().getDrawable(drawableId);
		// sameAs compares pixels, so the check covers what is shown rather than which drawable
		// object is used.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected.getBitmap()));
	}

	/** Starts the launcher activity with the camera of the given index selected. */
	static CameraListActivity start(int cameraIdx) {
		CameraListActivity activity = Robolectric.buildActivity(CameraListActivity.class).setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_list);
		// The index is added to the initially selected position, so start(0) keeps the starting
		// camera.
		gallery.setSelection(gallery.getSelectedItemPosition() + cameraIdx);
		// Runs the queued main-thread work so the selection listeners have finished before the
		// test inspects the views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void clickCamera(CameraListActivity activity) {
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_list);
		// Clicks the selected view at its own position, as a tap on the centred camera would.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
	}

	static void pick(Activity activity, Intent request, Uri photo) {
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		// Answers the request as a picker would, with the photo URI as the result data.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
	}

	@Test
	public void cameraListShowsEachPresetAndMovesTheActiveDot() {
		CameraListActivity activity = start(0);
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_list);
		assertEquals("ActionSnap", CameraListActivity.getPresets().getCameraPresets()[0].getName());
		View item = gallery.getSelectedView();
		assertShows((ImageView) item.findViewById(R.id.camera_name), R.drawable.name_actionsnap);
		assertShows((ImageView) item.findViewById(R.id.camera_img), R.drawable.cam_actionsnap);
		LinearLayout paging = (LinearLayout) activity.findViewById(R.id.camera_paging);
		// The paging row is expected to have ten dots, with the first one active at the start.
		assertEquals(10, paging.getChildCount());
		assertShows((ImageView) paging.getChildAt(0), R.drawable.dot_active);
		assertShows((ImageView) paging.getChildAt(1), R.drawable.dot);

		// A swipe to the left; the fling reposts itself until the clock has moved on.
		gallery.onFling(null, null, -1500, 0);
		// Steps the looper one task at a time and advances the clock 16 ms each step. The loop is
		// capped at 500 rounds so a fling that never settles can't hang the test.
		for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		// Taking the position modulo 10 indexes the dots and presets even when the gallery
		// position runs past ten.
		int selected = gallery.getSelectedItemPosition() % 10;
		assertTrue(selected != 0);
		assertShows((ImageView) paging.getChildAt(selected), R.drawable.dot_active);
		assertShows((ImageView) paging.getChildAt(0), R.drawable.dot);
		assertShows((ImageView) gallery.getSelectedView().findViewById(R.id.camera_img),
				activity.getResources().getIdentifier(
						CameraListActivity.getPresets().getCameraPresets()[selected].getImageResourceName(), "drawable",
						activity.getPackageName()));
	}

	@Test
	public void descriptionShowsThePresetAndCloses() {
		CameraListActivity activity = start(5);
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_list);
		// The long click starts some activity. A click on the info button must then start the same
		// component.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(),
				gallery.getSelectedItemPosition(), 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.cam_info).performClick();
		assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

		// The captured intent is replayed to build the description screen. Preset 5 must show as
		// Old, with low contrast, many scratches and a vignette.
		CameraDescriptionActivity description = Robolectric.buildActivity(CameraDescriptionActivity.class, intent)
				.setup().get();
		assertEquals("Old", ((TextView) description.findViewById(R.id.desc_title)).getText().toString());
		assertEquals("Low contrast", ((TextView) description.findViewById(R.id.contrast_text)).getText().toString());
		assertEquals("A lot of scratches", ((TextView) description.findViewById(R.id.scratches_text)).getText()
				.toString());
		assertEquals("Vignette", ((TextView) description.findViewById(R.id.vignette_text)).getText().toString());
		// maxMemory is only checked to be a positive number.
		assertTrue(Double.parseDouble(((TextView) description.findViewById(R.id.maxMemory)).getText().toString()) > 0);
		// Tapping the dialog's root view must finish the activity.
		description.findViewById(R.id.camera_description_dialog).performClick();
		assertTrue(description.isFinishing());
	}

	@Test
	public void pickingPhotosStartsProcessingAndACancelEndsTheRound() {
		CameraListActivity activity = start(0);
		clickCamera(activity);
		// Answers four picker requests in turn. Processing must then start with all four URIs and
		// camera 0.
		for (int i = 1; i <= 4; i++) {
			pick(activity, shadowOf(activity).getNextStartedActivity(), Uri.parse("content://media/external/images/media/" + i));
		}
		Intent processing = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseProcessingActivity.class.getName(), processing.getComponent().getClassName());
		assertEquals(4, processing.getParcelableArrayExtra(CameraListActivity.INTENT_PARAM_URIS).length);
		assertEquals(0, processing.getIntExtra(CameraListActivity.INTENT_PARAM_CAMERA_PRESET_ID, -1));

		// In a second round, one photo is picked and the next request is cancelled; after that
		// nothing more may start.
		clickCamera(activity);
		Intent request = shadowOf(activity).getNextStartedActivity();
		pick(activity, request, Uri.parse("content://media/external/images/media/1"));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void polaroidAsksATitleFirst() {
		// Camera 6 asks for a title before any picker opens.
		CameraListActivity activity = start(6);
		clickCamera(activity);
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageTitleActivity.class.getName(), request.getComponent().getClassName());
		ImageTitleActivity title = Robolectric.buildActivity(ImageTitleActivity.class, request).setup().get();
		((EditText) title.findViewById(R.id.image_title)).setText("Summer");
		title.findViewById(R.id.image_title_ok_btn).performClick();
		// Hands the title screen's result code and data back to the launcher as the answer to its
		// request.
		shadowOf(activity).receiveResult(request, shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());
		pick(activity, shadowOf(activity).getNextStartedActivity(), Uri.parse("content://media/external/images/media/1"));
		assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("cameraPresetID", -1));
		// The title reaches the preset's overlay, which then writes it on a blank picture.
		TextOverlayFilter overlay = (TextOverlayFilter) CameraListActivity.getPresets().getCameraPresets()[6]
				.getFilters()[2];
		// The overlay is filter 2 of preset 6. Drawing on a fully transparent 200×200 picture, any
		// non-zero pixel proves the typed title was written.
		Bitmap picture = overlay.apply(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		int[] pixels = new int[200 * 200];
		picture.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		int drawn = 0;
		for (int pixel : pixels) {
			drawn += pixel != 0 ? 1 : 0;
		}
		assertTrue(drawn > 0);

		// Cancelling the title must end the round without opening a picker.
		clickCamera(activity);
		request = shadowOf(activity).getNextStartedActivity();
		title = Robolectric.buildActivity(ImageTitleActivity.class, request).setup().get();
		title.findViewById(R.id.image_title_cancel_btn).performClick();
		assertTrue(title.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tappingTheNextCameraPicksThatCamera() {
		CameraListActivity activity = start(5);
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_list);
		// The child index is the adapter position minus the first visible position. The tap aims
		// at the centre of the camera after the selected one.
		View next = gallery.getChildAt(gallery.getSelectedItemPosition() + 1 - gallery.getFirstVisiblePosition());
		float x = next.getLeft() + next.getWidth() / 2f, y = next.getTop() + next.getHeight() / 2f;
		// A down and an up 50 ms apart at the same point make a tap.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// The camera after 5 is 6, which asks for a title, so a tap landing on it starts
		// ImageTitleActivity.
		assertEquals(new ComponentName(activity, ImageTitleActivity.class),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void analyticsGetSessionsAndEvents() {
		// Clears earlier logs so only this test's analytics lines are searched.
		ShadowLog.clear();
		CameraListActivity activity = start(1);
		clickCamera(activity);
		// Stopping a second instance must log onEndSession.
		Robolectric.buildActivity(CameraListActivity.class).setup().stop();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.indexOf("onStartSession") >= 0);
		// Choosing camera 1 must log CameraChoosed with Diana under the Name key, the form
		// reportFlurryEvent uses.
		assertTrue(log.toString(), log.indexOf("onEvent CameraChoosed {Name=Diana}") >= 0);
		assertTrue(log.toString(), log.indexOf("onEndSession") >= 0);
	}

	@Test
	public void rotationPicksTheLayout() {
		assertEquals(R.layout.camera_list_portrait, start(0).layoutID);
		// ROTATION_270 must give the landscape layout and ROTATION_180 the portrait one. The
		// rotation is reset to 0 at the end so later tests start in portrait.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		assertEquals(R.layout.camera_list_landscape, start(0).layoutID);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		assertEquals(R.layout.camera_list_portrait, start(0).layoutID);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
	}

	@Test(expected = Exception.class)
	public void malformedPresetFileThrows() throws Exception {
		// The JSON is cut off mid-object, so JSONObject throws before any preset is read.
		new PresetParser(FilterFactory.getInstance()).parse("{\"cameras\":[{\"name\":\"x\"");
	}
}
