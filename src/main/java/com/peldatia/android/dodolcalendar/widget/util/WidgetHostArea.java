/*
 * Looks up launcher-specific margins for the widget host area. The default home activity's
 * application class name, the value of R.dimen.dp and the axis form a key into a fixed table, and
 * a key that is not found yields a margin of 0. The application context and the dp value are read
 * once, when the class first loads, and all static calls share them.
 */
package com.peldatia.android.dodolcalendar.widget.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Display;
import android.view.WindowManager;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;

import java.util.HashMap;
import java.util.Map;

public class WidgetHostArea {

	/**
	 * Static fields initialize in declaration order, so mContext must stay above mDp, and the
	 * application context must already exist when this class is first used.
	 */
	private static Context mContext = DodolCalendarApplication.getContext();

	private static final float mDp = mContext.getResources().getDimension(R.dimen.dp);

	/**
	 * Keys read "<application class>_<dp>_<width|height>". Each key is put twice; because put
	 * replaces the earlier value, lookups return the second group's numbers.
	 */
	private static final Map<String, Integer> mMarginData = new HashMap<String, Integer>() {
		{
			// Width Margin
			put("com.peldatia.launcher.LauncherApplication_1.5_width", 24);
			put("com.peldatia.launcher.LauncherApplication_2.0_width", 64);
			put("com.peldatia.launcher.LauncherApplication_3.0_width", 96);

			// Height Margin
			put("com.peldatia.launcher.LauncherApplication_1.5_height", 155);
			put("com.peldatia.launcher.LauncherApplication_2.0_height", 275);
			put("com.peldatia.launcher.LauncherApplication_3.0_height", 411);

			// Width Margin
			put("com.peldatia.launcher.LauncherApplication_1.5_width", 12);
			put("com.peldatia.launcher.LauncherApplication_2.0_width", 16);
			put("com.peldatia.launcher.LauncherApplication_3.0_width", 24);

			// Height Margin
			put("com.peldatia.launcher.LauncherApplication_1.5_height", 184);
			put("com.peldatia.launcher.LauncherApplication_2.0_height", 241);
			put("com.peldatia.launcher.LauncherApplication_3.0_height", 364);
		}
	};

	/**
	 * 화면 크기를 조회한다.
	 */
	public static void getWidgetHostArea() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getWidth();
		display.getHeight();
	}

	/**
	 * 현재 런처와 해상도에 맞는 세로 margin
	 *
	 * @return
	 */
	public static int getVerticalMargin() {
		int margin = 0;
		String launcherName = getLauncherName();
		// mDp is a float, so its text always has a decimal: a value of 2 gives "..._2.0_height",
		// which matches the table, while 2.625 matches no key and yields 0.
		String key = launcherName + "_" + mDp + "_height";
		if (mMarginData.containsKey(key)) {
			margin = mMarginData.get(key).intValue();
		}
		return margin;
	}

	/**
	 * 현재 런처와 해상도에 맞는 가로 margin
	 *
	 * @return
	 */
	public static int getHorizontalMargin() {
		int margin = 0;
		String launcherName = getLauncherName();
		String key = launcherName + "_" + mDp + "_width";
		if (mMarginData.containsKey(key)) {
			margin = mMarginData.get(key).intValue();
		}
		return margin;
	}

	/**
	 * 현재 사용중인 런처의 이름을 가져온다.
	 *
	 * @return
	 */
	public static String getLauncherName() {
		String launcherPackage = "";
		PackageManager pm = mContext.getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

		// className is the Application subclass the home app declares, or null when it declares
		// none.
		if (resolveInfo.activityInfo.applicationInfo.className != null) {
			// The key is the launcher's application class; className is already fully qualified.
			launcherPackage = resolveInfo.activityInfo.applicationInfo.className;
		} else {
			// When no Application class is declared, "ANDROID" becomes the key prefix; the table
			// has no such keys, so both margins come out 0.
			launcherPackage = "ANDROID";
		}

		return launcherPackage;
	}
}
