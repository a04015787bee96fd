/*
 * Backs a three-page ViewPager of consecutive months, with the centre page at index 1. Each page
 * is a ContextHolder that keeps its inflated layout, its MainCalendarView, the month's day grid
 * from DateViewBO and the month's first day. Layouts are inflated once and reused, since
 * destroyItem never removes them. When the pager lands on an edge page, refresh refills the far
 * holder with the next month outward and rotates the list so it stays in month order. mNotify then
 * makes startUpdate call notifyDataSetChanged, and getItemPosition reports each layout's new index
 * so the pager repositions views instead of rebuilding them.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;

import java.util.ArrayList;
import java.util.List;

public class MainCalendarPagerAdapter extends PagerAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private boolean mNotify = false;
	private int mDisplayWidth = 0;
	private ContactsContract.CommonDataKinds.Note mSelectedNote;

	private ArrayList<ContextHolder> mHolderList;
	private DateViewBO mDateViewBO;

	final private int TOTAL_VIEW_COUNT = 3;
	/**
	 * Integer division makes 3 / 2 equal 1 before Math.floor runs, so CENTER_INDEX is 1.
	 */
	final private int CENTER_INDEX = (int) Math.floor(TOTAL_VIEW_COUNT / 2);
	private ViewPager mViewPager;

	Datetime maxMonth = new Datetime("2044-01-31").fill();
	Datetime minMonth = new Datetime("1899-12-01").flatten();

	public MainCalendarPagerAdapter(Context context, ViewPager viewPager) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mViewPager = viewPager;

		mHolderList = new ArrayList<ContextHolder>();

		for (int i = 0; i < TOTAL_VIEW_COUNT; i++) {
			mHolderList.add(new ContextHolder());
		}

		mDateViewBO = new DateViewBO();
	}

	public ContextHolder getContextHolder(int position) {
		return mHolderList.get(position);
	}

	/**
	 * 데이터 리스트와 뷰에 그려질 정보를 셋팅하고 갱신한다
	 * 
	 * @param position
	 * @param drawDate
	 * @return
	 */
	private ContextHolder refreshContextHolder(int position, Datetime drawDate) {

		/**
		 * 뷰에 뿌려질 데이터 셋팅 시작
		 */
		Datetime beginMonth = new Datetime(drawDate.getYear(),
				drawDate.getMonth(), 1).flatten();
		// The month's last day: the first of the next month minus one day.
		Datetime endMonth = beginMonth.clone().increaseMonth(1).increaseDay(-1);

		// Widens the range to whole weeks. If the first of the month has getDayOfWeek 4, it moves
		// back (4-1) = 3 days; if the last day has 5, the end moves forward 7-5 = 2 days.
		beginMonth.increaseDay((beginMonth.getDayOfWeek() - 1) * -1);
		endMonth.increaseDay(7 - endMonth.getDayOfWeek());

		List<CalendarDate> dayList = mDateViewBO.getDayList(beginMonth,
				endMonth);

		ContextHolder holder = mHolderList.get(position);

		// The first refresh inflates the layout and applies the theme. Later refreshes reuse the
		// same view and only redraw it with the new days.
		if (holder.layout == null) {
			holder.layout = (ViewGroup) mLayoutInflater.inflate(
					R.layout.calendar_view_item, null);
			holder.layout.setTag(holder);
			holder.drawView = (MainCalendarView) holder.layout
					.findViewById(R.id.calendar_view);
			holder.drawView.setTheme(new CalendarWidgetTheme(mContext, "theme_main"));
			holder.drawView.setDayList(dayList);
		} else {
			holder.drawView.drawCalendar(dayList);
		}
		holder.dayList = dayList;
		holder.date = drawDate.clone();

		return holder;

	}

	@Override
	public int getCount() {
		return mHolderList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ContextHolder holder = mHolderList.get(position);

		Log.e("instantiateItem", position + " : " + holder);

		// Only the first call for a holder builds and attaches its layout. Later calls return the
		// attached layout, which was never removed.
		if (holder.layout == null) {

			Datetime today = Datetime.getToday();

			// Position 0 gets last month, 1 this month and 2 next month.
			Datetime date = today.addMonth(position - CENTER_INDEX).setDay(1);

			holder = refreshContextHolder(position, date);

			container.addView(holder.layout);
		}
		return holder.layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page objects are the layouts themselves.
		return view.equals(object);
	}

	public void redrawMonthView() {

		for (int i = 0; i < mHolderList.size(); i++) {

			ContextHolder holder = mHolderList.get(i);
			MainCalendarView monthView = holder.drawView;
		}
	}

	public void refresh(int position) {

		// Example: with months [Mar, Apr, May], landing on 0 refills the May holder with Feb and
		// moves it to the front, giving [Feb, Mar, Apr].
		if (position == 0) {
			Datetime date = mHolderList.get(0).date.addMonth(-1)
					.setDay(1);

			refreshContextHolder(TOTAL_VIEW_COUNT - 1, date);

			// After the rotation, the layout that showed Mar sits at index 1, which
			// getItemPosition then reports.
			mHolderList.add(0, mHolderList.remove(TOTAL_VIEW_COUNT - 1));

			// The pager is not notified here; startUpdate does it on the next update pass.
			mNotify = true;

		} else if (position == 2) {
			// Mirror case: [Mar, Apr, May] landing on 2 refills the Mar holder with Jun and moves
			// it to the end, giving [Apr, May, Jun].
			Datetime date = mHolderList.get(TOTAL_VIEW_COUNT - 1).date.addMonth(1)
					.setDay(1);

			refreshContextHolder(0, date);

			mHolderList.add(TOTAL_VIEW_COUNT - 1, mHolderList.remove(0));

			mNotify = true;

		}

	}

	public void refreshAll() {
	}

	public void moveByDate(Datetime date) {
	}

	public void moveNext() {
		mViewPager.setCurrentItem(CENTER_INDEX + 1, true);
	}

	public void movePrevious() {

		mViewPager.setCurrentItem(CENTER_INDEX - 1, true);
	}

	public void moveToday() {
		Datetime today = Datetime.getToday().setDay(1);

		// Compares the first of today's month with the centre holder's month. If the two are
		// equal, nothing changes.
		if (today.getTimeInMillis(true) > mHolderList.get(1).date
				.getTimeInMillis(true)) {

			// i runs 1..2, so holder 1 gets the month before today and holder 2 gets today's
			// month. The pager then scrolls forward to index 2.
			for (int i = CENTER_INDEX; i < mHolderList.size(); i++) {
				Datetime date = today.addMonth(i - 2).setDay(1);

				refreshContextHolder(i, date);
			}

			mViewPager.setCurrentItem(TOTAL_VIEW_COUNT - 1, true);

		} else if (today.getTimeInMillis(true) < mHolderList.get(1).date
				.getTimeInMillis(true)) {

			// i runs 0..1, so holder 0 gets today's month and holder 1 the month after. The pager
			// then scrolls back to index 0.
			for (int i = 0; i < mHolderList.size() - 1; i++) {
				Datetime date = today.addMonth(i).setDay(1);

				refreshContextHolder(i, date);
			}
			mViewPager.setCurrentItem(0, true);

		}

	}

	/**
	 * Moves both dates in place to the edges of their weeks, using the same arithmetic as
	 * refreshContextHolder.
	 */
	public static void modifyMonthRange(Datetime beginDate, Datetime endDate) {
		int dayOfWeek = beginDate.getDayOfWeek();
		beginDate.increaseDay((dayOfWeek - 1) * -1);
		dayOfWeek = endDate.getDayOfWeek();
		endDate.increaseDay(7 - dayOfWeek);
	}

	public class ContextHolder {
		public List<CalendarDate> dayList;
		public ViewGroup layout;
		public MainCalendarView drawView;
		public Datetime date;
	}

	@Override
	public int getItemPosition(Object object) {
		// Maps a layout to its index after a rotation; an unknown object gets POSITION_NONE, so
		// the pager drops it.
		for (int i = 0; i < mHolderList.size(); i++) {
			if (object.equals(mHolderList.get(i).layout)) {
				return i;
			}

		}
		return POSITION_NONE;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		ViewPager vp = (ViewPager) container;
		// Notifies only when the pager rests on an edge page with a rotation pending; clearing the
		// flag limits this to one notify per rotation.
		if ((vp.getCurrentItem() == 0 || vp.getCurrentItem() == 2) && mNotify) {
			notifyDataSetChanged();
			mNotify = false;
		}

	}

	@Override
	public void finishUpdate(View container) {

	}

}
