/*
 * Checks that LauncherType.getType matches a launcher by the prefix of the name it is given, and
 * that the bare name ANDROID also maps to ANDROID.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LauncherTypeTest {

	@Test
	public void mapsTheLauncherNameByPrefix() {
		assertEquals(LauncherType.DODOL, LauncherType.getType("com.peldatia.launchercom.peldatia.launcher.LauncherApplication"));
		assertEquals(LauncherType.ANDROID, LauncherType.getType("com.android.launcher3com.android.launcher3.LauncherApplication"));
		assertEquals(LauncherType.ANDROID, LauncherType.getType("ANDROID"));
	}
}
