/*
 * Lists the countries whose holidays can be chosen, each pairing a locale code with a string
 * resource for its display name, plus a NONE entry. getLocaleArray and getCountryTextArray both
 * walk values() in declaration order, so index i in one array matches index i in the other. of
 * maps a locale code back to its constant.
 */
package com.peldatia.android.dodolcalendar.bean;

import android.content.Context;

import com.peldatia.android.dodolcalendar.R;

public enum HolidayCountry {
    
    KOREA("ko_KR", R.string.locale_ko),
    US("en_US", R.string.locale_us),
    JAPAN("ja_JP", R.string.locale_jp),
    CHINA("zh_CN", R.string.locale_cn),
    TAIWAN("zh_TW", R.string.locale_tw),
    GERMANY("de_DE", R.string.locale_de),
    THAILAND("th_TH", R.string.locale_th),
    NONE("none", R.string.locale_none);

    String locale;
    int stringResourceId;
    
    private HolidayCountry(String locale, int stringResourceId) {
        this.locale = locale;
        this.stringResourceId = stringResourceId;
    }

    public String getLocale() {
        return locale;
    }
    
    
    public int getStringResourceId() {
        return stringResourceId;
    }

    public static String[] getLocaleArray(){
        HolidayCountry[] countrys = HolidayCountry.values();
        String[] localeArray = new String[countrys.length];

        for(int i = 0 ; i < countrys.length ; i++){
            localeArray[i] = countrys[i].locale;
        }

        return localeArray;
    }

    /**
     * Needs a Context to turn each resource id into localized text, for example for a selection
     * list.
     */
    public static String[] getCountryTextArray(Context context){
        HolidayCountry[] countrys = HolidayCountry.values();
        String[] countryTextArray = new String[countrys.length];

        for(int i = 0 ; i < countrys.length ; i++){
            countryTextArray[i] = context.getString(countrys[i].getStringResourceId());
        }

        return countryTextArray;
    }

    /**
     * Matching is exact and case-sensitive, so null, an unknown code or "ko_kr" all give NONE
     * rather than an exception.
     */
    public static HolidayCountry of(String locale){
        HolidayCountry[] countrys = HolidayCountry.values();
        for(HolidayCountry country : countrys)
            if(country.locale.equals(locale))
                return country;
        
        return NONE;
    }
}
