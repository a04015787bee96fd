/*
 * Tests repeating memo series in MemoBO. Inserting a yearly or lunar-yearly memo stores one row
 * per year. Saving a stored row edits the whole series, or, once its repeat is removed, leaves
 * only that row. rows reads back the series of the smallest id plus non-repeating memos in date
 * order.
 */
package com.peldatia.android.dodolcalendar.database;

import static org.junit.Assert.assertEquals;

import com.peldatia.android.dodolcalendar.date.Datetime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoBOTest {

	private static MemoVO memo(Datetime date, int repeatType) {
		MemoVO memo = new MemoVO(date);
		memo.setMemo("a");
		memo.setRepeatType(repeatType);
		return memo;
	}

	/** Stored dates and texts in date order; every row must carry the series' repeat key. */
	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (MemoVO m : MemoBO.getMemoList("iRepeatKey = (select min(_id) from tblMemo) or iRepeatKey = 0")) {
			rows.add(m.getDatetime().getStringDate() + " " + m.getMemo());
		}
		Collections.sort(rows);
		// Equal counts prove that no stored row lies outside the series read above.
		assertEquals(MemoBO.getAllMemoListCount(), rows.size());
		return rows;
	}

	@Test
	public void lunarYearlyMemoOnALeapMonthDayFallsBackToTheOrdinaryMonth() {
		// 2023-04-01 is the 11th of the leap 2nd lunar month; 2042 has a leap 2nd month again
		MemoBO.insertMemo(memo(new Datetime(2023, 3, 1), MemoVO.REPEAT_TYPE_LUNAR_YEAR));
		List<String> rows = rows();
		// One row per year from 2023 through 2042 makes 20.
		assertEquals(20, rows.size());
		assertEquals(Arrays.asList("2023-04-01 a", "2024-03-20 a", "2025-03-10 a"), rows.subList(0, 3));
		assertEquals("2042-04-01 a", rows.get(19));
	}

	@Test
	public void yearlyMemoRunsTo2042AndResavingEditsOrRewritesTheSeries() {
		// Months are zero-based, so this is February 29, 2040; the years without that day get
		// February 28.
		MemoBO.insertMemo(memo(new Datetime(2040, 1, 29), MemoVO.REPEAT_TYPE_YEAR));
		assertEquals(Arrays.asList("2040-02-29 a", "2041-02-28 a", "2042-02-28 a"), rows());

		MemoVO stored = MemoBO.getMemoList(new Datetime(2041, 1, 28)).get(0);
		stored.setMemo("b");
		MemoBO.saveMemo(stored);
		assertEquals(Arrays.asList("2040-02-29 b", "2041-02-28 b", "2042-02-28 b"), rows());

		stored.setRepeatType(MemoVO.REPEAT_TYPE_NONE);
		MemoBO.saveMemo(stored);
		// After the repeat is removed, only the edited 2041 row survives and the rest of the
		// series is deleted.
		assertEquals(Arrays.asList("2041-02-28 b"), rows());
	}

	@Test
	public void lunarYearlyRepeatHasItsTextOutsideAKoreanLocale() {
		// The Korean text is expected under the test's default locale as well.
		assertEquals("매년(음력)", MemoVO.getRepeatTypeText(RuntimeEnvironment.getApplication(), MemoVO.REPEAT_TYPE_LUNAR_YEAR));
	}
}
