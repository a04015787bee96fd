/*
 * Converts dates between the Korean lunar calendar and the Gregorian one with ICU. One ICU
 * calendar for each system is kept per thread, both in the Seoul zone, and every call resets the
 * fields it needs before reading any back. validate checks a lunar date string by converting it
 * and reading the fields back, because ICU silently corrects impossible dates. toSolar and toLunar
 * carry the time of day over unchanged.
 */
package com.peldatia.android.dodolcalendar.date;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

/**
 * 한국 음력(단기, ICU의 dangi 달력)과 양력 사이의 변환. 음력 월은 1부터.
 */
public class LunarDatetimeFactory {
	/**
	 * ICU's extended dangi year is the plain year plus this offset, so lunar year 2000 is extended
	 * year 4333.
	 */
	private static final int DANGI_YEAR_OFFSET = 2333;
	/**
	 * Both calendars use this zone whatever the device zone is, so the conversion depends on the
	 * calendar date alone.
	 */
	private static final TimeZone SEOUL = TimeZone.getTimeZone("Asia/Seoul");

	/**
	 * Calendars are mutable and reused between calls, so each thread gets its own instance.
	 */
	private static final ThreadLocal<Calendar> DANGI = new ThreadLocal<Calendar>() {
		protected Calendar initialValue() {
			return Calendar.getInstance(SEOUL, new ULocale("ko_KR@calendar=dangi"));
		}
	};

	private static final ThreadLocal<Calendar> SOLAR = new ThreadLocal<Calendar>() {
		protected Calendar initialValue() {
			return Calendar.getInstance(SEOUL, new ULocale("ko_KR@calendar=gregorian"));
		}
	};

	public LunarDatetimeFactory() {
	}

	/**
	 * 음력 날짜 문자열을 {년, 월, 일, 시, 분, 초}로 돌려준다. 그해에 없는 윤달이면
	 * NotLeapMonthException, 달의 끝을 넘는 날이나 그 밖의 잘못된 값이면 InvalidLunarException.
	 */
	public int[] validate(String date, boolean leap) {
		int[] dateValues = Datetime.parse(date);
		if (dateValues == null) {
			throw new InvalidLunarException("invalid lunar date : " + date);
		}
		// Only years 1881 to 2044, months 1 to 12 and days 1 to 30 pass to the ICU check below.
		if (dateValues[0] < 1881 || dateValues[0] > 2044 || dateValues[1] < 1 || dateValues[1] > 12 || dateValues[2] < 1 || dateValues[2] > 30) {
			throw new InvalidLunarException("lunar date out of range : " + date);
		}
		// ICU는 없는 날짜를 조용히 바로잡으므로 계산한 뒤 값을 다시 읽어 비교한다.
		Calendar dangi = setLunar(dateValues[0], dateValues[1], leap, dateValues[2]);
		// A day past the month's end rolls forward, so day 30 in a 29-day month reads back as day
		// 1 and is rejected here before the leap check.
		if (dangi.get(Calendar.DAY_OF_MONTH) != dateValues[2]) {
			throw new InvalidLunarException("no such lunar day : " + date);
		}
		// A changed month or leap flag means the requested leap month does not exist in that year.
		if (dangi.get(Calendar.MONTH) != dateValues[1] - 1 || dangi.get(Calendar.IS_LEAP_MONTH) != (leap ? 1 : 0)) {
			throw new NotLeapMonthException("no leap month : " + date);
		}
		return dateValues;
	}

	private Calendar setLunar(int year, int month, boolean leap, int day) {
		Calendar dangi = DANGI.get();
		dangi.clear();
		dangi.set(Calendar.EXTENDED_YEAR, year + DANGI_YEAR_OFFSET);
		dangi.set(Calendar.MONTH, month - 1);
		dangi.set(Calendar.IS_LEAP_MONTH, leap ? 1 : 0);
		dangi.set(Calendar.DAY_OF_MONTH, day);
		// Noon keeps the instant in the middle of the day, so reading it in the other calendar in
		// the same zone lands on the same date.
		dangi.set(Calendar.HOUR_OF_DAY, 12);
		dangi.getTimeInMillis();
		return dangi;
	}

	/**
	 * 시, 분, 초는 그대로 둔다.
	 */
	public Datetime toSolar(LunarDatetime lunar) {
		Calendar solar = SOLAR.get();
		// The lunar date becomes an instant, and the Gregorian calendar reads the year, month and
		// day from that instant.
		solar.setTimeInMillis(setLunar(lunar.getYear(), lunar.getMonth(), lunar.isLeap(), lunar.getDay()).getTimeInMillis());
		return new Datetime(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH))
				.setHour(lunar.getHour()).setMinute(lunar.getMinute()).setSecond(lunar.getSecond());
	}

	public LunarDatetime toLunar(Datetime date) {
		Calendar solar = SOLAR.get();
		solar.clear();
		// Datetime months start at 0, as Calendar months do, so they pass through unchanged.
		solar.set(date.getYear(), date.getMonth(), date.getDay(), 12, 0, 0);
		Calendar dangi = DANGI.get();
		dangi.setTimeInMillis(solar.getTimeInMillis());
		// The lunar month gets 1 added so it starts at 1, and substring(11) takes HH:mm:ss from
		// the yyyy-MM-dd HH:mm:ss form of toString.
		String lunar = String.format(Locale.US, "%04d-%02d-%02d %s", dangi.get(Calendar.EXTENDED_YEAR) - DANGI_YEAR_OFFSET,
				dangi.get(Calendar.MONTH) + 1, dangi.get(Calendar.DAY_OF_MONTH), date.toString().substring(11));
		return new LunarDatetime(lunar, dangi.get(Calendar.IS_LEAP_MONTH) == 1);
	}
}
