package com.peldatia.android.dodolcalendar.database;

import android.database.Cursor;

/**
 * DB Row 로 부터 Model(VO) 를 생성합니다.
 */
public interface RawBuilder<T> {

	/**
	 * Builds one model from the cursor's current row; the cursor is not moved here.
	 */
	public T fromDB(Cursor c);

	
}
