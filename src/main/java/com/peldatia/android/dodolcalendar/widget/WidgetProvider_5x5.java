/*
 * Runs the 5x5 month widget with the same steps as the 4x4 provider, differing only in its
 * MONTH5_5 type data and its class name. init has to come first, since it fills the inherited
 * manager, ids and type data that later calls read. updateImage picks the background for
 * month_image, updateCalendar delegates drawing to WidgetDrawManager, and setupPendingIntent makes
 * a tap on the image broadcast an image-change event tagged with this widget's id.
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

/**
 * Name: WidgetProvider_5x5
 * Description: 5x5 widget
 */
public class WidgetProvider_5x5 extends WidgetProviderCommon {

    private final String TAG = "WidgetProvider_5x5";

    @Override public void init(Context context) {
        // The manager is cached after the first call, but the type data and the id list are
        // recreated on each call.
        if (mAppWidgetManager == null)
            mAppWidgetManager = AppWidgetManager.getInstance(context);
        mWidgetTypeData = new WidgetTypeData(WidgetTypeData.WidgetType.MONTH5_5);
        // The lookup uses WidgetProvider_5x5 from the type data, so only 5x5 instances are listed.
        mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, mWidgetTypeData.getWidgetProviderClass()));
    }

    @Override public void updateImage(int appWidgetId, RemoteViews updateRV, boolean allRefresh) {

        if (updateRV == null) return;

        String strImagePath = getNextImage(appWidgetId, false);

        // When hideUserPhoto is set in the theme, the image path is ignored and the transparent
        // drawable is used.
        boolean isHide = mCalendarWidgetTheme.getBoolean("hideUserPhoto");
        //------------------------------------------
        // 이미지 경로 없을 경우 기본 테마 셋팅
        //------------------------------------------
        if (!isHide) {
            if (strImagePath != null) {
                updateRV.setImageViewUri(R.id.month_image, Uri.fromFile(new File(strImagePath)));
                // The path is stored without a widget id, so later updates of any widget replace
                // it.
                WidgetConfig.setCurrentImagePath(strImagePath);
            } else {
                NLog.error(TAG,"imagepath null!!!");
                // The "theme_4x4_1" test fits this size, because MONTH5_5 uses the "theme_4x4_"
                // prefix; a null or any other id gives bg_default_widget_0.
                if ("theme_4x4_1".equals(WidgetConfig.getThemeId(appWidgetId))) {
                    updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_default_widget_1);
                } else {
                    updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_default_widget_0);
                }
            }

        } else {
            // 숨김 기능을 제공하기위해 항상 view visible
            updateRV.setImageViewResource(R.id.month_image, R.drawable.bg_transparent);
        }
    }

    @Override
    public void updateCalendar(int appWidgetId, RemoteViews updateRV, Datetime date, int scheduleCacheId, boolean allRefresh) {
        // The drawable receives the MONTH5_5 type data, which sets a 5 by 5 cell grid.
        WidgetDrawManager.request(mContext, appWidgetId, date, new WidgetCalendarDrawable(mContext, mCalendarWidgetTheme, appWidgetId, scheduleCacheId, mWidgetTypeData), updateRV, allRefresh);
    }

    @Override
    public void setupPendingIntent(int appWidgetId, RemoteViews updateRV) {
        // The inherited click targets are set first, and the image target is added after them.
        super.setupPendingIntent(appWidgetId, updateRV);
        //------------------------------------------
        // onImageChange event
        //------------------------------------------
        Intent imageChangeIntent = new Intent();
        imageChangeIntent.setAction(Event.WIDGET_IMAGE_CHANGE.getAction());
        // The runtime class name tells the receiver that the event came from the 5x5 provider.
        imageChangeIntent.putExtra("com.nhn.android.calendar.event.message", this.getClass().getName());
        imageChangeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // A request code unique to each widget keeps the PendingIntents apart, so
        // FLAG_UPDATE_CURRENT refreshes only this widget's extras.
        PendingIntent imagePendingIntent = PendingIntent.getBroadcast(mContext, CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MONTH_IMAGE_CHANGED, appWidgetId), imageChangeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateRV.setOnClickPendingIntent(R.id.month_image, imagePendingIntent);
    }

    public static void updateWidgetsTheme(String packageName) {
        // This passes the same "available_4x4_layout" key as the 4x4 provider, with this class as
        // the target.
        WidgetProviderCommon.updateWidgetsTheme(packageName, "available_4x4_layout", WidgetProvider_5x5.class);
    }

}
