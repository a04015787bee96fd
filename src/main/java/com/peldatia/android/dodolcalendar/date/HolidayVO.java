/*
 * A plain bean for one row of the holiday table, filled and read only through its getters and
 * setters. It does no checks: every field keeps whatever value it was given.
 */
package com.peldatia.android.dodolcalendar.date;

/**
 * holiday 테이블의 한 행.
 */
public class HolidayVO {
	private int holidayId;
	private String locale;
	private boolean lunar;
	private int holidayType;
	/**
	 * The date is kept as the stored string; nothing here parses it or checks its form.
	 */
	private String holidayDate;
	private String holidayName;
	private int beforeCount;
	private int afterCount;
	/**
	 * holidayType and repetitionType are raw ints; nothing here maps them to HolidayType or checks
	 * their range.
	 */
	private int repetitionType;

	public HolidayVO() {
	}

	public int getHolidayId() { return holidayId; }
	public void setHolidayId(int holidayId) { this.holidayId = holidayId; }
	public String getLocale() { return locale; }
	public void setLocale(String locale) { this.locale = locale; }
	public boolean getLunar() { return lunar; }
	public void setLunar(boolean lunar) { this.lunar = lunar; }
	public int getHolidayType() { return holidayType; }
	public void setHolidayType(int holidayType) { this.holidayType = holidayType; }
	public String getHolidayDate() { return holidayDate; }
	public void setHolidayDate(String holidayDate) { this.holidayDate = holidayDate; }
	public String getHolidayName() { return holidayName; }
	public void setHolidayName(String holidayName) { this.holidayName = holidayName; }
	public int getBeforeCount() { return beforeCount; }
	public void setBeforeCount(int beforeCount) { this.beforeCount = beforeCount; }
	public int getAfterCount() { return afterCount; }
	public void setAfterCount(int afterCount) { this.afterCount = afterCount; }
	public int getRepetitionType() { return repetitionType; }
	public void setRepetitionType(int repetitionType) { this.repetitionType = repetitionType; }
}
