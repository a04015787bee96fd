/*
 * Buckets screen density into three resolution levels, each with an int code that of converts
 * back. getDpiName maps a level to a name suffix.
 */
package com.peldatia.android.dodolcalendar.bean;

public enum ResolutionType {
    UNDER_240_DPI(1),
    UNDER_360_DPI(2),
    OVER_360_DPI(3);

    int value;

    ResolutionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Throws for any code other than 1, 2 or 3.
     */
    public static ResolutionType of(int value) {
        for (ResolutionType type : values())
            if (type.value == value)
                return type;

        throw new RuntimeException("Undefined ResolutionType: " + value);
    }

    /**
     * The upper cut is at 320 dpi: 240 gives UNDER_360_DPI, 320 gives OVER_360_DPI, and 239 or
     * less, including zero or negative values, gives UNDER_240_DPI.
     */
    public static ResolutionType get(int dpi) {

        ResolutionType resolutionType = ResolutionType.UNDER_240_DPI;

        if (dpi > 319) {
            resolutionType = ResolutionType.OVER_360_DPI;
            
        } else if (dpi > 239) {
            resolutionType = ResolutionType.UNDER_360_DPI;
        }

        return resolutionType;
    }

    
    /**
     * Both upper levels give "_retina"; UNDER_240_DPI and null give "_non_retina".
     */
    public static String getDpiName(ResolutionType resolutionType){
        String dpiName = "_non_retina";
        if(resolutionType == ResolutionType.UNDER_360_DPI){
            dpiName = "_retina";
        }
        else if(resolutionType == ResolutionType.OVER_360_DPI){
            dpiName = "_retina";
        }
        
        return dpiName;
    }
}
