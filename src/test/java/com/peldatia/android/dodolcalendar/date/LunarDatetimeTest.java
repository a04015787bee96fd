/*
 * Tests of lunar conversion, equality and rejection of impossible dates. Solar Datetime months are
 * zero-based, while LunarDatetime takes a yyyy-MM-dd string and an optional leap flag.
 */
package com.peldatia.android.dodolcalendar.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LunarDatetimeTest {

	@Test
	public void convertsBothWaysInLeapMonth() {
		// Month 3 is April, so solar 2023-04-01 maps to lunar leap 2-11. The same lunar day
		// without the leap flag is a month earlier, on 2023-03-02.
		LunarDatetime lunar = new Datetime(2023, 3, 1).toLunar();
		assertEquals("2023-02-11", lunar.getStringDate());
		assertTrue(lunar.isLeap());
		assertEquals("2023-04-01", new LunarDatetime("2023-02-11", true).toSolar().getStringDate());
		assertEquals("2023-03-02", new LunarDatetime("2023-02-11").toSolar().getStringDate());
		// Korean, not Chinese: 2017 has a leap 5th month (China: leap 6th)
		assertEquals("2017-06-24", new LunarDatetime("2017-05-01", true).toSolar().getStringDate());
	}

	@Test
	public void equalDatesAreOneSetEntry() {
		Set<LunarDatetime> dates = new HashSet<LunarDatetime>(Arrays.asList(new LunarDatetime("2023-02-11", true), new LunarDatetime("2023-02-11", true)));
		assertEquals(1, dates.size());
	}

	@Test
	public void rejectsImpossibleDates() {
		try {
			// 2024 has no leap second month, so setting the leap flag alone must raise
			// NotLeapMonthException.
			new LunarDatetime("2024-02-01", true);
			fail();
		} catch (NotLeapMonthException expected) {
		}
		try {
			// 2023 does have a leap second month, so only the day 30 is wrong. The error must be
			// InvalidLunarException, not the leap-month one.
			new LunarDatetime("2023-02-30", true);
			fail();
		} catch (NotLeapMonthException e) {
			fail();
		} catch (InvalidLunarException expected) {
		}
	}
}
