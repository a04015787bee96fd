/*
 * Holds one process-wide helper and writable database behind static methods. initialize must be
 * called first to supply a Context. open then builds the helper and opens the database, which is
 * when the helper creates or upgrades the file; the isOpened flag makes repeat opens do nothing
 * until close. getDB returns null before the first open.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * SqLiteDatabase를 관리하는 클래스
 */
public class MemoDBManager {
    private static final MemoDBManager memoDBManager = new MemoDBManager();
    
    private Context mContext;
    private MemoDBHelper mDbHelper;
    private SQLiteDatabase mDb;

    private boolean isOpened = false;
    
    private MemoDBManager() {
    }
    
    public static void initialize(Context context) {
        memoDBManager.mContext = context;
    }
    
    public static SQLiteDatabase getDB() {
        checkValidate();
        return memoDBManager.mDb;
    }
    
    public static void open() {
        checkValidate();
        
        if(memoDBManager.isOpened) {
            return; // 오픈되어 있으면 리턴
        }
        
        if (memoDBManager.mDbHelper == null) {
            memoDBManager.mDbHelper = new MemoDBHelper(memoDBManager.mContext);
        }
        if (memoDBManager.mDb == null || !memoDBManager.mDb.isOpen()) {
            memoDBManager.mDb  = memoDBManager.mDbHelper.getWritableDatabase();
        }
        memoDBManager.isOpened = true;
    }

    public static void close() {
        checkValidate();
        
        if(memoDBManager.isOpened) {
            memoDBManager.mDb.close();
            memoDBManager.isOpened = false;
        }
    }
    
    static void checkValidate() {
        if(!isInitialized()) {

        }
    }
    
    static boolean isInitialized() {
        // True only after open has built the helper; initialize alone leaves it false.
        if(memoDBManager == null || memoDBManager.mDbHelper == null) {
            return false;
        }
        return true;
    }

}
