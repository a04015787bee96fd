/*
 * Maps the numeric holiday codes stored in the DB to constants. of returns ETC for any code not
 * listed, such as 5, 6 or 7.
 */
package com.peldatia.android.dodolcalendar.date;

public enum HolidayType {
    ETC(0), NATIONAL(1), SOLARTERMS(2), HOLIDAY(3), CONSECUTIVE(4), DESIGNEDHOLIDAY(8), SPECIALHOLIDAY(9);
    ;

    private int type;

    private HolidayType(int type) {
        this.type = type;
    }

    public static HolidayType of(int type) {
        for (HolidayType holiday : HolidayType.values()) {
            if (holiday.type == type) {
                return holiday;
            }
        }
        return ETC;
    }
}
