/*
 * Tests AppUpdateChecker against the real-phase server. check starts a version check, then polls
 * up to 500 times at 20 ms, about 10 seconds in all. Each round idles the main looper so a
 * callback posted there can run. The test fails if the callback never ran.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void realPhase() {
		// Every test fails here first unless the build is set to the real phase.
		assertTrue(ServiceType.isRealPhase());
	}

	private void check() throws InterruptedException {
		final AtomicBoolean done = new AtomicBoolean();
		AppUpdateChecker.requestVersionCheck(ctx, new Runnable() {
			public void run() {
				done.set(true);
			}
		});
		for (int i = 0; i < 500 && !done.get(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.get());
	}

	@Test
	public void notModifiedOnlyRecordsTheCheckTime() throws Exception {
		// With the last download stamped as now, the expected outcome is that only the check time
		// is stored. The version code stays 0 and the version name stays null.
		PreferenceUtils.setLong(ctx, "latest_version_check_download_time", Instant.now().toEpochMilli());
		check();
		assertTrue(PreferenceUtils.getLong(ctx, "latest_version_check_time") > 0);
		assertEquals(0, AppUpdateChecker.getLatestVersionCode(ctx));
		assertNull(AppUpdateChecker.getLatestVersionName(ctx));
	}
}
