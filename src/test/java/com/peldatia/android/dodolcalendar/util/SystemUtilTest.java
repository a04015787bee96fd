/*
 * Tests SystemUtil, which is built and set up as an activity. callVibration must play a 500, 300
 * pattern. locationServiceAvailable must be false when both the GPS and the network providers are
 * off.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
	/**
	 * JUnit creates a new test instance for each method, so every test gets a newly built
	 * activity.
	 */
	private final SystemUtil activity = Robolectric.buildActivity(SystemUtil.class).setup().get();

	@Test
	public void theVibrationPlaysItsPattern() {
		activity.callVibration();
		assertArrayEquals(new long[] {500, 300}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());
	}

	@Test
	public void locationIsUnavailableWithGpsAndNetworkOff() {
		LocationManager location = activity.getSystemService(LocationManager.class);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertFalse(activity.locationServiceAvailable());
	}
}
