package com.peldatia.android.dodolcalendar.database;

import org.robolectric.util.ReflectionHelpers;

/**
 * Opens the memo database in this test's data folder, as a new process does: the app's statics
 * outlive a test, while Robolectric closes every database after it.
 */
public class FreshMemoDB {
	public static void open() {
		if (MemoDBManager.getDB() != null && MemoDBManager.getDB().isOpen()) {
			MemoDBManager.getDB().close();
		}
		Object manager = ReflectionHelpers.getStaticField(MemoDBManager.class, "memoDBManager");
		ReflectionHelpers.setField(manager, "mDbHelper", null);
		ReflectionHelpers.setField(manager, "mDb", null);
		ReflectionHelpers.setField(manager, "isOpened", false);
		MemoDBManager.open();
		for (Class<?> bo : new Class<?>[] {MemoBO.class, StickerBO.class, ImageBO.class}) {
			ReflectionHelpers.setStaticField(bo, "mDb", MemoDBManager.getDB());
		}
	}
}
