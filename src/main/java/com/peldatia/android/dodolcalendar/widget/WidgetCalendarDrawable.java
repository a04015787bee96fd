/*
 * Draws one month widget to a file and points its RemoteViews image at that file. drawWidget
 * builds the day list for the month of the given date, chooses the small drawer for MONTH4_2 and
 * the large one otherwise, and saves the image under the file name in param. refreshWidget points
 * the image view at a saved file and pushes the update to this widget id only.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.KeyValue;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WidgetCalendarDrawable implements WidgetDrawable {
	private final String TAG = "WidgetLargeDrawble";

	private long mCalendarId;
	private int mWidgetId;
	DateViewBO dateViewBO;

	private WidgetTypeData mWidgetTypeData = null;

	private Context mContext;
	private CalendarWidgetTheme theme;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param calendarId
	 *            selected calendar ID
	 * @param widgetTypeData
	 *            widget type and cell counts of the widget.
	 */
	public WidgetCalendarDrawable(final Context context, final CalendarWidgetTheme theme, final int widgetId, final long calendarId, final WidgetTypeData widgetTypeData) {
		this.dateViewBO = new DateViewBO();

		this.mContext = context;
		this.mWidgetId = widgetId;
		this.mCalendarId = calendarId;
		this.mWidgetTypeData = widgetTypeData;
		this.theme = theme;
	}

	/**
	 * The name is resolved in the app's private files directory through getFileStreamPath, the
	 * same place drawWidget reads from after saving.
	 */
	public void refreshWidget(final RemoteViews remoteViews, final String newFilename) {
		File file = mContext.getFileStreamPath(newFilename);
		Uri uri = Uri.fromFile(file);

		remoteViews.setImageViewUri(R.id.month_calendar, uri);

		int[] appWidgetId = new int[] { mWidgetId };

		CalendarWidgetUtil.updateAppWidget(AppWidgetManager.getInstance(mContext), appWidgetId, remoteViews);
	}

	/**
	 * @param param
	 *            Widget refresh related UI information.
	 *            Key- Integer appWidgetId, Value- Map<String, Object> dataMap
	 *            dataMap- widgetImageFileName, widgetPreDraw
	 * 
	 *            When widgetPreDraw is "false", the drawn image is also set on the remote views.
	 */
	public void drawWidget(final Datetime drawDate, final RemoteViews remoteViews, final KeyValue<Integer, Map<String, Object>> param) {
		try {
			// Start is the 1st of the month. Adding one month and subtracting one day gives the
			// month's last day.
			Datetime startDate = new Datetime(drawDate.getYear(), drawDate.getMonth(), 1).flatten();
			Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);

			Datetime.modifyRangeWithConfig(startDate, endDate);

			List<CalendarDate> dayList = dateViewBO.getDayList(startDate, endDate);

			String newFilename = (String) param.getValue().get("widgetImageFileName");

			// Only MONTH4_2 uses the small drawer. Every other widget type uses the large one,
			// with the same inputs.
			if (mWidgetTypeData.getWidgetType() == WidgetTypeData.WidgetType.MONTH4_2) {
				MonthSmallWidgetDrawUtil calendarDrawer = new MonthSmallWidgetDrawUtil(mContext, mWidgetId);
				calendarDrawer.initializeWidgetData(theme, dayList, mWidgetTypeData.getHorizontalCellCount(), mWidgetTypeData.getVerticalCellCount(),
						WidgetConfig.getDisplayMemo(mWidgetId));
				calendarDrawer.drawWithSaveFile(newFilename);

			} else {
				MonthLargeWidgetDrawUtil calendarDrawer = new MonthLargeWidgetDrawUtil(mContext, mWidgetId);
				calendarDrawer.initializeWidgetData(theme, dayList, mWidgetTypeData.getHorizontalCellCount(), mWidgetTypeData.getVerticalCellCount(),
						WidgetConfig.getDisplayMemo(mWidgetId));
				calendarDrawer.drawWithSaveFile(newFilename);
			}

			File file = mContext.getFileStreamPath(newFilename);
			// Unboxed without a check, so a missing key throws NullPointerException, which the
			// catch below logs.
			boolean widgetPreDraw = (Boolean) param.getValue().get("widgetPreDraw");

			// When widgetPreDraw is false, the image URI is set on remoteViews, but no widget
			// update is pushed here.
			if (widgetPreDraw == false) {
				remoteViews.setImageViewUri(R.id.month_calendar, Uri.fromFile(file));
			}

			NLog.info(TAG, "drawWithSaveFile newFilename: " + newFilename);

		} catch (Exception e) {
			// Any failure is only logged, and the widget keeps whatever it showed before.
			NLog.error("DODOLCAL_MONTH", "월뷰 위젯 갱신중 오류 발생", e);
		}
	}
}
