/*
 * Drives MainActivity through Robolectric the way a user would, by clicking its buttons, choosing
 * spinner entries and answering its picker intents with pictures registered on the content
 * resolver. Each test then checks the shown bitmap, the label, toasts and started intents.
 * AsyncTask work goes to a paused executor, so a filter runs only when execute() drains it between
 * two idles of the main looper. load() and the gradient from picture() feed most tests, and
 * blackAndWhite() recognises binarized output.
 */
package com.melnodor.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editing screen's tasks, each through MainActivity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Queues every AsyncTask the activity starts until runAll() is called. shutdownNow() in
	 * tearDown drops whatever is left so it cannot run in a later test.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private MainActivity activity;

	@Before
	public void setUp() {
		// Must come before the activity is built so that tasks started during setup also land on
		// the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Flushes main-thread work posted while the activity was created and resumed, such as the
		// permission request checked in startsOnTheEditingScreen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		background.shutdownNow();
	}

	@Test
	public void startsOnTheEditingScreen() {
		Spinner spinner = activity.findViewById(R.id.headSpinner1);
		String[] names = new String[spinner.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) spinner.getItemAtPosition(i);
		}
		// choose(n) in the other tests relies on this order, e.g. 0 is Hue, 3 is Binarization and
		// 8 is Degradation removal.
		assertArrayEquals(new String[]{"Hue", "Saturation", "Luminance", "Binarization", "Smoothing",
				"Mosaic", "Noise", "Edge", "Degradation removal"}, names);
		assertEquals("threshold:0", label());
		assertEquals(null, image().getDrawable());
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
	}

	@Test
	public void loadsAPictureAtTheChosenResolution() {
		// Pictures are resized with their aspect ratio kept: 2000x1500 is halved to 1000x750,
		// while 200x100 grows 2.5 times to 500x250 and the portrait 100x200 gets the same factor
		// on its swapped sides.
		load(picture(2000, 1500));
		assertEquals(1000, shown().getWidth());
		assertEquals(750, shown().getHeight());

		load(picture(200, 100));
		assertEquals(500, shown().getWidth());
		assertEquals(250, shown().getHeight());

		load(picture(100, 200));
		assertEquals(250, shown().getWidth());
		assertEquals(500, shown().getHeight());
	}

	@Test
	public void eachFilterSetsItsRangeAndLabel() {
		SeekBar seekBar = activity.findViewById(R.id.SeekBar01);
		// Saturation gets a 0..100 bar. One plus click moves the label from threshold:0 to
		// threshold:1.
		choose(1);
		assertEquals(100, seekBar.getMax());
		assertEquals("threshold:0", label());
		activity.findViewById(R.id.plusBtn).performClick();
		assertEquals("threshold:1", label());
		// Degradation removal starts at threshold:25 on a 0..49 bar.
		choose(8);
		assertEquals(49, seekBar.getMax());
		assertEquals("threshold:25", label());
		// Neither setProgress nor a minus click at zero refreshes the label. Only
		// onStopTrackingTouch, called here as the end of a drag would call it, updates it to
		// threshold:1, the label for progress 0 on this filter.
		seekBar.setProgress(0);
		activity.findViewById(R.id.minusBtn).performClick();
		assertEquals("threshold:25", label());
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("threshold:1", label());
		choose(0);
		// Starting at 299, two plus clicks on the Hue bar are expected to end at threshold:150.
		seekBar.setProgress(299);
		activity.findViewById(R.id.plusBtn).performClick();
		activity.findViewById(R.id.plusBtn).performClick();
		assertEquals("threshold:150", label());
		// Switching to Binarization resets the label to its own default of threshold:100.
		choose(3);
		assertEquals("threshold:100", label());
	}

	@Test
	public void executeAppliesTheFilterAndShowsTheAd() throws Exception {
		// With nothing loaded, execute does no filtering and only shows the load prompt.
		activity.findViewById(R.id.exeButton).performClick();
		assertEquals(activity.getString(R.string.load), ShadowToast.getTextOfLatestToast());

		load(picture(500, 375));
		choose(3);
		// Binarizing an already black-and-white picture keeps it so. Each of the three runs must
		// end with the Finish toast.
		for (int i = 1; i <= 3; i++) {
			execute();
			assertEquals("　Finish!　", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(blackAndWhite(shown()));
		// adDispCount is private, so it is read through reflection. After three runs the test
		// expects it to be 1.
		java.lang.reflect.Field shownAds = MainActivity.class.getDeclaredField("adDispCount");
		shownAds.setAccessible(true);
		assertEquals(1, shownAds.getInt(activity));
	}

	@Test
	public void undoBringsBackThePictureBeforeTheLastFilter() {
		// Undo with nothing loaded shows the load prompt as well.
		activity.findViewById(R.id.returnBtn).performClick();
		assertEquals(activity.getString(R.string.load), ShadowToast.getTextOfLatestToast());

		load(picture(500, 375));
		choose(3);
		execute();
		// Keeps the binarized result so it can be compared after Hue has run on top of it and been
		// undone.
		Bitmap binarized = shown();
		choose(0);
		execute();
		assertTrue(blackAndWhite(shown()));
		activity.findViewById(R.id.returnBtn).performClick();
		assertTrue(binarized.sameAs(shown()));
	}

	@Test
	public void eraserCopiesTheLoadedPictureBackUnderTheBrush() {
		load(picture(500, 375));
		Bitmap loaded = shown();
		choose(3);
		execute();
		ImageView eraser = activity.findViewById(R.id.kesiBtn);
		// Each click toggles the eraser. Its icon is kesi_b while on and kesi while off.
		eraser.performClick();
		assertEquals(R.drawable.kesi_b, shadowOf(eraser.getDrawable()).getCreatedFromResId());

		// 500 x 375 fills the 300 x 300 view's width: view (150, 150) is picture (250, 188)
		image().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
		// The touch point and a pixel 15 columns right and 12 rows down take back the loaded
		// picture's colours. A pixel 88 rows above the touch point keeps its binarized colour.
		assertEquals(loaded.getPixel(250, 188), shown().getPixel(250, 188));
		assertEquals(loaded.getPixel(265, 200), shown().getPixel(265, 200));
		assertNotEquals(loaded.getPixel(250, 100), shown().getPixel(250, 100));

		// Undo after erasing gives back the fully binarized picture, so the brush stroke is itself
		// an undoable step.
		activity.findViewById(R.id.returnBtn).performClick();
		assertTrue(blackAndWhite(shown()));
		eraser.performClick();
		assertEquals(R.drawable.kesi, shadowOf(eraser.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void zoomDoublesThenHalvesTheImage() {
		ImageView zoom = activity.findViewById(R.id.kakuBtn);
		// The width is read before any zoom. The first click doubles both sides and switches the
		// icon to zoom-out, and the second click returns the width to this value.
		int width = image().getLayoutParams().width;
		zoom.performClick();
		assertEquals(width * 2, image().getLayoutParams().width);
		assertEquals(width * 2, image().getLayoutParams().height);
		assertEquals(R.drawable.ic_zoom_out_black_24dp, shadowOf(zoom.getDrawable()).getCreatedFromResId());
		zoom.performClick();
		assertEquals(width, image().getLayoutParams().width);
		assertEquals(R.drawable.ic_zoom_in_black_24dp, shadowOf(zoom.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resolutionDialogSetsTheNextLoadSize() {
		activity.findViewById(R.id.resoBtn).performClick();
		// Idles so the dialog opened by the click is showing before getLatestDialog() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner sizes = dialog.findViewById(R.id.afterColorSpinner);
		assertEquals("900*900", sizes.getSelectedItem());
		// Entry 0 replaces the 900*900 default and is expected to let a 2000-wide picture load at
		// full width.
		sizes.setSelection(0);
		dialog.findViewById(R.id.afterButton).performClick();
		assertEquals(activity.getString(R.string.setEnd), ShadowToast.getTextOfLatestToast());

		load(picture(2000, 1500));
		assertEquals(2000, shown().getWidth());
	}

	@Test
	public void savesTheShownPictureAsPng() {
		load(picture(500, 375));
		activity.findViewById(R.id.storageButton).performClick();
		// Without the permission, a save click must not open the document picker.
		assertNotEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Request code 1000 with a denial must end in the notSave toast.
		activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.notSave), ShadowToast.getTextOfLatestToast());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		choose(3);
		execute();
		for (int i = 1; i <= 3; i++) {
			// Each round uses its own URI and buffer, so every save is checked on its own bytes.
			// The saved PNG must decode to a bitmap equal to the shown one.
			Uri document = Uri.parse("content://documents/" + i);
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
			activity.findViewById(R.id.storageButton).performClick();
			Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.getAction());
			assertTrue(asked.getStringExtra(Intent.EXTRA_TITLE).endsWith(".png"));
			shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(document));
			Bitmap png = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
			assertTrue(shown().sameAs(png));
		}

		// a destination that can't be written is told, not taken for saved
		Uri broken = Uri.parse("content://documents/broken");
		// Every write throws, so the save fails partway. The activity is expected to report
		// saveError rather than a success.
		shadowOf(activity.getContentResolver()).registerOutputStream(broken, new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		});
		activity.findViewById(R.id.storageButton).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(broken));
		assertEquals(activity.getString(R.string.saveError), ShadowToast.getTextOfLatestToast());
	}

	// 0..255 gradients across and down, blue at 128
	static Bitmap picture(int width, int height) {
		// Channels use integer division: in a 500-wide picture columns 0 and 1 both get red 0 and
		// column 499 gets 499*255/500 = 254. Green follows the rows the same way, so nearby pixels
		// still differ.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128));
			}
		}
		return bitmap;
	}

	// the filters leave the last column and row as they were
	static boolean blackAndWhite(Bitmap bitmap) {
		// Both loops stop one short of the edge, matching the untouched last column and row. Any
		// other value fails, including black or white with less than full alpha.
		for (int x = 0; x < bitmap.getWidth() - 1; x++) {
			for (int y = 0; y < bitmap.getHeight() - 1; y++) {
				int pixel = bitmap.getPixel(x, y);
				if (pixel != Color.BLACK && pixel != Color.WHITE) {
					return false;
				}
			}
		}
		return true;
	}

	private void load(Bitmap bitmap) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI is named after the width so that several loads in one test each get their own
		// entry. The supplier builds a new stream on every open, so the picture can be read more
		// than once.
		Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://pictures/" + bitmap.getWidth());
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new java.io.ByteArrayInputStream(png.toByteArray()));
		// The load button must ask for GET_CONTENT. The result carries the registered URI as its
		// data.
		activity.findViewById(R.id.headButton1).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private void choose(int filter) {
		((Spinner) activity.findViewById(R.id.headSpinner1)).setSelection(filter);
		// Idles so the activity's selection handling runs before the test reads the bar or label.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void execute() {
		activity.findViewById(R.id.exeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Runs the queued filter task. The next idle then delivers its result to the image view
		// and the toast.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView image() {
		return activity.findViewById(R.id.imgview_id);
	}

	private Bitmap shown() {
		// Assumes a picture is shown. Before a load, getDrawable() is null and this line throws.
		return ((BitmapDrawable) image().getDrawable()).getBitmap();
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
	}
}
