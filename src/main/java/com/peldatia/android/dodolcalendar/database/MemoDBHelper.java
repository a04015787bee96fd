/*
 * Creates and upgrades the SQLite file that holds memos, widget images, stickers and sticker
 * packages. A fresh install runs the four CREATE statements in onCreate. An older file is brought
 * forward by onUpgrade: for each version step, processUpgrade reads an asset script, splits it
 * into statements and runs them in a transaction. readQuery turns the asset stream into one
 * string, and any failed step aborts the whole upgrade.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldatia.android.dodolcalendar.upgrade.UpgradeManager;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MemoDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DBMemo";
    /**
     * Raising this number makes the next open call onUpgrade, which then needs an asset
     * upgrade_db/upgrade_memo_db_<n>.txt for every version above the old one, up to this value.
     */
    private static final int DATABASE_VERSION = 33;

    public final static String MEMO_TABLE_NAME = "tblMemo";
    public final static String IMAGE_TABLE_NAME = "tblImage";
    public final static String STICKER_TABLE_NAME = "tblSticker";
    public final static String STICKERPACKAGE_TABLE_NAME = "tblStickerPackage";

    private final String SQL_MEMOTABLECREATE = "create table " + MEMO_TABLE_NAME + " (_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, dDateTime DATETIME,tType TEXT, "
            + "tMemo TEXT,iSticker INTEGER,iRepeatType INTEGER,"
            + "iRepeatKey INTEGER,iOrder INTEGER,isCPData INTEGER DEFAULT 0" + ");";
    private final String SQL_IMAGETABLECREATE = "create table " + IMAGE_TABLE_NAME + " (_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, iWidgetID INTEGER,iWidgetType INTEGER,"
            + "tType TEXT,tImageURI TEXT,isCPData INTEGER DEFAULT 0" + ");";

    // STICKER
    private final String SQL_STICKERTABLECREATE = "create table " + STICKER_TABLE_NAME + " ("
            + "iStickerID INTEGER, "
            + "iStickerOrgID INTEGER,"
            + "iSubset INTEGER,"
            + "iPackageID INTEGER,"
            + "dCreateDate DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + "tImageURI TEXT,"
            + "tThumbnailImageURI TEXT,"
            + "PRIMARY KEY(iStickerID) )";

    // STICKER PACKAGE
    private final String SQL_STICKERPACKAGETABLECREATE = "create table " + STICKERPACKAGE_TABLE_NAME + " ("
            + "iPackageID INTEGER,"
            + "iDefault INTEGER,"
            + "iDownloaded INTEGER,"
            + "iVersion INTEGER,"
            + "tTitle TEXT,"
            + "tName TEXT,"
            + "tPath TEXT,"
            + "tDownloadPath TEXT,"
            + "dCreateDate DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + "PRIMARY KEY(iPackageID) )";

    private Context mContext;

    public MemoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate builds the schema at the current version directly, so the upgrade scripts never
        // run on a fresh install. If one execSQL throws, the statements after it are skipped and
        // the exception is dropped.
        try {
            if (db!=null && db.isOpen()){
                db.execSQL(SQL_MEMOTABLECREATE);
                db.execSQL(SQL_IMAGETABLECREATE);
                db.execSQL(SQL_STICKERTABLECREATE);
                db.execSQL(SQL_STICKERPACKAGETABLECREATE);
            }
        } catch(Exception e){

        }
    }

    private static final String UPGRADE_FOLDER = "upgrade_db";
    private static final String UPGRADE_FILE_PREFIX = "upgrade_memo_db_";
    private static final String UPGRADE_FILE_EXT = ".txt";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String fileName = UPGRADE_FOLDER + "/" + UPGRADE_FILE_PREFIX;

        // Any old version up to 32 resets the value kept by UpgradeManager to 0 before the scripts
        // run.
        if (oldVersion <= 32) {
            UpgradeManager.setUpgradeVersion(mContext, 0);
        }

        // 기존 DB 업그레이드  적용해본다.
        for (int i=oldVersion+1; i<=newVersion; i++) {
            // Steps run one version at a time in ascending order. For example, old 30 and new 33
            // load upgrade_memo_db_31.txt, then _32, then _33.
            String targetFileName = fileName + i + UPGRADE_FILE_EXT ;

            if (NLog.isDebug()) {
                NLog.debug("DODOLCAL_DB", "Start upgrading to version " + i + " with filename");
            }

            // SQLiteOpenHelper already wraps onUpgrade in its own transaction, so throwing here
            // rolls back every step and leaves the stored version unchanged; the next open
            // attempts the upgrade again.
            boolean result = processUpgrade(db, targetFileName);
            if (!result) {
                throw new RuntimeException("Database Upgrade Fail");
            }

            if (NLog.isDebug()) {
                NLog.debug("DODOLCAL_DB", "End upgrading to version " + i);
            }
        }
    }

    /**
     * Returns false only when the asset can't be read or another exception escapes. A statement
     * that fails inside the script is logged and skipped, and the transaction still commits the
     * statements that worked.
     */
    private boolean processUpgrade(SQLiteDatabase db, String targetFileName) {
        BufferedInputStream bis = null;

        try {
            // 트랜젝션을 시작한다.
            db.beginTransaction();

            // 쿼리를 추출한다.
            bis = new BufferedInputStream(mContext.getAssets().open(targetFileName));
            String query = readQuery(bis);

            // 쿼리가 존재하는 경우에만 실행한다.
            if (StringUtils.isNotEmpty(query)) {
                // Splits on a semicolon followed by optional spaces and a line break, so each
                // statement must end its line with a semicolon. For example, the lines CREATE
                // TABLE a(x); and DROP TABLE b; give CREATE TABLE a(x) and DROP TABLE b.
                String[] querys = query.split(";(\\s)*[\n\r]");
                for (String qry : querys) {
                    try {
                        NLog.debug("DODOLCAL_DB", qry);
                        db.execSQL(qry);
                    } catch (Throwable e) {
                        NLog.error("DODOLCAL_DB", "Error occured with " + qry);
                    }
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return true;

        } catch (IOException e) {
            NLog.error("DODOLCAL_DB", "Error occured with " + targetFileName, e );
            // Ends the step's transaction without marking it successful, so its work is rolled
            // back.
            db.endTransaction();

            return false;

        } catch (Exception e) {
            NLog.error("DODOLCAL_DB", "Error occured with " + e.getMessage());

            return false;

        } finally {
            CommonUtil.closeQuietly(bis);
        }
    }

    /**
     * BufferedInputStream을 전달받아 query를 추출하여 반환시킨다.
     *
     * @param bis InputStream
     * @return query string
     * @throws IOException
     */
    private String readQuery(BufferedInputStream bis) throws IOException {
        // Reads the whole stream into memory 256 bytes at a time. toString decodes with the
        // platform default charset, which on Android is UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[256];
        int num;

        while ((num=bis.read(buffer)) != -1)
            baos.write(buffer, 0, num);

        return baos.toString();
    }
}
