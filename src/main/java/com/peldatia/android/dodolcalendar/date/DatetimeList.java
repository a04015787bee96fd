/*
 * List of Datetime values with an added contains overload that takes a Datetime.
 */
package com.peldatia.android.dodolcalendar.date;

import java.util.List;

public interface DatetimeList extends List<Datetime> {
	boolean contains(Datetime datetime);
}
