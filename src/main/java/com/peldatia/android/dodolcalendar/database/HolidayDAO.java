/*
 * Reads and writes holiday rows through the shared LocalStorage, converting between HolidayVO and
 * rows with HolidayCV. Its static methods create and drop the table on a raw SQLiteDatabase for
 * DBTableFactory. Queries name string-resource SQL and pass a map of '#'-wrapped tokens to fill.
 */
package com.peldatia.android.dodolcalendar.database;

import static com.peldatia.android.dodolcalendar.database.DBSchema.WHERE_CLAUSE_POST_FIX;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldatia.android.dodolcalendar.CommonConfig;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.DBSchema.HolidayColumns;
import com.peldatia.android.dodolcalendar.date.DatetimeRange;
import com.peldatia.android.dodolcalendar.date.HolidayVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 데이터 베이스의 휴일 부분 처리를 담당하는 클래스
 */
public class HolidayDAO {
    
    /**
     * Taken once per instance, so a later DBManager.setDB does not reach an existing DAO.
     */
    private final LocalStorage mStorage = DBManager.getDB();


    public static void createTable(SQLiteDatabase db, Context context) {
        db.execSQL(context.getString(R.string.sql_create_table_holiday));
    }

    public static void dropTable(SQLiteDatabase db, Context context) {
        db.execSQL(context.getString(R.string.sql_drop_table_holiday));
    }

    public void insert(HolidayVO bean) {
        mStorage.insert(HolidayColumns.TABLE_NAME, new HolidayCV(bean).value);
    }

    public void update(HolidayVO bean) {
        // Builds "holidayId=?" and binds the id as its only argument instead of splicing it into
        // the SQL.
        String whereClause = new StringBuilder()
                .append("holidayId").append(WHERE_CLAUSE_POST_FIX)
                .toString();

        String[] whereArgs = new String[] {
                String.valueOf(bean.getHolidayId())
        };

        mStorage.update(HolidayColumns.TABLE_NAME, new HolidayCV(bean).value, whereClause, whereArgs);
    }

    public void delete(String holidayId) {
        String whereClause = new StringBuilder()
                .append("holidayId").append(WHERE_CLAUSE_POST_FIX)
                .toString();

        String[] whereArgs = new String[] {
                holidayId
        };

        mStorage.delete(HolidayColumns.TABLE_NAME, whereClause, whereArgs);
    }

    public HolidayVO select(String holidayId) {
		Map<String, Object> args = new HashMap<String, Object>();
		// The key must match the token written in the sql_holiday_select resource.
		args.put("#holidayId#", holidayId);
        return mStorage.queryForObject(R.string.sql_holiday_select, args, new HolidayCV());
    }

    public List<HolidayVO> selectHoliday(DatetimeRange range) {
        return selectListWithResource(range, R.string.sql_holiday_select_byRepeat);
    }

    public List<HolidayVO> selectListRepeatLunarHoliday(DatetimeRange range) {
        return selectListWithResource(range, R.string.sql_holiday_select_byRepeatLunar);
    }

    public List<HolidayVO> selectSolarTerm(DatetimeRange range) {
        return selectListWithResource(range, R.string.sql_holiday_select_bySolar);
    }

    /**
     * Shared by the three list queries, which differ only in resource SQL. It fills the locale
     * from CommonConfig and the range start and end as date strings.
     */
    private List<HolidayVO> selectListWithResource(DatetimeRange range, int resourceId) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("#locale#", CommonConfig.getHolidayLocale());
		args.put("#startDate#", range.getStart().getStringDate());
		args.put("#endDate#", range.getEnd().getStringDate());

        // A fresh HolidayCV per call serves as the converter for each cursor row.
        return mStorage.queryForList(resourceId, args, new HolidayCV());
    }
}
