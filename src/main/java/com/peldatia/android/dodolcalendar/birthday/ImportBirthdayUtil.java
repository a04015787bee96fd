/*
 * Shows the two dialogs that start a birthday import or remove imported birthdays, each offering
 * contacts or Facebook as the source. Import opens ImportBirthdayActivity for a result, with the
 * chosen source in the eventImportType extra. Delete removes memos by the type string that the
 * activity's import task gave them.
 */
package com.peldatia.android.dodolcalendar.birthday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.MemoBO;

public class ImportBirthdayUtil
{
	public static void showImportTargetDialog(final Context ctx)
	{
		// Defaults the request code to 0.
		showImportTargetDialog(ctx, 0);
	}
	
	/**
	 * ctx must be an Activity, since the choice is started through startActivityForResult on it.
	 */
	public static void showImportTargetDialog(final Context ctx, final int requestCode)
	{
		final String[] importTargetArray = {ctx.getString(R.string.import_birthday_from_contacts), ctx.getString(R.string.import_birthday_from_facebook)};
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.choice_import_birthday_target));
		dialog.setItems(importTargetArray, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface d, int which)
			{
				// Item indexes follow importTargetArray: 0 is contacts, 1 is Facebook.
				if (which == 0)
				{
					Intent intent = new Intent(ctx, ImportBirthdayActivity.class);
					intent.putExtra("eventImportType", Constants.BIRTHDAY_IMPORT_FROM_CONTACTS);
					((Activity) ctx).startActivityForResult(intent, requestCode);
				}
				else if (which == 1)
				{
					Intent intent = new Intent(ctx, ImportBirthdayActivity.class);
					intent.putExtra("eventImportType", Constants.BIRTHDAY_IMPORT_FROM_FACEBOOK);
					((Activity) ctx).startActivityForResult(intent, requestCode);
				}
			}
		}).create().show();
	}
	
	public static void showDeleteTargetDialog(final Context ctx, final Runnable callback)
	{
		final String[] deleteTargetArray = {ctx.getString(R.string.delete_birthday_from_contacts), ctx.getString(R.string.delete_birthday_from_facebook)};
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(ctx.getString(R.string.choice_delete_birthday_target));
		dialog.setItems(deleteTargetArray, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface d, int which)
			{
				int deletedCount = 0;
				String message = "";
				
				if (which == 0)
				{
					// These type strings match the ones set by ImportEventAsyncTask.setImportType.
					deletedCount = MemoBO.deleteMemoByType("contact_list_event");
					message = ctx.getString(R.string.delete_birthday_from_contacts_message);
				}
				else if (which == 1)
				{
					deletedCount = MemoBO.deleteMemoByType("facebook_event");
					message = ctx.getString(R.string.delete_birthday_from_facebook_message);
				}
				
				if (callback != null)
				{
					// The callback is posted to the current thread's looper, so it runs after this
					// click handler and its toast call return.
					new Handler().post(callback);
				}
				
				// A zero count replaces the source-specific message with the nothing-deleted
				// message.
				if (deletedCount == 0)
				{
					message = ctx.getString(R.string.no_birthday_deleted_message);
				}
				
				Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
			}
		}).create().show();
	}
}
