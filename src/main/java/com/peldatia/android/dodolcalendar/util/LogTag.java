/*
 * Defines the log tags used across the app, each built from one shared prefix plus an area name.
 * All of the app's output can be filtered by that prefix, and each area by its full tag. Every
 * field is a compile-time constant, so its value is copied into the classes that use it. A changed
 * prefix takes effect there only after those classes are recompiled.
 */
package com.peldatia.android.dodolcalendar.util;

/**
 * 로그에 System 영역을 구분하기 위해, 해당 소스의 영역을 미리 정의해 둠.
 *
 * ex) private final static String TAG = LogTag.CALENDAR;
 *
 * 해당 태그로 filtering해서 Log확인 가능하도록 함.
 */
public class LogTag {
    /**
     * Every public tag below starts with this text, so CALENDAR is DODOLCAL_CALENDAR; changing it
     * renames all of them together.
     */
    private static final String PREFIX = "DODOLCAL_";

    public final static String ANNIVERSARY  = PREFIX + "ANNIVERSARY";
    public final static String ASYNCTASK    = PREFIX + "ASYNCTASK";
    public final static String BASEACTIVITY = PREFIX + "BASEACTIVITY";
    public final static String CALENDAR     = PREFIX + "CALENDAR";
    public final static String COLORGROUP   = PREFIX + "COLORGROUP";
    public final static String CONFIG       = PREFIX + "CONFIG";
    public final static String DAY          = PREFIX + "DAY";
    public final static String DB           = PREFIX + "DB";
    public final static String DDAY         = PREFIX + "DDAY";
    public final static String ERROR        = PREFIX + "ERROR";
    public final static String FILE         = PREFIX + "FILE";
    public final static String GNB          = PREFIX + "GNB";
    public final static String GOAL  		= PREFIX + "GOAL";
    public final static String HOLIDAY      = PREFIX + "HOLIDAY";
    public final static String IMPORT       = PREFIX + "IMPORT";
    public final static String INVITEE       = PREFIX + "INVITEE";
    public final static String LIST         = PREFIX + "LIST";
    public final static String LOCK         = PREFIX + "LOCK";
    public final static String MAILAPP      = PREFIX + "MAILAPP";
    public final static String MIGRATION    = PREFIX + "MIGRATION";
    public final static String MONTH        = PREFIX + "MONTH";
    /**
     * MONTH_SCHEDULE begins with the full MONTH tag, so a filter on the start of DODOLCAL_MONTH
     * also catches it.
     */
    public final static String MONTH_SCHEDULE = PREFIX + "MONTH_SCHEDULE";
    public final static String NOTI         = PREFIX + "NOTI";
    public final static String RECURRENCE   = PREFIX + "RECURRENCE";
    public final static String RESET        = PREFIX + "RESET";
    public final static String SCHEDULE     = PREFIX + "SCHEDULE";
    public final static String SERVICE      = PREFIX + "SERVICE";
    public final static String SETTING      = PREFIX + "SETTING";
    public final static String SKIN         = PREFIX + "SKIN";
    public final static String STICKER      = PREFIX + "STICKER";
    public final static String SYNC         = PREFIX + "SYNC";
    public final static String SYSTEM       = PREFIX + "SYSTEM";
    public final static String TEST       	= PREFIX + "TEST";
    public final static String TIMETABLE    = PREFIX + "TIMETABLE";
    public final static String TODAYTASK    = PREFIX + "TODAYTASK";
    public final static String TODO       =  PREFIX + "TODO";
    public final static String UPGRADER     = PREFIX + "UPGRADER";
    public final static String WEEK         = PREFIX + "WEEK";
    public final static String WIDGET       = PREFIX + "WIDGET";
    /**
     * WIDGET_MONTH and WIDGET_TIMETABLE extend the WIDGET tag, so filtering on the start of
     * DODOLCAL_WIDGET shows all three widget tags together.
     */
    public final static String WIDGET_MONTH = PREFIX + "WIDGET_MONTH";
    public final static String WIDGET_TIMETABLE = PREFIX + "WIDGET_TIMETABLE";
}
