/*
 * Keeps one process-wide storage instance behind static methods. initialize hands it a Context,
 * and getDB exposes it to DAOs. open and close toggle a shared isOpened flag, so repeated calls
 * reach openDatabase or closeDatabase only once.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;

public class DBManager {
    private static final DBManager holder = new DBManager();
    private InternalLocalStorage db;
    private boolean isOpened;

    private DBManager() {
        db = new InternalLocalStorage();
    }

    public static void initialize(Context context) {
        holder.db.setContext(context);
    }

    /**
     * Replaces the storage without touching isOpened, so a swap after open leaves the flag true
     * for the new instance.
     */
    public static void setDB(InternalLocalStorage newDB) {
        holder.db = newDB;
    }

    public static LocalStorage getDB() {
        checkValidate();
        return holder.db;
    }

    public static void open() {
        checkValidate();

        if (!holder.isOpened) {
            holder.db.openDatabase();
            holder.isOpened = true;
        }
    }

    public static void close() {
        checkValidate();

        if (holder.isOpened) {
            holder.db.closeDatabase();
            holder.isOpened = false;
        }
    }

    public static void reset() {
        checkValidate();

        holder.db.resetDatabase();
    }

    static void checkValidate() {
        isInitialized();
    }

    static boolean isInitialized() {
        return holder != null && holder.db != null;
    }
}
