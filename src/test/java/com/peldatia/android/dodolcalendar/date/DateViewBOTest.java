/*
 * Tests of holiday and lunar marks on the month grid. cell builds a month's range the way the
 * month view adapter does and widens it with the configured range rules. It then asks DateViewBO
 * for the day list and picks one date by its yyyy-MM-dd string. Each test first sets the holiday
 * locale, since holiday names depend on it.
 */
package com.peldatia.android.dodolcalendar.date;

import static org.junit.Assert.assertEquals;

import com.peldatia.android.dodolcalendar.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateViewBOTest {

	/** The month grid as MonthViewAdapter builds it; returns the cell of the given day. */
	private CalendarDate cell(int year, int month0, String day) {
		// month0 is zero-based, so (2025, 0) is 2025-01-01. end is one month on minus a day, which
		// is the last day of the month.
		Datetime start = new Datetime(year, month0, 1).flatten();
		Datetime end = start.clone().increaseMonth(1).increaseDay(-1);
		// The widened range can reach past the month. The December 2024 grid, for example, must
		// contain 2025-01-01.
		Datetime.modifyRangeWithConfig(start, end);
		List<CalendarDate> days = new DateViewBO().getDayList(start, end);
		for (CalendarDate date : days) {
			if (date.getDatetime().getStringDate().equals(day)) {
				return date;
			}
		}
		throw new AssertionError(day + " not in grid");
	}

	private void assertHoliday(String name, CalendarDate date) {
		assertEquals(DateType.HOLIDAY, date.getType());
		assertEquals(name, date.getHolidayNames());
	}

	@Test
	public void koreanJanuary() {
		CommonConfig.setHolidayLocale("ko_KR");
		assertHoliday("신정", cell(2025, 0, "2025-01-01"));
		// The days on either side of the named holiday are holidays too, but they carry an empty
		// name.
		assertHoliday("", cell(2025, 0, "2025-01-28"));
		CalendarDate seollal = cell(2025, 0, "2025-01-29");
		assertHoliday("설날", seollal);
		assertEquals("1.1", seollal.getLunarDate());
		assertHoliday("", cell(2025, 0, "2025-01-30"));
		assertEquals("12.15", cell(2025, 0, "2025-01-14").getLunarDate());
		assertEquals(DateType.DAY, cell(2025, 0, "2025-01-31").getType());
	}

	@Test
	public void decemberGridMarksNextNewYear() {
		CommonConfig.setHolidayLocale("ko_KR");
		assertHoliday("신정", cell(2024, 11, "2025-01-01"));
	}

	@Test
	public void sharedDayShowsTheNamedHoliday() {
		// 2017-10-03: 개천절 and the (unnamed) eve of 추석
		CommonConfig.setHolidayLocale("ko_KR");
		// When a named and an unnamed holiday share a day, the named one's text must be the one
		// shown.
		assertHoliday("개천절", cell(2017, 9, "2017-10-03"));
	}

	@Test
	public void aSubstituteHolidayIsListedOnceWhateverYearsAreLoaded() {
		CommonConfig.setHolidayLocale("ko_KR");
		HolidayBO holidays = new HolidayBO();
		holidays.getMap(2024);
		// Month 1 is February, so this is 2024-02-12. Loading 2024 first must not make the 2025
		// map hold the date twice.
		long substitute = new Datetime(2024, 1, 12).getTimeInMillis(true);
		assertEquals(1, holidays.getMap(2025).get(substitute).size());
	}
}
