/*
 * Builds a selectable list of birthday and anniversary events, read either from the device
 * contacts or from Facebook friends, and saves the chosen ones as memos that repeat every year.
 * onCreate picks the source from the intent extra. The contacts path queries at once, while the
 * Facebook path opens a session, waits for its status callback and then fetches friends
 * asynchronously; both paths end in setImportList, which creates the adapter. The import button
 * hands the adapter's checked items to ImportEventAsyncTask, which converts dates, sets type,
 * repeat and sticker, inserts the memos in one batch and finishes with RESULT_OK.
 */
package com.peldatia.android.dodolcalendar.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.LunarDatetime;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;
import com.peldatia.android.dodolcalendar.util.SystemUtil;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ImportBirthdayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ListView mEventListView;
	private ImportBirthdayAdapter mEventListAdapter;
	private Context mContext;
	private int mImportType;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Sticker given to a new memo on a day that has no stored memos, or set on the first stored
	 * memo of a day when that memo has none.
	 */
	private static final int BIRTHDAY_STICKER_ID = 2680;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_import_birthday);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		
		Intent intent = getIntent();
		// A missing extra falls back to the contacts import.
		mImportType = intent.getIntExtra("eventImportType", Constants.BIRTHDAY_IMPORT_FROM_CONTACTS);
		
		LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.import_cancel_layout);
		cancelLayout.setOnClickListener(this);
		
		LinearLayout importLayout = (LinearLayout) findViewById(R.id.import_event_layout);
		importLayout.setOnClickListener(this);
		
		Button cancelButton = (Button) findViewById(R.id.import_cancel_button);
		cancelButton.setOnClickListener(this);
		
		Button importButton = (Button) findViewById(R.id.import_event_button);
		importButton.setOnClickListener(this);
		
		CheckBox checkBox = (CheckBox) findViewById(R.id.select_events_checkbox);
		// The select-all box sets every row at once; before a list exists the adapter is null and
		// the change is ignored.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (mEventListAdapter != null)
				{
					mEventListAdapter.changeCheckState(isChecked);
				}
			}
		});
		
		ImageButton cancelButton2 = (ImageButton) findViewById(R.id.import_cancel_button2);
		cancelButton2.setOnClickListener(this);

		if (mImportType == Constants.BIRTHDAY_IMPORT_FROM_CONTACTS)
		{
			setImportList(getContactsEventList());
		}
		else if (mImportType == Constants.BIRTHDAY_IMPORT_FROM_FACEBOOK)
		{
			((TextView) findViewById(R.id.title_textview)).setText(mContext.getString(R.string.import_birthday_from_facebook));
			
			// Without a network the activity closes at once as cancelled, before any Facebook
			// login starts.
			if (SystemUtil.isConnectNetwork(mContext))
			{
				getFacebookEventList();
			}
			else
			{
				Toast.makeText(mContext, R.string.network_connect_error_message, Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Passes results to the active Facebook session so the login started by openForRead can
		// finish and reach the status callback in getFacebookEventList.
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy()
	{
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.import_cancel_layout:
		case R.id.import_cancel_button:
		case R.id.import_cancel_button2:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.import_event_layout:
		case R.id.import_event_button:
			// Import runs only when at least one row is checked; getSelectedList builds a fresh
			// list, in list order, on each call.
			if ((mEventListAdapter != null) && (mEventListAdapter.getSelectedList().size() > 0))
			{
				new ImportEventAsyncTask(mImportType).execute(mEventListAdapter.getSelectedList());
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The check state lives in the adapter, not in the non-clickable checkbox, so a row tap
		// toggles it and the refresh redraws the box.
		mEventListAdapter.toggleChecked(position);
		mEventListAdapter.notifyDataSetChanged();
	}
	
	private void setImportList(List<ImportEventItem> eventList)
	{
		mEventListView = (ListView) findViewById(R.id.contact_event_list);
		// An empty list leaves mEventListAdapter null, so the import button and the select-all box
		// do nothing and only the no-item message shows.
		if (eventList.size() > 0)
		{
			mEventListAdapter = new ImportBirthdayAdapter(mContext, eventList);
			mEventListView.setAdapter(mEventListAdapter);
			mEventListView.setOnItemClickListener(this);
		}
		else
		{
			mEventListView.setVisibility(ListView.GONE);
			
			TextView noItemTextView = (TextView) findViewById(R.id.no_item_message_textview);
			noItemTextView.setVisibility(TextView.VISIBLE);
		}
	}
	
	private List<ImportEventItem> getContactsEventList()
	{
		List<ImportEventItem> contactEventList = new ArrayList<ImportEventItem>();
		
		// Columns 0 to 5 are read by index below, so their order must stay in step with the
		// getString and getInt calls.
		String[] projection = new String[] { Data.DISPLAY_NAME, Event.START_DATE, Event.TYPE, Event.LABEL, "data8", "data15" };
		// Restricts rows to the contact event kind, so the data columns hold event fields.
		String selection = Data.MIMETYPE + "='" + Event.CONTENT_ITEM_TYPE + "'";
		Cursor contactCursor = getContentResolver().query(Data.CONTENT_URI, projection, selection, null, null);

		// An empty result returns an empty list, which setImportList shows as the no-item message.
		if (contactCursor.moveToFirst() == false)
		{
			contactCursor.close();
			return contactEventList;
		}
		
		for (; contactCursor.isAfterLast() == false; contactCursor.moveToNext())
		{
			// Names take the form contact name, dash, event title, for example a contact name
			// followed by "-" and the birthday title string.
			String eventName = contactCursor.getString(0) + "-";
			
			Datetime eventDate = null;
			
			try
			{
				eventDate = new Datetime(contactCursor.getString(1));
			}
			catch (Exception e)
			{
				// A start date that Datetime cannot parse drops that row; continue still runs
				// moveToNext, so the loop goes on.
				continue;
			}
			
			int eventType = contactCursor.getInt(2);
			String eventLabel = contactCursor.getString(3);
			
			if (eventType == Event.TYPE_ANNIVERSARY)
			{
				eventName += mContext.getString(R.string.anniversary_title);
			}
			else if (eventType == Event.TYPE_OTHER)
			{
				eventName += mContext.getString(R.string.other_anniversary_title);
			}
			else if (eventType == Event.TYPE_BIRTHDAY)
			{
				eventName += mContext.getString(R.string.birthday_title);
			}
			else
			{
				// Custom event types use the label stored with the contact event.
				eventName += eventLabel;
			}
			
			boolean isLunarDate = false;
			
			// lunar flag is read from data8, falling back to data15
			try
			{
				// Only the value 1 marks a lunar date. A data8 that parses to any other number
				// ends the check without trying data15, while a missing or non-numeric data8
				// throws and moves the check to data15.
				if (Integer.parseInt(contactCursor.getString(4)) == 1)
				{
					isLunarDate = true;
				}
			}
			catch (Exception e)
			{
				try
				{
					if (Integer.parseInt(contactCursor.getString(5)) == 1)
					{
						isLunarDate = true;
					}
				}
				catch (Exception e1) {}
			}
			
			contactEventList.add(new ImportEventItem(eventName, eventDate, isLunarDate));
		}
		contactCursor.close();
		
		return contactEventList;
	}
	
	private void getFacebookEventList()
	{
		// The spinner cannot be cancelled; it is dismissed by the friends request callback or by a
		// failed login.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(getString(R.string.image_import_message));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		Session.StatusCallback statusCallback = new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// States such as opening are ignored; only an opened session or a failed login
				// acts.
				if (session.isOpened())
				{
					requestFacebookEventList();
				}
				else if (state == SessionState.CLOSED_LOGIN_FAILED)
				{
					Toast.makeText(mContext, R.string.facebook_login_error_message, Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		
		Session session = new Session(this);
		Session.setActiveSession(session);
		// Asks for read permission on friends' birthdays; a login screen shown for this reports
		// back through onActivityResult.
		session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList(new String[] { "friends_birthday" })));		
	}

	private void requestFacebookEventList()
	{
		// Uses the session opened above, so this is called only from the opened branch of the
		// status callback.
		Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback()
			{
				@Override
				public void onCompleted(List<GraphUser> users, Response response)
				{
					List<ImportEventItem> list = new ArrayList<ImportEventItem>();
					
					// On a request error or a null user list, setImportList is never called and
					// the dialog simply closes, leaving no list on screen.
					if (response.getError() == null && users != null)
					{
						for (int i = 0; i < users.size(); ++i)
						{
							String birthday = users.get(i).getBirthday();
							
							// A birthday not written "MM/DD...", such as a year alone, is left out.
							if (birthday != null && birthday.matches("\\d{1,2}/\\d{1,2}(/.*)?"))
							{
								String[] dateList = birthday.split("/");
								
								// The month is passed as the first field minus one and the year is
								// the current one, so "03/15/1990" gives month index 2 and day 15
								// of this year, and the birth year is dropped.
								Datetime eventDate = new Datetime(Datetime.getToday().getYear(), Integer.parseInt(dateList[0]) - 1, Integer.parseInt(dateList[1]));
								
								list.add(new ImportEventItem(users.get(i).getName() + "-" + mContext.getString(R.string.birthday_title), eventDate, false));
							}
						}
						
						setImportList(list);
					}
					
					mProgressDialog.dismiss();
				}
			});
		
		Bundle params = request.getParameters();
		// Limits the Graph response to the two fields the callback reads.
		params.putString("fields", "name, birthday");
		request.setParameters(params);
		
		request.executeAsync();
	}

	/**
	 * Runs off the UI thread; the selected list arrives as the first execute argument and is kept
	 * in mList for progress and the final toast.
	 */
	private class ImportEventAsyncTask extends AsyncTask<List<ImportEventItem>, Integer, Boolean>
	{
		private int mImportType;
		private List<ImportEventItem> mList;
		private ProgressDialog mDialog;
		
		public ImportEventAsyncTask(int importType)
		{
			mImportType = importType;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// The bar's maximum is the number of selected items, while progress counts only the
			// memos built so far, so skipped items leave the bar short of full.
			int max = mList.size();
			
			if (max > 0)
			{
				mDialog.setMax(max);
				mDialog.setProgress(values[0]);
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(List<ImportEventItem>... params)
		{
			mList = params[0];
			
			// A null list returns false, which shows the error toast and keeps the activity open.
			if (mList != null)
			{
				List<MemoVO> memos = new ArrayList<MemoVO>();
				
				int progressCount = 0;
				
				for (int i = 0; i < mList.size(); ++i)
				{	
					MemoVO memoVO = new MemoVO();
					memoVO.setMemo(mList.get(i).getEventName());
					setImportType(memoVO, mImportType);
					
					Datetime datetime = null;
					
					try
					{
						// An item whose lunar date fails to convert is skipped and not counted
						// toward progress.
						datetime = getDatetime(memoVO, mList.get(i));
					}
					catch (Exception e)
					{
						continue;
					}
					
					memoVO.setDatetime(datetime);
					setRepeatType(memoVO, mList.get(i));
					setSticker(memoVO, datetime);
					
					memos.add(memoVO);
					
					publishProgress(++progressCount);
				}
				
				// All memos are inserted in one call after the loop, so setSticker's lookups
				// during this batch see only memos stored before it.
				MemoBO.insertMemosFromContactList(memos);
				
				return true;
			}
			
			return false;
		}

		private void setImportType(MemoVO memoVO, int importType)
		{
			// These type strings are the ones ImportBirthdayUtil deletes by, so the two must stay
			// equal.
			if (importType == Constants.BIRTHDAY_IMPORT_FROM_CONTACTS)
			{
				memoVO.setType("contact_list_event");
			}
			else if (importType == Constants.BIRTHDAY_IMPORT_FROM_FACEBOOK)
			{
				memoVO.setType("facebook_event");
			}
		}
		
		private Datetime getDatetime(MemoVO memoVO, ImportEventItem importEventItem) throws Exception
		{
			Datetime datetime = null;
			
			if (importEventItem.isLunarDate())
			{
				// Lunar items go through their string form to LunarDatetime and come back as the
				// matching solar date; other items keep their stored date.
				datetime = getLunarDatetime(importEventItem.getEventDate().toString());
			}
			else
			{
				datetime = importEventItem.getEventDate();
			}
			
			return datetime;
		}
		
		private void setRepeatType(MemoVO memoVO, ImportEventItem importEventItem)
		{
			if (importEventItem.isLunarDate())
			{
				memoVO.setRepeatType(MemoVO.REPEAT_TYPE_LUNAR_YEAR);
			}
			else
			{
				memoVO.setRepeatType(MemoVO.REPEAT_TYPE_YEAR);
			}
		}
		
		private Datetime getLunarDatetime(String lunarDatetimeStr)
		{
			List<String> lunarDatetimeStrList = Arrays.asList(lunarDatetimeStr.split("-"));
			
			// Two dash-separated parts with a short first part mean the year is missing, so
			// "05-10" becomes the current year followed by "-05-10" before conversion.
			if ((lunarDatetimeStrList.size() == 2) && (lunarDatetimeStrList.get(0).length() < 4))
			{
				String currentYear = new SimpleDateFormat("yyyy").format(new Date());
				lunarDatetimeStr = currentYear + "-" + lunarDatetimeStr;
			}
			
			return new LunarDatetime(lunarDatetimeStr).toSolar();
		}
		
		private void setSticker(MemoVO memoVO, Datetime datetime)
		{
			// Because insertion waits for the end of the batch, two imported events on a day with
			// no stored memos both take the empty branch and both get the birthday sticker.
			List<MemoVO> currentMemos = MemoBO.getMemoList(datetime);
			
			MemoVO firstMemo = null;
			
			if (currentMemos.size() > 0)
			{
				firstMemo = currentMemos.get(0);
			}
			
			// If the day's first memo has a sticker, the new memo copies it. If not, that stored
			// memo is given the birthday sticker and saved, and the new memo's sticker is left
			// unset here.
			if (firstMemo != null)
			{
				if (firstMemo.getStickerId() != MemoVO.NO_STICKERID)
				{
					memoVO.setSticker(firstMemo.getStickerId());
				}
				else
				{
					firstMemo.setSticker(BIRTHDAY_STICKER_ID);
					MemoBO.updateMemo(firstMemo);
				}
			}
			else
			{
				memoVO.setSticker(BIRTHDAY_STICKER_ID);
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.setTitle("");
			mDialog.setMessage(getString(R.string.image_import_message));
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.show();
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			
			mDialog.dismiss();
			
			if (result)
			{
				// The count shown is the size of the selected list, placed before the success
				// message text.
				Toast.makeText(mContext, String.valueOf(mList.size()) + getString(R.string.import_birthday_success_message), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
			else if (result == false)
			{
				// On failure the activity stays open, so the import or cancel buttons still work.
				Toast.makeText(mContext, getString(R.string.import_birthday_error_message), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Holds one candidate event: the display name, the date as read and whether that date is
	 * lunar. Lunar dates are converted to solar only at import time.
	 */
	public class ImportEventItem
	{
		private String eventName;
		private Datetime eventDate;
		private boolean isLunarDate;
		
		public ImportEventItem(String eventName, Datetime eventDate, boolean isLunarDate)
		{
			setEventName(eventName);
			setEventDate(eventDate);
			setIsLunarDate(isLunarDate);
		}
		
		public String getEventName()
		{
			return eventName;
		}
		
		public void setEventName(String eventName)
		{
			this.eventName = eventName;
		}
		
		public Datetime getEventDate()
		{
			return eventDate;
		}
		
		public void setEventDate(Datetime eventDate)
		{
			this.eventDate = eventDate;
		}

		public boolean isLunarDate()
		{
			return isLunarDate;
		}

		public void setIsLunarDate(boolean isLunarDate)
		{
			this.isLunarDate = isLunarDate;
		}

	}
}
