package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.date.Datetime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoActivityTest {
	private final Datetime day = new Datetime(2025, 4, 15);

	/** Opens the day the way the main screen does on a tap. */
	public static MemoActivity open(Datetime day) {
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, new Intent().putExtra("selectedDate", day.toString())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return memo;
	}

	/** The day's memo texts and stickers as the month grid reads them; null for a day without. */
	private static List<String> shown(Datetime day) {
		List<MemoVO> memos = MemoBO.getMemoMapExceptCPData(day.addDay(-7), day.addDay(7)).get(day);
		if (memos == null) {
			return null;
		}
		List<String> shown = new ArrayList<String>();
		for (MemoVO memo : memos) {
			shown.add(memo.getMemo() + " " + memo.getStickerId());
		}
		Collections.sort(shown);
		return shown;
	}

	@Test
	public void savesTwoLinesWithAStickerAndDeletesThem() {
		MemoActivity memo = open(day);
		GridView grid = (GridView) memo.findViewById(R.id.gridView1);
		grid.performItemClick(null, 1, 1);
		int sticker = ((StickerImageAdapter) grid.getAdapter()).getItemStickerID(1);
		assertTrue(new File(StickerBO.getStickerPath(sticker)).isFile());
		((EditText) memo.findViewById(R.id.memo_edittext1)).setText("생일");
		memo.findViewById(R.id.memo_repeat_button1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(MemoVO.REPEAT_TYPE_YEAR);
		memo.findViewById(R.id.memo_input_more).performClick();
		((EditText) memo.findViewById(R.id.memo_edittext2)).setText("회의");
		memo.findViewById(R.id.btnSave).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		assertEquals(List.of("생일 " + sticker, "회의 " + sticker), shown(day));
		assertEquals(List.of("생일 " + sticker), shown(day.addYear(1)));

		open(day).findViewById(R.id.btnDel).performClick();
		assertNull(shown(day));
		assertNull(shown(day.addYear(1)));
	}

	@Test
	public void savingEmptyLinesWithoutAStickerStoresNothing() {
		MemoActivity memo = open(day);
		memo.findViewById(R.id.btnSave).performClick();
		assertTrue(memo.isFinishing());
		assertEquals(0, MemoBO.getAllMemoListCount());
	}
}
