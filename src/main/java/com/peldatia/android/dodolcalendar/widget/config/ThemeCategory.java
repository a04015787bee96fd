/*
 * Fixed set of three widget theme categories, each pairing a numeric type, a string key, a display
 * name and a preview drawable. The numeric types 0, 1 and 2 follow declaration order.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import com.peldatia.android.dodolcalendar.R;

public enum ThemeCategory {
    HALF_FRAME_PICTURE(0, "half_frame_picture", "사진 액자 스타일",
            R.drawable.preview_widget_4x2_0), FULL_PICTURE(1, "full_picture", "사진 배경 스타일",
            R.drawable.preview_widget_4x4_1), TRANSPARENT_FULL_CALENDAR(2, "transparent_full_calendar",
            "투명 달력 스타일", R.drawable.preview_widget_4x4_2);


    /**
     * These initializers are overwritten by the constructor for every constant.
     */
    private int mType = 0;
    private String mCategoryKey = "";
    private String mCategoryName = "";
    private int mImageResource = 0;

    ThemeCategory(int type, String categoryKey, String categoryName, int imageResource) {
        this.mType = type;
        this.mCategoryKey = categoryKey;
        this.mCategoryName = categoryName;
        this.mImageResource = imageResource;
    }

    public int getType() {
        return mType;
    }

    public String getKey() {
        return mCategoryKey;
    }

    public String getName() {
        return mCategoryName;
    }

    public int getImageResource() {
        return mImageResource;
    }
    
}
