/*
 * Robolectric tests of the memo screen in the Korean locale with native graphics. One test saves
 * two lines with a sticker and a yearly repeat, checks what the month data lists and the month
 * screen draws, then deletes them. Another checks that saving an empty screen stores nothing.
 * Helpers open a day, list a day's memos from the database, and crop a day's cell from a rendered
 * month screen using TheCalendarMainActivityTest's helpers.
 */
package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetType;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// The day goes in as its string form under selectedDate; idling lets posted setup work
		// finish.
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, new Intent().putExtra("selectedDate", day.toString())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return memo;
	}

	/** The day's memo texts and stickers as the month grid reads them; null for a day without. */
	private static List<String> shown(Datetime day) {
		// Reads a two-week window around the day, which brings in repeated memos, and keeps only
		// that day's entry.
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

	/** The day's cell as the month screen draws it, opened on the day's month. */
	private static Bitmap cell(Datetime day) {
		// Opens the main screen the way a 4x4 widget tap does, aimed at the day's month.
		Activity main = Robolectric.buildActivity(TheCalendarMainActivity.class,
				CalendarWidgetUtil.getWidgetIntent(RuntimeEnvironment.getApplication(), WidgetType.MONTH4_4, day)).setup().get();
		TheCalendarMainActivityTest.shown(main);
		MonthView monthView = (MonthView) main.findViewById(R.id.main_month_view);
		List<CalendarDate> days = ((MonthViewAdapter.MonthWithScheduleContextHolder) monthView.getCurrentMonthView().getTag()).dayList;
		int index = 0;
		// Stops at the first matching date; a day missing from the list makes get throw.
		while (!days.get(index).getDatetime().equals(day, true)) {
			index++;
		}
		int[] at = new int[2];
		monthView.getLocationInWindow(at);
		Rect cell = TheCalendarMainActivityTest.cell(monthView, index);
		// Cell bounds are relative to the month view, so its window position is added before
		// cropping the screenshot.
		return Bitmap.createBitmap(TheCalendarMainActivityTest.screen(main), at[0] + cell.left, at[1] + cell.top, cell.width(), cell.height());
	}

	/** White pixels in the top quarter of the cell, where the day number stands. */
	private static int dayNumberPixels(Bitmap cell) {
		int count = 0;
		for (int y = 0; y < cell.getHeight() / 4; y++) {
			for (int x = 0; x < cell.getWidth(); x++) {
				// A pixel counts when both red and blue exceed 200; green is not checked.
				count += Color.red(cell.getPixel(x, y)) > 200 && Color.blue(cell.getPixel(x, y)) > 200 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	@Config(qualifiers = "+w360dp-h640dp-xhdpi")
	public void savesTwoLinesWithAStickerAndDeletesThem() {
		MemoActivity memo = open(day);
		GridView grid = (GridView) memo.findViewById(R.id.gridView1);
		// Clicks sticker position 1; the next line reads that sticker's id back from the adapter.
		grid.performItemClick(null, 1, 1);
		int sticker = ((StickerImageAdapter) grid.getAdapter()).getItemStickerID(1);
		assertTrue(new File(StickerBO.getStickerPath(sticker)).isFile());
		((EditText) memo.findViewById(R.id.memo_edittext1)).setText("생일");
		memo.findViewById(R.id.memo_repeat_button1).performClick();
		// The dialog's item index is used as the repeat type, so REPEAT_TYPE_YEAR must equal its
		// position in the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(MemoVO.REPEAT_TYPE_YEAR);
		memo.findViewById(R.id.memo_input_more).performClick();
		((EditText) memo.findViewById(R.id.memo_edittext2)).setText("회의");
		memo.findViewById(R.id.btnSave).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		// Both lines carry the same sticker, and only the yearly line appears a year later.
		assertEquals(List.of("생일 " + sticker, "회의 " + sticker), shown(day));
		assertEquals(List.of("생일 " + sticker), shown(day.addYear(1)));

		// The square sticker keeps its shape on the month screen, through its middle row and column.
		Bitmap withSticker = cell(day);
		int x = withSticker.getWidth() / 2;
		// Scanning starts at mid width and two fifths of the height, and each loop extends while
		// pixels match that starting colour.
		int y = withSticker.getHeight() * 2 / 5;
		int top = y, bottom = y, left = x, right = x;
		while (top > 0 && withSticker.getPixel(x, top - 1) == withSticker.getPixel(x, y)) top--;
		while (bottom < withSticker.getHeight() - 1 && withSticker.getPixel(x, bottom + 1) == withSticker.getPixel(x, y)) bottom++;
		while (left > 0 && withSticker.getPixel(left - 1, y) == withSticker.getPixel(x, y)) left--;
		while (right < withSticker.getWidth() - 1 && withSticker.getPixel(right + 1, y) == withSticker.getPixel(x, y)) right++;
		assertTrue(right - left > withSticker.getWidth() / 2);
		// The flat run's width and height must agree within 2 pixels, and its width must exceed
		// half the cell.
		assertEquals(right - left, bottom - top, 2);

		open(day).findViewById(R.id.btnDel).performClick();
		assertNull(shown(day));
		assertNull(shown(day.addYear(1)));
		// and leaves the day number above it to be read
		int dayNumber = dayNumberPixels(cell(day));
		// The message shows both counts on failure; with the sticker, more than half the bare
		// cell's day-number pixels must remain.
		assertTrue(dayNumberPixels(withSticker) + " of " + dayNumber, dayNumberPixels(withSticker) > dayNumber / 2);
	}

	@Test
	public void savingEmptyLinesWithoutAStickerStoresNothing() {
		MemoActivity memo = open(day);
		memo.findViewById(R.id.btnSave).performClick();
		assertTrue(memo.isFinishing());
		assertEquals(0, MemoBO.getAllMemoListCount());
	}
}
