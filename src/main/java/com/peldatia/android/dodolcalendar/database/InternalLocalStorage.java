/*
 * Wraps one writable SQLite database, opened through DBTableFactory, behind the LocalStorage
 * calls. openDatabase must run before any data method, because every method reads mDBWriter, which
 * only openDatabase assigns. Query methods take SQL text, either directly or as a string resource
 * id. buildQuery substitutes the named placeholders before the text reaches rawQuery or execSQL.
 * insert, insertWithOnConflict, update and query catch every exception, show a toast chosen by the
 * exception type and return 0 or nothing. delete and executeSQL let exceptions propagate to the
 * caller.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.NToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalLocalStorage implements LocalStorage {

    private DBTableFactory sqlAdaptor;
    /**
     * Writable handle taken from the current adaptor; it stays unset until openDatabase runs.
     */
    SQLiteDatabase         mDBWriter;
    private Context        mContext;

    InternalLocalStorage(Context context) {
        mContext = context;
    }

    /**
     * With this constructor, call setContext before openDatabase, because DBTableFactory and the
     * resource lookups need the context.
     */
    InternalLocalStorage() {
    }
    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public DBTableFactory getAdaptor() {
        return sqlAdaptor;
    }

    /**
     * Closes any previous adaptor before building a new one, so repeated calls keep only one
     * helper open.
     */
    public synchronized void openDatabase() {
        if (sqlAdaptor != null) {
            sqlAdaptor.close();
            sqlAdaptor = null;
        }
        sqlAdaptor = new DBTableFactory(mContext);
        mDBWriter = sqlAdaptor.getWritableDatabase();
    }

    /**
     * Both the handle and the adaptor are closed and the adaptor is cleared; openDatabase must run
     * again before further use.
     */
    public synchronized void closeDatabase() {
        mDBWriter.close();
        sqlAdaptor.close();
        sqlAdaptor = null;
    }

    /**
     * Tables are dropped first and then created, so every stored row is lost.
     */
    public synchronized void resetDatabase() {
        sqlAdaptor.deleteTables(mDBWriter, false);
        sqlAdaptor.createTables(mDBWriter, false);
    }

    /**
     * A full disk, an I/O error and any other failure each show a different toast. If an exception
     * reaches here the result is 0, not a row id.
     */
    public long insert(String tableName, ContentValues cv) {
        long rowId = 0L;
        try {
            rowId = mDBWriter.insert(tableName, null, cv);

        } catch (SQLiteFullException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_full, true);
        } catch (SQLiteDiskIOException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_io_error, true);
        } catch (Throwable e) {
            NToast.showToast(null, mContext, R.string.database_error, true);
        }
        return rowId;
    }

    /**
     * Same as insert, except that a row clashing on a unique key replaces the existing row instead
     * of failing.
     */
    public long insertWithOnConflict(String tableName, ContentValues cv) {
        long rowId = 0L;
        try {
            rowId = mDBWriter.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteFullException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_full, true);
        } catch (SQLiteDiskIOException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_io_error, true);
        } catch (Throwable e) {
            NToast.showToast(null, mContext, R.string.database_error, true);
        }
        return rowId;
    }

    /**
     * Returns the number of rows changed, or 0 when an exception is caught and toasted.
     */
    public int update(String tableName, ContentValues cv, String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            count = mDBWriter.update(tableName, cv, whereClause, whereArgs);
        } catch (SQLiteFullException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_full, true);
        } catch (SQLiteDiskIOException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_io_error, true);
        } catch (Throwable e) {
            NToast.showToast(null, mContext, R.string.database_error, true);
        }

        return count;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return mDBWriter.delete(tableName, whereClause, whereArgs);
    }

    public void executeSQL(String sqlQuery) {
        mDBWriter.execSQL(sqlQuery);
    }

    /**
     * Replaces each key text in the query with its value, in the map's iteration order. Keys
     * starting with "$" are inserted as raw text and must hold Strings. Other String values are
     * quoted and escaped. Lists are joined by commas, so [3, 7, 9] becomes "3,7,9" for an IN (...)
     * clause. Any other value is inserted through its string form.
     */
    protected String buildQuery(String prepareQuery, Map<String, Object> args) {
        String query = prepareQuery;
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                String arg;
                if (entry.getKey().startsWith("$")) {
                    arg = (String) entry.getValue();
                } else if (entry.getValue() instanceof String) {
                    arg = DatabaseUtils.sqlEscapeString((String) entry.getValue());
                } else if (entry.getValue() instanceof List) {
                    StringBuilder sb = new StringBuilder();
                    List<?> list = (List<?>) entry.getValue();
                    for (Object calendarId : list) {
                        sb.append(",");
                        sb.append(calendarId);
                    }
                    // Drops the leading comma; an empty List gives "".
                    String lst = sb.length() > 0 ? sb.substring(1) : "";
                    arg = String.format("%s", lst);
                } else
                    arg = String.format("%s", entry.getValue());

                query = query.replace(entry.getKey(), arg);
            }
        }
        if (NLog.isDebug()) {
            NLog.debug("DODOLCAL_DB", "buildQuery:" + query);
        }
        return query;
    }

    /**
     * Logs an error when more than one row matches but still builds from the first row; returns
     * null when no row matches.
     */
    public <T> T queryForObject(String query, Map<String, Object> params, RawBuilder<T> builder) throws RuntimeException {
        query = buildQuery(query, params);
        Cursor cursor = mDBWriter.rawQuery(query, null);
        T t = null;
        if (cursor.getCount() > 1) {
            NLog.error("DODOLCAL_DB", "Multiple record!", new RuntimeException("Multiple record!"));
        }
        if (cursor.moveToFirst()) {
            t = builder.fromDB(cursor);
        }
        cursor.close();
        return t;
    }

    public <T> ArrayList<T> queryForList(String query, Map<String, Object> params, RawBuilder<T> builder) {
        query = buildQuery(query, params);
        Cursor cursor = mDBWriter.rawQuery(query, null);
        ArrayList<T> result = new ArrayList<T>();
        // builder.fromDB reads whichever row the cursor currently points at, so it is called once
        // per step of the loop.
        if (cursor.moveToFirst()) {
            do {
                result.add(builder.fromDB(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public <T> ArrayList<T> queryForList(int queryId, Map<String, Object> params, RawBuilder<T> builder) {
        return queryForList(mContext.getString(queryId), params, builder);
    }

    /**
     * The text runs as written, with no placeholder substitution. Each row becomes a map from
     * column name to the column's string value. The column names are read once, on the first row.
     * No rows gives an empty list.
     */
    public List<Map<String, String>> queryForList(String query) {

        Cursor cursor = mDBWriter.rawQuery(query, null);
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        if (cursor.moveToFirst()) {
            String[] columns = null;
            do {
                Map<String, String> data = new HashMap<String, String>();
                if (columns == null) {
                    columns = cursor.getColumnNames();
                }
                for (String column : columns) {
                    data.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
                resultList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultList;
    }

    @Override
    public <T> List<T> rawQuery(String sqlQuery, String[] params) {
        return null;
    }

    public <T> T queryForObject(int queryId, Map<String, Object> params, RawBuilder<T> builder) throws RuntimeException {
        return queryForObject(mContext.getString(queryId), params, builder);
    }

    /**
     * Loads the SQL text from a string resource, substitutes the parameters and executes it
     * without reading results. Failures are toasted, not thrown.
     */
    public void query(int queryId, Map<String, Object> params) {
        String query = mContext.getString(queryId);
        query = buildQuery(query, params);

        try {
            mDBWriter.execSQL(query);
        } catch (SQLiteFullException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_full, true);
        } catch (SQLiteDiskIOException e) {
            NToast.showToast(null, mContext, R.string.database_error_disk_io_error, true);
        } catch (Throwable e) {
            NToast.showToast(null, mContext, R.string.database_error, true);
        }
    }
}
