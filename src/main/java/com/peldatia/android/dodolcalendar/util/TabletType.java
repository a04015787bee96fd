/*
 * Lists tablet model codes, each readable through getValue, and decides whether the device is a
 * tablet by comparing the configured orientation with the display's rotation. The verdict is
 * cached in the public static tablet field, so later calls return it without reading the display
 * while that field stays non-null.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public enum TabletType {
    /**
     *  일반 갤럭시  갤럭시탭 10.1
     */
    GALAXY101_SK("SHW-M380S"),
    GALAXY101_KT("SHW-M380K"),
    GALAXY101_LG("SHW-M380W"),

    /**
     * 일반 갤럭시  갤럭시탭 7.7
     */
    GALAXY77("SHV-E150S"),

    /**
     * 일반 갤럭시  갤럭시탭 8.9
     */
    GALAXY89_KT_HOME("SHW-M305W"),

    /**
     * 일반 갤럭시  갤럭시탭 8.9
     */
    GALAXY89_SK("SHV-E140S"),
    GALAXY89_KT("SHV-E140K"),
    GALAXY89_LG("SHV-E140L"),

    /**
     * LG
     */
    OPTIMUESPAD_LG("LG-LU8300"),

    /**
     * 일반 갤럭시  갤럭시 탭7 Plus
     */
    GALAXYTAB7_PLUS("GT-P6210"),


    /**
     * 일반 갤럭시  갤럭시탭 7.7 Plus
     */
    GALAXY77_PLUS("GT-P6800"),

    /**
     * TPT Zoom
     */
    ZOOM("MZ601"),

    /**
     * 일반 갤럭시 노트 SK
     */
    GALAXYNOTE101_SK("SHW-M480S"),
    GALAXYNOTE101_KT("SHW-M480K"),
    GALAXYNOTE101_WIFI("SHW-M480W"),
    GALAXYNOTE101_GLOBAL("GT-P7510"),
    ;

    private String tabletType;
    TabletType(String tabletType) {
        this.tabletType = tabletType;
    }

    public String getValue() {
        return this.tabletType;
    }

    /**
     * Null until the first isTablet call stores its verdict; being public, other code can set or
     * clear it.
     */
    public static Boolean tablet = null;

    public static boolean isTablet(Context context) {
        boolean result = true;
        if(tablet == null){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int orientation = context.getResources().getConfiguration().orientation;
            int rotation = display.getRotation();
            // Landscape at rotation 90 or 270 means the screen's natural orientation is portrait,
            // so the device is not a tablet.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)){
                result=false;
            }else if(orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)){
                result=false;
            }else{
                result=true;
            }
            tablet = result;
        }
        return tablet;
    }

}
