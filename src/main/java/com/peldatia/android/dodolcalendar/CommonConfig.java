/*
 * Keeps two app-wide settings, the holiday locale and the main background image index, in one
 * private SharedPreferences file named by CONFIG_KEY. initialize must be called with a Context
 * before any getter or setter, since every access goes through the stored context. Changing the
 * holiday locale also clears the holiday and date-view caches.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.HolidayBO;

import java.util.Locale;

public class CommonConfig {
    public static final String CONFIG_KEY = "dodolCalendarCommonConfig";
    private static final String HOLIDAY_LOCALE = "holiday_locale";
    private static final String MAIN_BG_IMAGE_INDEX = "main_bg_image_index";

    private static Context mContext;

    public static void initialize(Context ctx) {
        mContext = ctx;
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(CONFIG_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    public static void setHolidayLocale(String holidayLocale) {
        // commit writes synchronously, so the new value is stored before the caches below are
        // cleared.
        getSharedPreferencesEditor().putString(HOLIDAY_LOCALE, holidayLocale).commit();

        // 필요한 캐쉬 모두 삭제
        HolidayBO.clearCache();
        DateViewBO.clearCache();
    }

    public static String getHolidayLocale() {
        // The default applies only when nothing is stored. The device locale is mapped through
        // HolidayCountry.of, and a locale with no match (NONE) falls back to
        // HolidayCountry.US.getLocale().
        String defaultLocale = Locale.getDefault().toString();

        HolidayCountry holidayCountry = HolidayCountry.of(defaultLocale);
        String defaultHolidayLocale;
        if ( holidayCountry.equals(HolidayCountry.NONE) ) {
            defaultHolidayLocale = HolidayCountry.US.getLocale();
        } else {
            defaultHolidayLocale = holidayCountry.getLocale();
        }

        return getSharedPreferences().getString(HOLIDAY_LOCALE, defaultHolidayLocale);
    }

    public static void setMainBgImageIndex(int mainBgImageIndex) {
        getSharedPreferencesEditor().putInt(MAIN_BG_IMAGE_INDEX, mainBgImageIndex).commit();
    }

    public static int getMainBgImageIndex() {
        // Returns 0, the first image, until an index has been saved.
        return getSharedPreferences().getInt(MAIN_BG_IMAGE_INDEX, 0);

    }
}
