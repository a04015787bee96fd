package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.peldatia.android.dodolcalendar.database.DBSchema.HolidayColumns;
import com.peldatia.android.dodolcalendar.date.HolidayVO;

/**
 * <code>
    localHolidayId	integer	Primary key	(주키) 자동으로 MAX + 1 씩입력
    locale	text	en_EN	어느 로케일용 정보인지
    lunar	bool	true or false	음력여부
    holidayType	integer	3	휴일유형코드
    holidayDate	Date or Text
    2015-01-01
                or
    0101	휴일날짜
    holidayName	text	어린이날	휴일이름
    beforeCount	int	1	휴일 당일부터 최대 몇일전까지 디데이로 노출할것인지 값
    afterCount	int	60	휴일 당일로부터 최대 몇일후까지 디데이로 노출할것인지 값
    periodType	int	3	디데이 노출 방식
    repetitionType	int	1	휴일 반복유형 코드(0:반복안함 1:매년반복 2:특정년마다반복)
 * </code>
 */
public class HolidayCV implements RawBuilder<HolidayVO> {
	/**
	 * Public so DAOs can pass the values straight to insert and update.
	 */
	public ContentValues value;

	public HolidayCV() {
		value = new ContentValues();
	}

	/**
	 * Copies the bean's fields; holidayType and periodType are not written, so an insert or update
	 * from here leaves those columns unset.
	 */
	public HolidayCV(HolidayVO bean) {
		value = new ContentValues();
		value.put(HolidayColumns.LOCAL_HOLIDAY_ID, bean.getHolidayId());
		value.put(HolidayColumns.LOCALE, bean.getLocale());
		value.put(HolidayColumns.LUNAR, bean.getLunar());
		value.put(HolidayColumns.HOLIDAY_DATE, bean.getHolidayDate());
		value.put(HolidayColumns.HOLIDAY_NAME, bean.getHolidayName());
		value.put(HolidayColumns.BEFORE_COUNT, bean.getBeforeCount());
		value.put(HolidayColumns.AFTER_COUNT, bean.getAfterCount());
		value.put(HolidayColumns.REPETITION_TYPE, bean.getRepetitionType());
	}

	@Override
	public HolidayVO fromDB(Cursor cs) {
		HolidayVO holiday = new HolidayVO();

		holiday.setHolidayId(cs.getInt(HolidayColumns.COL_LOCAL_HOLIDAY_ID));
		holiday.setLocale(cs.getString(HolidayColumns.COL_LOCALE));
		// The lunar column is stored as an integer; any nonzero value reads as true.
		if (cs.getInt(HolidayColumns.COL_LUNAR) == 0) holiday.setLunar(false);
		else holiday.setLunar(true);
		holiday.setHolidayType(cs.getInt(HolidayColumns.COL_HOLIDAY_TYPE));
		holiday.setHolidayDate(cs.getString(HolidayColumns.COL_HOLIDAY_DATE));
		holiday.setHolidayName(cs.getString(HolidayColumns.COL_HOLIDAY_NAME));

		holiday.setBeforeCount(cs.getInt(HolidayColumns.COL_BEFORE_COUNT));
		holiday.setAfterCount(cs.getInt(HolidayColumns.COL_AFTER_COUNT));
		holiday.setRepetitionType(cs.getInt(HolidayColumns.COL_REPETITION_TYPE));

		return holiday;
	}
}
