/*
 * Finds fonts in two ways: by scanning the system font folders and reading each file's name with
 * TTFAnalyzer, and by asking PackageManager for packages with a broadcast receiver for
 * FONT_RECEIVE_ACTION, then listing the files in their assets/fonts folder. getDodolFontList
 * encodes each choice as "package;fontfile;label", and getFont decodes that string into a Typeface
 * loaded from the package's assets. Any string that can't be decoded or loaded falls back to
 * Typeface.DEFAULT.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import com.peldatia.android.dodolcalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 폰트 관련 유틸 클래스
 */
public class FontManager {
	private static final String TAG = "FontManager";
	private static final String FONT_RECEIVE_ACTION = "com.peldatia.launcher.action.FIRST_START";
	public static final String MORE_FONT_KEY = "more";
	public static final String DEFAULT_FONT_KEY = "default";

	/**
	 * 시스템 폰트 디렉토리들에 있는 폰트 파일을 찾아 경로와 폰트 이름을 돌려준다.
	 * 
	 * @return 폰트목록
	 */
	public static ArrayList<Map<String, String>> enumerateFonts() {
		// Missing folders, and folders whose listFiles returns null, are skipped.
		String[] fontdirs = new String[] { "/system/fonts", "/system/font", "/data/fonts" };
		HashMap<String, String> fonts = new HashMap<String, String>();
		final TTFAnalyzer analyzer = new TTFAnalyzer();
		ArrayList<Map<String, String>> fontList = new ArrayList<Map<String, String>>();

		for (String fontdir : fontdirs) {

			File dir = new File(fontdir);
			if (!dir.exists())
				continue;

			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}

			for (final File file : files) {
				String fontname = analyzer.getTtfFontName(file.getAbsolutePath());
				if (fontname != null) {
					Log.e("font list", fontname + " : " + file.getAbsolutePath());
				}
				
				// Each file becomes its own one-entry map from absolute path to font name; the
				// name is null for files TTFAnalyzer can't read, and those entries are still
				// added.
				fontList.add(new HashMap<String, String>() {{
					put(file.getAbsolutePath(), analyzer.getTtfFontName(file.getAbsolutePath()));
				}});

				fonts.put(fontname, file.getAbsolutePath());
			}
		}

		return fontList;
	}

	/**
	 * @param ct
	 * @return 풀 패키지명;폰트이름;보여질 라벨이름
	 */
	public static List<String> getDodolFontList(Context ct) {
		List<String> list = new ArrayList<String>();
		// The default entry has an empty font-file field: "default;;label" splits into three
		// parts, the second empty, so getFont's isNotEmpty check fails and it returns
		// Typeface.DEFAULT.
		list.add(DEFAULT_FONT_KEY+";;"+ct.getString(R.string.default_font_text));

		Intent intent = new Intent(FONT_RECEIVE_ACTION);
		PackageManager manager = ct.getPackageManager();

		List<ResolveInfo> infolst = manager.queryBroadcastReceivers(intent, PackageManager.GET_RECEIVERS);
		if (CommonUtil.isNotEmptyList(infolst)) {

			for (ResolveInfo info : infolst) {
				// A package whose resources or asset list can't be read is skipped, and the
				// remaining packages are still listed.
				try {
					String packagename = info.activityInfo.packageName;

					Resources resources = manager.getResourcesForApplication(packagename);

					String[] fontlist = resources.getAssets().list("fonts");

					for (String name : fontlist) {
						list.add(packagename + ";" + name + ";" + info.loadLabel(manager).toString());
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

		}

		return list;
	}

	public static Typeface getFont(Context ct, String fontinfo) {
		Typeface typeface = Typeface.DEFAULT;
		final AssetManager assetManager;

		PackageManager manager = ct.getPackageManager();

		if(!StringUtils.isEmpty(fontinfo)){
		    String[] fontInfo = fontinfo.split(";");	
		    // A string with fewer than three fields, for example one without the label, also
		    // yields Typeface.DEFAULT.
		    if(fontInfo.length >= 3){

		    	try {
		    		String packagename = fontInfo[0];
		    		String fontfilename = fontInfo[1];
		    		
		    		if(StringUtils.isNotEmpty(packagename) && StringUtils.isNotEmpty(fontfilename)){
		    			Resources resources = manager.getResourcesForApplication(packagename);
		    			assetManager = resources.getAssets();
		    			String[] fontlist = assetManager.list("fonts");

		    			for (String name : fontlist) {
		    				// Matches when a listed asset name is a suffix of the stored file
		    				// name, then loads fonts/<stored name>.
		    				if (fontfilename.endsWith(name)) {
		    					typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontfilename);
		    					break;
		    				}
		    			}
		    		}

		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }

		}
		return typeface;
	}

}
