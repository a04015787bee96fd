/*
 * Lists calendar widget themes as preview tiles, each with a name, preview image and, for themes
 * from other packages, a remove button. Selection is a flag on each CalendarWidgetTheme:
 * setSelectedView sets it on one theme and clears it on the rest, getView paints the selected
 * tile's background, and getSelectedItem reads the flag back. The remove button opens the system
 * uninstall screen through the adapter's context cast to WidgetStyleConfigActivity, so the adapter
 * has to be built with that activity.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WidgetPreviewAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflator;
	private List<CalendarWidgetTheme> items;
	private Context mContext;
	public class Holder {
		ImageView imageView;
		TextView textView;
		ImageView removeThemeButton;
	}
	
	public WidgetPreviewAdapter(Context context, List<CalendarWidgetTheme> themes) {
		mContext = context;
		items = themes;
		mLayoutInflator = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null theme list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and getView then leaves the recycled view's contents
		// as they were.
		if (position < 0 || getCount() <= position) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}
	
	public void removeItems(List<Integer> positions) {
		// Removes from the highest index down so earlier removals don't shift indices still to be
		// removed, e.g. [1, 3] removes 3 then 1; the caller's list is sorted in place.
		Collections.sort(positions, Collections.reverseOrder());
		for(int position : positions ) {
			items.remove(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		// Inflates and caches child views only for a new row; recycled rows reuse the Holder
		// stored in the tag.
		if (view == null) {
			view = mLayoutInflator.inflate(R.layout.widget_preview_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) view.findViewById(R.id.image_view);
			holder.textView = (TextView) view.findViewById(R.id.title);
			holder.removeThemeButton = (ImageView) view.findViewById(R.id.remove_theme_button);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final CalendarWidgetTheme theme = (CalendarWidgetTheme) getItem(position);
		if (theme != null) {
			holder.textView.setText(theme.getString("name"));
			holder.imageView.setImageURI(theme.getImageUri("preview"));
			// Themes shipped in this app's own package cannot be uninstalled, so they get no
			// remove button.
			if (theme.getPackageName().equals(DodolCalendarApplication.getApplication().getPackageName())) {
				holder.removeThemeButton.setVisibility(View.GONE);
			} else {
				holder.removeThemeButton.setVisibility(View.VISIBLE);
				holder.removeThemeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WidgetStyleConfigActivity activity = (WidgetStyleConfigActivity) mContext;
						Intent intent = new Intent(Intent.ACTION_DELETE, Uri
								.fromParts("package", theme.getPackageName(), null));
						// Records the package before launching so the activity can handle it when
						// the RQ_REMOVE_THEME result returns.
						activity.setRemovingPackage(theme.getPackageName());
						activity.startActivityForResult(intent, CalendarWidgetUtil.RQ_REMOVE_THEME);
					}
				});
			}
			
			if (theme.isSelected()) {
				holder.imageView.setBackgroundResource(R.drawable.widget_config_style_selector);
			} else {
				holder.imageView.setBackgroundDrawable(null);
			}
		}
		return view;
	}

	/**
	 * Returns the index matching both package and id; no match gives 0, the first theme, while a
	 * null list gives -1.
	 */
	public int getPosition(String packageName, String themeId) {
		if (items != null) {
			for(int i=0; i < items.size(); i++) {
				CalendarWidgetTheme theme = items.get(i);
				if (StringUtils.equals(theme.getPackageName(), packageName) && StringUtils.equals(theme.getId(), themeId)) {
					return i;
				}
			}
			return 0;
		} else {
			return -1;
		}
	}
	
	
	public void setSelectedView(int position) {
		// An out-of-range position leaves every flag unchanged, but the list is still redrawn.
		if (items != null && items.size() > position) {
			for (int i = 0; i < items.size(); i++) {
				CalendarWidgetTheme theme = items.get(i);
				if (position == i) {
					theme.setSelected(true);
				} else {
					theme.setSelected(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public CalendarWidgetTheme getSelectedItem() {
		// Falls back to the first theme when none is flagged; a null or empty list gives null.
		if (CommonUtil.isNotEmptyList(items)) {
			for(CalendarWidgetTheme theme : items) {
				if (theme.isSelected())
					return theme;
			}
			return items.get(0);
		}
		return null;
	}
}
