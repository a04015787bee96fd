/*
 * Backs the import list with two parallel lists of equal length: the events and a Boolean checked
 * state per row, all unchecked at the start. The activity changes the state through toggleChecked
 * on row taps and through changeCheckState from the select-all box, then reads the checked events
 * with getSelectedList.
 */
package com.peldatia.android.dodolcalendar.birthday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.birthday.ImportBirthdayActivity.ImportEventItem;

import java.util.ArrayList;
import java.util.List;

public class ImportBirthdayAdapter extends BaseAdapter
{

	class ViewHolder
	{
		TextView eventName;
		TextView eventDate;
		CheckBox importCheckbox;
	}

	private List<ImportEventItem> mImportEventList;
	/**
	 * Indexed like mImportEventList; every method assumes the two lists stay the same size.
	 */
	private List<Boolean> mCheckStateList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public ImportBirthdayAdapter(Context c, List<ImportEventItem> contactEventList)
	{
		mImportEventList = new ArrayList<ImportEventItem>();
		mCheckStateList = new ArrayList<Boolean>();
		mContext = c;
		// Keeps the caller's list itself, replacing the empty list made above.
		mImportEventList = contactEventList;

		for (int i = 0; i < mImportEventList.size(); i++)
		{
			mCheckStateList.add(false);
		}

		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void changeCheckState(boolean checked)
	{
		for (int i = 0; i < mCheckStateList.size(); ++i)
		{
			mCheckStateList.set(i, checked);
		}

		// Redraws the visible rows so their boxes match the new state.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mImportEventList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return ((position >= 0 && position < getCount()) ? mImportEventList.get(position) : null);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	public void toggleChecked(int position)
	{
		// Does not redraw; the caller calls notifyDataSetChanged afterwards.
		mCheckStateList.set(position, !mCheckStateList.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A row is inflated only when no recycled view is offered, and its views are kept in a
		// ViewHolder tag for reuse.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.import_birthday_item, null);

			holder = new ViewHolder();
			holder.eventName = (TextView) convertView.findViewById(R.id.event_name_text);
			holder.eventDate = (TextView) convertView.findViewById(R.id.event_date_text);
			holder.importCheckbox = (CheckBox) convertView.findViewById(R.id.import_event_checkbox);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String eventName = mImportEventList.get(position).getEventName();
		// Lunar dates get the lunar title and a space before the date text.
		String eventDate = (mImportEventList.get(position).isLunarDate()) ? mContext.getString(R.string.lunar_date_title) + " " : "";
		eventDate += mImportEventList.get(position).getEventDate().getStringDate();

		holder.eventName.setText(eventName);
		holder.eventDate.setText(eventDate);

		// A box that can neither take focus nor be clicked lets taps reach the ListView's item
		// click listener.
		holder.importCheckbox.setFocusable(false);
		holder.importCheckbox.setClickable(false);
		holder.importCheckbox.setChecked(mCheckStateList.get(position));

		return convertView;
	}
	
	/**
	 * Returns a new list of the checked events in display order; an empty result means nothing is
	 * checked.
	 */
	public List<ImportEventItem> getSelectedList()
	{
		List<ImportEventItem> resultList = new ArrayList<ImportEventItem>();
		
		for (int i = 0; i < mImportEventList.size(); ++i)
		{
			if (mCheckStateList.get(i) == true)
			{
				resultList.add(mImportEventList.get(i));
			}
		}
		
		return resultList;
	}
}
