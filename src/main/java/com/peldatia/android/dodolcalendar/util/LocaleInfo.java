/*
 * Holds the device language code read at initialize and maps it to one of three Locales. ko is
 * used whenever reading the configuration throws, including when the context is null.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;

import java.util.Locale;

public class LocaleInfo {
    private static String mLanguage = null;
    private static Locale mLocale = null;
    
    protected static Context mContext;

    public static void initialize(Context context){
        mContext = context;
        try{
            mLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        }catch(Exception e){
            mLanguage = "ko";
        }
    }

    /**
     * Computed on the first call and cached. ja gives JAPAN, zh gives CHINA, and every other code,
     * en included, or an empty code gives KOREA.
     */
    public static Locale getLocale() {
        if(mLocale == null){
            if(StringUtils.isNotEmpty(mLanguage)){
                if (isJapaneseLocale()) {
                    mLocale = Locale.JAPAN;
                } else  if (isChineseLocale()) {
                    mLocale = Locale.CHINA;
                } else {
                    mLocale = Locale.KOREA;
                }
            }else{
                mLocale = Locale.KOREA;
            }
        }
        return mLocale;
    }

    public static String getLanguageCode() {
        if (mLanguage == null) {
        	try{
        		mLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        	}catch(Exception e){
        		mLanguage = "ko";
        	}
        }
        return mLanguage;
    }

    /**
     * These checks read mLanguage as it is, without the lazy fill that getLanguageCode does, so
     * before either of those has run they compare against null.
     */
    public static boolean isKoreanLocale() {
        return StringUtils.equals(mLanguage, "ko");
    }

    public static boolean isJapaneseLocale() {
        return StringUtils.equals(mLanguage, "ja");
    }

    public static boolean isChineseLocale() {
        return StringUtils.equals(mLanguage, "zh");
    }

    public static boolean isUSLocale() {
        // US English has the language code "en".
        return StringUtils.equals(mLanguage, "en");
    }
}
