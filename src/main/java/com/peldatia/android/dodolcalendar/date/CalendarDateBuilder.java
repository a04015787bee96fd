/*
 * Fills one CalendarDate through chained calls, with build() returning that same instance rather
 * than a copy, so any later call on the builder also changes the day already returned. Call order
 * matters: type() should come before holidays(), because holidays() may overwrite the type with
 * HOLIDAY and a later type() call would undo that.
 */
package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.util.List;

/**
 * 캘린더상의 하루를 나타내는 객체를 생성하는 builder
 *
 */
public class CalendarDateBuilder {
    private volatile CalendarDate calendarDate;

    public CalendarDateBuilder() {
        calendarDate = new CalendarDate();
    }

    public CalendarDateBuilder type(DateType type) {
        calendarDate.type = type;
        return this;
    }

    public CalendarDateBuilder date(Datetime date) {
        calendarDate.year = date.getYear();
        // Stored plus one, so a getMonth() of 0 becomes month 1 and getMonth() 11 becomes 12.
        calendarDate.month = date.getMonth() + 1;
        calendarDate.day = date.getDay();
        calendarDate.dayOfWeek = date.getDayOfWeek();
        calendarDate.datetime = date.clone();
        return this;
    }

    /**
     * A null or empty list leaves type and name as they were. Each CONSECUTIVE, HOLIDAY or
     * DESIGNEDHOLIDAY entry forces type HOLIDAY, even over SUNDAY. The name is taken from entries
     * of any type, and it stays at the first one that StringUtils.isEmpty does not reject. For
     * example, [CONSECUTIVE with empty name, HOLIDAY "A"] gives HOLIDAY and "A".
     */
    public CalendarDateBuilder holidays(List<Holiday> holidays) {
        if (holidays == null || holidays.size() == 0)
            return this;
        else {
            // Holds the list's monitor for the whole walk, so other code synchronizing on the same
            // list cannot change it mid-iteration.
            synchronized (holidays) {
                for (Holiday holiday : holidays) {
                    HolidayType type = holiday.getType();
                    if (type == HolidayType.CONSECUTIVE ||
                        type == HolidayType.HOLIDAY ||
                        type == HolidayType.DESIGNEDHOLIDAY) // 지정 휴일도 휴일로 처리
                        calendarDate.type = DateType.HOLIDAY;
                    // 이름 없는 연휴(CONSECUTIVE)가 앞에 와도 첫 이름 있는 휴일을 보인다
                    if (StringUtils.isEmpty(calendarDate.holidayName))
                        calendarDate.holidayName = holiday.getName();
                }
                return this;
            }
        }
    }

    /**
     * Values 1 to 7 map to Korean weekday letters starting with Sunday, matching Calendar.SUNDAY
     * as 1; any other value returns "".
     */
    protected String dayOfWeekToString(int dayOfWeek) {
        String result = "";
        switch (dayOfWeek) {
            case 1 :
                result = "일";
                break;
            case 2:
                result = "월";
                break;
            case 3:
                result = "화";
                break;
            case 4 :
                result = "수";
                break;
            case 5:
                result = "목";
                break;
            case 6:
                result = "금";
                break;
            case 7:
                result = "토";
                break;
        }
        return result;
    }

    public CalendarDate build() {
        return calendarDate;
    }
};
