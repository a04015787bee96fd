/*
 * Builds a per-day holiday lookup for one year at a time: getMap(year) loads a year once, and
 * loadHolidaySchedule gathers holidays from the DAO and files each one under its day's millisecond
 * key in a static map shared by every instance. When the holiday locale is Korea's, it also adds
 * lunar holidays converted to solar dates and adds solar terms. The other DB holidays are added
 * for every locale. The static maps, the static yearly list and the per-instance lunar list serve
 * as caches, and the static ones reload only after clearCache.
 */
package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.CommonConfig;
import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.database.HolidayDAO;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayBO {
    /**
     * Created lazily by getHolidayDAO on first use. setHolidayDAO lets a caller supply one before
     * that.
     */
    HolidayDAO holidayDAO;

    /**
     * 휴일 정보는 해당 정보를 조회해 연도별로 한번씩만 로드한다.
     * 로드된 정보는 재사용된다.
     */
    static Map<Long, List<Holiday>> mHolidayMap = new HashMap<Long, List<Holiday>>();
    /**
     * Records the years already loaded. Only the presence of a key is checked, and the value put
     * is always true.
     */
    static Map<Integer, Boolean> mCachedYearMap = new HashMap<Integer, Boolean>();
    /**
     * Holds the DB rows fetched on the first load with that load's range. Later years reuse the
     * rows and re-date them in getHolidayList.
     */
    static List<HolidayVO> mYearlyHoliday = new ArrayList<HolidayVO>();
    /**
     * Per instance, so each new HolidayBO queries lunar rows again. clearCache does not empty this
     * list.
     */
    List<HolidayVO> mLunarHoliday = new ArrayList<HolidayVO>();

    /**
     * 현재 캐쉬를 전부 clear함.
     */
    public static void clearCache() {
        // After this, the next getMap for any year reloads it, and getHolidayList queries the DAO
        // again because its list is empty.
        mHolidayMap.clear();
        mCachedYearMap.clear();
        mYearlyHoliday.clear();
    }

    public HolidayDAO getHolidayDAO() {
        if (holidayDAO == null) {
            holidayDAO = new HolidayDAO();
        }
        return holidayDAO;
    }

    public void setHolidayDAO(HolidayDAO holidayDAO) {
        this.holidayDAO = holidayDAO;
    }

    /**
     * The month is ignored, and the whole year is loaded and returned.
     */
    public Map<Long, List<Holiday>> getMap(int year, int month) {
        return getMap(year);
    }

    public Map<Long, List<Holiday>> getMap(int year) {
        NLog.info("DODOLCAL_HOLIDAY", "year : " + year);
        // The range covers the full year, from Jan 1 00:00:00 to Dec 31 23:59:59.
        Datetime start = new Datetime(year + "-01-01 00:00:00");
        Datetime end = new Datetime(year + "-12-31 23:59:59");
        // 년도를 기반으로 캐쉬된 내역이 없다면 로딩한다. 캐쉬된 내역이 있으면 리턴.
        if (!mCachedYearMap.containsKey(year)) {
            if (NLog.isDebug()) {
                NLog.debug("DODOLCAL_HOLIDAY", "공휴일 로드함 " + start.toString() + " ~ " + end.toString());
            }

            if (NLog.isDebug()) {
                NLog.debug("DODOLCAL_HOLIDAY", start + " ~ " + end + " 로드함");
            }
            // The year is marked only after loading returns, so if loading throws, the year stays
            // unmarked and the next call retries. Both branches return the shared map, which holds
            // every year loaded so far and not only this year.
            loadHolidaySchedule(start, end);
            mCachedYearMap.put(year, true);

            for (int i = 0; i < mHolidayMap.size(); i++) {
            }
            return mHolidayMap;
        } else {
            return mHolidayMap;
        }
    }

    Map<Long, List<Holiday>> loadHolidaySchedule(Datetime start, Datetime end) {
        List<Holiday> holidayList = new ArrayList<Holiday>();
        DatetimeRange range = new DatetimeRange(start, end);

        // Lunar holidays and solar terms are added only for the Korean holiday locale.
        if (CommonConfig.getHolidayLocale().equals(HolidayCountry.KOREA.getLocale())) {
            try {
                // Lunar Calendar, 음력 + 연휴의 경우 별개 처리
                holidayList.addAll(getLunarHoliday(range));
            } catch (Exception e) {
                // A failure here drops every lunar holiday of this load, since addAll never runs,
                // but solar terms and the other holidays are still added.
                NLog.error("DODOLCAL_HOLIDAY", "음력 공휴일 조회에 오류가 발생함");
            }
            holidayList.addAll(getSolarTermList(range));
        }
        holidayList.addAll(getHolidayList(range));

        for (Holiday holiday : holidayList) {
            // Holidays falling on the same day get the same key, so they end up in one list.
            Long datetime = holiday.date.getTimeInMillis(true);
            putHolidayInMap(mHolidayMap, datetime, holiday);
        }

        return mHolidayMap;
    }

    /**
     * Creates the list on the first use of a key and appends without removing duplicates.
     * mCachedYearMap is what keeps a year from being added twice.
     */
    void putHolidayInMap(Map<Long, List<Holiday>> holidayMap, Long key, Holiday val) {
        List<Holiday> holidayList = holidayMap.get(key);
        if (holidayList == null) {
            holidayList = new ArrayList<Holiday>();
            holidayMap.put(key, holidayList);
        }
        synchronized (holidayList) {
            holidayList.add(val);
        }
    }

    /**
     * 음력 공휴일 조회 및 변환
     */
    public List<Holiday> getLunarHoliday(DatetimeRange range) {
        // Queried only while the list is empty, with the range of the first load. Later ranges
        // reuse the same rows.
        if (mLunarHoliday.size() == 0) {
            mLunarHoliday = getHolidayDAO().selectListRepeatLunarHoliday(range);
        }

        List<Holiday> holidayList = new ArrayList<Holiday>();
        for (HolidayVO holidayVO : mLunarHoliday) {
            // The stored date takes the range's start year, is read as a lunar date, and is
            // converted to solar. A result outside the range is skipped by the contains check.
            Datetime holidayDate = new Datetime(holidayVO.getHolidayDate().toString()).setYear(range.getStart().getYear());
            Datetime holidayInKor = new LunarDatetime(holidayDate.getStringDate()).toSolar();
            if (range.contains(holidayInKor)) {
                // At most one CONSECUTIVE day is added on each side, whatever the count is.
                // type(CONSECUTIVE) blanks the name of these extra entries.
                if (holidayVO.getBeforeCount() > 0) {
                    Holiday holidayBefore = new HolidayBuilder().fromDB(holidayVO).date(holidayInKor.addDay(-1).getStringDate()).type(HolidayType.CONSECUTIVE).build();
                    holidayList.add(holidayBefore);
                }
                Holiday holiday = new HolidayBuilder().fromDB(holidayVO).date(holidayInKor.getStringDate()).build();
                holidayList.add(holiday);

                if (holidayVO.getAfterCount() > 0) {
                    Holiday holidayAfter = new HolidayBuilder().fromDB(holidayVO).date(holidayInKor.addDay(1).getStringDate()).type(HolidayType.CONSECUTIVE).build();
                    holidayList.add(holidayAfter);
                }
            }
        }
        return holidayList;
    }

    List<Holiday> getHolidayList(DatetimeRange range) {
        if (mYearlyHoliday.size() == 0) {
            mYearlyHoliday = getHolidayDAO().selectHoliday(range);
        }

        List<Holiday> holidayList = new ArrayList<Holiday>();
        for (HolidayVO holidayVO : mYearlyHoliday) {
            Datetime holidayDate = null;
            // 대체 공휴일
            if (holidayVO.getHolidayType() == 8
                    // 특별 공휴일
                    || holidayVO.getHolidayType() == 9) {
                holidayDate = new Datetime(holidayVO.getHolidayDate().toString());
                // The query returns every year's; only those inside the range are added.
                if (!range.contains(holidayDate)) {
                    continue;
                }
            } else {
                // For example, a row dated 2015-05-05 loaded for a 2021 range becomes 2021-05-05.
                holidayDate = new Datetime(holidayVO.getHolidayDate().toString()).setYear(range.getStart().getYear());
            }
            Holiday holiday = new HolidayBuilder().fromDB(holidayVO).date(holidayDate.getStringDate()).build();
            holidayList.add(holiday);
        }
        return holidayList;
    }

    List<Holiday> getSolarTermList(DatetimeRange range) {
        // Queried on every load without caching, and each date is used exactly as stored.
        List<HolidayVO> holidayVOList = getHolidayDAO().selectSolarTerm(range);

        List<Holiday> holidayList = new ArrayList<Holiday>();
        for (HolidayVO holidayVO : holidayVOList) {
            Holiday holiday = new HolidayBuilder().fromDB(holidayVO).date(holidayVO.getHolidayDate()).build();
            holidayList.add(holiday);
        }
        return holidayList;
    }

}
