/*
 * Turns an Event into a broadcast Intent and delivers it through AlarmManager, scheduled for the
 * current time, instead of broadcasting directly. A string payload goes under the MESSAGE extra
 * and a Bundle is merged into the extras; every overload ends in sendMessage(Intent).
 */
package com.peldatia.android.dodolcalendar.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.util.Random;

/**
 * 메시지 전송 처리 객체
 */
public class EventInvoker {
	public static final String MESSAGE = "com.nhn.android.calendar.event.message";
	Context mContext;

	public EventInvoker(Context context) {
		mContext = context;
	}

	public boolean sendMessage(Event event) {

		return sendMessage(makeIntent(event, ""));
	}

	public boolean sendMessage(Event event, Bundle bundle) {

		return sendMessage(makeIntent(event, bundle));
	}

	public boolean sendMessage(Event event, String message) {

		return sendMessage(makeIntent(event, message));
	}

	public boolean sendMessage(Intent intent) {
		// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT and the
		// alarm do not replace a still-pending send with the same action.
		int rand = new Random().nextInt();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, rand, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// Without an alarm service nothing is sent, yet the method still returns true.
		if (alarmManager != null) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
		}

		return true;
	}

	private Intent makeIntent(Event event, String message) {
		Intent intent = new Intent(event.getAction());
		// An empty message adds no extra, so the Event-only overload sends a bare action.
		if (StringUtils.isNotEmpty(message)) {
			intent.putExtra(MESSAGE, message);
		}

		return intent;
	}

	private Intent makeIntent(Event event, Bundle bundle) {
		Intent intent = new Intent(event.getAction());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		
		return intent;
	}
}
