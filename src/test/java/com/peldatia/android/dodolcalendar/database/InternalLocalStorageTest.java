/*
 * Checks that a #ids# placeholder bound to an empty list gives an IN clause that matches no
 * holiday rows, so the query returns zero rows.
 */
package com.peldatia.android.dodolcalendar.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternalLocalStorageTest {

	@Test
	public void anEmptyListMatchesNothing() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("#ids#", Collections.emptyList());
		assertEquals(0, DBManager.getDB().queryForList("SELECT * FROM holiday WHERE localHolidayId IN (#ids#)", args, new HolidayCV()).size());
	}
}
