/*
 * Queries the external MediaStore image table, newest first. getGalleryImages builds
 * GalleryImageObjects and keeps the first ten larger than 2 MB; getGalleryFolders groups every
 * image, as ThumbImageInfo records, into lists keyed by parent folder path. Both close their
 * cursor before returning.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 갤러리 관련 유틸
 */
public class GalleryUtil {
    public static class FolderData {
        public String path;
        public String name;
        public int size;
        public int checkedCount;
        public ThumbImageInfo firstThumbnail;
    }

    /**
     * order is the row's position in the newest-first query, counted across all folders rather
     * than within one.
     */
    public static class ThumbImageInfo {
        public long id;
        public int orientation;
        public String data;
        public boolean checkedState;
        public int order;
    }
    
    /**
     * 최근 사진 중 2MB보다 큰 사진을 최대 10개까지 받아오는 Method
     * 
     * @param from 사용되지 않음
     * @return
     */
    public List<GalleryImageObject> getGalleryImages(Uri from) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = new StringBuilder().append(MediaStore.Images.Media.DATE_ADDED).append(" DESC").toString();

        final String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE };
        ContentResolver cr = DodolCalendarApplication.getContext().getContentResolver();
        Cursor imageCursor = cr.query(uri, proj, null, null, sortOrder);

        ArrayList<GalleryImageObject> imgArray = new ArrayList<GalleryImageObject>();

        if (imageCursor != null && imageCursor.moveToFirst()) {
            int i = 0;
            do {
                // The counter rises only for kept images, so scanning continues past small images
                // until ten large ones are found or the rows run out.
                if (i >= 10)
                    break;
                GalleryImageObject imgObject = new GalleryImageObject.GalleryImageBuilder(imageCursor).build();
                // 2 MB is 2,097,152 bytes; the test is strict, so a file of exactly that size is
                // left out.
                if (imgObject.getSize() > 1024 * 1024 * 2) {
                    imgArray.add(imgObject);
                    i++;
                }
            } while (imageCursor.moveToNext());
        }
        if (imageCursor != null) {
            imageCursor.close();
        }

        return imgArray;
    }

    // 폴더 리스트만 검색
    public LinkedHashMap<String, List<ThumbImageInfo>> getGalleryFolders() {
        // LinkedHashMap keeps folders in the order their newest image appears in the query.
        LinkedHashMap<String, List<ThumbImageInfo>> folderListMap = new LinkedHashMap<String, List<ThumbImageInfo>>();

        Cursor imageCursor = null;
        // Any exception ends the scan quietly, and the folders collected so far are returned.
        try {
            final String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION };

            ContentResolver cr = DodolCalendarApplication.getContext().getContentResolver();
            imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc ");

            if (imageCursor != null && imageCursor.getCount() > 0) {

                int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int imageOrientationCol = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                String firstImage = null;
                long firstImageID = 0;
                int i = 0;
                int totalCount = 0;
                // A fresh cursor sits before the first row, so the first moveToNext() lands on row
                // 0.
                while (imageCursor.moveToNext()) {
                    ThumbImageInfo thumbInfo = new ThumbImageInfo();
                    thumbInfo.order = i++;
                    thumbInfo.id = imageCursor.getLong(imageIDCol);
                    thumbInfo.data = imageCursor.getString(imageDataCol);
                    thumbInfo.orientation = imageCursor.getInt(imageOrientationCol);

                    thumbInfo.checkedState = false;
                    if (firstImage == null) {
                        firstImage = thumbInfo.data;
                        firstImageID = thumbInfo.id;
                    }

                    // The key is the parent path of DATA, so /sdcard/DCIM/Camera/a.jpg goes under
                    // /sdcard/DCIM/Camera.
                    File file = new File(thumbInfo.data);
                    String parent = file.getParent();
                    if (!folderListMap.containsKey(parent)) {
                        folderListMap.put(parent, new ArrayList<ThumbImageInfo>());
                    }
                    List<ThumbImageInfo> folderInfoList = folderListMap.get(parent);
                    folderInfoList.add(thumbInfo);

                    totalCount++;
                }
            }
        } catch (Exception e) {
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        return folderListMap;
    }

    public static void generateThumbnails(Context ct, List<ThumbImageInfo> list) {
    }
}
