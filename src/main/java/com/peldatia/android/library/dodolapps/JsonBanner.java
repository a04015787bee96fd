package com.peldatia.android.library.dodolapps;

/**
 * 배너 정보 (Gson 으로 읽는다)
 */
public class JsonBanner {
    /**
     * Gson maps by field name, so these names must match the JSON keys.
     */
    public String imageUrl;
    public String title;
    public String description;
    public String linkUrl;
}
