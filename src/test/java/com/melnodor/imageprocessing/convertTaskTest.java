/*
 * Pins down each filter's arithmetic by running convertTask directly on tiny bitmaps with known
 * pixels. run() builds the task with a filter index and bar value and executes it. It then drains
 * the paused background executor and the main looper and reads the bitmap the task set on a fresh
 * ImageView. The activity only serves as the Context for the task and that view.
 */
package com.melnodor.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * convertTask's nine filters, each on a small picture, objects 0 to 8 as the spinner orders them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class convertTaskTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private Activity activity;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		background.shutdownNow();
	}

	@Test
	public void hueSaturationAndLuminanceShiftTheirChannel() {
		// A hue shift of 120 turns red into green at (0,0). Column 3, the last column of the
		// 4-wide picture, stays red, so the last column is left as it was.
		Bitmap hue = run(0, 120, solid(4, 4, Color.RED));
		assertEquals(Color.GREEN, hue.getPixel(0, 0));
		assertEquals(Color.RED, hue.getPixel(3, 0));
		assertEquals(Color.RED, run(0, 400, solid(4, 4, Color.RED)).getPixel(0, 0));
		// Saturation counts in hundredths: (200,100,100) has saturation 0.5, and subtracting 0.5
		// leaves the gray 200,200,200.
		assertEquals(Color.rgb(200, 200, 200), run(1, -50, solid(4, 4, Color.rgb(200, 100, 100))).getPixel(1, 1));
		// Luminance also counts in hundredths: red's value drops from 1 to 0.5, so red becomes
		// about 127.5.
		assertEquals(127.5, Color.red(run(2, -50, solid(4, 4, Color.RED)).getPixel(1, 1)), 0.5);
	}

	@Test
	public void binarizationSplitsAtTheThreshold() {
		Bitmap picture = solid(4, 4, Color.rgb(100, 100, 100));
		picture.setPixel(1, 1, Color.rgb(102, 100, 101));
		// The plain pixels sit exactly at 100 and go black. The slightly brighter (102,100,101)
		// goes white, so a value equal to the threshold falls on the black side.
		Bitmap result = run(3, 100, picture);
		assertEquals(Color.BLACK, result.getPixel(0, 0));
		assertEquals(Color.WHITE, result.getPixel(1, 1));
	}

	@Test
	public void smoothingAveragesTheWindowInsideItsBorder() {
		Bitmap picture = solid(7, 7, Color.BLACK);
		picture.setPixel(3, 3, Color.WHITE);
		// A 3x3 mean is used: the lone white pixel spreads 255/9 = 28 to itself and its diagonal
		// neighbour (2,4). At (1,2), two columns away, the pixel stays black.
		Bitmap result = run(4, 1, picture);
		assertEquals(Color.rgb(28, 28, 28), result.getPixel(3, 3));
		assertEquals(Color.rgb(28, 28, 28), result.getPixel(2, 4));
		assertEquals(Color.BLACK, result.getPixel(1, 2));
	}

	@Test
	public void mosaicCopiesEachBlocksTopLeftPixel() {
		Bitmap picture = MainActivityTest.picture(9, 9);
		// Blocks are 3 wide and start at multiples of 3: (4,5) takes the top-left pixel (3,3), and
		// (7,4) takes (6,3).
		Bitmap result = run(5, 0, picture);
		assertEquals(picture.getPixel(3, 3), result.getPixel(4, 5));
		assertEquals(picture.getPixel(6, 3), result.getPixel(7, 4));
	}

	@Test
	public void noiseChangesPixelsOnlyAboveItsChance() {
		Bitmap picture = MainActivityTest.picture(20, 20);
		// A chance of 0 changes nothing. At 70, more than half of the 324 inner pixels must
		// change, and the border is left out of the count.
		assertTrue(picture.sameAs(run(6, 0, picture)));
		Bitmap result = run(6, 70, picture);
		int changed = 0;
		for (int x = 1; x < 19; x++) {
			for (int y = 1; y < 19; y++) {
				if (result.getPixel(x, y) != picture.getPixel(x, y)) changed++;
			}
		}
		assertTrue(changed > 18 * 18 / 2);
	}

	@Test
	public void edgeMarksTheStepAndInvertsOnOne() {
		Bitmap picture = solid(8, 8, Color.BLACK);
		for (int x = 4; x < 8; x++) {
			for (int y = 0; y < 8; y++) picture.setPixel(x, y, Color.WHITE);
		}
		// The black-to-white step between columns 3 and 4 is marked white at column 3 on flat
		// black. A bar value of 1 inverts the output, so flat areas come out white.
		Bitmap edges = run(7, 0, picture);
		assertEquals(Color.WHITE, edges.getPixel(3, 3));
		assertEquals(Color.BLACK, edges.getPixel(1, 3));
		Bitmap inverted = run(7, 1, picture);
		assertEquals(Color.BLACK, inverted.getPixel(4, 3));
		assertEquals(Color.WHITE, inverted.getPixel(6, 3));
	}

	@Test
	public void degradationRemovalQuantisesToBandMiddles() {
		// Channels snap to the middle of 64-wide bands: 100 falls in 64..127 and becomes 96, 200
		// falls in 192..255 and becomes 224, and 10 becomes 32.
		assertEquals(Color.rgb(96, 224, 32), run(8, 64, solid(4, 4, Color.rgb(100, 200, 10))).getPixel(0, 0));
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private Bitmap run(int object, int barNum, Bitmap picture) {
		ImageView view = new ImageView(activity);
		new convertTask(activity, view, object, barNum).execute(picture);
		// The task's background step runs only here. The following idle delivers its result, which
		// puts the bitmap on the view.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
