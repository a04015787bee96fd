/*
 * Checks that ThreadLocalSimpleDateFormat keeps a half-hour zone offset: epoch 0 formatted under
 * +5:30 must read 05:30. The previous default zone is restored in finally so later tests keep
 * their own zone.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadLocalSimpleDateFormatTest {
	/** The class takes the device's zone when it loads, here India's, +5:30. */
	@Test
	public void aHalfHourZoneKeepsItsHalfHour() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			assertEquals("1970-01-01 05:30", ThreadLocalSimpleDateFormat.getFormatter("yyyy-MM-dd HH:mm").format(new Date(0)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
