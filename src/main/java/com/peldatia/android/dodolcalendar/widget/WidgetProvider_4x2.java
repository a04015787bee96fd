/*
 * Month widget in the 4x2 size: init binds the MONTH4_2 type data and fetches the ids of its
 * placed widgets. Image drawing is a no-op, and calendar drawing is handed to WidgetDrawManager
 * along with a WidgetCalendarDrawable built from the current theme. It also wires a second
 * previous-month button and offers a static entry point that applies a theme package to all 4x2
 * widgets.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.util.ArrayList;

/**
 * 위젯 월, 계절, 요일 을 처리하는 위젯 (4 x 2)
 */
public class WidgetProvider_4x2 extends WidgetProviderCommon {
    private final String TAG = "WidgetProdiver_4x2";

    @Override
    public void init(Context context) {
        // The manager is static and shared, so it is fetched only once.
        if (null == mAppWidgetManager) {
            mAppWidgetManager = AppWidgetManager.getInstance(context);
        }
        mWidgetTypeData = new WidgetTypeData(WidgetTypeData.WidgetType.MONTH4_2);

        // Ids are looked up by the provider class the type data names, so each broadcast sees the
        // widgets currently placed.
        mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, mWidgetTypeData.getWidgetProviderClass()));
    }

    @Override
    public void updateImage(int widgetId, RemoteViews rv, boolean allRefresh) {
        // 이미지를 갱신하지 않는다
    }


    /**
     * Receives the RemoteViews and theme that updateWidgetView just built; the draw is requested
     * from WidgetDrawManager rather than done here.
     */
    @Override
    public void updateCalendar(int widgetId, RemoteViews rv, Datetime date, int scheduleCacheId, boolean allRefresh) {
        // 비동기로 실행시켜야 함
        WidgetDrawManager.request(
                mContext, widgetId, date, new WidgetCalendarDrawable(mContext, mCalendarWidgetTheme, widgetId, scheduleCacheId, mWidgetTypeData), rv, allRefresh);
    }

    @Override
    public void setupPendingIntent(int widgetId, RemoteViews rv) {
        // 부모 클래스의 것 호출
        super.setupPendingIntent(widgetId, rv);

        // 저번 달
        // 위젯 intent 생성. 이전 월로 이동
        Intent prevIntent = new Intent();
        prevIntent.setAction(Event.WIDGET_MONTH_PREV.getAction());
        prevIntent.putExtra("com.nhn.android.calendar.event.message", mWidgetTypeData.getWidgetProviderClass().getName());
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Same request code, action and extras as the base previous-month button, so both views
        // share one PendingIntent.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext, CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MOVE_PREVIOUS, widgetId), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.move_to_previous_month2, prevPendingIntent);
    }

    /**
     * 이미지 리스트를 사용하지 않는다
     */
    @Override
    public ArrayList<ImageVO> refreshImageList(int widgetId) {
        // No image list is kept for this size; the onReceive callers discard the return value.
        return null;
    }

    /**
     * 해당 theme 패키지를 이용하는 위젯들의 setting을 업데이트한다.
     *
     * @param packageName theme package 이름
     */
    public static void updateWidgetsTheme(String packageName) {
        // Reads the available_4x2_layout array from the theme package.
        WidgetProviderCommon.updateWidgetsTheme(packageName, "available_4x2_layout", WidgetProvider_4x2.class);
    }
}
