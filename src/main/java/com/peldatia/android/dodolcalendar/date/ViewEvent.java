/*
 * Read-only access to a calendar entry for display: its start and end, content, place, state
 * flags, calendar id, color group and sticker. clone returns another ViewEvent.
 */
package com.peldatia.android.dodolcalendar.date;

public interface ViewEvent {
    ViewEvent clone();

    Datetime getStart(boolean isMillisToZero);

    Datetime getEnd(boolean isMillisToZero);

    Datetime getStart();

    Datetime getEnd();

    boolean isRepetitive();

    int getType();

    String getContent();

    boolean isAppointment();

    boolean isTimetable();

    String getPlace();

    long getCalendarId();

    boolean isModified();

    String getSelectedDate();

    boolean isWait();

    boolean isCompleted();

    Datetime getModifiedDate();

    boolean isWritable();

    long getKey();

    long getColorGroup();

    int getStickerId();
}
