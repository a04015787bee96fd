package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

public class DisplayUtil {

    /** 기본 디바이스 너비값 기준. */
    private static final float DEFAULT_SCREEN_WIDTH = 480;

    /** 디바이스 밀도. */
    private static int density;

    /** 디바이스 넓이. */
    private static int displayWidth;

    /** 디바이스 높이. */
    private static int displayHeight;

    /** 디바이스 비율에 따른 컨티넌트 사이즈 비율. */
    private static float displaySizeRatio;

    /**
     * Evaluated when the class loads, so the application context must already be available.
     */
    public static final int REVISED_TEXT_POSITION_Y = getPixelFromDP(1.33f);

    /**
     * 해상도 밀도값을 가져온다.
     *
     * @return 디바이스 밀도값
     */
    public static int getDensity() {
        // Each getter caches its first positive reading; a value of 0 causes the query to run
        // again. Rotation does not refresh a cached width or height.
        if (DisplayUtil.density > 0) {
            return DisplayUtil.density;
        } else {
            Display display =
                    ((WindowManager) DodolCalendarApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            DisplayUtil.density = metrics.densityDpi;

            return DisplayUtil.density;
        }
    }

    /**
     * 해상도 넓이값을 가져온다.
     *
     * @return 디바이스 넓이값
     */
    public static int getDisplayWidth() {
        if (DisplayUtil.displayWidth > 0) {
            return DisplayUtil.displayWidth;
        } else {
            Display display =
                    ((WindowManager) DodolCalendarApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
            DisplayUtil.displayWidth = display.getWidth();

            return DisplayUtil.displayWidth;
        }
    }

    /**
     * 해상도 높이값을 가져온다.
     *
     * @return 디바이스 높이값
     */
    public static int getDisplayHeight() {
        if (DisplayUtil.displayHeight > 0) {
            return DisplayUtil.displayHeight;
        } else {
            Display display =
                    ((WindowManager) DodolCalendarApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
            DisplayUtil.displayHeight = display.getHeight();

            return DisplayUtil.displayHeight;
        }
    }

    /**
     * 디바이스의 해상도에 따른 컨테이너 Size를 계산하기 위한 비율을 리턴한다.
     *
     * @return 컨테이너 사이즈 비율
     */
    public static float getDisplaySizeRatio() {
        if (DisplayUtil.displaySizeRatio > 0) {
            return DisplayUtil.displaySizeRatio;
        } else {
            float width = getDisplayWidth();

            // Width at or below 480 gives ratio 1; for example 720 gives 1.5 and 1080 gives 2.25.
            if (width <= DEFAULT_SCREEN_WIDTH) {
                DisplayUtil.displaySizeRatio = 1;
            } else {
                DisplayUtil.displaySizeRatio = width / DEFAULT_SCREEN_WIDTH;
            }

            return DisplayUtil.displaySizeRatio;
        }
    }

    /**
     * Asset typeface.
     *
     * @param typeface <code>String</code>. 폰트명
     * @return <code>Typeface</code>. typeface
     */
    public static Typeface getTypeface(String typeface) {
        return Typeface.createFromAsset(DodolCalendarApplication.getContext().getAssets(), typeface);
    }

    /**
     * <p>
     * DP를 픽셀 단위로 변환 후 리턴한다.
     * </p>
     *
     * @param dp 변환할 DP
     * @return 실제 pixel
     */
    public static int getPixelFromDP(float dp) {
        // Truncates toward zero; for example 1.33dp at density 1.5 gives 1.995, which becomes 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                DisplayUtil.getDisplayMetrics());
    }

    /**
     * <p>
     * SP를 픽셀 단위로 변환 후 리턴한다.
     * </p>
     *
     * @param sp 변환할 SP
     * @return 실제 pixel
     */
    public static int getPixelFromSP(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                DisplayUtil.getDisplayMetrics());
    }

    /**
     * <p>
     * Display Metrics 값을 반환 하는 함수.
     * </p>
     *
     * @return DisplayMetrics.
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Queried on every call, with no caching.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) DodolCalendarApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);

        return displaymetrics;
    }
}
