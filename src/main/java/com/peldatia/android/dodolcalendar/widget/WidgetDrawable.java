package com.peldatia.android.dodolcalendar.widget;

import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.KeyValue;

import java.util.Map;

/**
 * 위젯 드로잉을 위한 인터페이스
 * 
 */
public interface WidgetDrawable {
	/**
	 * 드로우 위젯 호출
	 * @param date
	 * @param remoteViews
	 * @param requestObject
	 */
	public void drawWidget(Datetime date, RemoteViews remoteViews, KeyValue<Integer, Map<String, Object>> requestObject);
	
	/**
	 * 데이터 갱신없이 위젯 갱신시 호출
	 * @param remoteViews
	 * @param imageFileName
	 */
	public void refreshWidget(RemoteViews remoteViews, String imageFileName);
}
