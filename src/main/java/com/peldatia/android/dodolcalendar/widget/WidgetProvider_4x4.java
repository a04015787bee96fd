/*
 * Runs the 4x4 month widget on top of WidgetProviderCommon, whose inherited fields (manager,
 * widget ids, type data, theme, context) it fills or reads. init must run before the other
 * methods, because updateCalendar passes the type data it creates to the drawable. updateImage
 * puts either the user photo, a default background chosen by theme id, or a transparent drawable
 * into the month_image view. updateCalendar hands the drawing to WidgetDrawManager.
 * setupPendingIntent adds a tap on that image which broadcasts an image-change event for the
 * widget.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.io.File;

public class WidgetProvider_4x4 extends WidgetProviderCommon {

    private final String TAG = "WidgetProvider_4x4";

    @Override public void init(Context context) {
        // The manager is fetched only once and kept, while the type data and id list are rebuilt
        // on every call so newly placed widgets are picked up.
        if (mAppWidgetManager == null)
            mAppWidgetManager = AppWidgetManager.getInstance(context);
        mWidgetTypeData = new WidgetTypeData(WidgetTypeData.WidgetType.MONTH4_4);
        // The ids are looked up by the provider class held in the type data, here
        // WidgetProvider_4x4, so they cover every placed instance of this size.
        mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, mWidgetTypeData.getWidgetProviderClass()));
    }

    @Override public void updateImage(int appWidgetId, RemoteViews updateRV, boolean allRefresh) {

        if (updateRV == null) return;

        String strImagePath = getNextImage(appWidgetId, false);

        // The theme flag wins over any image path: when it is set, the photo is never shown.
        boolean isHide = mCalendarWidgetTheme.getBoolean("hideUserPhoto");
        //------------------------------------------
        // 이미지 경로 없을 경우 기본 테마 셋팅
        //------------------------------------------
        if (!isHide) {
            if (strImagePath != null) {
                updateRV.setImageViewUri(R.id.month_image, Uri.fromFile(new File(strImagePath)));
                // The setter takes no widget id, so it holds one path for whichever widget was
                // updated last.
                WidgetConfig.setCurrentImagePath(strImagePath);
            } else {
                NLog.info(TAG,"imagepath null!!!");
                // Only a theme id of exactly "theme_4x4_1" gets bg_default_widget_1; any other id,
                // null included, falls to bg_default_widget_0.
                if ("theme_4x4_1".equals(WidgetConfig.getThemeId(appWidgetId))) {
                    updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_default_widget_1);
                } else {
                    updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_default_widget_0);
                }
            }

        } else {
            // Setting a transparent drawable rather than removing the image keeps month_image in
            // the layout with its click target from setupPendingIntent.
            updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_transparent);
        }
    }

    @Override
    public void updateCalendar(int appWidgetId, RemoteViews updateRV, Datetime date, int scheduleCacheId, boolean allRefresh) {
        // A new WidgetCalendarDrawable is built on each call from the current theme, cache id and
        // type data.
        WidgetDrawManager.request(mContext, appWidgetId, date, new WidgetCalendarDrawable(mContext, mCalendarWidgetTheme, appWidgetId, scheduleCacheId, mWidgetTypeData), updateRV, allRefresh);
    }

    @Override
    public void setupPendingIntent(int appWidgetId, RemoteViews updateRV) {
        // The base class sets up its targets first, and this adds only the image tap.
        super.setupPendingIntent(appWidgetId, updateRV);
        //------------------------------------------
        // onImageChange event
        //------------------------------------------
        Intent imageChangeIntent = new Intent();
        imageChangeIntent.setAction(Event.WIDGET_IMAGE_CHANGE.getAction());
        // The runtime class name goes in the extra so the receiver can tell which provider sent
        // the event.
        imageChangeIntent.putExtra("com.nhn.android.calendar.event.message", this.getClass().getName());
        imageChangeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The request code is derived from the widget id, so each instance gets its own
        // PendingIntent; with one shared code, FLAG_UPDATE_CURRENT would overwrite the widget id
        // extra and every widget would report the last one.
        PendingIntent imagePendingIntent = PendingIntent.getBroadcast(mContext, CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MONTH_IMAGE_CHANGED, appWidgetId), imageChangeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateRV.setOnClickPendingIntent(R.id.month_image, imagePendingIntent);
    }


    /**
     * This is a static entry point that passes this class and the "available_4x4_layout" key to
     * the shared theme update.
     */
    public static void updateWidgetsTheme(String packageName) {
        WidgetProviderCommon.updateWidgetsTheme(packageName, "available_4x4_layout", WidgetProvider_4x4.class);
    }

}
