/*
 * Handles any broadcast it receives by sending an UPDATE_WIDGET intent through a new EventInvoker
 * built on the receiving context. The intent carries INVALID_APPWIDGET_ID instead of a specific
 * widget id.
 */
package com.peldatia.android.dodolcalendar.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.event.EventInvoker;

/**
 * 기기 부팅시 호출 받을 수 있는 receiver
 */
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent updateIntent = new Intent(Event.UPDATE_WIDGET.getAction());
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		EventInvoker ev = new EventInvoker(context);
		ev.sendMessage(updateIntent);
	}
}
