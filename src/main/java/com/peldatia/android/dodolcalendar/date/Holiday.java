package com.peldatia.android.dodolcalendar.date;

/**
 * 하루에 걸린 휴일 하나. HolidayBuilder가 채운다; month는 1부터.
 */
public class Holiday {
	boolean lunar;
	String name;
	HolidayType type;
	Datetime date;
	int year;
	int month;
	int day;

	/**
	 * Package-private, so only this package creates holidays.
	 */
	Holiday() {
	}

	public HolidayType getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
