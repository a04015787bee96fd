/*
 * Holds the data for one calendar cell: its Datetime, day type, lunar label, holiday name,
 * schedule flag, and year, month, day and day of week. The fields are package-private so that
 * CalendarDateBuilder can fill them directly, while outside code can set only the lunar label,
 * holiday name and schedule flag.
 */
package com.peldatia.android.dodolcalendar.date;

public class CalendarDate {
	

	Datetime datetime;
	DateType type = DateType.DAY;
	String lunarDate = "";
	int year = 1970;
	/**
	 * One-based, because the builder stores the Datetime month plus one.
	 */
	int month = 1;
	int day = 1;
	int dayOfWeek = 1;
	String holidayName = "";

	private boolean hasSchedule = false;

	
	/**
	 * Package-private, so days outside this package are made through CalendarDateBuilder.
	 */
	CalendarDate() {}

	public Datetime getDatetime() {
		return datetime;
	}

	public DateType getType() {
		return type;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Holds only the first named holiday's name for the day, or "" when there is none.
	 */
	public String getHolidayNames() {
		return holidayName;
	}
	
	public void setHolidayNames(String holidayNames){
		this.holidayName = holidayNames;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	public void setHasSchedule(boolean hasSchedule) {
		this.hasSchedule = hasSchedule;
	}

	public boolean hasSchedule() {
		return hasSchedule;
	}
	
}
