package com.peldatia.android.dodolcalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 이미지 관련 비즈니스 로직 수행
 */
public class ImageBO {
    private static final String IMAGE_TABLE_NAME = "tblImage";
    private static final String TAG = "ImageBO";

    /**
     * Fetched once when the class loads, so MemoDBManager must be ready before ImageBO is first
     * used.
     */
    private static SQLiteDatabase mDb = MemoDBManager.getDB();

    /**
     * 이미지 정보를 얻음
     * @param whereClause 조건정보
     * @return 이미지 정보
     */
    public static List<ImageVO> getImageList(String whereClause) {
        Cursor cursor = getImageListCursor(whereClause);
        return fetchImageListFromCursor(cursor);
    }

    /**
     * 이미지의 ImageURI List를 얻음
     * @return ImageURI List
     */
    public static List<String> getImagePathList() {
        return getImagePathList(null);
    }

    /**
     * 이미지의 ImageURI List를 얻음(조건 적용)
     * @param whereClause 조건정보
     * @return ImageURI List
     */
    public static List<String> getImagePathList(String whereClause) {
        String[] columns = {"tImageURI"};

        List<String> imagePathList = new ArrayList<String>();
        // The first argument true asks for distinct rows, so duplicate URIs come back once; a null
        // whereClause returns every row.
        Cursor cursor = mDb.query(true, IMAGE_TABLE_NAME, columns, whereClause, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                imagePathList.add(cursor.getString(0));
            }
        }
        cursor.close();

