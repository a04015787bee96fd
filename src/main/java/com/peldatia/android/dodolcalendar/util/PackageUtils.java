package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

	private static final List<String> EXCEPT_DEVICES = new ArrayList<String>(); 
	
	static {
		EXCEPT_DEVICES.add("SHW-M180S");
	}

	/**
	 * 지정한 패키지가 단말에 설치되어 있는지 여부를 리턴한다.
	 * 
	 * @param context
	 * @param packageName
	 * @return 설치되어 있으면 <code>true</code>, 설치되어 있지 않으면 <code>false</code>
	 */
	public static boolean isInstalled(Context context, String packageName) {
		// The whole installed list is fetched and scanned on every call, so the cost grows with
		// the number of apps.
		final List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(
				PackageManager.GET_META_DATA);

		for (final ApplicationInfo appInfo : appList) {
			if (appInfo.packageName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * ICS(icecreamSandwich) 이상 버전 인지 리턴한다.(ICS 버전 '4.0' 이상 부터 API level '14')
	 * @return ICS 이상이면 <code>true</code> 낮으면 <code>false</code>
	 */
	public static boolean isOverIcs() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Build.DEVICE 가 EXCEPT_DEVICES 에 포함되어 있는지 검사한다.
	 * @return 정해진 디바이스(device:모델)에 속하면 <code>true</code>, 속하지 않으면 <code>false</code>
	 */
	public static boolean containsExceptDevices(){
		String device = Build.DEVICE;
		// This matches Build.DEVICE, the device code, not Build.MODEL. Entries must therefore be
		// device codes.
		return EXCEPT_DEVICES.contains(device);
	}
	
	/**
	 * height가 width보다크면 true
	 * @return
	 */
	public static boolean isHeightBiggerThanWidth(Context context) {
		// A square display returns 0, so this method and isWidthBiggerThanHeight both return
		// false.
		return 1 == compareWidthToHeight(context) ? true : false;
	}
	/**
	 * width가 height보다크면 true
	 * @return
	 */
	public static boolean isWidthBiggerThanHeight(Context context) {
		return -1 == compareWidthToHeight(context) ? true : false;
	}
	/** width와 height를 비교한다.
	 * @return 0: width==height / 1: width<height / -1: width>height 
	 * */
	private static int compareWidthToHeight(Context context) {
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // The sizes reflect the current rotation, so the result changes when the device turns.
	    int rotatedWidth = display.getWidth();
	    int rotatedHeight = display.getHeight();
	    int orientation;
	    if (rotatedWidth < rotatedHeight) { //width가 height보다 작으면
	    	orientation = 1;
	    } else if (rotatedWidth > rotatedHeight) {
	    	orientation = -1;
	    } else {
	    	// if the width and height are the same, the orientation is square
	    	orientation = 0;
	    }
	    
	    return orientation;
	}
	public static Intent getLaunchIntentForPackage(Context context,
			String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(
				packageName);
	}
	/** PackageName을 추출한다. 만약 package가 포함되어 있지 않다면 null을 리턴한다. */
	public static String getPackageNameFromUri(Uri uri) {
		String switchedUri = uri.toString();
		if(switchedUri.contains("package:")) {
			// The first 8 characters are removed, on the assumption that "package:" starts the
			// string. For example, "package:com.a" gives "com.a".
			switchedUri = switchedUri.substring("package:".length());
	    	return switchedUri;
		} else {
			return null;
		}
    	
	}
}
