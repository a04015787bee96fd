/*
 * Loads a calendar widget theme as a flat map from key to string, read from XML resources, and
 * turns those strings on demand into colors, sizes, fonts, drawables and resource ids.
 * Construction first resolves the Resources of the given package. It then reads that package's
 * theme_common XML, then the named config XML, then the app's own theme_common_subset XML, so a
 * later file overwrites keys set by an earlier one. Subset blocks list selectable color and
 * font-size variants; their items reach the main map only when the subset id equals the chosen
 * color or font-size type, and listed subsets also keep their own items. Most getters fall back to
 * 0, "", false, -1 or null when a key is absent.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance holds one resolved theme for one color type and font-size type; choosing another
 * variant means building a new instance.
 */
public class CalendarWidgetTheme {
    private final String TAG = "CalendarWidgetTheme";
    /**
     * Static maps shared by every instance, keyed as "configFileName_colorType_fontSizeType";
     * clearCache and clearAllCache remove entries from them.
     */
    private static Map<String, Map<String, String>> mThemeDataCache = new HashMap<String, Map<String, String>>();
    private static Map<String, List<SubsetInfo>> mColorSubsetListCache = new HashMap<String, List<CalendarWidgetTheme.SubsetInfo>>();
    private static Map<String, List<SubsetInfo>> mFontSizeSubsetListCache = new HashMap<String, List<CalendarWidgetTheme.SubsetInfo>>();
    private String mThemeId;
    private String mFontfaceType;
    private String mPackageName;
    private Context mContext;
    private Resources mResources;
    private Map<String, String> mThemeData;
    /**
     * Pixel size of one dp, read from R.dimen.dp in initialize; getSize multiplies plain values by
     * it.
     */
    private float mDp = 0;
    /**
     * Subset id of the chosen color variant; readXML compares subset-color ids against it.
     */
    private int mColorType = 0;
    /**
     * Subset id of the chosen font-size variant; readXML compares subset-fontsize ids against it.
     */
    private int mFontSizeType = 0;
    /**
     * Base typeface that getFont derives styles from; each getFont call on a present key replaces
     * it.
     */
    private Typeface mFontface = Typeface.DEFAULT;
    private List<SubsetInfo> mColorSubsetList;
    private List<SubsetInfo> mFontSizeSubsetList;
    private String mThemeType = null;
    public boolean isSelected() {
        return selected;
    }

    private boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Set by initPackageInfo; false means mResources stayed null and every theme-package lookup
     * yields 0.
     */
    private boolean mIsValidTheme = false;

    public CalendarWidgetTheme(Context context, String configFileName) {
        initialize(context, context.getPackageName(), configFileName, 0, 0);
    }
    
    public CalendarWidgetTheme(Context context, String configFileName, int colorType, int fontSizeType) {
        initialize(context, context.getPackageName(), configFileName, colorType, fontSizeType);
    }

    public CalendarWidgetTheme(Context context, String packageName, String configFileName, int colorType, int fontSizeType) {
        initialize(context, packageName, configFileName, colorType, fontSizeType);
    }

    /**
     * The order matters: mDp and the empty collections must exist before setTheme fills them, and
     * initPackageInfo must run before setTheme because lookups in the theme package read
     * mResources. With an unknown package only the app's subset file is read, since theme-package
     * ids resolve to 0.
     */
    private void initialize(Context context, String packageName, String configFileName, int colorType, int fontSizeType) {
        mContext = context;
        mThemeId = configFileName;
        mDp = context.getResources().getDimension(R.dimen.dp);
        mThemeData = new HashMap<String, String>();
        mColorSubsetList = new ArrayList<CalendarWidgetTheme.SubsetInfo>();
        mFontSizeSubsetList = new ArrayList<CalendarWidgetTheme.SubsetInfo>();
        mColorType = colorType;
        mFontSizeType = fontSizeType;
        initPackageInfo(context, packageName);
        setTheme(configFileName);
        // cp theme packages must define a cp_theme_type string. A package that is gone has none.
        if(mIsValidTheme && packageName.startsWith("com.peldatia.android.dodolcalendartheme.cp")) {
            mThemeType =  mResources.getString(mResources.getIdentifier("cp_theme_type", "string", mPackageName));
        }
    }

    public void setFontface(Typeface font) {
        if (font != null) {
            NLog.info(TAG, "font : " + font.toString());
            mFontface = font;
        }
    }

    public String getId() {
        return mThemeId;
    }

