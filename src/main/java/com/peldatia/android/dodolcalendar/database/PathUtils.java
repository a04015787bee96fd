/*
 * Builds absolute paths to files under the app's internal files directory, in the images, tmp or
 * stickers folder, and creates that folder if it is missing; the file itself is not created.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;

import java.io.File;

public class PathUtils {

	private static final String IMAGE_PATH = "images";
	private static final String TMP_PATH = "tmp";
	private static final String STICKER_PATH = "stickers";
	

	public static String getImageFilePath(Context context, String imageURI) {

		String path = context.getFilesDir().getAbsolutePath() + File.separator + IMAGE_PATH;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

		// The name is appended as given, so a.png gives <filesDir>/images/a.png. A name holding
		// separators points into subfolders that mkdirs did not create.
		path = path + File.separator + imageURI;
		return path;
	}
	
	public static String getTempFilePath(Context context, String imageURI) {

		String path = context.getFilesDir().getAbsolutePath() + File.separator + TMP_PATH;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

		path = path + File.separator + imageURI;
		return path;
	}
	
	public static String getStickerFilePath(Context context, String stickerURI) {

		String path = context.getFilesDir().getAbsolutePath() + File.separator + STICKER_PATH;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		path = path + File.separator + stickerURI;
		return path;
	}

}
