/*
 * Tests of sticker pack storage. The first test drives the memo screen: it clicks a pack tab and
 * lets the download and unzip finish on the main looper. It then checks the completion toast, the
 * stored package flag, the grid adapter's package and that the first sticker is a real file. The
 * second test works on StickerPackageBO directly. It checks that a package row deleted by id can
 * be inserted again.
 */
package com.peldatia.android.dodolcalendar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.peldatia.android.dodolcalendar.MemoActivity;
import com.peldatia.android.dodolcalendar.MemoActivityTest;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.StickerImageAdapter;
import com.peldatia.android.dodolcalendar.bean.StickerPackageType;
import com.peldatia.android.dodolcalendar.date.Datetime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {

	@Test
	public void aPackTabDownloadsAndUnzipsItsPackFromTheServer() {
		MemoActivity memo = MemoActivityTest.open(Datetime.getToday());
		memo.findViewById(R.id.btnStickerBrownAndCony).performClick();
		// The download result is delivered on the main looper, so it has to be idled before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(memo.getString(R.string.sticker_download_complete), ShadowToast.getTextOfLatestToast());
		int pack = StickerPackageType.BROWN_AND_CONY.getId();
		// A new StickerPackageBO reads the stored state, so the downloaded flag must have been
		// saved, not only held by the screen.
		assertTrue(new StickerPackageBO().isDownloaded(pack));
		StickerImageAdapter shown = (StickerImageAdapter) ((GridView) memo.findViewById(R.id.gridView1)).getAdapter();
		assertEquals(pack, shown.getCurrentPackageID());
		assertTrue(shown.getCount() > 0);
		// The sticker's image URI is a path on disk, so isFile proves the archive was really
		// extracted and not only recorded.
		assertTrue(new File(((StickerVO) shown.getItem(0)).getImageURI()).isFile());
	}

	@Test
	public void aDeletedPackageCanBeInsertedAgain() {
		StickerPackageBO packages = new StickerPackageBO();
		StickerPackageVO pack = new StickerPackageVO();
		pack.setPackageID(packages.getDefaultPackageID());
		packages.insertStickerPackages(Arrays.asList(pack));
		packages.deleteStickerPackage(pack.getPackageID());
		// The second insert of the same id, after the delete, must report exactly one row added.
		assertEquals(1, packages.insertStickerPackages(Arrays.asList(pack)));
		assertTrue(new StickerPackageBO().isExist(pack.getPackageID()));
	}
}