        return imagePathList;
    }

    /**
     * image cursor 를 반환
     * @param whereClause 조건정보
     * @return 이미지 Cursor
     */
    public static Cursor getImageListCursor(String whereClause) {
        String[] columns = {"_id", "iWidgetID", "iWidgetType", "tType", "tImageURI", "isCPData"};
        // Ordered by _id so results come back in insertion order; fetchImageFromCursor depends on
        // this column order.
        return mDb.query(true, IMAGE_TABLE_NAME, columns, whereClause, null, null, null, "_id ASC", null);
    }

    /**
     * Cursor에서 ImageVO 하나를 추출
     * @param cursor DB cursor
     * @return ImageVO 1개 인스턴스
     */
    private static ImageVO fetchImageFromCursor(Cursor cursor) {
        // Indexes follow the column array in getImageListCursor; a positive isCPData counts as
        // true.
        return new ImageVO(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getInt(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5) > 0
                );
    }

    /**
     * Cursor에서 List<ImageVO>를 추출
     * @param cursor DB cursor
     * @return ImageVO list
     */
    private static List<ImageVO> fetchImageListFromCursor(Cursor cursor) {
        List<ImageVO> images = new ArrayList<ImageVO>();
        if (cursor.getCount() > 0) {
            ImageVO imageVO;
            while (cursor.moveToNext()) {
                imageVO = fetchImageFromCursor(cursor);
                images.add(imageVO);
            }
        }
        // Closes the cursor passed in, so callers must not use it afterwards.
        cursor.close();
        return images;
    }

    /**
     * ImageVO를 삽입
     * @param imageVO 삽입할 ImageVO 인스턴스
     * @return 생성된 Row ID
     */
    public static long insertImage(ImageVO imageVO) {
        ContentValues values = new ContentValues();
        values.put("iWidgetID", imageVO.getWidgetID());
        values.put("iWidgetType", imageVO.getWidgetType());
        values.put("tType", imageVO.getType());
        values.put("tImageURI", imageVO.getImageURI());
        values.put("isCPData", (imageVO.isCPData()) ? 1 : 0);

        return mDb.insert(IMAGE_TABLE_NAME, null, values);
    }

    /**
     * ImageVO 삽입에 필요한 필수 파라미터만 입력받아 새로 생성후 insertImage 호출하는 편의 메소드
     * @return 생성된 Row ID
     */
    public static long insertImage(String type, String uri, boolean isCPData) {
        // Uses the constructor without an id, so mId stays 0 and the database assigns _id on
        // insert.
        ImageVO image = new ImageVO(-1, 4, type, uri, isCPData);
        return insertImage(image);
    }

    /**
     * 콘텐츠플러스 이미지 데이터 URI만 얻기
     * @param type 이미지 타입
     * @return 콘텐츠플러스 이미지 URI List
     */
    public static List<String> getCPImagePathList(String type) {
        // The type is escaped and quoted; String.valueOf turns null into the text null, not SQL
        // NULL.
        return getImagePathList("tType = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + " AND isCPData > 0");
    }

    /**
     * 콘텐츠플러스 데이터가 아닌 이미지 데이터 URI만 얻기
     * @return 콘텐츠플러스 이미지 URI List
     */
    public static List<String> getImagePathListExceptCPData() {
        return getImagePathList("isCPData = 0");
    }


    /**
     * 콘텐츠플러스 데이터 이미지 정보만 얻기
     * @param type 이미지 타입
     * @return 콘텐츠플러스 이미지정보 List
     */
    public static List<ImageVO> getCPImageList(String type) {
        return getImageList("isCPData > 0 AND tType = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)));
    }

    /**
     * 콘텐츠플러스 데이터가 아닌 이미지정보만 얻기
     * @return 콘텐츠플러스 이미지정보 List
     */
    public static List<ImageVO> getImageListExceptCPData() {
        return getImageList("isCPData = 0");
    }

    /**
     * 콘텐츠플러스 데이터가 아닌 이미지정보만 삭제
     */
    public static void deleteImageListExceptCPData() {
        mDb.delete(IMAGE_TABLE_NAME, "isCPData = 0", null);
    }

    /**
     * 콘텐츠플러스 이미지정보만 삭제
     * @param type 이미지 타입
     */
    public static void deleteCPImageList(String type) {
        mDb.delete(IMAGE_TABLE_NAME, "isCPData > 0 AND tType = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)), null);
    }

    /**
     * 코디로부터 추출한 이미지 리스트 삽입
     * @param widgetId 위젯 ID
     * @param sizeType 위젯 크기 타입
     * @param type 이미지 타입
     * @param imageURIList URI 리스트
     */
    public static void insertPublishingImageList(int widgetId, int sizeType, String type, List<String> imageURIList) {
        // One transaction for the whole list; if an insert throws, endTransaction is never called.
        mDb.beginTransaction();

        for (String uri : imageURIList) {
            ImageVO imageVO = new ImageVO(widgetId, sizeType, type, uri, false);
            ContentValues values = new ContentValues();
            values.put("tImageURI", imageVO.getImageURI());
            values.put("iWidgetID", imageVO.getWidgetID());
            values.put("iWidgetType", imageVO.getWidgetType());
            values.put("tType", imageVO.getType());
            values.put("isCPData", 0);

            mDb.insert(IMAGE_TABLE_NAME, null, values);
        }

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * 코디이미지 URI 리스트 얻기
     * @return 코디이미지 URI 리스트
     */
    public static List<String> getPublishingImageList() {
        List<String> resultList = new ArrayList<String>();

        String[] columns = new String[] {"tType", "tImageURI"};
        // Matches only types that begin with /widget_calendar_; the same pattern is used by
        // deletePublishingImageList.
        String selection = "tType LIKE '" + "/widget_calendar_" + "%'";

        Cursor c = mDb.query(true, IMAGE_TABLE_NAME, columns, selection, null, null, null, null, null);

        NLog.info(TAG, "c : " + c.toString());

        if (c != null) {
            while (c.moveToNext()) {
                resultList.add(c.getString(1));
            }
            c.close();
        }

        return resultList;
    }

    /**
     * 코디이미지 삭제
     */
    public static void deletePublishingImageList() {
        mDb.delete(IMAGE_TABLE_NAME, "tType LIKE '" + "/widget_calendar_" + "%'", null);
    }

    /**
     * 전달된 이미지 리스트로 데이터 베이스 리셋
     * @param imageURIList 이미지 URI 리스트
     */
    public static void resetImageList(List<String> imageURIList) {
        // Existing rows are looked up before the delete, so an already stored URI keeps its widget
        // id, type and CP flag.
        List<ImageVO> insertingList = new ArrayList<ImageVO>();
        for (String uri : imageURIList) {
            ImageVO imageVO = getImageByURI(uri);
            if (imageVO == null) {
                imageVO = new ImageVO(-1, 4, "", uri, false);
            }

            insertingList.add(imageVO);
        }

        // Runs outside the transaction below, so a failure while inserting leaves non-CP rows
        // already deleted.
        deleteImageListExceptCPData();

        mDb.beginTransaction();
        // Re-inserts with new ids; only rows with isCPData = 0 are replaced, and CP rows stay
        // untouched.
        for (ImageVO imageVO : insertingList) {
            insertImage(imageVO);
        }

        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }
    
    /**
     * ImageListCount 
     */
    public static int getAllImageListCount() {
        String[] columns = {"_id"};
        // An empty selection means no filter, so every row is counted.
        Cursor cursor = mDb.query(true, IMAGE_TABLE_NAME, columns, "", null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    /**
     * ImageListCount by type
     * @param type 이미지 타입
     */
    public static int getCPImageListCount(String type) {
        String[] columns = {"_id", "tType"};
        Cursor cursor = mDb.query(true, IMAGE_TABLE_NAME, columns, "tType = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + " AND isCPData > 0", null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    

    /**
     * 전달된 URI로 얻은 이미지VO 인스턴스 반환
     * @param uri 이미지 URI
     * @return 이미지 URI로 얻은 이미지VO 인스턴스 또는 null
     */
    public static ImageVO getImageByURI(String uri) {
        String whereClause = "tImageURI = " + DatabaseUtils.sqlEscapeString(String.valueOf(uri));
        List<ImageVO> imageList = getImageList(whereClause);

        // With duplicate URIs, the row with the lowest _id wins.
        if (imageList.size() > 0) {
            return imageList.get(0);
        }

        return null;
    }

    /**
     * ImageVO 정보를 갱신
     * @param imageVO 갱신할 ImageVO 인스턴스
     * @return 갱신된 row count
     */
    public static int updateImage(ImageVO imageVO) {

        ContentValues updateValues = new ContentValues();
        updateValues.put("iWidgetID", imageVO.getWidgetID());
        updateValues.put("iWidgetType", imageVO.getWidgetType());
        updateValues.put("tType", imageVO.getType());
        updateValues.put("tImageURI", imageVO.getImageURI());
        updateValues.put("isCPData", (imageVO.isCPData()) ? 1 : 0);

        // The id is an int written into the SQL, so no escaping is needed.
        return mDb.update(IMAGE_TABLE_NAME, updateValues, "_id=" + imageVO.getId(), null);
    }
}
