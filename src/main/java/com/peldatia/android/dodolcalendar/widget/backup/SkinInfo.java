package com.peldatia.android.dodolcalendar.widget.backup;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;

/**
 * Holds one widget's saved skin settings as final fields: skin number, alpha, color type, widget
 * id and the package that provides the theme. A theme id is built by resolving the widget's type
 * through AppWidgetManager and appending the skin number.
 */
public final class SkinInfo {
    private final int skinId;
    private final int alpha;
    private final int widgetId;
    private final int colorType;
    private final String themePackageName; // 어느 apk 에 포함된 theme 인지 알기위해
    
    /**
     * Callers should note the argument order, which puts colorType before widgetId.
     */
    public SkinInfo(int skinId, int alpha, int colorType, int widgetId, String themePackageName) {
        this.skinId = skinId;
        this.alpha = alpha;
        this.widgetId = widgetId;
        this.colorType = colorType;
        this.themePackageName = themePackageName;
    }

    public String getThemePackageName() {
    	return themePackageName;
    }
    
    public int getWidgetId() {
        return widgetId;
    }

    public int getSkinId() {
        return skinId;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColorType() {
        return colorType;
    }

    /**
     * The provider info is looked up from the manager at call time; an id with no info falls back
     * to DEFAULT and so to "theme_4x4_".
     */
    public String getThemePrefix(AppWidgetManager appWidgetManager) {
        AppWidgetProviderInfo awpi = appWidgetManager.getAppWidgetInfo(this.widgetId);
        WidgetTypeData.WidgetType type = WidgetTypeData.WidgetType.fromProvider(awpi);
        return type.getPrefix();
    }


    /**
     * For example, skin 2 on a 4x2 widget gives "theme_4x2_" + 2 = "theme_4x2_2".
     */
    public String getThemeId(AppWidgetManager appWidgetManager) {
        return getThemePrefix(appWidgetManager) + this.skinId;
    }
}
