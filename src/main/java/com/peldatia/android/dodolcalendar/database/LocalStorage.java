/*
 * Contract for the app's local database access: opening and closing the database, inserts, updates
 * and deletes on named tables, and SQL queries. Queries are given either as text or as a string
 * resource id, with named parameters, and a RawBuilder turns each result row into an object.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface LocalStorage {

    void openDatabase();

    void closeDatabase();

    DBTableFactory getAdaptor();

    long insert(String tableName, ContentValues cv);

    long insertWithOnConflict(String tableName, ContentValues cv);

    int update(String tableName, ContentValues cv, String whereClause, String[] whereArgs);

    int delete(String tableName, String whereClause, String[] whereArgs);

    void executeSQL(String sqlQuery);

    <T> T queryForObject(int queryId, Map<String, Object> params, RawBuilder<T> builder) throws RuntimeException;

    <T> T queryForObject(String sqlQuery, Map<String, Object> params, RawBuilder<T> builder) throws RuntimeException;

    <T> ArrayList<T> queryForList(int queryId, Map<String, Object> params, RawBuilder<T> builder);

    /**
     * Returns every row as a map from column name to string value.
     */
    List<Map<String, String>> queryForList(String sqlQuery);

    <T> List<T> rawQuery(String sqlQuery, String[] params);

    <T> List<T> queryForList(String query, Map<String, Object> params, RawBuilder<T> builder);

    /**
     * Runs a statement that returns no rows.
     */
    void query(int queryId, Map<String, Object> params);

}
