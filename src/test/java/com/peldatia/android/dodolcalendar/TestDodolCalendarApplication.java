package com.peldatia.android.dodolcalendar;

import com.peldatia.android.dodolcalendar.database.FreshMemoDB;

/**
 * The app as every test starts it (robolectric.properties): DodolCalendarApplication, then the memo
 * database of this test's data folder, since Robolectric closes all databases after each test while
 * the app's statics keep their handles.
 */
public class TestDodolCalendarApplication extends DodolCalendarApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		FreshMemoDB.open();
	}
}
