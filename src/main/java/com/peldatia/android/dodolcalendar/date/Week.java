/*
 * Holds a set of selected weekdays as seven flags and converts between three encodings: a
 * comma-separated string of digits 0 to 6 with 0 as Sunday, java.util.Calendar DAY_OF_WEEK
 * constants from 1 for Sunday to 7 for Saturday, and localized day names. The string constructor
 * reads the digit form and toStringList writes it back, while getDayOfWeekList, hasDay and
 * getWeekDay speak Calendar constants, got by adding 1 to each digit. Display methods ask
 * LocaleInfo on every call whether to use the Japanese, Chinese or Korean table, so their output
 * follows the current locale. The static helpers work on a Calendar or a raw digit string without
 * building an instance.
 */
package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.util.LocaleInfo;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Week {

	/**
	 * Each table is indexed by Calendar day minus one, so index 0 is Sunday, and all three keep
	 * the same seven-entry order.
	 */
	private final static String[] WEEKS_ARRAY = { "일", "월", "화", "수", "목", "금", "토" };
	private final static String[] WEEKS_ARRAY_JP = {"日", "月", "火", "水", "木", "金", "土"};
	private final static String[] WEEKS_ARRAY_ZH = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	private final static List<String> WEEKS = Collections.unmodifiableList(Arrays.asList(WEEKS_ARRAY));
	private final static List<String> WEEKS_JP = Collections.unmodifiableList(Arrays.asList(WEEKS_ARRAY_JP));
	private final static List<String> WEEKS_ZH = Collections.unmodifiableList(Arrays.asList(WEEKS_ARRAY_ZH));
	
	private boolean sunday;
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean friday;
	private boolean saturday;
	

	public Week() {
	}

	/**
	 * 월화수목금 입력시 "1,2,3,4,5" 문자열 처리 (0=일 ~ 6=토)
	 */
	public Week(String weekDays) {
		// An empty string yields one empty token and a token with spaces, such as " 2", fails too;
		// either makes Integer.parseInt throw NumberFormatException.
		String[] days = weekDays.split("[,]");
		
		for (String day : days) {
			// Adding 1 maps a digit onto its Calendar constant, so "1,2" sets Monday (2) and
			// Tuesday (3); digits outside 0 to 6 match no branch and are skipped, and repeated
			// digits just set the same flag again.
			int nDay = Integer.parseInt(day) + 1;
			
			if (nDay == Calendar.SUNDAY)
				sunday = true;
			else if (nDay == Calendar.MONDAY)
				monday = true;
			else if (nDay == Calendar.TUESDAY)
				tuesday = true;
			else if (nDay == Calendar.WEDNESDAY)
				wednesday = true;
			else if (nDay == Calendar.THURSDAY)
				thursday = true;
			else if (nDay == Calendar.FRIDAY)
				friday = true;
			else if (nDay == Calendar.SATURDAY)
				saturday = true;
		}
	}
	
	/**
	 * True only when Monday to Friday are all set and both weekend days are clear, the same test
	 * getWeekDayList uses to print the weekday shortcut.
	 */
	public boolean isNormalDay(){
		return (isMonday() && isTuesday() && isWednesday() && isThursday() && isFriday() && !isSaturday() && !isSunday());
	}

	public boolean isSunday() {
		return sunday;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}

	public boolean isMonday() {
		return monday;
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
	}

	public boolean isTuesday() {
		return tuesday;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}

	public boolean isWednesday() {
		return wednesday;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}

	public boolean isThursday() {
		return thursday;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}

	public boolean isFriday() {
		return friday;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
	}

	public boolean isSaturday() {
		return saturday;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	/**
	 * Returns the first set day in Sunday-first order, or -1 when none is set; with Tuesday and
	 * Friday set it returns Calendar.TUESDAY, 3.
	 */
	public int getWeekDay() {
		
		return sunday ? Calendar.SUNDAY : (monday ? Calendar.MONDAY : (tuesday ? Calendar.TUESDAY : (wednesday ? Calendar.WEDNESDAY : (thursday ? Calendar.THURSDAY  : (friday ? Calendar.FRIDAY : (saturday ? Calendar.SATURDAY : -1))))));
	}

	/**
	 * 요일 배열(Calendar.DAY)로 반환
	 * @return [요일 배열(Calendar.DAY)]
	 */
	public List<Integer> getDayOfWeekList() {
		// The list comes out in ascending Calendar order and is empty when no flag is set.
		List<Integer> dayOfWeekList = new ArrayList<Integer>();
		
		if (isSunday()) dayOfWeekList.add(Calendar.SUNDAY);
		if (isMonday()) dayOfWeekList.add(Calendar.MONDAY);
		if (isTuesday()) dayOfWeekList.add(Calendar.TUESDAY);
		if (isWednesday()) dayOfWeekList.add(Calendar.WEDNESDAY);
		if (isThursday()) dayOfWeekList.add(Calendar.THURSDAY);
		if (isFriday()) dayOfWeekList.add(Calendar.FRIDAY);
		if (isSaturday()) dayOfWeekList.add(Calendar.SATURDAY);
		
		return dayOfWeekList;
	}
	
	/**
	 * (0~6) 요일 문자열(,) 리스트 형태로 리턴
	 */
	public String toStringList() {
		// Every set day appends its digit and a comma, and the final comma is cut off, so Monday
		// plus Wednesday gives "1,," trimmed to "1,3".
		StringBuffer buffer = new StringBuffer();

		if (isSunday())
			buffer.append("0,");
		if (isMonday())
			buffer.append("1,");
		if (isTuesday())
			buffer.append("2,");
		if (isWednesday())
			buffer.append("3,");
		if (isThursday())
			buffer.append("4,");
		if (isFriday())
			buffer.append("5,");
		if (isSaturday())
			buffer.append("6,");

		String str = buffer.toString();
		// The length check covers the case of no days set, which returns an empty string.
		return (str != null && str.length() > 0) ? str.substring(0, str.length() - 1) : "";
	}

	/**
	 * Expects a Calendar constant from 1 to 7; any other value gives false.
	 */
	public boolean hasDay(int day) {
		return (Calendar.SUNDAY == day && sunday)
				|| (Calendar.MONDAY == day && monday)
				|| (Calendar.TUESDAY == day && tuesday)
				|| (Calendar.WEDNESDAY == day && wednesday)
				|| (Calendar.THURSDAY == day && thursday)
				|| (Calendar.FRIDAY == day && friday)
				|| (Calendar.SATURDAY == day && saturday);
	}

	/**
	 * Unlike toStringList this lists Monday first and Sunday last, so Sunday plus Monday in Korean
	 * gives "월,일", with no suffix added.
	 */
	public String getWeekDayString() {
		StringBuffer buffer = new StringBuffer();

		if (isMonday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(1) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(1) + ",");
			else
				buffer.append(WEEKS.get(1) + ",");
		if (isTuesday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(2) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(2) + ",");
			else
				buffer.append(WEEKS.get(2) + ",");
		if (isWednesday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(3) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(3) + ",");
			else
				buffer.append(WEEKS.get(3) + ",");
		if (isThursday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(4) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(4) + ",");
			else
				buffer.append(WEEKS.get(4) + ",");
		if (isFriday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(5) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(5) + ",");
			else
				buffer.append(WEEKS.get(5) + ",");
		if (isSaturday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(6) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(6) + ",");
			else
				buffer.append(WEEKS.get(6) + ",");
		if (isSunday())
			if (LocaleInfo.isJapaneseLocale())
				buffer.append(WEEKS_JP.get(0) + ",");
			else if (LocaleInfo.isChineseLocale()) 
				buffer.append(WEEKS_ZH.get(0) + ",");
			else
				buffer.append(WEEKS.get(0) + ",");
		
		String str = buffer.toString();
		return (str != null && str.length() > 0) ? str.substring(0, str.length() - 1) : "";
	}

	public static int getNthWeek(Calendar cal) {
		// DAY_OF_WEEK_IN_MONTH counts by seven-day blocks of the month, so days 1 to 7 give 1,
		// days 8 to 14 give 2 and any 15th gives 3.
		return cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	public static String getWeekDay(Calendar cal) {
		// DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives the table index.
		if (LocaleInfo.isJapaneseLocale())
			return WEEKS_JP.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
		else if (LocaleInfo.isChineseLocale()) 
			return WEEKS_ZH.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
		else
			return WEEKS.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
	}
	
	/**
	 * (0~6) 요일 문자열(,)을 표시용 요일 문자열로 변환 (예: "1,2,3,0" --> 월,화,수,일요일)
	 */
	public static String getWeekDayList(String weekDays) {
		
		// When StringUtils.isEmpty reports the input empty, the method returns an empty string.
		if (!StringUtils.isEmpty(weekDays)) {
			
			String[] days = weekDays.split("[,]");
			// The TreeSet sorts the Calendar values ascending and drops repeats, so "3,1,1"
			// becomes {2, 4}; each digit must be 0 to 6 because it later indexes a name table.
			Set<Integer> daySet = new TreeSet<Integer>();
			
			for (String day : days) {
				int nDay = Integer.parseInt(day) + 1;
				daySet.add(nDay);
			}
			
			// 평일 처리
			if (daySet.contains(Calendar.MONDAY) && daySet.contains(Calendar.TUESDAY) && daySet.contains(Calendar.WEDNESDAY) 
					&& daySet.contains(Calendar.THURSDAY) && daySet.contains(Calendar.FRIDAY) 
					&& !daySet.contains(Calendar.SATURDAY) && !daySet.contains(Calendar.SUNDAY))
				if (LocaleInfo.isJapaneseLocale()) return "月-金";
				else if(LocaleInfo.isChineseLocale()) return "工作日";
				else return "월-금";
			
			StringBuffer weekDayBuffer = new StringBuffer();
			
			// Sunday, value 1, would sort first, so it is skipped here and appended last below.
			for (int nDay : daySet) {
				if (nDay != Calendar.SUNDAY) {

					if (LocaleInfo.isJapaneseLocale())
						weekDayBuffer.append(WEEKS_JP.get(nDay - 1) + ",");
					else if (LocaleInfo.isChineseLocale()) 
						weekDayBuffer.append(WEEKS_ZH.get(nDay - 1) + ",");
					else
						weekDayBuffer.append(WEEKS.get(nDay - 1) + ",");
				}
			}
			
			// 일요일은 항상 마지막에 표시
			String weeks = "";
			// Sunday's name is added without a trailing comma, otherwise the last comma is
			// trimmed; "0,6" gives "토,일" and "3,5" gives "수,금".
			if (daySet.contains(Calendar.SUNDAY))
				if (LocaleInfo.isJapaneseLocale()) weeks = weekDayBuffer.append("日").toString();
				else if (LocaleInfo.isChineseLocale()) weeks = weekDayBuffer.append("星期日").toString();
				else weeks = weekDayBuffer.append("일").toString();
			else
				weeks = weekDayBuffer.substring(0, weekDayBuffer.length() - 1);
			
			// The suffix is added once to the whole string; the Chinese names already hold 星期, so
			// nothing is appended for them.
			if (LocaleInfo.isJapaneseLocale()) return weeks + "曜日";
			else if (LocaleInfo.isChineseLocale()) return weeks + "";
			else return weeks + "요일";
		} else
			return "";
	}
}
