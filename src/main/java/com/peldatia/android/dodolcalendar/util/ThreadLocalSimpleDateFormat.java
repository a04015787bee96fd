package com.peldatia.android.dodolcalendar.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadLocalSimpleDateFormat {

    private static ThreadLocalSimpleDateFormat formatter = new ThreadLocalSimpleDateFormat();

    /**
     * Each thread keeps its own map of formatters, because a SimpleDateFormat must not be shared
     * between threads.
     */
    private ThreadLocal<Map<String,SimpleDateFormat>> threadLocal = new ThreadLocal<Map<String,SimpleDateFormat>>() {
        @Override
        protected Map<String,SimpleDateFormat> initialValue() {
            return new ConcurrentHashMap<String,SimpleDateFormat>();
        };
    };

    /**
     * 타임존 객체
     */
    private static TimeZone mTimezone;

    private ThreadLocalSimpleDateFormat(){
    }

    /**
     * 포맷터 객체 얻어오기
     * @param format 원하는 패턴값
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getFormatter(String format, Locale locale){
        Map<String,SimpleDateFormat> map = formatter.threadLocal.get();
        SimpleDateFormat simpleDateFormat = null;

        // A formatter is cached per pattern and locale.
        simpleDateFormat = map.get(format + locale);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(format, locale);
            // Every formatter gets the device's zone as it was when the class loaded.
            simpleDateFormat.setTimeZone(mTimezone);
            map.put(format + locale, simpleDateFormat);
            formatter.threadLocal.set(map);
        }

        return simpleDateFormat;
    }

    static {
        mTimezone = TimeZone.getTimeZone("GMT+9");
        try{
            // The device's own zone, so half-hour offsets and daylight saving time are kept.
            mTimezone = TimeZone.getDefault();

        }catch(Exception e){
            // If this fails, the GMT+9 default set above stays in place.
            NLog.error("DODOLCAL_ERROR", "GMT를 얻어오지 못해 기본 값으로 설정 합니다.", e);
        }

    }

    public static SimpleDateFormat getFormatter(String format){
        // The one-argument form always uses Locale.KOREA.
        return getFormatter(format, Locale.KOREA);
    }

}
