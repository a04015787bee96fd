/*
 * Holds one MediaStore image row. GalleryImageBuilder reads the cursor's current row, looking up
 * each column by name, into a new object that exposes the display name, file path, size,
 * orientation and added date.
 */
package com.peldatia.android.dodolcalendar.util;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.Date;

/**
 * Camera.Gallery이미지 정보를 갖는 클래스
 */
public class GalleryImageObject {

    /**
     * build() reads only the current row and never moves the cursor, so the caller positions it
     * before each call; each of the eight columns must be in the query's projection.
     */
    public static class GalleryImageBuilder {
        Cursor mCursor = null;

        public GalleryImageBuilder(Cursor imageCursor) {
            this.mCursor = imageCursor;
        }

        public GalleryImageObject build() {
            GalleryImageObject img = new GalleryImageObject();

            int idx_ID = mCursor.getColumnIndex(MediaStore.Images.Media._ID);

            int idxDISPLAY_NAME = mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            int idxDATA = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int idxSIZE = mCursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            int idxDATE_ADDED = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);

            int idxORIENTATION = mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

            int idxLATITUDE = mCursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);

            int idxLONGITUDE = mCursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);

            img._ID = mCursor.getInt(idx_ID);
            img.strDISPLAY_NAME = mCursor.getString(idxDISPLAY_NAME);
            img.strDATA = mCursor.getString(idxDATA);
            img.SIZE = mCursor.getLong(idxSIZE);
            img.DATE_ADDED = mCursor.getLong(idxDATE_ADDED);

            // DATE_ADDED is in seconds since the epoch, and Date expects milliseconds:
            // 1,500,000,000 s becomes 1,500,000,000,000 ms, computed as a long.
            img.addedDate = new Date(img.DATE_ADDED * 1000);

            img.ORIENTATION = mCursor.getInt(idxORIENTATION);
            img.LATITUDE = mCursor.getDouble(idxLATITUDE);
            img.LONGITUDE = mCursor.getDouble(idxLONGITUDE);

            return img;
        }
    }

    private int _ID = -1;

    private String strDATA;

    private String strDISPLAY_NAME;

    private long SIZE = 0;

    private long DATE_ADDED = 0;

    private int ORIENTATION = 0;

    private double LATITUDE = 0.000000d;

    private double LONGITUDE = 0.000000d;

    private Date addedDate;

    public String getDisplayName() {
        return strDISPLAY_NAME;
    }

    public String getData() {
        return strDATA;
    }

    public int getOrientation() {
        return ORIENTATION;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public long getSize() {
        return SIZE;
    }
    
    public static Object GalleryImageBuilder(Cursor imageCursor){
        return null;
    }

}
