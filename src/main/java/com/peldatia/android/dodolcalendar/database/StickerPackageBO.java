/*
 * Keeps an in-memory map of tblStickerPackage rows keyed by package ID and performs the table's
 * inserts, updates and deletes. The constructor takes the shared database from MemoDBManager and
 * loads the map. insertStickerPackages, downloadComplete and deleteStickerPackage each write to
 * the table and then call fetchStickerPackages, which clears the map and rebuilds it from a query,
 * so reads from the map follow the latest write. deleteAllStickerPackage empties both without a
 * reload.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldatia.android.dodolcalendar.bean.StickerPackageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPackageBO {

	private static final String STICKERPACKAGE_TABLE_NAME = "tblStickerPackage";
	private SQLiteDatabase mDb;
	/**
	 * Package rows by ID; set keeps the first VO seen for an ID.
	 */
	private final HashMap<Integer, StickerPackageVO> mMapStickerPackage = new HashMap<Integer, StickerPackageVO>();

	private final int DEFAULT_PACKAGE_ID = StickerPackageType.CALENDAR.getId();
	/**
	 * Row count of the most recent fetch query.
	 */
	private int miEffectiveRows = 0;

	public StickerPackageBO() {
        open();
        fetchStickerPackages();
	}

	public void open() {
		mDb = MemoDBManager.getDB();
	}

	/**
	 * Only empties the cache; mDb is left as obtained.
	 */
	public void close() {
		if (mMapStickerPackage.size() > 0) {
			clear();
		}
	}

	/**
	 * Returns the cache map itself, so callers see later reloads and any change they make alters
	 * the cache.
	 */
	public HashMap<Integer, StickerPackageVO> getStickerPackageList() {
		return mMapStickerPackage;
	}
	public StickerPackageVO get(int iPackageID)
	{
		return isExist(iPackageID) ? mMapStickerPackage.get(iPackageID) : null;
	}

	// Default packages that are not downloaded yet
	public List<StickerPackageVO> getDefaultDownloadPackageList() {
		List<StickerPackageVO> listStickerPackageVO = new ArrayList<StickerPackageVO>();

		// Iteration follows HashMap order, so the result is not sorted by package ID.
		for (Map.Entry<Integer, StickerPackageVO> entry : mMapStickerPackage.entrySet()) {
			StickerPackageVO stickerPackageVO = entry.getValue();
			if (stickerPackageVO.getDefault() == 1 && stickerPackageVO.getDownload() == 0) {
				listStickerPackageVO.add(stickerPackageVO);
			}
		}

		return listStickerPackageVO;
	}

	public int getDefaultPackageID() {
		return DEFAULT_PACKAGE_ID;
	}

	/**
	 * Linear scan of the cache; null when no package has that ID.
	 */
	public String getPackageName(int packageID) {
		String name = null;
			for (Map.Entry<Integer, StickerPackageVO> entry : mMapStickerPackage.entrySet()) {
					StickerPackageVO stickerPackageVO = entry.getValue();
					
					if (stickerPackageVO.getPackageID() == packageID) {
							name = stickerPackageVO.getName();
							break;
					}
			}
		return name;
	}

	/**
	 * Returns null for an empty array, otherwise a list, possibly empty, of cached packages whose
	 * name equals a target. Null targets and names shorter than two characters are ignored, and a
	 * name given twice adds its package twice.
	 */
	public List<StickerPackageVO> getDownloadPackageList(String[] downloadTarget) {
		List<StickerPackageVO> listStickerPackageVO = null;
		if(downloadTarget.length != 0){
			listStickerPackageVO = new ArrayList<StickerPackageVO>();
	
			for (Map.Entry<Integer, StickerPackageVO> entry : mMapStickerPackage.entrySet()) {
				StickerPackageVO stickerPackageVO = entry.getValue();
				
				for(String target : downloadTarget){//target name
					if (target != null && target.length() > 1 && stickerPackageVO.getName().compareTo(target) == 0) {
						listStickerPackageVO.add(stickerPackageVO);
					}
				}
			}
		}
		return listStickerPackageVO;
	}

	public boolean isExist(int iPackageID) {
		return mMapStickerPackage.containsKey(iPackageID);
	}

	/**
	 * False for IDs not in the cache; true when the package's download flag is nonzero.
	 */
	public boolean isDownloaded(int iPackageID) {
		return isExist(iPackageID) ? mMapStickerPackage.get(iPackageID).getDownload() != 0 : false;
	}

	/**
	 * Ignores a VO whose ID is already cached.
	 */
	public void set(StickerPackageVO stickerVO) {
		if (!isExist(stickerVO.getPackageID())) {
			mMapStickerPackage.put(stickerVO.getPackageID(), stickerVO);
		}
	}

	public void clear() {
		mMapStickerPackage.clear();
	}

	public int size() {
		return mMapStickerPackage.size();
	}

	/**
	 * Column indexes 0 to 7 follow the column order in getRangeStickerPackageDB, which matches the
	 * VO constructor's parameter order; reordering either one breaks the mapping. The cursor is
	 * closed here.
	 */
	private void fetchFromCursor(Cursor cursor) {
		setiEffectiveRows(cursor.getCount());

		if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                    StickerPackageVO stickerPackageVO = new StickerPackageVO(cursor.getInt(0), cursor.getInt(1),cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7));
                    set(stickerPackageVO);
            }
		}

		cursor.close();
	}

	public void fetchStickerPackages() {
        clear();
		Cursor cursor = getRangeStickerPackageDB();
		fetchFromCursor(cursor);
	}

	private Cursor getRangeStickerPackageDB() {
		Cursor cursor = null;

		// Distinct query with an empty where clause and no limit, so every row is read.
		final String[] columns = { "iPackageID", "iVersion", "tTitle", "tName", "tPath", "iDefault", "iDownloaded", "tDownloadPath" };
		String whereClause = "";
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;

		cursor = mDb.query(true, STICKERPACKAGE_TABLE_NAME, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);

		return cursor;
	}

	/**
	 * Sets iDownloaded to 1 for the package's row, reloads the cache and returns the number of
	 * rows updated.
	 */
	public long downloadComplete(StickerPackageVO stickerPackageVO) {
		long lResult = 0;

		ContentValues values = new ContentValues();
		values.put("iDownloaded", 1);
		String whereClause = "iPackageID = " + stickerPackageVO.getPackageID();
		lResult = mDb.update(STICKERPACKAGE_TABLE_NAME, values, whereClause, null);

		fetchStickerPackages();

		return lResult;
	}

	public boolean isExistPackage(int iPackageID) {
		return mMapStickerPackage.containsKey(iPackageID);
	}

	// package id와 version 으로 package 존재 판단
	// getPackageID()에 해당하는 package가 존재하고, getVersion이 같으면
	// true
	public boolean isExistPackage(StickerPackageVO stickerPackage) {
		return mMapStickerPackage.containsKey(stickerPackage.getPackageID()) ? mMapStickerPackage.get(stickerPackage.getPackageID()).getVersion() == stickerPackage
				.getVersion() : false;
	}

	/**
	 * Inserts, in one transaction, each package whose ID is not yet cached; versions are not
	 * compared. Example: the cache holds IDs 1 and 2 and the list holds 1, 2 and 3, so only 3 is
	 * inserted and 1 is returned. The cache is refreshed only after the loop, so an ID repeated
	 * within the list is inserted and counted each time.
	 */
	public int insertStickerPackages(List<StickerPackageVO> listStickerPackageVO) {
		int insertRow = 0;

		mDb.beginTransaction();

		for (StickerPackageVO stickerPackageVO : listStickerPackageVO) {
			if (isExistPackage(stickerPackageVO.getPackageID()) == false) {
				insertRow++;
				ContentValues values = new ContentValues();
				values.put("iPackageID", stickerPackageVO.getPackageID());
				values.put("iVersion", stickerPackageVO.getVersion());
				values.put("iDefault", stickerPackageVO.getDefault());
				values.put("iDownloaded", stickerPackageVO.getDownload());
				values.put("tTitle", stickerPackageVO.getTitle());
				values.put("tName", stickerPackageVO.getName());
				values.put("tDownloadPath", stickerPackageVO.getDownloadPath());
				values.put("tPath", stickerPackageVO.getPath());
				mDb.insert(STICKERPACKAGE_TABLE_NAME, null, values);
			}
		}
		// Marking success before endTransaction commits the inserts; without it they would be
		// rolled back.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();

		// insert 성공 후 memory에 넣는다.
		fetchStickerPackages();

		return insertRow;
	}

	public void deleteStickerPackage(int iPackageID) {
		String whereClause = "iPackageID = " + iPackageID;
		mDb.delete(STICKERPACKAGE_TABLE_NAME, whereClause, null);
		fetchStickerPackages();
	}

	/**
	 * Clears the cache first and does not reload it, which matches the now empty table.
	 */
	public void deleteAllStickerPackage() {
		clear();
		mDb.delete(STICKERPACKAGE_TABLE_NAME, "", null);
	}

	public int getiEffectiveRows() {
		return miEffectiveRows;
	}

	public void setiEffectiveRows(int iEffectiveRows) {
		miEffectiveRows = iEffectiveRows;
	}

}
