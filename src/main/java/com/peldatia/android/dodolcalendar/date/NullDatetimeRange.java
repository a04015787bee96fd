/*
 * Empty-range object with a single shared instance. Its getStart and getEnd throw
 * CalendarException with DATE_RANGE_NOT_INITIALIZED instead of returning a date.
 */
package com.peldatia.android.dodolcalendar.date;

public class NullDatetimeRange extends DatetimeRange {
    static final NullDatetimeRange INSTANCE = new NullDatetimeRange();

    private NullDatetimeRange() {
    }

    public static NullDatetimeRange getInstance() {
        return INSTANCE;
    }

    public Datetime getStart() {
        throw new CalendarException(Code.DATE_RANGE_NOT_INITIALIZED);
    }

    public Datetime getEnd() {
        throw new CalendarException(Code.DATE_RANGE_NOT_INITIALIZED);
    }
}
