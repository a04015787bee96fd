/*
 * Date and time kept in a GregorianCalendar in the device's default time zone. Strings are parsed
 * with one regular expression into fields that fill a cleared calendar, so equal strings give
 * equal instants. Setters recompute at once, and the add methods clone and then call the matching
 * increase method, so callers choose between a copy and in-place change. Comparisons compare
 * milliseconds; the date-only variants compare clones flattened to midnight. Day differences use a
 * day number that includes the zone offset, so shorter or longer days around daylight-saving
 * changes still count as one day each.
 */
package com.peldatia.android.dodolcalendar.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 기기 시간대의 날짜와 시각. 월은 0부터(0=1월), 요일은 1=일요일..7=토요일.
 * addX는 새 객체를 돌려주고, increaseX/setX/flatten/fill은 자신을 바꾼다.
 */
public class Datetime implements DatetimeComparable, DatetimeCalculatable, Cloneable {
	/**
	 * The date part is required and the time part is optional; for a date-only string groups 4 to
	 * 6 are null.
	 */
	private static final Pattern FORMAT = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})(?: (\\d{2}):(\\d{2}):(\\d{2}))?");
	/**
	 * One day is 86,400,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Each instance has its own calendar, set to the current moment until a constructor or setter
	 * changes it.
	 */
	private Calendar cal = new GregorianCalendar();

	public Datetime() {
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 또는 "yyyy-MM-dd"; 그 밖의 문자열은 CalendarException.
	 */
	public Datetime(String date) {
		// parse gives a month starting at 1; the set below subtracts 1 because Calendar months
		// start at 0.
		int[] dateValues = parse(date);
		if (dateValues == null) {
			throw new CalendarException(Code.INVALID_DATE_FORMAT);
		}
		// Clearing drops the milliseconds left from construction; without it, two objects built
		// from the same string would differ and equals would fail.
		cal.clear();
		// The calendar is lenient by default, so values out of range roll over: month 13 becomes
		// January of the next year.
		cal.set(dateValues[0], dateValues[1] - 1, dateValues[2], dateValues[3], dateValues[4], dateValues[5]);
	}

	/**
	 * 위 두 형식을 {년, 월(1부터), 일, 시, 분, 초}로 나눈다; 맞지 않으면 null.
	 */
	static int[] parse(String date) {
		// null is treated like an empty string, so it returns null here and throws nothing;
		// surrounding spaces are allowed.
		Matcher m = FORMAT.matcher(date == null ? "" : date.trim());
		if (!m.matches()) {
			return null;
		}
		int[] dateValues = new int[6];
		// The loop stops at the first missing group, so a date-only string leaves hour, minute and
		// second at 0.
		for (int i = 0; i < 6 && m.group(i + 1) != null; i++) {
			dateValues[i] = Integer.parseInt(m.group(i + 1));
		}
		return dateValues;
	}

	/**
	 * The boolean is ignored; this behaves exactly like the one-argument constructor.
	 */
	public Datetime(String date, boolean unused) {
		this(date);
	}

	/**
	 * month starts at 0; clear leaves the time at 00:00:00.000.
	 */
	public Datetime(int year, int month, int day) {
		cal.clear();
		cal.set(year, month, day);
	}

	public static Datetime getToday() {
		return new Datetime();
	}

	/**
	 * 시작과 끝을 그 자리에서 일요일~토요일의 온 주로 넓힌다.
	 */
	public static void modifyRangeWithConfig(Datetime start, Datetime end) {
		// With Sunday as 1, a Wednesday (4) start moves by 1 - 4 = -3 to Sunday, and a Wednesday
		// end moves by 7 - 4 = 3 to Saturday; the time of day is kept.
		start.increaseDay(1 - start.getDayOfWeek());
		end.increaseDay(7 - end.getDayOfWeek());
	}

	private int get(int field) {
		return cal.get(field);
	}

	private Datetime set(int field, int value) {
		cal.set(field, value);
		// Forces the calendar to recompute now, so the next set works on normalised fields and not
		// on deferred ones.
		cal.getTimeInMillis();
		return this;
	}

	public int getYear() { return get(Calendar.YEAR); }
	public int getMonth() { return get(Calendar.MONTH); }
	public int getDay() { return get(Calendar.DAY_OF_MONTH); }
	public int getDayOfWeek() { return get(Calendar.DAY_OF_WEEK); }
	public int getHour() { return get(Calendar.HOUR_OF_DAY); }
	public int getMinute() { return get(Calendar.MINUTE); }
	public boolean isSunday() { return getDayOfWeek() == Calendar.SUNDAY; }

	public long getTimeInMillis() {
		return cal.getTimeInMillis();
	}

	/**
	 * dateOnly이면 그날 00:00:00.000의 ms (자신은 바뀌지 않음).
	 */
	public long getTimeInMillis(boolean dateOnly) {
		// Flattens a clone, so this object keeps its time.
		return dateOnly ? clone().flatten().getTimeInMillis() : getTimeInMillis();
	}

	public Datetime setYear(int year) { return set(Calendar.YEAR, year); }
	public Datetime setDay(int day) { return set(Calendar.DAY_OF_MONTH, day); }
	public Datetime setHour(int hour) { return set(Calendar.HOUR_OF_DAY, hour); }
	public Datetime setMinute(int minute) { return set(Calendar.MINUTE, minute); }
	public Datetime setSecond(int second) { return set(Calendar.SECOND, second); }

	public Datetime setTime(Datetime time) {
		// Each setter recomputes, so the hour, minute and second are applied in that order.
		return setHour(time.getHour()).setMinute(time.getMinute()).setSecond(time.get(Calendar.SECOND));
	}

	public Datetime setDate(Datetime date) {
		// Only the date fields are replaced; the hour, minute, second and millisecond stay as they
		// were.
		cal.set(date.getYear(), date.getMonth(), date.getDay());
		cal.getTimeInMillis();
		return this;
	}

	/**
	 * Sets the time to midnight, milliseconds included.
	 */
	public Datetime flatten() {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Sets 23:59:59 but leaves the millisecond field as it was.
	 */
	public Datetime fill() {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		return set(Calendar.SECOND, 59);
	}

	public String toString() {
		// Gives the same shape FORMAT accepts, so the string parses back; Locale.US keeps the
		// digits ASCII.
		return String.format(Locale.US, "%s %02d:%02d:%02d", getStringDate(), getHour(), getMinute(), get(Calendar.SECOND));
	}

	public String toString(String pattern) {
		// SimpleDateFormat uses the default locale, so markers such as a are written in the device
		// language.
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	public String getStringDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDay());
	}

	public String getDotStringDate() { return toString("yyyy.MM.dd"); }
	public String getViewSimpleStringDateWithoutYear() { return toString("MM.dd"); }
	public String getViewStringTime() { return toString("a h:mm"); }
	public String getAmPm() { return toString("a"); }
	public String getStringHalfHourMinute() { return toString("h:mm"); }

	public LunarDatetime toLunar() {
		return new LunarDatetimeFactory().toLunar(this);
	}

	/**
	 * The new instance's calendar for the current moment is replaced by a copy of this one.
	 */
	public Datetime clone() {
		Datetime copy = new Datetime();
		copy.cal = (Calendar) cal.clone();
		return copy;
	}

	public boolean equals(Object o) {
		// Two objects are equal when they name the same instant; hashCode uses the same
		// milliseconds, so the two agree.
		return o instanceof Datetime && ((Datetime) o).getTimeInMillis() == getTimeInMillis();
	}

	public int hashCode() {
		return Long.valueOf(getTimeInMillis()).hashCode();
	}

	// DatetimeCalculatable

	public Datetime add(int year, int month, int day, int hour, int minute, int second) {
		return clone().increase(year, month, day, hour, minute, second);
	}

	public Datetime addYear(int year) { return clone().increaseYear(year); }
	public Datetime addMonth(int month) { return clone().increaseMonth(month); }
	public Datetime addDay(int day) { return clone().increaseDay(day); }
	public Datetime addHour(int hour) { return clone().increaseHour(hour); }
	public Datetime addMinute(int minute) { return clone().increaseMinute(minute); }
	public Datetime addSecond(int second) { return clone().increaseSecond(second); }

	/**
	 * Fields are added from year down to second, and the order matters. In a non-leap year, adding
	 * one month then one day to January 30 gives February 28 and then March 1; adding the day
	 * first would give February 28.
	 */
	public Datetime increase(int year, int month, int day, int hour, int minute, int second) {
		cal.add(Calendar.YEAR, year);
		cal.add(Calendar.MONTH, month);
		cal.add(Calendar.DAY_OF_MONTH, day);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, minute);
		cal.add(Calendar.SECOND, second);
		return this;
	}

	public Datetime increaseYear(int year) { return increase(year, 0, 0, 0, 0, 0); }
	public Datetime increaseMonth(int month) { return increase(0, month, 0, 0, 0, 0); }
	public Datetime increaseDay(int day) { return increase(0, 0, day, 0, 0, 0); }
	public Datetime increaseHour(int hour) { return increase(0, 0, 0, hour, 0, 0); }
	public Datetime increaseMinute(int minute) { return increase(0, 0, 0, 0, minute, 0); }
	public Datetime increaseSecond(int second) { return increase(0, 0, 0, 0, 0, second); }

	public Datetime increaseMilliSecond(long millis) {
		// Adds exact milliseconds, so across a daylight-saving change the wall-clock time shifts
		// by the change.
		cal.setTimeInMillis(getTimeInMillis() + millis);
		return this;
	}

	public long getTimeDiff(Datetime target) {
		return target.getTimeInMillis() - getTimeInMillis();
	}

	private long epochDay() {
		// Adding the zone offset to local midnight gives an exact multiple of DAY. For example, in
		// UTC+9 local midnight is 15:00 UTC of the day before, and adding 9 hours reaches that
		// day's start.
		long midnight = getTimeInMillis(true);
		return (midnight + cal.getTimeZone().getOffset(midnight)) / DAY;
	}

	/**
	 * 시각을 빼고 달력상 며칠 차이인지; target이 나중이면 0 이상.
	 */
	public int getDayDiff(Datetime target) {
		return (int) (target.epochDay() - epochDay());
	}

	public int getMonthDiff(Datetime target) {
		// The day of month is ignored: December of one year to January of the next gives 1.
		return (target.getYear() * 12 + target.getMonth()) - (getYear() * 12 + getMonth());
	}

	/**
	 * If the two are equal, min and max both return this object.
	 */
	public Datetime min(Datetime datetime) { return after(datetime) ? datetime : this; }
	public Datetime max(Datetime datetime) { return before(datetime) ? datetime : this; }

	// DatetimeComparable

	/**
	 * -1, 0, 1 중 하나.
	 */
	public int compareTo(Datetime target) {
		return compareTo(target, false);
	}

	public int compareTo(Datetime target, boolean isDateOnly) {
		// signum turns the long difference into -1, 0 or 1 without casting a large difference to
		// int.
		return Long.signum(getTimeInMillis(isDateOnly) - target.getTimeInMillis(isDateOnly));
	}

	public boolean equals(Datetime target, boolean isDateOnly) { return compareTo(target, isDateOnly) == 0; }

	public boolean between(Datetime from, Datetime to) { return between(from, to, false); }
	public boolean between(Datetime from, Datetime to, boolean isDateOnly) {
		return afterOrEquals(from, isDateOnly) && beforeOrEquals(to, isDateOnly);
	}
	public boolean outOf(Datetime from, Datetime to) { return !between(from, to); }
	public boolean outOf(Datetime from, Datetime to, boolean isDateOnly) { return !between(from, to, isDateOnly); }

	public boolean before(Datetime another) { return before(another, false); }
	public boolean before() { return before(false); }
	public boolean before(Datetime another, boolean isDateOnly) { return compareTo(another, isDateOnly) < 0; }
	/**
	 * The argument-free before, after and OrEquals forms all compare against the current moment.
	 */
	public boolean before(boolean isDateOnly) { return before(getToday(), isDateOnly); }

	public boolean beforeOrEquals(Datetime datetime) { return beforeOrEquals(datetime, false); }
	public boolean beforeOrEquals() { return beforeOrEquals(false); }
	public boolean beforeOrEquals(Datetime datetime, boolean isDateOnly) { return compareTo(datetime, isDateOnly) <= 0; }
	public boolean beforeOrEquals(boolean isDateOnly) { return beforeOrEquals(getToday(), isDateOnly); }

	public boolean after(Datetime target) { return after(target, false); }
	public boolean after() { return after(false); }
	public boolean after(Datetime datetime, boolean isDateOnly) { return compareTo(datetime, isDateOnly) > 0; }
	public boolean after(boolean isDateOnly) { return after(getToday(), isDateOnly); }

	public boolean afterOrEquals(Datetime target) { return afterOrEquals(target, false); }
	public boolean afterOrEquals(Datetime target, boolean isDateOnly) { return compareTo(target, isDateOnly) >= 0; }
	public boolean afterOrEquals() { return afterOrEquals(false); }
	public boolean afterOrEquals(boolean isDateOnly) { return afterOrEquals(getToday(), isDateOnly); }

	public boolean isThisWeek() {
		// start becomes Sunday 00:00 of the current week, and the end is Saturday 23:59:59 of the
		// same week.
		Datetime start = getToday().flatten();
		start.increaseDay(1 - start.getDayOfWeek());
		// addDay gives a new object, so start is not moved by the end calculation.
		return between(start, start.addDay(6).fill());
	}
}
