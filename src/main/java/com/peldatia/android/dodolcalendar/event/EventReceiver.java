/*
 * Base for receivers: onReceive does nothing by default, each subclass supplies its own
 * registration, and unregistering removes this instance from the given Context.
 */
package com.peldatia.android.dodolcalendar.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 이벤트 리시버 추상화
 */
public abstract class EventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

	public abstract void registerReceiver(Context context);

	public void unregisterReceiver(Context context) {
		// Android throws IllegalArgumentException if this instance was never registered on that
		// context.
		context.unregisterReceiver(this);
	}
}
