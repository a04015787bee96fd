/*
 * Tests of ImageUtil's screen-size scaling, subsampled decoding and rotation. They run with native
 * graphics so bitmaps hold real pixels, and on a bare Application. jpeg saves a blank bitmap of
 * the given size as a JPEG in a temporary file and returns its path, for use as decoding input.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String jpeg(int w, int h) throws Exception {
		File f = tmp.newFile();
		ImageUtil.saveJpegDataToFile(f.getPath(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		return f.getPath();
	}

	@Test
	public void processingImageWritesACopyScaledToTheScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This takes the longer display side. With a side of 800, for example, the source is
		// 2400x1200 and the copy must come back as 800x400.
		int screen = Math.max(app.getResources().getDisplayMetrics().widthPixels,
				app.getResources().getDisplayMetrics().heightPixels);
		String dst = new File(tmp.getRoot(), "copy.png").getPath();
		Uri uri = ImageUtil.processingImage(app, Uri.fromFile(new File(jpeg(screen * 3, screen * 3 / 2))), dst);
		byte[] data = Files.readAllBytes(new File(uri.getPath()).toPath());
		Bitmap copy = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(screen, copy.getWidth());
		// A tolerance of 1 allows for rounding when the side is odd.
		assertEquals(screen / 2, copy.getHeight(), 1);
	}

	@Test
	public void lazyListDecodeSubsamplesDownToTheMaxSize() throws Exception {
		// An 800x400 source with a maximum of 100 must decode to 100x50, keeping the 2:1 shape.
		Bitmap b = ImageUtil.getBitmapForLazyList(jpeg(800, 400), 100, RuntimeEnvironment.getApplication());
		assertEquals(100, b.getWidth());
		assertEquals(50, b.getHeight());
	}

	@Test
	public void rotateTurnsClockwise() {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.RED);
		Bitmap r = ImageUtil.rotate(b, 90);
		assertEquals(20, r.getWidth());
		assertEquals(40, r.getHeight());
		// After a clockwise quarter turn the top-left pixel lands top-right, at x = 20 - 1 = 19
		// and y = 0.
		assertEquals(Color.RED, r.getPixel(19, 0));
	}
}
