package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.util.CacheMap;
import com.peldatia.android.dodolcalendar.util.ImmutableArrayList;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 달력 뷰에서 필요한 날짜 데이터를 가져오기 위한 BO
 */
public class DateViewBO {

	/**
	 * Shared by every instance and keyed by the concatenated start and end strings; call
	 * clearCache() after holiday data changes.
	 */
	private static CacheMap<String, List<CalendarDate>> cacheMap = new CacheMap<String, List<CalendarDate>>();

	public static void clearCache() {
		cacheMap.clear();
	}

	private HolidayBO holidayBO;

	public HolidayBO getHolidayBO() {
		holidayBO = (holidayBO == null) ? new HolidayBO() : holidayBO;
		return holidayBO;
	}

	public void setHolidayBO(HolidayBO holidayBO) {
		this.holidayBO = holidayBO;
	}

	/**
	 * Advances startDate in place by the number of cells built, so the caller's object ends up
	 * after the range. Rows are padded to whole weeks, for example a 30-day difference becomes 35
	 * cells.
	 */
	public List<CalendarDate> getDayList(Datetime startDate, Datetime endDate) {
		String key = startDate.toString() + endDate.toString();

		List<CalendarDate> list = cacheMap.getCache(key);

		//cache에 저장되어 있지 않다면 새로 생성
		if (list == null) {
			int lunarCacheCount = 0;
			// Holidays come from the year ten days after the start and from the end's year, so a
			// December grid also marks the following January's holidays.
			Datetime searchDate = startDate.addDay(10); 

			//1. holiday map을 불러오기 : 시작일에 10일을 더한 날짜의 년도 기준
			Map<Long, List<Holiday>> holidayMap = getHolidayBO().getMap(searchDate.getYear()); 
			getHolidayBO().getMap(endDate.getYear());

			//2. 테이블을 구성 : 7단위로. (1주일단위로) 
			int dayWithFiller = startDate.getDayDiff(endDate);
			// Rounds up to a multiple of 7. A difference of 0 gives 7, and 35 stays 35.
			dayWithFiller = ((dayWithFiller - 1) / 7 + 1) * 7;

			//3.데이타 리스트 생성
			List<CalendarDate> arrayList = new ArrayList<CalendarDate>();

			//4.달력 테이블에 있는 날짜 수만큼 iteration돌면서 cal date를 생성
			for (int idx = 0; idx < dayWithFiller; idx++) {
				CalendarDateBuilder builder = new CalendarDateBuilder();

				//5.캘린더데이트 생성하면서 date type 설정해줌
				if (startDate.getDayOfWeek() == Calendar.SUNDAY) {
					builder.type(DateType.SUNDAY);
				} else {
					builder.type(DateType.DAY);
				}

				//6.holiday map에서 해당하는 날짜의 휴일 목록을 가져옴
				Long time = startDate.getTimeInMillis(true);
				builder.date(startDate);
				builder.holidays(holidayMap.get(time));		//해당하는 휴일이 없다면 holidays는 그냥 리턴 

				//7.이 caldate를 전체 list에 넣음. 
				CalendarDate day = builder.build();

				//음력 날짜는 음력 1일과 15일에만 표시하고, 다음 표시일까지 남은 날짜 동안은 변환을 건너뜀
				if (lunarCacheCount <= 0) {
					try {
						Datetime date = day.getDatetime();
						LunarDatetime lunarDate = (date != null) ? date.clone().toLunar() : Datetime.getToday().toLunar();

						int lunarDay = lunarDate.getDay();

						if (lunarDay == 1 || lunarDay == 15) {
							day.setLunarDate(lunarDate.getSimpleDotStringDate());
							// After day 1 or 15, skip 13 days and convert again on the 14th day,
							// which covers both a 29-day and a 30-day lunar month.
							lunarCacheCount = 13;
						}
						else {
							if (lunarDay < 15) {
								lunarCacheCount = 15 - lunarDay - 1;
							}
							else {
								lunarCacheCount = 29 - lunarDay;
							}
						}

					} catch (Exception e) {
						// If conversion fails the count stays where it is, so the next cell tries
						// again.
						NLog.error("DODOLCAL_MONTH", "DateBO : 음력 변환 오류");
					}
				}
				else {
					lunarCacheCount--;
				}

				//add해준 후 시작날을 하루씩 증가시킨다. 
				arrayList.add(day);
				startDate.increaseDay(1);
			}

			if (arrayList.size() > 42 ) {
				NLog.error("DODOLCAL_DAY", "오류1!!!!!!!!!!!!!!!!");
			}

			//캐시 리스트에 저장해 놓는다. 
			cacheMap.putCache(key, new ImmutableArrayList<CalendarDate>(arrayList));  

			//그리고 만들어진 list를 return한다. 
			return arrayList;
		}
		else {
			startDate.increaseDay(list.size());
			return list;
		}
	}

	/**
	 * Rounds the start up to the next half hour and makes a one-hour slot. After 23:30 the end is
	 * midnight of the next day instead. Example: 10:10 gives 10:30 to 11:30, and 10:45 gives 11:00
	 * to 12:00.
	 */
	public DatetimeRange getNewScheduleDate(String date) {
		DatetimeRange datetimeRange = new DatetimeRange();
		Datetime start = new Datetime(date);

		Datetime end = null;
		// Moving past 23:30 by an hour would cross the day, so the start is left unrounded.
		if (23 == start.getHour() && start.getMinute() > 30) { // 다음날 0시가 턱걸이 일때
			end = start.addDay(1);
			end = end.clone();
			end.flatten();
		} else {
			if (start.getMinute() > 30) {
				start.increaseHour(1);
				start.setMinute(0);
			} else if (start.getMinute() == 0) {
				start.setMinute(0);
			} else {
				start.setMinute(30);
			}
			start.setSecond(0);

			end = start.addHour(1);
		}
		datetimeRange.setStart(start);
		datetimeRange.setEnd(end);
		
		return datetimeRange;
	}

	/**
	 * Sundays always count as holidays. DESIGNEDHOLIDAY does not count here, unlike in the grid
	 * coloring.
	 */
	public boolean isHoliday (Datetime date) {
		boolean result = true;
		if (date.isSunday() == false) {
			Map<Long, List<Holiday>> holidayMap = getHolidayBO().getMap(date.getYear()); 
			List<Holiday> holidays = holidayMap.get(date.getTimeInMillis(true));

			if (holidays != null) {
				result = false;
				loop:
					for (Holiday holiday : holidays) {
						HolidayType holidayType = holiday.getType();
						if (holidayType == HolidayType.CONSECUTIVE ||
								holidayType == HolidayType.HOLIDAY) {
							result = true;
							break loop;
						}
					}
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}


}
