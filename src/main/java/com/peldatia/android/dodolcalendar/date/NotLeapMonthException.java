/*
 * A distinct kind of InvalidLunarException that increaseYear handles by restoring the year and
 * rethrowing, never by lowering the day.
 */
package com.peldatia.android.dodolcalendar.date;

public class NotLeapMonthException extends InvalidLunarException {
    private static final long serialVersionUID = 7915634668235873689L;

    public NotLeapMonthException(String message) {
        super(message);
    }
}
