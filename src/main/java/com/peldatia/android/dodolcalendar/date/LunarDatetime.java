/*
 * Holds a lunar date and time, plus a leap flag, as six integers (year, month, day, hour, minute,
 * second) validated by LunarDatetimeFactory, which also converts the value to a solar Datetime.
 * The format methods lay those integers out in several ways. flatten and fill set the time to the
 * start or end of the day in place, and increaseYear shifts the year and checks the result. equals
 * and hashCode both use the full formatted value plus the leap flag, so values that differ only in
 * time or leap flag are not equal.
 */
package com.peldatia.android.dodolcalendar.date;

public class LunarDatetime {
    private final int[] dateValues;
    private boolean leap;
    private LunarDatetimeFactory lunarCalendarFactory;

    public LunarDatetime(String date) {
        this(date, false);
    }

    public LunarDatetime(String date, boolean leap) {
        this.leap = leap;
        lunarCalendarFactory = new LunarDatetimeFactory();
        // validate either returns the parsed values or throws, so the constructor fails on a
        // rejected date.
        this.dateValues = lunarCalendarFactory.validate(date, leap);
    }

    private String format() {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", dateValues[0], dateValues[1], dateValues[2], dateValues[3], dateValues[4], dateValues[5]);
    }

    private String formatForDate() {
        return String.format("%04d-%02d-%02d", dateValues[0], dateValues[1], dateValues[2]);
    }

    private String formatForSimpleDate() {
        return String.format("%02d-%02d", dateValues[1], dateValues[2]);
    }

    private String formatForSimpleDotDate() {
        // No zero padding is applied, so month 1, day 5 gives "1.5".
        return String.format("%d.%d", dateValues[1], dateValues[2]);
    }

    private String formatForDotDate() {
        return String.format("%04d.%02d.%02d", dateValues[0], dateValues[1], dateValues[2]);
    }

    private String formatForKorDate() {
        // %2d pads with a space, so month 3 prints as " 3".
        return String.format("음력 %2d월%2d일", dateValues[1], dateValues[2]);
    }

    private String formatForJpDate() {
        return "";
    }

    /**
     * Changes this object in place and returns it for chaining.
     */
    public LunarDatetime flatten() {
        dateValues[3] = 0;
        dateValues[4] = 0;
        dateValues[5] = 0;
        return this;
    }

    public LunarDatetime fill() {
        dateValues[3] = 23;
        dateValues[4] = 59;
        dateValues[5] = 59;
        return this;
    }

    public Datetime toSolar() {
        return lunarCalendarFactory.toSolar(this);
    }

    public boolean isLeap() {
        return leap;
    }

    public String toString() {
        return format();
    }

    public int getYear() {
        return dateValues[0];
    }

    public int getMonth() {
        return dateValues[1];
    }

    public int getDay() {
        return dateValues[2];
    }

    public int getHour() {
        return dateValues[3];
    }

    public int getMinute() {
        return dateValues[4];
    }

    public int getSecond() {
        return dateValues[5];
    }

    public boolean equals(Object obj) {
        if (null == obj || !this.getClass().equals(obj.getClass())) {
            return false;
        }
        LunarDatetime other = (LunarDatetime) obj;
        if (isLeap() != other.isLeap()) {
            return false;
        }
        return format().equals(other.toString());
    }

    public int hashCode() {
        return (format() + leap).hashCode();
    }

    /**
     * Adds amount to the year and validates the result. On failure, the year is restored and the
     * exception rethrown, unless the flag allows one retry with the day lowered by one.
     */
    public LunarDatetime increaseYear(int amount, boolean autoDownDayIfInvalidAfterIncrease) throws NotLeapMonthException, InvalidLunarException {
        dateValues[0] += amount;
        try {
            lunarCalendarFactory.validate(format(), leap);
        } catch (NotLeapMonthException e) {
            dateValues[0] -= amount;
            throw e;
        } catch (InvalidLunarException e) {
            if (autoDownDayIfInvalidAfterIncrease) {
                // If day 30 is rejected in the new year, the date is retried as day 29, only once.
                // If that check throws too, the changed year and day remain.
                dateValues[2]--;
                lunarCalendarFactory.validate(format(), leap);
            } else {
                dateValues[0] -= amount;
                throw e;
            }
        }
        return this;
    }

    public String getStringDate() {
        return formatForDate();
    }

    public String getSimpleStringDate() {
        return formatForSimpleDate();
    }

    public String getSimpleDotStringDate() {
        // Appends a leap marker only when the leap flag is set.
        return isLeap() ? formatForSimpleDotDate() + "(윤)" : formatForSimpleDotDate();
    }

    public String getDotStringDate() {
        return formatForDotDate();
    }

    public String getKorStringDate() {
        return formatForKorDate();
    }

    public String getKorStringDateWithLeap() {
        return formatForKorDate() + (getLeap() ? " (윤)" : "");
    }

    public boolean getLeap() {
        return leap;
    }
}
