/*
 * Describes each widget size. WidgetType links a numeric code and a provider class to a theme id
 * prefix, and it resolves a type from either a code or an AppWidgetProviderInfo. WidgetClickType
 * numbers the tap actions. A WidgetTypeData instance, built by each provider's init from one
 * WidgetType, holds that size's cell grid, theme prefix and provider class.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.appwidget.AppWidgetProviderInfo;

import com.peldatia.android.dodolcalendar.util.StringUtils;

/**
 * Name: WidgetTypeData
 * Description: 위젯 type 별 정보 Class
 */
public class WidgetTypeData {
    public static enum WidgetType {
        MONTH4_2(2, WidgetProvider_4x2.class, "theme_4x2_"),
        MONTH4_4(3, WidgetProvider_4x4.class, "theme_4x4_"),
        /**
         * MONTH5_5 reuses the "theme_4x4_" prefix, so 5x5 theme ids look the same as 4x4 ones.
         */
        MONTH5_5(4, WidgetProvider_5x5.class, "theme_4x4_"),
        /**
         * DEFAULT names the 4x4 provider too, but fromProvider scans in declaration order, so a
         * 4x4 widget resolves to MONTH4_4 and DEFAULT is reached only as the fallback.
         */
        DEFAULT(-1,WidgetProvider_4x4.class,"theme_4x4_");
        /**
         * The initializer 0 is always overwritten by the constructor.
         */
        private int type = 0;
        private Class provider;
        private String prefix;

        private WidgetType(int type, Class provider, String typePrefix) {
            this.type = type;
            this.provider = provider;
            prefix = typePrefix;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getType() {
            return type;
        }

        /**
         * This is a linear scan over the values: of(3) gives MONTH4_4 and of(-1) gives DEFAULT,
         * but an unknown code such as 7 gives null, unlike fromProvider.
         */
        public static WidgetType of(int type) {
            for (WidgetType widgetType : WidgetType.values()) {
                if (widgetType.getType() == type) {
                    return widgetType;
                }
            }
            return null;
        }

        public static WidgetType fromProvider(AppWidgetProviderInfo info) {
            // A null info or a null provider returns DEFAULT, so callers always get a type with a
            // prefix.
            if(info==null || info.provider==null) return DEFAULT;
            String targetProviderName = info.provider.getClassName();
            for (WidgetType widgetType : WidgetType.values()) {
                // The match compares fully qualified class names, because
                // ComponentName.getClassName returns the full name.
                if (StringUtils.equals(widgetType.provider.getName(), targetProviderName)) {
                    return widgetType;
                }
            }
            return DEFAULT;

        }
    }

    public static enum WidgetClickType {
        EXECUTE(0),
        CONFIG(1),
        WRITE(2),
        VIEW(3),
        PREV(4),
        NEXT(5),
        IMAGE(6);

        private int type = 0;

        private WidgetClickType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Codes 0 to 6 map to the constants in order; any other code returns null.
         */
        public static WidgetClickType of(int type) {
            for (WidgetClickType widgetType : WidgetClickType.values()) {
                if (widgetType.getType() == type) {
                    return widgetType;
                }
            }
            return null;
        }
    }


    private WidgetType mWidgetType;

    private int mHorizontalCellCount;
    private int mVerticalCellCount;
    private String mThemeIdPrefix;
    private Class mWidgetProviderClass;

    /**
     * Only MONTH4_2, MONTH4_4 and MONTH5_5 match a branch; for DEFAULT the cell counts stay 0 and
     * the prefix and class stay null.
     */
    public WidgetTypeData(WidgetType widgetType) {
        mWidgetType = widgetType;

        if (mWidgetType == WidgetType.MONTH4_2) {
            mHorizontalCellCount = 4;
            mVerticalCellCount = 2;
            mThemeIdPrefix = "theme_4x2_";
            mWidgetProviderClass = WidgetProvider_4x2.class;
        } else if (mWidgetType == WidgetType.MONTH4_4) {
            mHorizontalCellCount = 4;
            mVerticalCellCount = 4;
            mThemeIdPrefix = "theme_4x4_";
            mWidgetProviderClass = WidgetProvider_4x4.class;
        } else if (mWidgetType == WidgetType.MONTH5_5){
            mHorizontalCellCount = 5;
            mVerticalCellCount = 5;
            // The prefix and class set here must agree with the WidgetType constants, because the
            // two are kept separately.
            mThemeIdPrefix = "theme_4x4_";
            mWidgetProviderClass = WidgetProvider_5x5.class;
        }
    }

    public WidgetType getWidgetType(){
        return mWidgetType;
    }

    public int getHorizontalCellCount() {
        return mHorizontalCellCount;
    }

    public int getVerticalCellCount() {
        return mVerticalCellCount;
    }

    public String getThemeIdPrefix() {
        return mThemeIdPrefix;
    }

    public Class getWidgetProviderClass() {
        return mWidgetProviderClass;
    }

    /**
     * For example, MONTH4_2 gives "theme_4x2_" + "0" = "theme_4x2_0".
     */
    public String getDefaultThemeId(){
        return mThemeIdPrefix+"0";
    }
}
