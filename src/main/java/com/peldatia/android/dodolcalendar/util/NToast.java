/*
 * Shows a short or long toast: a given Toast gets new text and duration, while a null one is built
 * here; the int overload resolves a string resource first.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.widget.Toast;

public class NToast {
	
	public static void showToast(Toast toast, Context ctx, int messageId, boolean isShort) {
		showToast(toast, ctx, ctx.getString(messageId), isShort);
	}
	
	public static void showToast(Toast toast, Context ctx, String message, boolean isShort) {
		if(toast == null) {
			toast = Toast.makeText(ctx, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
			toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
