/*
 * Binds a list of background-image choices to a grid or list, one row per map. Each map must hold
 * an Integer under "imageResource" and a String under "name". One index is marked as selected and
 * drawn with a selector background. Row views are recycled through a Holder kept in the view's
 * tag, so each bind sets every field again.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * @ClassName MainBgImageAdapter
 * @Comment main background image adapter
 */
public class MainBgImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mItemList;
	private LayoutInflater mLayoutInflator;
	/**
	 * Index of the highlighted row; it is not checked against the list size, so a value outside
	 * 0..count-1 highlights nothing.
	 */
	private int mSelectedIndex = 0;
	
	public MainBgImageAdapter(Context ctx, List<Map<String, Object>> itemList, int selectedIndex) {
		mContext = ctx;

		mItemList = itemList;
		mSelectedIndex = selectedIndex;
		
		mLayoutInflator = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// Out-of-range positions return null; getView dereferences the result, so it must only be
		// asked for valid positions.
		return (position >= 0 && getCount() > position) ? mItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// A recycled view is bound again, so it shows the image and title of its new position.
		if (convertView == null) {
			convertView = mLayoutInflator.inflate(R.layout.main_bg_image_item, null);

			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.textView = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// A missing "imageResource" entry would unbox null and throw, so every map needs both
		// keys.
		holder.imageView.setImageResource((Integer) getItem(position).get("imageResource"));
		holder.textView.setText((String)getItem(position).get("name"));

		if(mSelectedIndex == position) {
			holder.imageView.setBackgroundResource(R.drawable.widget_config_style_selector);
		} else {
			// Clearing is needed because a recycled view may still carry the highlight from its
			// previous position.
			holder.imageView.setBackgroundDrawable(null);
		}
		return convertView;
	}
	
	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		// Rebinding the visible rows moves the highlight from the old index to the new one.
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}
	
	public class Holder {
		ImageView imageView;
		TextView textView;		
	}

}
