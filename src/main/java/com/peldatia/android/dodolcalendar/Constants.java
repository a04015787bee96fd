/*
 * Shared string keys and paths: theme package prefixes, asset paths inside theme packages,
 * resource names of the widget layout arrays, a SharedPreferences key, intent extra names, and two
 * integer codes for the birthday import source. A sender and its receiver must use the same
 * constant. Changing a preference key value also leaves any value stored under the old key unread.
 */
package com.peldatia.android.dodolcalendar;

public class Constants {

    /** 테마 패키지명 */
    public static final String THEME_PACKAGE_NAME_PREFIX = "com.peldatia.android.dodolcalendartheme";
    /**
     * This prefix starts with THEME_PACKAGE_NAME_PREFIX, so a check against the general prefix
     * also matches these packages. To tell them apart, test this one first.
     */
    public static final String CP_THEME_PACKAGE_NAME_PREFIX = "com.peldatia.android.dodolcalendartheme.cp";

    /** 테마의 assets 경로 */
    public static final String CP_THEME_ASSET_QUERY_PATH = "cp_data/query.txt";
    /**
     * The query file path lies inside the CP_THEME_ASSET_DATA_PATH directory, so the two values
     * must change together.
     */
    public static final String CP_THEME_ASSET_IMAGE_PATH = "cp_images";
    public static final String CP_THEME_ASSET_DATA_PATH = "cp_data";

    /** 리소스 ID 타겟 변수명 */
    public static final String ARRAY_RESOURCE_ID_4X4 = "available_4x4_layout";
    public static final String ARRAY_RESOURCE_ID_4X2 = "available_4x2_layout";

    /** 테마 타입 SharedPreference 키 */
    public static final String CP_THEME_TYPE_KEY = "cp_theme_type";

    /**
     * These extra names, together with output, outputFormat and crop below, describe an image crop
     * request: aspect ratio, output size, scaling, output target and format.
     */
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";
    public static final String EXTRA_SCALE = "scale";

    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_OUTPUT_FORMAT = "outputFormat";

    public static final String EXTRA_CROP = "crop";

    public static final String EXTRA_REFRESHING_IMAGES = "refreshImageList";

    /**
     * AppVersionActivity reads this key. A false value hides its title area, and a missing one
     * leaves the title shown.
     */
    public static final String EXTRA_SHOW_TITLE = "showTitle";

    public static final String EXTRA_REQUESTOR_PACKAGE = "requestor_package";
    public static final String EXTRA_CATEGORY_1 = "category1";
    public static final String EXTRA_FROM_USER = "fromUser";

    public static final String EXTRA_GID  = "gId";

    public static final String EXTRA_APP_WIDGET_ID = "AppWidgetId";
    public static final String EXTRA_WIDGET_DATE   = "widgetDate";
    public static final String EXTRA_WIDGET_TYPE   = "widgetType";

    public static final String EXTRA_CELL_WIDTH  = "cell_width";
    public static final String EXTRA_CELL_HEIGHT = "cell_height";

    public static final String EXTRA_WIDGET_MODE = "WIDGET_MODE";

    public static final String PUBLISHING_CALENDAR_TYPE_PREFIX = "/widget_calendar_";

    public static final String EXTRA_SELECTED_DATE = "selectedDate";

    public static final String EXTRA_SELECTED_IMAGE_PATH = "selectedImagePath";

    public static final String BIRTHDAY_IMPORT_TYPE = "eventImportType";

    /**
     * 0 and 1 tell the two import sources apart, so any new source needs a value not yet used.
     */
    public static final int BIRTHDAY_IMPORT_FROM_CONTACTS = 0;

    public static final int BIRTHDAY_IMPORT_FROM_FACEBOOK = 1;

    public static final String EXTRA_ADDED_COUNT = "addedCount";
}
