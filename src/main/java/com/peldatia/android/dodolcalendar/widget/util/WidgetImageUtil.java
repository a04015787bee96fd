/*
 * Prepares widget images and sizes: it center-crops bitmaps, scales them by their longer side, and
 * estimates the pixel area a widget of a given cell span may occupy. getAvailableWidgetSize uses
 * the application's launcher cell size when both products are non-zero. Otherwise it calls
 * getAvailableWidgetArea, which derives the usable dp and pixel dimensions and a cell grid from
 * the display, the launcher's padding and the orientation. AvailableWidgetAreaInfo carries those
 * figures between the two methods.
 */
package com.peldatia.android.dodolcalendar.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.LauncherInfo;
import com.peldatia.android.dodolcalendar.util.LauncherType;
import com.peldatia.android.dodolcalendar.util.PackageUtils;

public class WidgetImageUtil {

	/**
	 * 가운데를 기준으로 지정한 크기만큼 자른다.
	 * 가로, 세로가 모두 지정한 크기보다 작으면 그대로 리턴한다.
	 *
	 * @param bitmap
	 * @param fixsizeWidth
	 * @param fixsizeHeight
	 * @return
	 */
	public static Bitmap cropCenterBitmap(Bitmap bitmap, int fixsizeWidth, int fixsizeHeight) {
		if (bitmap == null) {
			return null;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int x = 0;
		int y = 0;
		// 변경 크기가 더 크기 때문에 바로 리턴한다. 
		if ((bitmapWidth < fixsizeWidth) && (bitmapHeight < fixsizeHeight)) {
			return bitmap;
		} else {
			// From here at least one side is not smaller than its target; that side is cropped
			// around the center while a smaller side is kept whole. Example: 300x200 cropped to
			// 200x250 starts at x=50, y=0 and comes out 200x200, because the height is clamped to
			// the bitmap's own 200.
			if (bitmapWidth > fixsizeWidth) {
				x = (bitmapWidth - fixsizeWidth) / 2;
			}
			if (bitmapHeight > fixsizeHeight) {
				y = (bitmapHeight - fixsizeHeight) / 2;
			}
			int width = fixsizeWidth;
			int height = fixsizeHeight;

			if (fixsizeWidth > bitmapWidth) {
				width = bitmapWidth;
			}
			if (fixsizeHeight > bitmapHeight) {
				height = bitmapHeight;
			}
			return Bitmap.createBitmap(bitmap, x, y, width, height);
		}
	}

	/**
	 * 길이가 긴 부분을 기준으로 리사이징
	 * @param bitmap
	 * @param fixSize
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int fixSize) {
		if (bitmap == null) {
			return null;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// A square bitmap takes the else branch. The shorter side is truncated: 800x600 with
		// fixSize 400 becomes 400x300, and 601x200 with fixSize 300 gives a scale of about 0.499
		// and a height of 99.
		if (bitmapWidth > bitmapHeight) {
			float scale = (float) fixSize / bitmapWidth;
			int newHeight = (int) (bitmapHeight * scale);
			bitmap = Bitmap.createScaledBitmap(bitmap, fixSize, newHeight, true);
		} else {
			float scale = (float) fixSize / bitmapHeight;
			int newWidth = (int) (bitmapWidth * scale);
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, fixSize, true);
		}

		return bitmap;
	}

	
	/**
	 * 사용 가능한 위젯 사이즈를 반환. 런쳐 사용 영역을 적절히 고려해서 리턴한다.
	 * @param widthCell
	 * @param heightCell
	 * @return
	 */
	public static Point getAvailableWidgetSize(int widthCell, int heightCell) {
		return getAvailableWidgetSize(widthCell, heightCell, DodolCalendarApplication.getContext().getResources().getDimension(R.dimen.dp));
	}

	public static Point getAvailableWidgetSize(int widthCell, int heightCell, float dp) {
		int w = DodolCalendarApplication.LAUNCHER_CELL_WIDTH * widthCell;
		int h = DodolCalendarApplication.LAUNCHER_CELL_HEIGHT * heightCell;

		// 셀 크기를 모르면 런쳐 사용 영역으로부터 구한다.
		if (w == 0 || h == 0) {
			// Fallback example, portrait on a 360 dp wide display, requesting 2 cells: the grid
			// width is max(360/80=4, 2)=4, so w = 360/4*2 = 180 dp times dp, then capped by the
			// area's pixel width.
			AvailableWidgetAreaInfo info = getAvailableWidgetArea(widthCell, heightCell);

			// min() keeps the request within the area's grid. In portrait the grid is at least the
			// request, so min() has no effect there; in landscape a request wider than the fitted
			// cells is clamped.
			w = (int) (info.widthDp / info.widthCell * Math.min(widthCell, info.widthCell) * dp);
			h = (int) (info.heightDp / info.heightCell * Math.min(heightCell, info.heightCell) * dp);
			w = Math.min(info.widthPx, w);
			h = Math.min(info.heightPx, h);
		}
		return new Point(w, h);
	}
	

	private static AvailableWidgetAreaInfo getAvailableWidgetArea(int widthCell, int heightCell) {
		Context context = DodolCalendarApplication.getContext();

		AvailableWidgetAreaInfo info = new AvailableWidgetAreaInfo();
		// 현재 사용중인 런처에 따라 적절한 위젯 영역 정보 셋팅
		String launcherPackage = LauncherInfo.getName();

		LauncherType launcherType = LauncherType.getType(launcherPackage);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int phoneWidthPx = display.getWidth();
		int phoneHeightPx = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		float phoneWidthDp = metrics.widthPixels / metrics.density;
		float phoneHeightDp = metrics.heightPixels / metrics.density;

		// The launcher's padding is removed from the screen size in dp before cells are counted.
		float paddingDp = launcherType.getPaddingDp();

		info.phoneWidthPx = phoneWidthPx;
		info.phoneHeightPx = phoneHeightPx;
		// 가로가 세로보다 클 경우
		if (PackageUtils.isWidthBiggerThanHeight(context)) {
			// In landscape only 80% of the padding comes off the width and 70% off the height, and
			// cells are counted at 115 by 54 dp with no lower bound.
			float widthDp = phoneWidthDp - paddingDp * 0.8f;
			float heightDp = phoneHeightDp - paddingDp * 0.70f;
			info.widthDp = widthDp;
			info.heightDp = heightDp;
			info.widthPx = (int) (widthDp * metrics.density);
			info.heightPx = (int) (heightDp * metrics.density);
			
			// 셀 넓이 115, 높이 54 기준
			info.heightCell = (int) (heightDp / 54);
			info.widthCell = (int) (widthDp / 115);
		} else {
			// 세로가 가로보다 클 경우
			float heightDp = phoneHeightDp - paddingDp;
			info.widthDp = phoneWidthDp;
			info.heightDp = heightDp;
			info.widthPx = (int) (phoneWidthDp * metrics.density);
			info.heightPx = (int) (heightDp * metrics.density);
			
			info.heightCell = Math.max((int) (heightDp / (launcherType == LauncherType.DODOL ? 80 : 91)),
					heightCell);
			info.widthCell = Math.max((int) (phoneWidthDp / 80), widthCell);
		}

		return info;
	}

	/**
	 * Usable area in dp and pixels, the cell grid fitted to it, and the raw screen size in pixels.
	 */
	private static class AvailableWidgetAreaInfo {
		public float widthDp;
		public float heightDp;

		public int widthPx;
		public int heightPx;

		public int widthCell;
		public int heightCell;
		public float phoneWidthPx;
		public float phoneHeightPx;
	}

}
