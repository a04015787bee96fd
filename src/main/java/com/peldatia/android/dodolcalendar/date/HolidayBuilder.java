/*
 * Assembles one Holiday by setting its fields directly: fromDB copies the name, lunar flag and
 * type from a DB row, date fills the date and its year, month and day fields, and build returns
 * the object. Call order matters, because type(CONSECUTIVE) blanks the name and a later fromDB or
 * name call would set it again.
 */
package com.peldatia.android.dodolcalendar.date;

public class HolidayBuilder {
    Holiday holiday;

    public HolidayBuilder() {
        holiday = new Holiday();
    }

    public HolidayBuilder lunar(boolean lunar) {
        holiday.lunar = lunar;
        return this;
    }

    public HolidayBuilder name(String name) {
        holiday.name = name;
        return this;
    }

    public HolidayBuilder type(HolidayType type) {
        holiday.type = type;
        if (holiday.type == HolidayType.CONSECUTIVE) {
            holiday.name = "";
        }
        return this;
    }

    public HolidayBuilder date(int year, int month, int day) {
        holiday.date = new Datetime(year, month, day);
        holiday.year = holiday.date.getYear();
        // The stored month is one greater than Datetime.getMonth().
        holiday.month = holiday.date.getMonth() + 1;
        holiday.day = holiday.date.getDay();
        return this;
    }

    public HolidayBuilder date(String date) {
        holiday.date = new Datetime(date);
        holiday.year = holiday.date.getYear();
        holiday.month = holiday.date.getMonth() + 1;
        holiday.day = holiday.date.getDay();
        return this;
    }

    /**
     * Returns the same instance on every call, so one builder yields one Holiday.
     */
    public Holiday build() {
        return holiday;
    }

    public HolidayBuilder fromDB(HolidayVO holidayVO) {
        holiday.name = holidayVO.getHolidayName();
        holiday.lunar = holidayVO.getLunar();
        holiday.type = HolidayType.of(holidayVO.getHolidayType());
        return this;
    }
}
