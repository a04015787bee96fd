/*
 * Forwards screen-on broadcasts as a SCREEN_ONOFF app event through the shared EventInvoker,
 * dropping any broadcast that arrives in the same wall-clock second as the previous one.
 */
package com.peldatia.android.dodolcalendar.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

/**
 * 화면 켜짐 이벤트 수신 모듈
 */
public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Static, so the last accepted second is shared by all instances.
	 */
	private static long receiveTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast updates the timestamp first, so a screen-off followed in the same second
		// by screen-on drops the screen-on.
		if (isDuplicateEvent()) return;
		
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			DodolCalendarApplication.getEventInvoker().sendMessage(Event.SCREEN_ONOFF);
		}
	}
	
	// 같은 초 안에 다시 들어온 이벤트는 중복으로 처리
	protected boolean isDuplicateEvent() {
		boolean result = false;
		// Whole seconds are compared, so events at 10.2 s and 10.9 s count as duplicates but 10.9
		// s and 11.0 s do not.
		long curTime = System.currentTimeMillis() / 1000;

		if (receiveTime == curTime) {
			result = true;
		} else {
			receiveTime = curTime;
			result = false;
		}
		return result;
	}
}
