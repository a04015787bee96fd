/*
 * Checks that a task passed to the application's addWorker runs within five seconds, seen through
 * a latch it counts down.
 */
package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DodolCalendarApplicationTest {
	@Test
	public void aWorkerGivenToTheAppRuns() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		DodolCalendarApplication.getApplication().addWorker(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
