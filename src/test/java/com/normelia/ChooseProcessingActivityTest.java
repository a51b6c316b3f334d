/*
 * Robolectric tests of ChooseProcessingActivity, driven the way the camera list would drive it.
 * Before each test, four JPEG files are written and registered in the media store stub, which
 * gives both the file paths and their content URIs. The activity is then built from an intent that
 * carries those URIs, and the test works it through view clicks and lifecycle steps. Each test
 * checks what the gallery adapter holds, the files on disk, broadcasts, started activities,
 * toasts, log lines and dialogs. Processing ends only when its progress dialog closes, so
 * process() keeps idling the main looper until that happens.
 */
package com.normelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlerel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ChooseProcessingActivityTest {

	/**
	 * Row URIs returned by the media store stub, one per photo; photos[i] and paths[i] always name
	 * the same file.
	 */
	private Uri[] photos = new Uri[4];

	/**
	 * Absolute paths of the temporary JPEG files; tests compare gallery items against these and
	 * may overwrite them.
	 */
	private String[] paths = new String[4];

	/** Four JPEG photos, red on the left and blue on the right, put into the media store. */
	@Before
	public void takePhotos() throws Exception {
		// Must run before the inserts below, so that EXTERNAL_CONTENT_URI resolves to the stub;
		// each test gets a new provider, so row ids start again at 1.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		int[] red = new int[32 * 48];
		Arrays.fill(red, Color.RED);
		// Covers the left half, a 32 by 48 block from (0, 0) with a stride of 32, so columns 0 to
		// 31 are red and 32 to 63 stay blue.
		bitmap.setPixels(red, 0, 32, 0, 0, 32, 48);
		for (int i = 0; i < 4; i++) {
			File file = File.createTempFile("photo", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 95 only keeps colours roughly, which is why later pixel checks allow
			// a tolerance instead of exact values.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			paths[i] = file.getAbsolutePath();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, paths[i]);
			// The URI returned here is what the activity receives, so it reads each photo back
			// through the stub's query.
			photos[i] = RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** The intent that the camera list sends for the first camera, which takes four photos. */
	private ActivityController<ChooseProcessingActivity> controller() {
		Robolectric.buildActivity(CameraListActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseProcessingActivity.class);
		intent.putExtra(CameraListActivity.INTENT_PARAM_URIS, photos);
		intent.putExtra(CameraListActivity.INTENT_PARAM_CAMERA_PRESET_ID, 0);
		// Returns an unstarted controller; callers call setup() themselves and can then put it
		// through more lifecycle steps.
		return Robolectric.buildActivity(ChooseProcessingActivity.class, intent);
	}

	private static String shownPath(ChooseProcessingActivity activity, int position) {
		// Adapter items are file path strings, so a position refers to whichever set the gallery
		// shows now: the originals or a processed result.
		return (String) ((Gallery) activity.findViewById(R.id.proc_image_gallery)).getAdapter().getItem(position);
	}

	private static void clickPreset(ChooseProcessingActivity activity, int position) {
		// The presets are the children of the scroll view's only child; position 0 is proc_normal,
		// position 1 is proc_bw, up to 12.
		HorizontalScrollView list = (HorizontalScrollView) activity.findViewById(R.id.proc_list);
		((LinearLayout) list.getChildAt(0)).getChildAt(position).performClick();
	}

	/** Taps a processing preset and waits until its progress dialog is gone. */
	private static void process(ChooseProcessingActivity activity, int position) throws InterruptedException {
		clickPreset(activity, position);
		// The preset tap must open a progress dialog at once, otherwise the assertion below fails
		// before any waiting.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Waits at most 600 rounds of 50 ms, about 30 seconds, and idles the main looper each
		// round so that work posted back to it can run and close the dialog.
		for (int i = 0; i < 600 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void showsPhotosHeaderPresetStripAndFooter() {
		ChooseProcessingActivity activity = controller().setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.proc_image_gallery);
		// All four photos from the intent are shown, in the order of the URIs.
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(paths[2], shownPath(activity, 2));
		ImageView thumbnail = (ImageView) gallery.getSelectedView().findViewById(R.id.proc_image_item);
		// The thumbnail keeps the photo's full 64 pixel width.
		assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		CameraListActivityTest.assertShows((ImageView) activity.findViewById(R.id.proc_header), R.drawable.bg_actionsnap);
		HorizontalScrollView list = (HorizontalScrollView) activity.findViewById(R.id.proc_list);
		LinearLayout strip = (LinearLayout) list.getChildAt(0);
		// Thirteen presets, proc_item0 through proc_item12.
		assertEquals(13, strip.getChildCount());
		CameraListActivityTest.assertShows((ImageView) activity.findViewById(R.id.proc_item0), R.drawable.proc_normal);
		CameraListActivityTest.assertShows((ImageView) activity.findViewById(R.id.proc_item1), R.drawable.proc_bw);
		CameraListActivityTest.assertShows((ImageView) activity.findViewById(R.id.proc_item12), R.drawable.proc_vintage);
		assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) list.getBackground()).getColor());

		// The rotation is set before a second activity is built, so that one picks the horizontal
		// header; it is put back to ROTATION_0 at the end.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		activity = controller().setup().get();
		CameraListActivityTest.assertShows((ImageView) activity.findViewById(R.id.proc_header), R.drawable.bg_hor_actionsnap);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
	}

	@Test
	public void presetRendersOneGreyPictureAndNormalShowsTheOriginals() throws Exception {
		// Clears the log so that the FlurryAgent check below only sees lines from this run.
		ShadowLog.clear();
		ChooseProcessingActivity activity = controller().setup().get();
		process(activity, 1);
		Gallery gallery = (Gallery) activity.findViewById(R.id.proc_image_gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		File result = new File(shownPath(activity, 0));
		assertEquals(activity.getString(R.string.photoFolder), result.getParentFile().getName());
		Bitmap picture = BitmapFactory.decodeFile(result.getPath());
		// Four 64 by 48 photos laid out two per row give 2 × 64 = 128 by 2 × 48 = 96.
		assertEquals(128, picture.getWidth());
		assertEquals(96, picture.getHeight());
		// Row 50 lies in the lower row of photos (rows 48 to 95), and x = 2, 10, …, 122 crosses
		// both red and blue halves; grey means every channel lies within 8 of the others.
		for (int x = 2; x < 128; x += 8) {
			int pixel = picture.getPixel(x, 50);
			assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
			assertTrue(Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8);
		}
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("ProcessPhoto"));

		// The normal preset brings back the four originals straight away, with no dialog to wait
		// for.
		clickPreset(activity, 0);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(paths[0], shownPath(activity, 0));
	}

	@Test
	public void anUnreadablePhotoFailsAndWritesNoFile() throws Exception {
		// Truncates the fourth photo to zero bytes so that it cannot be decoded.
		new FileOutputStream(paths[3]).close();
		ShadowLog.clear();
		ChooseProcessingActivity activity = controller().setup().get();
		// The output folder is read before processing; the test expects it to exist and still be
		// empty afterwards.
		File folder = new File(activity.getProcessedFileName()).getParentFile();
		process(activity, 1);
		assertEquals(4, ((Gallery) activity.findViewById(R.id.proc_image_gallery)).getAdapter().getCount());
		assertEquals(0, folder.list().length);
		// Exactly one log line under PROCESSING_FAILED, and the gallery keeps the four originals.
		assertEquals(1, ShadowLog.getLogsForTag("PROCESSING_FAILED").size());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("onEvent PROCESSING_FAILED"));
	}

	@Test
	public void deleteRemovesOnlyAResult() throws Exception {
		ChooseProcessingActivity activity = controller().setup().get();
		// While the originals are shown, delete is refused with a toast and the file stays.
		activity.findViewById(R.id.processing_delete).performClick();
		assertEquals(activity.getString(R.string.delete_prohibited), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(paths[0]).exists());

		process(activity, 2);
		// An extra idle after the dialog closes lets work posted behind it update the gallery
		// before its item is read.
		shadowOf(Looper.getMainLooper()).idle();
		String result = shownPath(activity, 0);
		Application application = RuntimeEnvironment.getApplication();
		// Earlier broadcasts are cleared so that get(0) below is the one that the delete caused.
		shadowOf(application).clearBroadcastIntents();
		activity.findViewById(R.id.processing_delete).performClick();
		assertFalse(new File(result).exists());
		Intent scan = shadowOf(application).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(result)), scan.getData());
		// After the result is deleted, the gallery falls back to the originals, which are left on
		// disk.
		assertEquals(paths[0], shownPath(activity, 0));
		assertTrue(new File(paths[0]).exists());
	}

	@Test
	public void shareAndViewHandOnTheCurrentFile() throws Exception {
		ChooseProcessingActivity activity = controller().setup().get();
		process(activity, 3);
		shadowOf(Looper.getMainLooper()).idle();
		String result = shownPath(activity, 0);
		Application application = RuntimeEnvironment.getApplication();
		activity.findViewById(R.id.processing_share).performClick();
		// The share intent is recorded on the application and the view intent on the activity, so
		// each is read from its own shadow.
		Intent share = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.parse("file://" + result), share.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(application).clearBroadcastIntents();
		// The gallery button first broadcasts a media scan of the current file and then starts the
		// viewer.
		activity.findViewById(R.id.processing_gallery).performClick();
		assertEquals(Uri.fromFile(new File(result)), shadowOf(application).getBroadcastIntents().get(0).getData());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + result), view.getData());
		assertEquals("image/*", view.getType());
	}

	/** Brings the screen back to the front the given number of times. */
	private static void restart(ActivityController<ChooseProcessingActivity> controller, int times) {
		for (int i = 0; i < times; i++) {
			// One full round to the background and back counts as one more start of the screen.
			controller.pause().stop().restart().resume();
		}
	}

	@Test
	public void ratePromptFromTheTenthStartAndYesOpensTheMarket() {
		ActivityController<ChooseProcessingActivity> controller = controller().setup();
		// setup() is the first start, so eight rounds make nine starts, and no prompt has been
		// shown yet.
		restart(controller, 8);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The tenth start shows the rate prompt.
		restart(controller, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(controller.get().getString(R.string.rateText), shadowOf(dialog).getMessage().toString());
		// Yes leads to the market page of the package com.ixlerel.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.ixlerel"), market.getData());
	}

	@Test
	public void rateLaterAsksAgainAfterTenStartsAndNoStopsThePrompt() {
		ActivityController<ChooseProcessingActivity> controller = controller().setup();
		// The tenth start shows the prompt and Later is chosen; reset() forgets that dialog so
		// that the next null check only sees new ones.
		restart(controller, 9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		// Nine more starts show nothing, and the tenth asks again.
		restart(controller, 9);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		restart(controller, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		// After No, twelve more starts bring no prompt.
		restart(controller, 12);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