    /**
     * Resolves the Resources of the theme package; a NameNotFoundException marks the theme invalid
     * instead of propagating.
     */
    private void initPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        mPackageName = packageName;
        try {
            mResources = pm.getResourcesForApplication(packageName);
            mIsValidTheme = true;
        } catch (PackageManager.NameNotFoundException e) {
            mIsValidTheme = false;
        }
    }

    public String getString(String key) {
        String value = get(key);
        // Returns the value unchanged when it does not name a string resource of the theme package.
        int resourceId = getResourceIdFromString("string", value);
        if (resourceId > 0) {
            value = mResources.getString(resourceId);
        }
        return value;
    }

    /**
     * Treats value as a string resource name in the app (isThisPackage) or the theme package. A
     * name with no such resource comes back unchanged, a null value comes back null, and an id
     * whose lookup throws NotFoundException gives "".
     */
    private String getStringByValue(String value, boolean isThisPackage) {
        int resourceId = getResourceIdFromString(isThisPackage, "string", value);
        if (resourceId > 0) {
            try {
                value = (isThisPackage ? mContext.getResources() : mResources).getString(resourceId);
            } catch (Resources.NotFoundException e) {
                NLog.error(TAG, "string resource notfoundexception : " + value + " : " + resourceId);
                value = "";
            }
        }
        return value;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Clears the map and both subset lists before refilling, so a second call does not mix themes.
     */
    private void setTheme(String configFileName) {
        mThemeData.clear();
        mFontSizeSubsetList.clear();
        mColorSubsetList.clear();
        String cacheKey = configFileName + "_" + mColorType + "_" + mFontSizeType;
        // theme_common is read first so the named config can overwrite any of its keys.
        int id = getResourceIdFromString("xml", "theme_common");
        if (id > 0) {
            readXML(id, "commonConfig", false);
        }

        id = getResourceIdFromString("xml", configFileName);
        if (id > 0) {
            readXML(id, "themeConfig", false);
        }

        // The subset file comes from the app's own resources and is read last, so items of a
        // matching subset override both theme files.
        id = getResourceIdFromString(true, "xml", "theme_common_subset");
        if (id > 0) {
            readXML(id, "subsetConfig", true);
        }

    }

    /**
     * Builds the key the same way as the caches are keyed, from the theme id and the two chosen
     * types.
     */
    public void clearCache() {
        String cacheKey = mThemeId + "_" + mColorType + "_" + mFontSizeType;
        mThemeDataCache.remove(cacheKey);
        mColorSubsetListCache.remove(cacheKey);
        mFontSizeSubsetListCache.remove(cacheKey);
    }

    public static void clearAllCache() {
        mThemeDataCache.clear();
        mColorSubsetListCache.clear();
        mFontSizeSubsetListCache.clear();
    }

    /**
     * Walks the parser event by event. A start tag "item" sets the current key; a start tag
     * subset-color or subset-fontsize records the subset id and adds it to the matching list; text
     * under an item is stored; an end tag "subset" returns to common scope.
     */
    private void readXML(int id, String configType, boolean isThisPackage) {
        XmlPullParser parser;
        if (isThisPackage) {
            parser = mContext.getResources().getXml(id);
        } else {
            parser = mResources.getXml(id);
        }
        try {
            String name = null;
            int subsetId = -1;
            String subsetName = "";
            Map<String, String> subsetInfo = new HashMap<String, String>();
            while (parser.getEventType() != parser.END_DOCUMENT) {
                if (parser.getEventType() == parser.START_TAG) {
                    // The value of the item's first attribute is the key; any other start tag
                    // clears it, so text outside an item is ignored.
                    if (parser.getName().equals("item")) {
                        name = parser.getAttributeValue(0);
                    } else {
                        name = null;
                    }

                    if (parser.getName().equals("subset-color")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            subsetInfo.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        // A missing or non-numeric id attribute throws NumberFormatException,
                        // which is not caught here.
                        subsetId = Integer.parseInt(subsetInfo.get("id"));
                        subsetName = "subset-color";
                        // The flag is read from the map as filled by the earlier theme files, so a
                        // theme can keep the app's extra color subsets off the list.
                        if (configType.equals("subsetConfig") && getBoolean("disableAdditionalColorSubset")) {

                        } else {
                            // An id already in the list is not added again, so the first file to
                            // declare an id fixes its title.
                            boolean isAdded = false;
                            for (int i = 0; i < mColorSubsetList.size(); i++) {
                                if (mColorSubsetList.get(i).getId() == subsetId) {
                                    isAdded = true;
                                }
                            }
                            if (isAdded == false) {
                                // Titles in the app's subset file resolve against the app's
                                // strings; titles in theme files resolve against the theme
                                // package.
                                mColorSubsetList.add(new SubsetInfo(subsetId, getStringByValue(subsetInfo.get("title"), StringUtils.equals(configType, "subsetConfig"))));
                            }
                        }
                        // Cleared so attributes of this tag do not carry into the next subset tag.
                        subsetInfo.clear();
                    } else if (parser.getName().equals("subset-fontsize")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            subsetInfo.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        subsetId = Integer.parseInt(subsetInfo.get("id"));
                        subsetName = "subset-fontsize";
                        // Same as for colors, with the font-size flag.
                        if (configType.equals("subsetConfig") && getBoolean("disableAdditionalFontSizeSubset")) {

                        } else {
                            boolean isAdded = false;
                            for (int i = 0; i < mFontSizeSubsetList.size(); i++) {
                                if (mFontSizeSubsetList.get(i).getId() == subsetId) {
                                    isAdded = true;
                                }
                            }
                            if (isAdded == false) {
                                mFontSizeSubsetList.add(new SubsetInfo(subsetId, getStringByValue(subsetInfo.get("title"), StringUtils.equals(configType, "subsetConfig"))));
                            }
                        }
                        subsetInfo.clear();
                    }
                } else if (parser.getEventType() == parser.END_TAG && parser.getName().equals("subset")) {
                    subsetId = -1;
                    subsetName = "";
                } else if (parser.getEventType() == parser.TEXT && name != null) {
                    // Item text is also kept on the last listed subset of the current kind, which
                    // lets a chooser preview each variant.
                    if ((StringUtils.equals(subsetName, "subset-color") && mColorSubsetList.size() > 0)) {
                        mColorSubsetList.get(mColorSubsetList.size() - 1).addConfig(name, parser.getText());
                    } else if ((StringUtils.equals(subsetName, "subset-fontsize") && mFontSizeSubsetList.size() > 0)) {
                        mFontSizeSubsetList.get(mFontSizeSubsetList.size() - 1).addConfig(name, parser.getText());
                    }
                    // Example: with mColorType 2, an item inside subset-color id 2 is stored and
                    // one inside id 1 is not; an item outside any subset has id -1 and is always
                    // stored.
                    if ((subsetId == -1) ||
                            (StringUtils.equals(subsetName, "subset-color") && subsetId == mColorType) ||
                            (StringUtils.equals(subsetName, "subset-fontsize") && subsetId == mFontSizeType)) {
                        mThemeData.put(name, parser.getText());
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored string, or "" when the key is absent.
     */
    public String get(String name) {
        if (isExist(name) == false) {
            return "";
        }
        return mThemeData.get(name);
    }

    public void set(String name, String value) {
        mThemeData.put(name, value);
    }

    public boolean isExist(String key) {
        return (mThemeData.size() > 0 && mThemeData.containsKey(key));
    }

    /**
     * 테마 패키지의 리소스에서 ID를 찾는다
     */
    private int getResourceIdFromString(String dirType, String resourceName) {
        return getResourceIdFromString(false, dirType, resourceName);
    }

    /**
     * getIdentifier returns 0 when the name is not found; a null Resources (invalid theme) or a
     * null name also gives 0, which callers treat as not found.
     */
    private int getResourceIdFromString(boolean isThisPackage, String dirType, String resourceName) {
        Resources resources;
        String packageName;
        if (isThisPackage) {
            resources = mContext.getResources();
            packageName = mContext.getPackageName();
        } else {
            resources = mResources;
            packageName = getPackageName();
        }
        if (resources == null || dirType == null || resourceName == null) {
            return 0;
        }
        return resources.getIdentifier(resourceName, dirType, packageName);

    }

    public Uri getImageUri(String name) {
        return Uri.parse("android.resource://" + mPackageName + "/drawable/" + get(name));
    }

    /**
     * Returns null when neither the theme package nor the app has a drawable by the key's value.
     */
    public Drawable getDrawable(String key) {
        int drawableId = getDrawableResourcesId(key);
        if (drawableId == 0) {
            return null;
        }

        Drawable drawable;
        try {
            // The id is the theme package's when it has the drawable, else the app's.
            drawable = (getResourceIdFromString("drawable", get(key)) > 0 ? mResources : mContext.getResources()).getDrawable(drawableId);
        } catch (Resources.NotFoundException e) {
            drawable = mContext.getResources().getDrawable(drawableId);
        }
        return drawable;
    }

    /**
     * Looks in the theme package first, then the app; 0 when the key is absent or neither has the
     * drawable.
     */
    public int getDrawableResourcesId(String key) {
        int id = 0;
        if (isExist(key)) {
            id = getResourceIdFromString("drawable", get(key));
            if (id <= 0) {
                id = getResourceIdFromString(true, "drawable", get(key));
            }
        }
        return id;
    }

    /**
     * The layout name comes straight from the map and is resolved in the app's package; an absent
     * key gives a null name and so 0.
     */
    public int getLayoutResources() {
        return getResourceIdFromString(true, "layout", mThemeData.get("layoutResource"));
    }

    /**
     * A present value that is not an integer throws NumberFormatException.
     */
    public int getInt(String key) {
        return isExist(key) ? Integer.parseInt(get(key)) : 0;
    }

    /**
     * Example: "12" with mDp 2.0 gives 24; the fraction is dropped by the int cast.
     */
    public int getSize(String key) {
        return isExist(key) ? (int) (Float.parseFloat(get(key)) * mDp) : 0;
    }

    public int getSize(String key, int baseSize) {
        if (!isExist(key)) {
            return 0;
        }
        // "%"가 있으면 baseSize 기준 비율, 없으면 dp 값
        Pattern pattern = Pattern.compile("%");
        Matcher matcher = pattern.matcher(get(key));
        // Example: "50%" with baseSize 300 gives 300 * 50 / 100 = 150; "12" with mDp 2.0 gives 24.
        return matcher.find() ? (int) (baseSize * Float.parseFloat(get(key).replace("%", "")) / 100.0F)
                : (int) (Float.parseFloat(get(key)) * mDp);
    }

    public float getFloat(String key) {
        return isExist(key) ? Float.parseFloat(get(key)) : 0;
    }

    public double getDouble(String key) {
        return isExist(key) ? Double.parseDouble(get(key)) : 0;
    }

    /**
     * Only the exact lowercase string "true" counts as true.
     */
    public boolean getBoolean(String key) {
        return isExist(key) ? (get(key).equals("true")) : false;
    }

    /**
     * -1 is 0xFFFFFFFF, opaque white, so an absent or unparseable color draws white.
     */
    public int getColor(String key) {
        if (isExist(key)) {
            try {
                return Color.parseColor(get(key));
            } catch (IllegalArgumentException e) {
                NLog.error(TAG, "color parse error : " + key + " : " + get(key));
            }
        }
        return -1;
    }

    /**
     * Values take the form "name:style"; only the part after the colon is used, as the Typeface
     * style, e.g. "x:1" gives Typeface.BOLD, and a value with no colon gives NORMAL.
     */
    public Typeface getFont(String key) {
        if (isExist(key)) {
            String[] values = get(key).split(":");
            mFontface = Typeface.create(mFontface, values.length > 1 ? Integer.parseInt(values[1]) : Typeface.NORMAL);
        }
        
        return mFontface;
    }

    /**
     * An absent or zero fontRatio means 1, so sizes stay unscaled.
     */
    public float getFontRatio() {
        float fontRatio = getFloat("fontRatio");
        if (fontRatio == 0) {
            fontRatio = 1.f;
        }
        return fontRatio;
    }

    /**
     * Example: "14" with mDp 2.0 and fontRatio 1.2 gives 28 * 1.2 = 33.6, cast to 33.
     */
    public int getFontSize(String key) {
        return (int) (getSize(key) * getFontRatio());
    }

    /**
     * Returns the live list filled by readXML, so callers see and share its entries.
     */
    public List<SubsetInfo> getFontSizeSubsetList() {
        return mFontSizeSubsetList;
    }

    public List<SubsetInfo> getColorSubsetList() {
        return mColorSubsetList;
    }

    public boolean isValidTheme() {
        return mIsValidTheme;
    }

    public String getThemeType() {
        return mThemeType;
    }

    public void setThemeType(String type) {
        mThemeType = type;
    }

    /**
     * One selectable variant: its id, its display title and the items declared inside its subset
     * block.
     */
    public class SubsetInfo {
        int id;
        String title;
        Map<String, String> data;

        public SubsetInfo(int id, String title) {
            this.id = id;
            this.title = title;
            data = new HashMap<String, String>();
        }

        public void addConfig(String key, String value) {
            data.put(key, value);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns "" for a key the subset did not declare.
         */
        public String getConfig(String key) {
            return data.containsKey(key) ? data.get(key) : "";
        }

    }

    /**
     * Null when the theme package was not found.
     */
    public Resources getResources() {
        return mResources;
    }

}
