/*
 * Static store for widget settings in the private SharedPreferences file
 * "dodolCalendarWidgetConfig". Most keys take the form "<setting>_<appWidgetId>", so each widget
 * instance keeps its own theme id, color, font size and face, package, memo display, auto-rotation
 * and theme type. The current image path is one value shared by all widgets. initialize must run
 * before any other method, because every access goes through the stored Context; it also moves
 * values from the older "calendar_config_pref" file into this one. Every setter commits
 * synchronously.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;

public class WidgetConfig {
    private static final String CONFIG_KEY = "dodolCalendarWidgetConfig";
    private static final String THEME_ID = "theme_id";
    private static final String THEME_COLOR_TYPE = "theme_color_type";
    private static final String THEME_FONTSIZE_TYPE = "theme_fontsize_type";
    private static final String THEME_FONTFACE_TYPE = "theme_fontface_type";
    private static final String THEME_PACKAGE_NAME = "theme_package_name";
    private static final String DISPLAY_MEMO = "display_memo";
    private static final String CURRENT_IMAGE_PATH = "current_image_path";
    private static final String IMAGE_AUTO_ROTATION = "image_auto_rotation";
    private static final String THEME_TYPE = "theme_type";

    /**
     * Set only by initialize. Every accessor dereferences it, so a call made before initialize
     * throws NullPointerException.
     */
    private static Context mContext;

    public static void initialize(Context context) {
        mContext = context;
        processMigration();
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(CONFIG_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * For example, THEME_ID and widget 42 give the key "theme_id_42".
     */
    private static String getKey(String prefix, int appWidgetId) {
        return prefix + "_" + appWidgetId;
    }

    public static void setThemeId(int appWidgetId, String themeId) {
        getSharedPreferencesEditor().putString(getKey(THEME_ID, appWidgetId), themeId).commit();
    }

    /**
     * Widget id -1 always maps to "theme_4x4_0". For any other id with nothing stored, the result
     * is the provider type's prefix plus "0", and that fallback is returned without being saved.
     */
    public static String getThemeId(int appWidgetId) {
        String themeId = "";
        if (appWidgetId == -1) {
            themeId = "theme_4x4_0";
        } else {
            themeId = getSharedPreferences().getString(getKey(THEME_ID, appWidgetId), "");
            if (StringUtils.isEmpty(themeId)) {
                AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(mContext).getAppWidgetInfo(appWidgetId);
                themeId = WidgetTypeData.WidgetType.fromProvider(awpi).getPrefix() + "0";
            }
        }

        return themeId;
    }

    public static void setThemeColorType(int appWidgetId, int colorType) {
        getSharedPreferencesEditor().putInt(getKey(THEME_COLOR_TYPE, appWidgetId), colorType).commit();
    }

    public static int getThemeColorType(int appWidgetId) {
        return getSharedPreferences().getInt(getKey(THEME_COLOR_TYPE, appWidgetId), 0);
    }

    public static void setThemeFontSizeType(int appWidgetId, int fontSizeType) {
        getSharedPreferencesEditor().putInt(getKey(THEME_FONTSIZE_TYPE, appWidgetId), fontSizeType).commit();
    }

    public static int getThemeFontSizeType(int appWidgetId) {
        // A widget with no stored font size reads as 200.
        return getSharedPreferences().getInt(getKey(THEME_FONTSIZE_TYPE, appWidgetId), 200);
    }

    public static void setThemeFontfaceType(int appWidgetId, String fontfaceType) {
        getSharedPreferencesEditor().putString(getKey(THEME_FONTFACE_TYPE, appWidgetId), fontfaceType).commit();
    }

    public static String getThemeFontfaceType(int appWidgetId) {
        return getSharedPreferences().getString(getKey(THEME_FONTFACE_TYPE, appWidgetId), "");
    }

    public static void setThemePackageName(int appWidgetId, String themePackageName) {
        getSharedPreferencesEditor().putString(getKey(THEME_PACKAGE_NAME, appWidgetId), themePackageName).commit();
    }

    /**
     * An unset package defaults to this app's own package name.
     */
    public static String getThemePackageName(int appWidgetId) {
        return getSharedPreferences().getString(getKey(THEME_PACKAGE_NAME, appWidgetId), mContext.getPackageName());
    }

    public static void setDisplayMemo(int appWidgetId, boolean display) {
        getSharedPreferencesEditor().putBoolean(getKey(DISPLAY_MEMO, appWidgetId), display).commit();
    }

    public static boolean getDisplayMemo(int appWidgetId) {
        // Memo display defaults to true when unset, as does image auto-rotation below.
        return getSharedPreferences().getBoolean(getKey(DISPLAY_MEMO, appWidgetId), true);
    }

    public static void setCurrentImagePath(String imagePath) {
        getSharedPreferencesEditor().putString(CURRENT_IMAGE_PATH, imagePath).commit();
    }

    public static String getCurrentImagePath() {
        return getSharedPreferences().getString(CURRENT_IMAGE_PATH, "");
    }

    public static void setImageAutoRotation(int appWidgetId, boolean autoRotation) {
        getSharedPreferencesEditor().putBoolean(getKey(IMAGE_AUTO_ROTATION, appWidgetId), autoRotation).commit();
    }

    public static boolean getImageAutoRotation(int appWidgetId) {
        return getSharedPreferences().getBoolean(getKey(IMAGE_AUTO_ROTATION, appWidgetId), true);
    }

    /**
     * An unset type reads as the empty string, which ChangeThemeTask treats as no previous theme.
     */
    public static String getThemeType(int appWidgetId) {
        return getSharedPreferences().getString(getKey(THEME_TYPE, appWidgetId), "");
    }

    public static void setThemeType(int appWidgetId, String themeType) {
        getSharedPreferencesEditor().putString(getKey(THEME_TYPE, appWidgetId), themeType).commit();
    }

    /**
     * The parts are joined without separators. For example, the prefix "widget_skin_info_", a
     * class name and the id "7" give "widget_skin_info_<class>7".
     */
    private static String makePreferenceKey(String prefix, String className, Object postfix) {
        return prefix + className + postfix.toString();
    }

    /**
     * The shared image path moves first, then every widget of the Large and Small providers, and
     * only after that are the per-class fallback keys cleared, because any widget's migration may
     * read them.
     */
    private static void processMigration() {
        migrationCurrentImagePath();

        // getAppWidgetIds returns only the ids currently bound to each provider class, so the
        // migration covers existing widgets only.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext,
                "com.peldatia.android.dodolcalendar.widget.CalendarLargeWidgetProvider"));
        for (int i = 0; i < appWidgetIds.length; i++) {
            migrationSkinInfo("com.peldatia.android.dodolcalendar.widget.CalendarLargeWidgetProvider", appWidgetIds[i]);
        }
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext,
                "com.peldatia.android.dodolcalendar.widget.CalendarSmallWidgetProvider"));
        for (int i = 0; i < appWidgetIds.length; i++) {
            migrationSkinInfo("com.peldatia.android.dodolcalendar.widget.CalendarSmallWidgetProvider", appWidgetIds[i]);
        }
        // The keys without a widget id are shared by the widgets of their class, so they go once
        // all of them are moved.
        mContext.getSharedPreferences("calendar_config_pref", Context.MODE_PRIVATE).edit().remove("widget_skin_info_com.peldatia.android.dodolcalendar.widget.CalendarLargeWidgetProvider")
                .remove("widget_skin_info_com.peldatia.android.dodolcalendar.widget.CalendarSmallWidgetProvider").commit();
    }

    /**
     * Copies the single old "currentImagePath" value into the new file and deletes it from the old
     * one. Later initialize calls find the key gone and do nothing.
     */
    private static void migrationCurrentImagePath() {
        SharedPreferences pref = mContext.getSharedPreferences("calendar_config_pref", Context.MODE_PRIVATE);
        if (pref.contains("currentImagePath")) {
            SharedPreferences.Editor edit = pref.edit();
            setCurrentImagePath(pref.getString("currentImagePath", ""));
            edit.remove("currentImagePath").commit();
        }
    }

    /**
     * Converts an old "skin;font;transparent;widgetId;pkg" string into the new theme id, color
     * type and theme package. Missing trailing fields keep their defaults, and a non-numeric field throws
     * NumberFormatException.
     */
    private static void migrationSkinInfo(String className, Integer appWidgetId) {
        SharedPreferences pref = mContext.getSharedPreferences("calendar_config_pref", Context.MODE_PRIVATE);
        String id = "";
        // processMigration passes an autoboxed int, so the id is non-null for every call in this
        // class.
        if (appWidgetId != null) {
            id = appWidgetId.toString();
        }
        // This is the per-widget key, for example "widget_skin_info_<class>42" for widget 42.
        String skinInfo = pref.getString(makePreferenceKey("widget_skin_info_", className, id), null);
        if (skinInfo == null) {
            // Falls back to the key without a widget id; processMigration removes it.
            skinInfo = pref.getString("widget_skin_info_" + className, null);
            NLog.debug("DODOLCAL_WIDGET", "widget_skin_info_" + className + id + " : " + skinInfo + " again!!!");
        }

        int skinId = 0;
        int fontType = 0;
        int transparent = 0;
        int widgetId = 0;
        String widgetPkgName = mContext.getPackageName();
        // When no old string exists under either key, nothing is written and the widget keeps the
        // current defaults, such as getThemeId's provider fallback.
        if (StringUtils.isNotEmpty(skinInfo)) {
            String[] skinInfos = skinInfo.split(";");
            if (skinInfos.length > 0) {
                // For example, "3;0;1" gives skinId 3 and transparent 1 and keeps the app's
                // package. For the Large provider, that becomes theme id "theme_4x4_3" and color
                // type 1.
                skinId = Integer.parseInt(skinInfos[0]);
            }
            if (skinInfos.length > 1) {
                fontType = Integer.parseInt(skinInfos[1]);
            }
            if (skinInfos.length > 2) {
                transparent = Integer.parseInt(skinInfos[2]);
            }
            if (skinInfos.length > 3) {
                widgetId = Integer.parseInt(skinInfos[3]);
            }
            if (skinInfos.length > 4) {
                widgetPkgName = skinInfos[4];
            }

            String themeId = "";
            // A class other than the two providers leaves themeId as "", and that empty string is
            // stored.
            if (StringUtils.equals(className, "com.peldatia.android.dodolcalendar.widget.CalendarLargeWidgetProvider")) {
                themeId = "theme_4x4_" + skinId;

            } else if (StringUtils.equals(className, "com.peldatia.android.dodolcalendar.widget.CalendarSmallWidgetProvider")) {
                themeId = "theme_4x2_" + skinId;

            }
            // The values are stored under the migrated appWidgetId: the widgetId parsed from the
            // string is 0 with fewer than four fields, and the shared fallback names one widget.
            setThemeId(appWidgetId, themeId);
            setThemeColorType(appWidgetId, transparent);
            setThemePackageName(appWidgetId, widgetPkgName);
            // Only the per-widget key is removed here. A value read from the per-class fallback
            // key stays until processMigration clears it.
            pref.edit().remove(makePreferenceKey("widget_skin_info_", className, id)).commit();
        }
    }
}
