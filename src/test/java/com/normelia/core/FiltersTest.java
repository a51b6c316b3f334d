/*
 * Robolectric tests of the image filters and of ImageProcessing.layout. Each test builds a small
 * solid or patterned bitmap, sets string parameters with addParam, applies the filter, and then
 * checks the output size and sample pixels. Parameters pile up on one filter instance until a new
 * instance is made.
 */
package com.normelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.normelia.ChooseProcessingActivity;
import com.normelia.core.filters.BlurFilter;
import com.normelia.core.filters.ColorMatrixFilter;
import com.normelia.core.filters.FisheyeFilter;
import com.normelia.core.filters.FrameFilter;
import com.normelia.core.filters.VignetteFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	/** The native library comes with the processing screen, as in the app. */
	@Before
	public void loadNativeLibrary() throws Exception {
		// Class.forName with one argument also initialises the class, so its static initialisers
		// run before any filter is used.
		Class.forName(ChooseProcessingActivity.class.getName());
	}

	private static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static int apply(Filter filter, int color) {
		// The input is a uniform 4 by 4 bitmap, so one inner pixel stands for the whole result.
		return filter.apply(filled(4, 4, color)).getPixel(1, 1);
	}

	private static void assertColor(int red, int green, int blue, int actual) {
		// Allows 1 per channel for rounding; the hex value of the actual colour is the failure
		// message.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - red) <= 1
				&& Math.abs(Color.green(actual) - green) <= 1 && Math.abs(Color.blue(actual) - blue) <= 1);
	}

	@Test
	public void colorMatrixSaturationContrastBrightnessAndTint() {
		Filter filter = new ColorMatrixFilter();
		// A filter with no parameters leaves the colour unchanged.
		assertColor(100, 150, 200, apply(filter, Color.rgb(100, 150, 200)));
		filter.addParam("saturation", "0");
		int grey = apply(filter, Color.rgb(200, 0, 0));
		assertColor(Color.red(grey), Color.red(grey), Color.red(grey), grey);
		assertTrue(Color.red(grey) > 30 && Color.red(grey) < 80);

		filter = new ColorMatrixFilter();
		filter.addParam("contrast", "2");
		// Contrast 2 stretches around 128: 100 → 128 + 2 × (100 − 128) = 72, 156 → 184, and 128
		// stays.
		assertColor(72, 184, 128, apply(filter, Color.rgb(100, 156, 128)));
		filter.addParam("brightness", "20");
		// Brightness is added on top of the earlier contrast, giving 72 + 20, 184 + 20 and 128 +
		// 20.
		assertColor(92, 204, 148, apply(filter, Color.rgb(100, 156, 128)));
		filter = new ColorMatrixFilter();
		filter.addParam("tint", "#FF8000");
		// The tint scales each channel: 200 × 255/255 = 200, 200 × 128/255 ≈ 100, 200 × 0 = 0.
		assertColor(200, 100, 0, apply(filter, Color.rgb(200, 200, 200)));
	}

	@Test
	public void vignetteDarkensTheCornersOnly() {
		Filter filter = new VignetteFilter();
		filter.addParam("strength", "0.8");
		Bitmap bitmap = filter.apply(filled(100, 80, Color.WHITE));
		assertEquals(Color.WHITE, bitmap.getPixel(50, 40));
		assertTrue(Color.red(bitmap.getPixel(0, 0)) < 100);
		assertTrue(Color.red(bitmap.getPixel(99, 79)) < 100);
	}

	@Test
	public void frameSurroundsThePictureWithAWiderBottom() {
		Filter filter = new FrameFilter();
		filter.addParam("color", "#00FF00");
		filter.addParam("width", "0.1");
		filter.addParam("bottom", "0.3");
		Bitmap bitmap = filter.apply(filled(100, 50, Color.RED));
		// Border sizes are fractions of the width 100: 10 on the left, right and top, and 30 at
		// the bottom, giving 100 + 20 = 120 by 50 + 10 + 30 = 90.
		assertEquals(120, bitmap.getWidth());
		assertEquals(90, bitmap.getHeight());
		assertEquals(Color.GREEN, bitmap.getPixel(5, 5));
		assertEquals(Color.RED, bitmap.getPixel(10, 10));
		// The picture fills x 10 to 109 and y 10 to 59, so (109, 59) is its last pixel and (60,
		// 61) is already in the bottom border.
		assertEquals(Color.RED, bitmap.getPixel(109, 59));
		assertEquals(Color.GREEN, bitmap.getPixel(60, 61));
	}

	@Test
	public void fisheyeMagnifiesTheCentreAndBlackensTheCorners() {
		// A white square in the middle of a blue picture grows under the lens.
		Bitmap bitmap = filled(100, 100, Color.BLUE);
		int[] white = new int[20 * 20];
		Arrays.fill(white, Color.WHITE);
		bitmap.setPixels(white, 0, 20, 40, 40, 20, 20);
		Filter filter = new FisheyeFilter();
		filter.addParam("strength", "0.6");
		Bitmap result = filter.apply(bitmap);
		assertEquals(Color.BLACK, result.getPixel(0, 0));
		assertEquals(Color.BLACK, result.getPixel(99, 99));
		assertEquals(Color.WHITE, result.getPixel(50, 50));
		// The white square covers y 40 to 59, so white at y = 36 shows that it grew, while y = 5
		// is still blue.
		assertEquals(Color.WHITE, result.getPixel(50, 36));
		assertEquals(Color.BLUE, result.getPixel(50, 5));
	}

	@Test
	public void blurSoftensAllButTheSharpBand() {
		// Black and white columns, each 2 pixels wide.
		int[] pixels = new int[40 * 100];
		for (int i = 0; i < pixels.length; i++) {
			// The width 40 is a multiple of 4, so i % 4 equals x % 4: columns with x % 4 of 0 or 1
			// are white.
			pixels[i] = i % 4 < 2 ? Color.WHITE : Color.BLACK;
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, 40, 100, Bitmap.Config.ARGB_8888);
		Filter filter = new BlurFilter();
		filter.addParam("radius", "0.05");
		filter.addParam("center", "0.5");
		filter.addParam("band", "0.2");
		Bitmap result = filter.apply(bitmap);
		// Row 50 is inside the sharp band around the centre, so x = 20 stays white and x = 22
		// stays black.
		assertEquals(Color.WHITE, result.getPixel(20, 50));
		assertEquals(Color.BLACK, result.getPixel(22, 50));
		int soft = Color.red(result.getPixel(20, 10));
		assertTrue(soft > 60 && soft < 200);
		// Rows 10 and 90 lie outside the band at equal distances from the centre, and both blur to
		// the same grey within 1.
		assertEquals(soft, Color.red(result.getPixel(20, 90)), 1);
	}

	@Test
	public void severalPhotosAreLaidOutRowByRow() {
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		Bitmap[] photos = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			photos[i] = filled(30, 20, colors[i]);
		}
		Bitmap grid = ImageProcessing.layout(photos);
		// Four 30 by 20 photos fill two rows of two, so 60 by 40; two photos make one row, 60 by
		// 20.
		assertEquals(60, grid.getWidth());
		assertEquals(40, grid.getHeight());
		assertEquals(Color.RED, grid.getPixel(10, 10));
		assertEquals(Color.GREEN, grid.getPixel(40, 10));
		assertEquals(Color.BLUE, grid.getPixel(10, 30));
		assertEquals(Color.YELLOW, grid.getPixel(40, 30));
		grid = ImageProcessing.layout(new Bitmap[] { photos[0], photos[1] });
		assertEquals(60, grid.getWidth());
		assertEquals(20, grid.getHeight());
	}
}
