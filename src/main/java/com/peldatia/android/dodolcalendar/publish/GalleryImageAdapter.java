/*
 * Supplies the item views of a Gallery of local images. Each item shows the same rendered month
 * calendar on top, and selected items also get a mark. Image files load through LazyImageLoader
 * from file Uris. The calendar bitmap is drawn once in the constructor, for the current month with
 * the configured theme. Selections are kept as positions in selectedImages and toggled by
 * setSelectedItemPosition, which refreshes the views through notifyDataSetChanged; callers read
 * them back with getSelectedIdx or getSelectedCount.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.lazylist.LazyImageLoader;
import com.peldatia.android.dodolcalendar.util.GalleryImageObject;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.MonthLargeWidgetDrawUtil;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

	private final String TAG = "GalleryImageAdapter";

	/** The parent context */
	Context mContext;
	/**
	 * The constructor stores the caller's list itself, not a copy, so clear() also empties the
	 * caller's list.
	 */
	List<GalleryImageObject> imgPathList = new ArrayList<GalleryImageObject>();
	/**
	 * Positions of the selected items, in the order they were selected.
	 */
	ArrayList<Integer> selectedImages = new ArrayList<Integer>();

	private boolean mForConfig = false;
	private int mMaxWidth = 0;
	private int mMaxHeight = 0;
	private LayoutInflater mLayoutInflater;
	public LazyImageLoader lazyImageLoader;
	private Bitmap calendarImage;

	/** Simple Constructor saving the 'parent' context. */
	public GalleryImageAdapter(Context c, List<GalleryImageObject> images, boolean forConfig) {
		mContext = c;
		imgPathList = images;
		mForConfig = forConfig;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// For a 1080-pixel-wide display this gives 864, and the loader gets a maximum image size
		// of 324. getView later replaces mMaxWidth with a value taken from the parent.
		mMaxWidth = (int)(display.getWidth() * 0.8);
		int imageMaxSize = (int)(display.getWidth() * 0.3);

		lazyImageLoader = new LazyImageLoader(mContext, imageMaxSize, R.drawable.bg_transparent);

		// Drawn once, so the calendar stays on the month that was current when the adapter was
		// built.
		calendarImage = getCalendarImage();

	}

	public void clear() {
		imgPathList.clear();
		lazyImageLoader.clearMemoryCache();
	}

	/** Returns the amount of images we have defined. */
	@Override
	public int getCount() {
		return imgPathList != null ? imgPathList.size() : 0;
	}

	/** Returns the image object at the given position. */
	@Override
	public Object getItem(int position) {
		return imgPathList != null ? imgPathList.get(position) : null;
	}

	/* Use the array-Positions as unique IDs */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Returns the item view for the position, reusing convertView when given. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout container;
		if (convertView == null) {
			// Sizes follow the parent only when a view is first inflated. A 1000-pixel-wide parent
			// gives items 800 wide and 1066 high, a 3:4 portrait box.
			mMaxWidth = (int)(parent.getWidth() * 0.8);
			mMaxHeight = (int)(parent.getHeight() * 0.8);

			// Even and odd positions get different layouts, but a recycled view keeps whichever
			// layout it was inflated with.
			if (position % 2 == 0) {
				container = (RelativeLayout)mLayoutInflater.inflate(R.layout.preview_image_list_item, null);
			} else {
				container = (RelativeLayout)mLayoutInflater.inflate(R.layout.preview_image_list_item2, null);
			}

			container.setGravity(Gravity.CENTER);
			Gallery.LayoutParams params = new Gallery.LayoutParams(mMaxWidth, (mMaxWidth * 4) / 3);
			container.setLayoutParams(params);

		} else {
			container = (RelativeLayout)convertView;
		}

		ImageView imgView = (ImageView)container.findViewById(R.id.image_item);

		if (imgPathList != null && imgPathList.size() > 0) {
			GalleryImageObject img = imgPathList.get(position);
			String imgPath = img.getData();

			File f = new File(imgPath);
			Uri uri = Uri.fromFile(f);
			// The file path is turned into a file Uri string before being handed to
			// LazyImageLoader.
			lazyImageLoader.displayImage(uri.toString(), imgView, 0, false);

			ImageView calendarView = (ImageView)container.findViewById(R.id.image_calendar);
			if (calendarImage != null) {
				calendarView.setBackgroundDrawable(new BitmapDrawable(null, calendarImage));
			}
		}

		// The selection mark is applied when this position is in selectedImages.
		for (int selected : selectedImages) {
			if (selected == position) {
				ImageView chkView = (ImageView)container.findViewById(R.id.selected_background);
				chkView.setImageResource(R.drawable.gallery_image_selector);
			}
		}

		return container;
	}

	private Bitmap getCalendarImage() {
		MonthLargeWidgetDrawUtil monthWidgetDrawUtils = new MonthLargeWidgetDrawUtil(mContext);

		Datetime dt = Datetime.getToday();
		// The start is the first of this month. The end is one month later minus a day, the last
		// day of this month: the 1st to the 30th in a 30-day month.
		Datetime startDate = new Datetime(dt.getYear(), dt.getMonth(), 1).flatten();
		Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);

		// Both dates are passed to Datetime.modifyRangeWithConfig before the days are listed.
		Datetime.modifyRangeWithConfig(startDate, endDate);

		DateViewBO dateViewBO = new DateViewBO();
		List<CalendarDate> days = dateViewBO.getDayList(startDate, endDate);

		// 캘린더 테마 변경
		CalendarWidgetTheme theme = new CalendarWidgetTheme(mContext, WidgetConfig.getThemeId(-1));
		monthWidgetDrawUtils.initializeWidgetData(theme, days, 4, 4, false);

		// 캘린더 이미지를 비트맵으로 그림
		return monthWidgetDrawUtils.draw();
	}

	public void setImages(String path) {
		notifyDataSetChanged();
	}

	/**
	 * Toggles selection: with [2, 5], passing 5 gives [2] and passing 3 gives [2, 5, 3].
	 */
	public void setSelectedItemPosition(int position) {
		int searchIdx = -1;
		for (int i = 0; i < selectedImages.size(); i++) {
			int selected = selectedImages.get(i);
			if (selected == position) {
				searchIdx = i;
			}
		}

		if (searchIdx > -1) {
			// searchIdx is an int, so remove treats it as an index, not as the Integer value.
			selectedImages.remove(searchIdx);
		} else {
			selectedImages.add(position);
		}

		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedImages.size();
	}

	/**
	 * Returns the live list, so changes made by the caller affect what getView marks.
	 */
	public ArrayList<Integer> getSelectedIdx() {
		return selectedImages;
	}
}
