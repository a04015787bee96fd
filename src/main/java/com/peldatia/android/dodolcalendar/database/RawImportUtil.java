/*
 * Declares a single private method whose body is empty.
 */
package com.peldatia.android.dodolcalendar.database;

public class RawImportUtil {

	private void importBirthday() {
	}
}
