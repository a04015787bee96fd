/*
 * Reads, inserts and deletes rows of the sticker table through a database handle taken from
 * MemoDBManager. Each lookup builds a where clause, queries distinct rows with six columns and
 * turns each row into a StickerVO in fetchFromCursor. getSticker, getPackageID, getStickerUri and
 * getStickerPath all go through that one path.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class StickerBO {

	private static final int STICKER_SUBSET_WHITE = 0;
	private static final int STICKER_SUBSET_GRAY = 1;
	
	private static final String STICKER_TABLE_NAME = "tblSticker";

	/**
	 * Taken once when the class loads, so MemoDBManager.open must have run before StickerBO is
	 * first used; otherwise this stays null and every query throws.
	 */
	private static SQLiteDatabase mDb = MemoDBManager.getDB();
	
	// 패키지가 없는 경우 -11
	public static final int PACKAGE_NOT_FOUND = -11;
	
	public static int getPackageID(int stickerID) {
		// 패키지 ID를 가져온다.

		StickerVO vo  = getSticker(stickerID);
		
		int packageID;
		if( vo != null){
			packageID = vo.getPackageID();
		}else{
			packageID = PACKAGE_NOT_FOUND;
		}
		return packageID;
	}
	
	public static final int MULTI_PACKAGE_STICKER = 7;
	
	public static final int MULTIPLE_PACKAGE_STICKER = 1000;
	public static final int MULTIPLE_SUBSET_STICKER = 10;
	

	public static List<StickerVO> getStickerList(int packageID, int subset) {

		return getStickerList("iPackageID = " + packageID + " AND iSubset = " + subset);
	}

	public static List<StickerVO> getStickerList(String whereClause) {
		Cursor cursor = getAllStickerListCursor(whereClause);
		return fetchFromCursor(cursor);
	}

	public static StickerVO getSticker(int stickerID) {
		String whereClause = "iStickerID =" + stickerID;
		List<StickerVO> list = getStickerList(whereClause);
		return list.size()>0 ? list.get(0) : null;
	}

	public static Uri getStickerUri(int stickerID) {
		
		StickerVO vo = getSticker(stickerID);
		return vo != null ? Uri.parse( "file://" + vo.getImageURI()) : null;
	}
	
	public static String getStickerPath(int stickerID) {
		return getStickerPath(stickerID, STICKER_SUBSET_WHITE); 
	}
	
	/**
	 * Subset 0 returns the sticker's own image path. Any other subset looks for the sticker whose
	 * id is stickerID plus subset, so 1200 with subset 1 looks up 1201. Returns null when
	 * stickerID itself has no row.
	 */
	public static String getStickerPath(int stickerID, int subset) {

		String path;

		StickerVO sticker = StickerBO.getSticker(stickerID);

		if(sticker != null)
		{
			if(subset == STICKER_SUBSET_WHITE){
				path = sticker.getImageURI();
			} else {
				// subset 번호를 더한 sticker 를 찾고, 없으면 원래 sticker 를 쓴다.
				StickerVO subsetSticker = StickerBO.getSticker(stickerID + subset);
				path = subsetSticker != null ? subsetSticker.getImageURI() : sticker.getImageURI();
			}
		}
		else
		{
			path = null;
		}

		return path;
	}
	
	
	private static List<StickerVO> fetchFromCursor(Cursor cursor) {

		List<StickerVO> stickerList = new ArrayList<StickerVO>();
		
		if(cursor.getCount()>0) {
			
			while(cursor.moveToNext()) {
				
				// Arguments follow the column order of getAllStickerListCursor: id, package id,
				// image path, thumbnail path, original id, subset.
				StickerVO stickerVO = new StickerVO(
						cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5)
				);
				
				stickerList.add(stickerVO);
			}
		}
		
		// The cursor is closed here, so callers get only the list.
		cursor.close();
		
		return stickerList;
	}
	
	private static Cursor getAllStickerListCursor(String whereClause) {
		String[] columnStickerList = new String[] {"iStickerID","iPackageID","tImageURI","tThumbnailImageURI","iStickerOrgID", "iSubset"};
		// The first argument asks for distinct rows.
		return mDb.query(true, STICKER_TABLE_NAME, columnStickerList,
				whereClause, null, null, null, null,null);
	}

	public static long insertSticker(StickerVO stickerVO) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("iStickerID", stickerVO.getStickerID());
		contentValues.put("iStickerOrgID", stickerVO.getStickerOrgID());
		contentValues.put("iSubset", stickerVO.getSubset());
		contentValues.put("iPackageID", stickerVO.getPackageID());
		contentValues.put("tThumbnailImageURI", stickerVO.getThumbnailImageURI());
		contentValues.put("tImageURI", stickerVO.getImageURI());

		return mDb.insert(STICKER_TABLE_NAME, null, contentValues);
	}

	public static int insertStickers(List<StickerVO> stickers) {
		int result = 0;
		// All inserts share one transaction, which is always marked successful because each
		// insert's exception is caught. The count is of calls that did not throw; the row id that
		// insertSticker returns is not checked.
		mDb.beginTransaction();

		for (StickerVO stickerVO : stickers) {
			try {
				insertSticker(stickerVO);
				result++;
			}catch (Exception e){
				// 실패한 sticker 는 건너뛴다.
			}
		}
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		return result;
	}
	
	public static void deleteSticker(int iStickerID) {
		String whereClause = "iStickerID = " + iStickerID;
		mDb.delete(STICKER_TABLE_NAME, whereClause, null);
	}
	
	public static void deleteAllSticker(int iPackageID) {
		String whereClause = "iPackageID = " + iPackageID;
		mDb.delete(STICKER_TABLE_NAME, whereClause, null);
	}
}
