/*
 * Names and writes the PNG images that widgets display, storing each in the app's internal files
 * directory under a name built from orientation, widget type, widget id and a postfix.
 */
package com.peldatia.android.dodolcalendar.widget.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class WidgetFileUtil {

	public final static String FILENAME_POSTFIX = "_widget_month_schedule.png";
	/*************************************위젯 사진 저장 관련 유틸********************************************/
	/**
	 * 위젯 이미지 파일 이름을 만든다.
	 * @param isPortrait
	 * @param widgetType
	 * @param widgetId
	 * @param postfix
	 * @return
	 */
	public static String makeWidgetImageFileName(boolean isPortrait, String widgetType, int widgetId, String postfix) {
		// Parts are joined with no separators: isPortrait=true, type "month", id 7 and
		// FILENAME_POSTFIX give "truemonth7_widget_month_schedule.png".
		StringBuilder fileName = new StringBuilder();
		fileName.append(isPortrait);
		fileName.append(widgetType);
		fileName.append(widgetId);
		fileName.append(postfix);
		return fileName.toString();
	}

	public static void saveWidgetImageFile(Context context, String fileName, Bitmap bm) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			// PNG is lossless, so the quality 100 is ignored. The bitmap is recycled once written,
			// so callers must not draw it afterwards; if opening or compressing throws, it is left
			// unrecycled and the error is dropped.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			bm.recycle();
		} catch (Exception e) {
			// 저장 실패는 무시한다.
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
