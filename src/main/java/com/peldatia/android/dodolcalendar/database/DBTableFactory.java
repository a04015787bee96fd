/*
 * Creates the holiday table on first open and fills it from per-locale raw resources, and upgrades
 * older databases by running SQL scripts from assets. SQLiteOpenHelper calls onCreate or onUpgrade
 * using the version from DBSchema. onUpgrade steps through each missing version and hands each
 * script to processUpgrade, which reads the whole stream, splits it into statements and runs them
 * in one transaction.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 테이블 생성, DB Shema, Upgrade 관련 작업진행하는 클래스
 */
public class DBTableFactory extends SQLiteOpenHelper {
	/**
	 * Kept for resource and asset access in the instance callbacks, which receive only the
	 * database.
	 */
	private final Context mContext;

	public DBTableFactory(Context context) {
		super(context, DBSchema.DATABASE_NAME, null, DBSchema.DATABASE_VERSION);

		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        createTables(db, true);
	}

	private void initStickerData(SQLiteDatabase db, Context context) {
	}

	private void initStickerGroupData(SQLiteDatabase db, Context context) {
	}

	/**
	 * 휴일정보를 초기화 함
	 */
	private void initHolidayData(SQLiteDatabase db, Context context) {

        NLog.info("Holiday", "Initialize Start!");

        // Seven raw resources, each read line by line; every line must hold the nine SQL literals
        // for the column list in the prefix, in that order.
        ArrayList<Integer> localeDataList = new ArrayList<Integer>() {
            {
                add(R.raw.holiday_insert_query);
                add(R.raw.holiday_insert_query_us);
                add(R.raw.holiday_insert_query_zh);
                add(R.raw.holiday_insert_query_ja);
                add(R.raw.holiday_insert_query_tw);
                add(R.raw.holiday_insert_query_de);
                add(R.raw.holiday_insert_query_th);
            }
        };

        // One transaction covers all resources, so the whole seed is committed together at the
        // end.
        db.beginTransaction();

        for (int i = 0; i < localeDataList.size(); i++) {
            InputStream holidayData = context.getResources().openRawResource(localeDataList.get(i));
            BufferedReader br = new BufferedReader(new InputStreamReader(holidayData));
            // The catch sits outside the read loop, so a failing line stops the rest of that
            // resource. Later resources still load and the transaction is still marked successful.
            try {
                String prefix = "insert into holiday (locale, holidayDate, lunar, holidayType, holidayName, beforeCount,afterCount,periodType, repetitionType) values (";
                String postfix = ")";
                String data;
                while ((data = br.readLine()) != null) {
                    db.execSQL(prefix + data + postfix);
                }
            } catch (Throwable e) {
                NLog.error("Holiday", "holiday initialize fail!!");
            } finally {
                CommonUtil.closeQuietly(br);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        NLog.info("Holiday", "Initialized!");
	}

	public void createTables(SQLiteDatabase db, boolean bIncludeStatic) {
		// Only the true path creates and seeds anything; false leaves the database untouched.
		if(bIncludeStatic) {
			HolidayDAO.createTable(db, mContext);
			initHolidayData(db, mContext); // 공휴일 정보 초기화
        }
	}

	public void deleteTables(SQLiteDatabase db, boolean bIncludeStatic) {
		if(bIncludeStatic) {
			HolidayDAO.dropTable(db, mContext);
		}
	}



	private static final String UPGRADE_FOLDER = "upgrade_db";
	private static final String UPGRADE_FILE_PREFIX = "upgrade_db_";
	private static final String UPGRADE_FILE_EXT = ".txt";
	/**
	 * Call while an old version is installed with DB file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String filename = UPGRADE_FOLDER + "/" + UPGRADE_FILE_PREFIX;
		String newFilename;

		// Runs each step in order; for example, oldVersion 2 and newVersion 4 run
		// upgrade_db/upgrade_db_3.txt then upgrade_db/upgrade_db_4.txt.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			newFilename = filename + i + UPGRADE_FILE_EXT;

			if (NLog.isDebug())
				NLog.debug("DODOLCAL_DB",
						"Start upgrading to version " + i + " with filename");

			// False comes from a missing or unreadable asset or a failure outside per-statement
			// execution. SQLiteOpenHelper runs onUpgrade in its own transaction, so throwing here
			// stops later steps and leaves the stored version unchanged.
			if (processUpgrade(mContext, db, newFilename) == false) {
				throw new RuntimeException("Database Upgrade Fail");
			}

			if (NLog.isDebug())
				NLog.debug("DODOLCAL_DB", "End upgrading to version " + i);
		}
	}

	/**
	 * Process to upgrade the DB.
	 */
	public static boolean processUpgrade(Context context, SQLiteDatabase db,
			String filename) {
		boolean result = false;
		AssetManager am = context.getAssets();
		try {
			// An IOException from opening the asset is caught and the method returns false.
			InputStream is = am.open(filename);
			result = processUpgrade(db, is);

		} catch (IOException e) {
		}

		return result;
	}

	public static boolean processUpgrade(SQLiteDatabase db, Resources resources, String filename) {

		// Same flow as the Context overload, reaching assets through Resources instead.
		boolean result = false;
		AssetManager am = resources.getAssets();
		try {
			InputStream is = am.open(filename);
			result = processUpgrade(db, is);

		} catch (IOException e) {
		}

		return result;
	}

	public static boolean processUpgrade(SQLiteDatabase db, InputStream is) {
		BufferedInputStream buffIs = null;

		try {
			db.beginTransaction();
			buffIs = new BufferedInputStream(is);
			String strSql = readQuery(buffIs);
			if (StringUtils.isNotEmpty(strSql)) {
				// split by ; & [\n\r] with multiple spaces.
				String[] queries = strSql.split(";(\\s)*[\n\r]");
				for (String query : queries) {
					// A failing statement is only logged; the remaining ones still run and the
					// transaction is still committed.
					try {
						NLog.debug("DODOLCAL_DB", query);
						db.execSQL(query);
					} catch (Throwable t) {
						NLog.error("DODOLCAL_DB", "Error occured with " + query);
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (IOException e) {
			NLog.error("DODOLCAL_DB", "Error occured with " + e);
		} catch (Exception e) {
			NLog.error("DODOLCAL_DB", "Error occured with " + e.getMessage());
		} finally {
			CommonUtil.closeQuietly(buffIs);
		}

		// Reached only when reading the stream or a transaction call throws.
		return false;
	}

	/**
	 * Read InputStream and get String.
	 */
	private static String readQuery(BufferedInputStream buffIs)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		int nread = 0;
		// Copies in 256-byte chunks until end of stream; toString then decodes the bytes with the
		// platform default charset.
		while ((nread = buffIs.read(buff)) != -1) {
			bos.write(buff, 0, nread);
		}
		return bos.toString();
	}
}
