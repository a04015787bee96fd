/*
 * Only logs a debug line for each broadcast it receives; it does not use the context or the
 * intent.
 */
package com.peldatia.android.dodolcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.dodolcalendar.util.NLog;

public class HandsUpReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		NLog.debug("DODOLCAL_TEST", "HandsUp onReceive");
	}

}
