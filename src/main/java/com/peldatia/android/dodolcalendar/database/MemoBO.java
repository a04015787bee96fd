/*
 * Stores and reads calendar memos in the tblMemo table through a database handle that
 * MemoDBManager supplies once, when the class loads. Reads go through getMemoListCursor, which
 * returns distinct rows ordered by iOrder, and through fetchMemoFromCursor, which maps its fixed
 * column positions to a MemoVO. Repeating memos are stored as one row per year. All rows of a
 * series share iRepeatKey, which is the _id of the first row. updateMemo and deleteMemo use that
 * key to act on the whole series. getMemoMap groups a result list by date.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.LunarDatetime;
import com.peldatia.android.dodolcalendar.date.LunarDatetimeFactory;
import com.peldatia.android.dodolcalendar.date.NotLeapMonthException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoBO {
    private static final String MEMO_TABLE_NAME = "tblMemo";
    /**
     * Shared by every method; it is read when the class loads, so MemoDBManager must already have
     * a database open by then.
     */
    private static SQLiteDatabase mDb = MemoDBManager.getDB();

    public static List<MemoVO> getMemoList(String whereString) {
        return getMemoList(whereString, null);
    }

    private static List<MemoVO> getMemoList(String whereString, String[] whereArgs) {
        Cursor c = getMemoListCursor(whereString, whereArgs);
        return fetchMemoListFromCursor(c);
    }

    public static Cursor getMemoListCursor(String whereString) {
        return getMemoListCursor(whereString, null);
    }

    private static Cursor getMemoListCursor(String whereString, String[] whereArgs) {

        // fetchMemoFromCursor reads these columns by position, so their order here must match the
        // indices it uses.
        String[] columns = new String[] {"_id", "dDateTime", "tType", "tMemo", "iSticker", "iRepeatType", "iRepeatKey", "iOrder",
                "isCPData"};
        return mDb.query(true, MEMO_TABLE_NAME, columns, whereString, whereArgs, null, null, "iOrder asc", null);
    }

    /**
     * Expects a cursor still positioned before its first row, because the loop starts with
     * moveToNext. The cursor is closed here, so the caller must not use it afterwards.
     */
    public static List<MemoVO> fetchMemoListFromCursor(Cursor c) {
        List<MemoVO> memoList = new ArrayList<MemoVO>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                MemoVO memo = fetchMemoFromCursor(c);
                memoList.add(memo);
            }
        }
        c.close();
        return memoList;
    }

    /**
     * A positive isCPData value maps to true.
     */
    public static MemoVO fetchMemoFromCursor(Cursor c) {
        return new MemoVO(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7),
                c.getInt(8) > 0);
    }

    public static List<MemoVO> getCPMemoList(String type) {
        String whereStr = "tType = ? AND isCPData > 0";
        return getMemoList(whereStr, new String[] {type});
    }

    public static List<MemoVO> getMemoList(Datetime date) {
        // The date goes into the SQL text and is compared through SQLite's date() function.
        String whereStr = "dDateTime = " + "date('" + date.getStringDate() + "') ";
        return getMemoList(whereStr);
    }

    public static List<MemoVO> getMemoList(Datetime from, Datetime to) {
        String whereStr = "dDateTime" + " BETWEEN " + "date('" + from.getStringDate() + "') AND date('" + to.getStringDate() + "') ";
        return getMemoList(whereStr);
    }

    private static List<MemoVO> getMemoListExceptCPData(Datetime from, Datetime to) {
        String whereStr = "dDateTime BETWEEN " + "date('" + from.getStringDate() + "') AND date('" + to.getStringDate() + "') AND "
                + "isCPData = 0";
        return getMemoList(whereStr);
    }

    /**
     * Lists keep the order of the input, which is iOrder ascending when it comes from a query. The
     * map itself has no key order, and grouping relies on Datetime's key equality.
     */
    public static Map<Datetime, List<MemoVO>> getMemoMap(List<MemoVO> memoList) {
        Map<Datetime, List<MemoVO>> memoMap = new HashMap<Datetime, List<MemoVO>>();
        List<Datetime> dateList = new ArrayList<Datetime>();
        for (int i = 0; i < memoList.size(); i++) {
            Datetime date = memoList.get(i).getDatetime();
            if (!memoMap.containsKey(date)) {
                dateList.add(date);
                memoMap.put(date, new ArrayList<MemoVO>());
            }
            memoMap.get(date).add(memoList.get(i));
        }
        return memoMap;
    }

    public static Map<Datetime, List<MemoVO>> getMemoMap(Datetime from, Datetime to) {
        List<MemoVO> memoList = getMemoList(from, to);
        return getMemoMap(memoList);
    }

    public static Map<Datetime, List<MemoVO>> getMemoMapExceptCPData(Datetime from, Datetime to) {
        List<MemoVO> memoList = getMemoListExceptCPData(from, to);
        return getMemoMap(memoList);
    }

    public static Map<Datetime, List<MemoVO>> getMemoMapIncludeCPData(String cpType, Datetime from, Datetime to) {
        List<MemoVO> memoList = getMemoListIncludeCPData(cpType, from, to);
        return getMemoMap(memoList);
    }

    private static List<MemoVO> getMemoListIncludeCPData(String cpType, Datetime from, Datetime to) {
        // Selects the CP rows of the given type together with every non-CP row.
        String whereStr = "(" + "tType = ? AND isCPData > 0) OR isCPData = 0";
        return getMemoList(whereStr, new String[] {cpType});
    }

    public static MemoVO getMemo(int id) {
        String whereStr = "_id=" + id;
        Cursor c = getMemoListCursor(whereStr);
        MemoVO memo = c.getCount() > 0 && c.moveToFirst() ? fetchMemoFromCursor(c) : null;
        c.close();
        return memo;
    }

    /**
     * Inserts all rows in one transaction, setting only the date, text, sticker and a CP flag of
     * 0.
     */
    public static void insertImportingMemoList(List<MemoVO> importList) {
        mDb.beginTransaction();
        for (MemoVO memo : importList) {
            ContentValues newMemo = new ContentValues();
            newMemo.put("dDateTime", memo.getDatetime().getStringDate());
            newMemo.put("tMemo", memo.getMemo());
            newMemo.put("iSticker", memo.getStickerId());
            newMemo.put("isCPData", 0);
            mDb.insert(MEMO_TABLE_NAME, null, newMemo);
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * In a single transaction, removes every memo of the first item's type and then inserts the
     * new list. An empty list changes nothing.
     */
    public static void insertMemosFromContactList(List<MemoVO> newMemos) {
        if (newMemos.size() <= 0)
            return;
        mDb.beginTransaction();
        deleteMemoByType(newMemos.get(0).getType());
        for (MemoVO item : newMemos) {
            insertMemo(item);
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * A memo that already has an id is deleted first, so saving replaces it instead of duplicating
     * it.
     */
    public static void insertMemo(MemoVO memo) {
        long repeatKey = 0;
        if (memo.getId() != 0) {
            deleteMemo(memo);
        }
        int repeatActionCount = 1;

        // Repeating memos get one row per year up to 2042. A start year of 2020 gives 23 rows,
        // while a start year of 2043 or later gives a count of zero or less, and no row is
        // inserted.
        if (memo.getRepeatType() != MemoVO.REPEAT_TYPE_NONE)
            repeatActionCount = 2043 - memo.getDatetime().getYear();

        for (int i = 0; i < repeatActionCount; i++) {
            ContentValues newMemo = new ContentValues();
            Datetime datetime = null;
            if (memo.getRepeatType() == MemoVO.REPEAT_TYPE_LUNAR_YEAR) {
                // lunar repeat: advance the year on the lunar calendar, then convert back; a year
                // without the leap month takes the ordinary month
                LunarDatetime lunar = new LunarDatetimeFactory().toLunar(memo.getDatetime());
                try {
                    datetime = lunar.increaseYear(i, true).toSolar();
                } catch (NotLeapMonthException e) {
                    datetime = new LunarDatetime(lunar.getStringDate(), false).increaseYear(i, true).toSolar();
                }
            } else {
                datetime = memo.getDatetime().addYear(i);
            }

            newMemo.put("dDateTime", datetime.getStringDate());
            newMemo.put("tMemo", memo.getMemo());
            newMemo.put("tType", memo.getType());
            newMemo.put("iSticker", memo.getStickerId());
            newMemo.put("iRepeatType", memo.getRepeatType());
            newMemo.put("iRepeatKey", repeatKey);
            newMemo.put("iOrder", memo.getOrder());
            newMemo.put("isCPData", memo.isCPData() ? 1 : 0);
            // The first row is inserted with key 0 and then updated to carry its own _id as
            // iRepeatKey. Later rows are inserted with that id, which links the series.
            if (i == 0) {
                repeatKey = mDb.insert(MEMO_TABLE_NAME, null, newMemo);
                if (memo.getRepeatType() != MemoVO.REPEAT_TYPE_NONE) {
                    ContentValues value = new ContentValues();
                    value.put("iRepeatKey", repeatKey);
                    mDb.update(MEMO_TABLE_NAME, value, "_id=" + repeatKey, null);
                }
            } else
                mDb.insert(MEMO_TABLE_NAME, null, newMemo);
        }
    }

    /**
     * Changes only the text, sticker, order and CP flag, never the date or type. A repeating memo
     * with key 0 updates nothing.
     */
    public static void updateMemo(MemoVO memo) {
        ContentValues newMemo = new ContentValues();
        newMemo.put("tMemo", memo.getMemo());
        newMemo.put("iSticker", memo.getStickerId());
        newMemo.put("iOrder", memo.getOrder());
        newMemo.put("isCPData", memo.isCPData() ? 1 : 0);
        if (memo.getRepeatType() == MemoVO.REPEAT_TYPE_NONE)
            mDb.update(MEMO_TABLE_NAME, newMemo, "_id=" + memo.getId(), null);
        else if (memo.getRepeatKey() != 0)
            mDb.update(MEMO_TABLE_NAME, newMemo, "iRepeatKey=" + memo.getRepeatKey(), null);
    }

    public static void saveMemo(MemoVO memo) {
        MemoVO oldMemo = getMemo(memo.getId());
        // Rows are reinserted when the memo is new, when its row is gone or when its repeat type
        // changed, because the set of yearly rows must then be rebuilt.
        if (memo.getId() == 0 || oldMemo == null || oldMemo.getRepeatType() != memo.getRepeatType())
            insertMemo(memo);
        else
            updateMemo(memo);
    }

    /**
     * Looks up the series' first row by the repeat key. If the key is 0 or that row no longer
     * exists, only this memo's row is deleted; otherwise every row of the series is.
     */
    public static int deleteMemo(MemoVO memo) {
        MemoVO parentMemo = getMemo(memo.getRepeatKey());
        if (parentMemo == null || memo.getRepeatKey() == 0) {
            return mDb.delete(MEMO_TABLE_NAME, "_id=" + memo.getId(), null);
        }
        return mDb.delete(MEMO_TABLE_NAME, "iRepeatKey=" + memo.getRepeatKey(), null);
    }

    public static int deleteMemoByType(String type) {
        String where = "tType=?";
        return mDb.delete(MEMO_TABLE_NAME, where, new String[] {type});
    }

    /**
     * Besides that day's rows, deletes each whole series that has an occurrence on the date.
     */
    public static int deleteMemoByDate(Datetime date) {
        List<MemoVO> memoList = MemoBO.getMemoList(date);
        String where = "dDateTime = date('" + date + "')";
        for (int i = 0; i < memoList.size(); i++) {
            if (memoList.get(i).getRepeatKey() != 0) {
                where = where + " or iRepeatKey=" + memoList.get(i).getRepeatKey();
            }
        }
        return mDb.delete(MEMO_TABLE_NAME, where, null);

    }

    /**
     * Counts the rows by reading the cursor's row count.
     */
    public static int getAllMemoListCount() {
        String[] columns = new String[] {"_id"};
        Cursor c = mDb.query(true, MEMO_TABLE_NAME, columns, "", null, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
