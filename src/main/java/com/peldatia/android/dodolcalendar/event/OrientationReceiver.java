/*
 * Turns configuration broadcasts into orientation events. The last orientation is held in a static
 * field shared by all instances, so repeats are dropped. Only landscape and portrait send an
 * event; other values update the field and send nothing.
 */
package com.peldatia.android.dodolcalendar.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

/**
 * 화면 방향 전환 이벤트 수신 모듈
 */
public class OrientationReceiver extends BroadcastReceiver {

	private static int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

	@Override
	public void onReceive(Context context, Intent intent) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == lastOrientation) return;
		lastOrientation = orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DodolCalendarApplication.getEventInvoker().sendMessage(Event.CHANGE_ORIENTATION_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			DodolCalendarApplication.getEventInvoker().sendMessage(Event.CHANGE_ORIENTATION_PORTRAIT);
		}
	}
}
