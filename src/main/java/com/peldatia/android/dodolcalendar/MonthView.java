/*
 * Shows three month pages side by side in a horizontally scrolling AdapterView and keeps the
 * middle page as the current month. Touch events go through processTouchEvent, which drags the
 * content with scrollBy and, on release, passes the scroll position and fling velocity to
 * moveToSpecificDay. That method picks a page and calls setSelection. setSelection asks
 * MonthViewAdapter to shift its months, moves the outgoing edge view to the opposite end and
 * rebinds it, and setVisibleView then animates the Scroller back onto the centre page. The
 * selected date is held both in mSelectedDate and through TheCalendarMainActivity.setSelectedDate,
 * and changes are reported to the registered OnDateChangeListener.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.OnDateChangeListener;
import com.peldatia.android.dodolcalendar.util.AsyncTaskCallBack;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.ArrayList;
import java.util.List;

public class MonthView extends AdapterView<Adapter> {
	/**
	 * Touch states: REST until a drag passes the slop, SCROLLING while the pages follow the finger
	 * horizontally, and NOT_HORIZONTAL_SCROLLING when the gesture is not treated as a page drag.
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_NOT_HORIZONTAL_SCROLLING = 2;
	private static final int TOUCH_STATE_REST = 0;

	/**
	 * Gap in pixels between pages; at zero each page starts exactly one view width after the
	 * previous one.
	 */
	private final static int VIEW_DIVIDER_WIDTH = 0;
	/**
	 * Index of the middle page in mLoadedViewList, which holds the current month.
	 */
	private static final int CENTER = 1;

	private static final int MAX_VIEW = 3;

	private Scroller mScroller;

	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchState;
	private int mTouchSlop;
	private int mMaximumVelocity;

	/**
	 * Page index at the start of the last setSelection; the month shift is measured from it.
	 */
	private int mOldSelectedIndex;
	/**
	 * Months moved by the last setSelection, normally -1, 0 or +1; setVisibleView uses it to
	 * re-express the scroll offset after the pages rotate.
	 */
	private int mIncrementMonth;
	/**
	 * Page the view is snapping to; setVisibleView resets it to CENTER once a snap starts.
	 */
	int mSelectedIndex = CENTER;
	/**
	 * The three bound pages, ordered left to right like the children, so index i rests at scroll
	 * offset i times the width.
	 */
	List<View> mLoadedViewList = new ArrayList<View>();
	private VelocityTracker mVelocityTracker;
	/**
	 * Lets onMeasure jump the scroll onto the selected page once, when the width is first known.
	 */
	private boolean mFirstLayout = true;
	private OnDateChangeListener mOnDateChangeListener;

	private Datetime mSelectedDate = Datetime.getToday();

	private static Toast toast = null;

	MonthViewAdapter mAdapter;

	private Context mContext;

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMaximumVelocity = ViewConfiguration.getMaximumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();

	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The cast means only a MonthViewAdapter can be set. Clearing the list makes setSelection
		// inflate three fresh pages.
		this.mAdapter = (MonthViewAdapter) adapter;
		removeAllViewsInLayout();
		mLoadedViewList.clear();
		this.setSelection(CENTER);
		requestLayout();
		// Needs the pages built by setSelection, so it must come after it.
		refreshCurrentBackground();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return mLoadedViewList.get(CENTER);
	}

	public boolean isScrolling() {
		return !mScroller.isFinished();
	}

	@Override
	public void setSelection(int position) {
		// Stops any running animation so the new snap starts from the current scroll position.
		mScroller.forceFinished(true);
		mOldSelectedIndex = mSelectedIndex;

		if (mAdapter != null) {
			// First call after setAdapter: inflates positions 0 to 2 and loads schedules for all
			// of them instead of rotating.
			if (mLoadedViewList.size() == 0) {
				for (int i = 0; i < MAX_VIEW; i++) {
					mLoadedViewList.add(makeAndAddView(i, true, null));
				}
				
				refreshAll(0);
			} else {
				// Clamped to a real page; with the old index at CENTER the shift is then -1, 0 or
				// +1.
				position = Math.min(Math.max(position, 0), MAX_VIEW - 1);
				View view = null;
				mIncrementMonth = position - mOldSelectedIndex;
				
				// The adapter refuses a shift past its month range; the view then only snaps back
				// to the middle page, and no date change is reported.
				if (!mAdapter.incrementMonth(mIncrementMonth)) {
					mIncrementMonth = 0;
					setVisibleView(CENTER, mIncrementMonth, true);
					return;
				}
				
				boolean appendOrBefore = false;
				// Moving forward, the leftmost page is recycled to the right end as the new next
				// month; moving back, the rightmost page is recycled to the front as the new
				// previous month. Detaching instead of removing lets the view be reattached
				// without a new inflate.
				if (mIncrementMonth > 0) {
					view = mLoadedViewList.remove(0);
					detachViewFromParent(view);
					appendOrBefore = true;
				} else if (mIncrementMonth < 0) {
					view = mLoadedViewList.remove(mLoadedViewList.size() - 1);
					detachViewFromParent(view);
					appendOrBefore = false;
				}

				// Rebinds the recycled view to the adapter's last or first month, which
				// incrementMonth has just shifted.
				view = mAdapter.getView((mIncrementMonth > 0) ? mAdapter.getCount() - 1 : 0, view, this);

				ViewGroup.LayoutParams param = view.getLayoutParams();
				if (param == null) {
					param = new AbsListView.LayoutParams (
					            ViewGroup.LayoutParams.FILL_PARENT,
					            ViewGroup.LayoutParams.WRAP_CONTENT,
					            0);
				}
				// Child order must match mLoadedViewList, since onLayout places children left to
				// right.
				attachViewToParent(view, appendOrBefore ? -1 : 0, param);
				mLoadedViewList.add(appendOrBefore ? mLoadedViewList.size() : 0, view);
			}
			setVisibleView(position, mIncrementMonth, true);
			mLoadedViewList.get(CENTER).invalidate();
			mSelectedDate = updateSelectedDate(mIncrementMonth);
			runOnDateChangeListener(mSelectedDate);

		}
	}

	/**
	 * Rebinds the three existing pages in place to the adapter's current months, as after
	 * moveDate; no children are attached or detached.
	 */
	void replaceAllViews() {
		List<View> loadViewList = new ArrayList<View>();
		for (int i=0;i<MAX_VIEW;i++) {
			View view = mAdapter.getView(i, mLoadedViewList.get(i), this);
			loadViewList.add(view);
			MonthViewAdapter.MonthWithScheduleContextHolder tag = (MonthViewAdapter.MonthWithScheduleContextHolder) view.getTag();
		}
		mLoadedViewList = loadViewList;

	}

	/**
	 * Shifts the selected date by whole months while keeping its day number. When the day read
	 * back differs from the original, the first of the target month is used instead. The result is
	 * stored here and in TheCalendarMainActivity.
	 */
	Datetime updateSelectedDate(int incrementMonth) {
		Datetime selectedDateInMonth = mSelectedDate.clone();
		selectedDateInMonth.increaseMonth(incrementMonth).setDay(mSelectedDate.getDay());
		if (selectedDateInMonth.getDay() != mSelectedDate.getDay()) {
			selectedDateInMonth = mSelectedDate.clone();
			selectedDateInMonth.increaseMonth(incrementMonth).setDay(1);
		}
		mSelectedDate = selectedDateInMonth;
		TheCalendarMainActivity.setSelectedDate(selectedDateInMonth);
		return selectedDateInMonth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception and touch share one handler, so the touch state machine sees the same
		// sequence of events either way.
		return processTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return processTouchEvent(ev);
	}

	public View getCurrentMonthView() {
		return mLoadedViewList.get(CENTER);
	}

	/**
	 * Marks the current gesture as non-horizontal, so further move events do not drag the pages
	 * until the next down event resets the state.
	 */
	public void setTouchStateToMoveView() {
		mTouchState = TOUCH_STATE_NOT_HORIZONTAL_SCROLLING;
	}

	private boolean processTouchEvent(MotionEvent ev) {

		boolean isHandling = false;
		// Nothing to drag before the pages exist.
		if (getChildCount() == 0) {
			return isHandling;
		}
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		isHandling = true;

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// Touching down while a snap is still running takes over the scroll at once, without
			// waiting for the slop.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int diffX = (int) Math.abs(x - mLastMotionX);
			final int diffY = (int) Math.abs(y - mLastMotionY);
			final boolean todoScroll;
			final boolean todoVertical;
			// Twice the system touch slop must be covered before a direction is chosen, and the
			// direction is chosen only while the state is REST.
			if (diffX > mTouchSlop * 2) {
				todoScroll = true;
			} else {
				todoScroll = false;
			}

			if (diffY > mTouchSlop * 2) {
				todoVertical = true;
			} else {
				todoVertical = false;
			}

			if (todoScroll && diffY < diffX && mTouchState == TOUCH_STATE_REST) {
				mTouchState = TOUCH_STATE_SCROLLING;
			} else if (todoVertical && diffY >= diffX && mTouchState == TOUCH_STATE_REST) {
				mTouchState = TOUCH_STATE_NOT_HORIZONTAL_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Positive when the finger moves left, which scrolls toward the next month; the
				// last position is updated on each move, so the pages track the finger.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				if (deltaX < 0) {
					scrollBy(deltaX, 0);
				} else if (deltaX > 0) {
					scrollBy(deltaX, 0);
				}
				isHandling = true;
			}
			if (mTouchState == TOUCH_STATE_NOT_HORIZONTAL_SCROLLING) {
				// Returning false leaves vertical gestures to other handlers.
				isHandling = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per second, capped at the maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				moveToSpecificDay(mSelectedIndex, velocityX);
				isHandling = true;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return isHandling;
	}

	@Override
	public void computeScroll() {
		// Drives the Scroller animation: each frame scrolls to the current position and schedules
		// another frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	// snaps to a month page after the finger is released
	void moveToSpecificDay(int currentDayIndex, int velocityX) {
		final int pageWidth = getWidth();
		final int nowPageSx = pageWidth*currentDayIndex;
		final int middle = pageWidth / 2;
		final int currX = getScrollX();
		// Signed distance from the resting offset of the current page.
		final int movementDistance = currX - nowPageSx;  
		
		// A fling faster than 1000 pixels per second picks the neighbour in its direction;
		// otherwise a drag of more than half a page does. Example: width 1000 at index 1 rests at
		// 1000, and scrollX 1600 gives a distance of 600 > 500, so the index becomes 2, the next
		// month.
		if (velocityX > 1000) {
			currentDayIndex--;
		} else if (velocityX < -1000) {
			currentDayIndex++;
		} else if (Math.abs(movementDistance) > middle) {
			if (movementDistance < 0) {
				currentDayIndex--;
			} else {
				currentDayIndex++;
			}
		}

		// A changed page rotates the months; otherwise the view animates back to the same page.
		if (mOldSelectedIndex != currentDayIndex) {
			setSelection(currentDayIndex);
		} else {
			setVisibleView(currentDayIndex, 0, true);
		}
		invalidate();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childLeft = 0;
		final int count = getChildCount();
		// Lays pages edge to edge, each at its measured width, which onMeasure makes the full view
		// width.
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth + VIEW_DIVIDER_WIDTH;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		// Page width must be fixed, since scroll offsets are computed as multiples of it.
		if (widthSpecMode != MeasureSpec.EXACTLY && !isInEditMode()) {
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
		}

		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightSpecMode != MeasureSpec.EXACTLY && !isInEditMode()) {
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Each page gets the parent's exact spec, so all three share its size.
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}

		if (mFirstLayout) {
			// Zero-duration scroll that lands on the selected page on the next computeScroll.
			mScroller.startScroll(0, 0, mSelectedIndex * widthSpecSize + VIEW_DIVIDER_WIDTH, 0, 0);
			mFirstLayout = false;
		}
	}

	private View setupChild(View child, boolean addToEnd, boolean recycle) {
		ViewGroup.LayoutParams param = child.getLayoutParams();
		if (param == null) {
			param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		}
		// Recycled views were detached earlier and are reattached, while new ones are added; index
		// -1 appends and 0 prepends.
		if (recycle) {
			attachViewToParent(child, addToEnd ? -1 : 0, param);
		} else {
			addViewInLayout(child, addToEnd ? -1 : 0, param, true);
		}
		return child;
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View view = mAdapter.getView(position, convertView, this);
		return setupChild(view, addToEnd, convertView != null);
	}

	public void modifyScroll() {
		int width = getWidth();
		int height = getHeight();
		// Only when the view is no wider than it is tall: if the Scroller is not at the centre
		// page's offset, it jumps there without animation.
		if (width != 0 && width <= height) {
			final int newX = width * CENTER + VIEW_DIVIDER_WIDTH;
			if (mScroller.getCurrX() != newX) {
				mScroller.startScroll(0, 0, newX, 0, 0);
				NLog.debug("DODOLCAL_BASEACTIVITY", "자동으로 스트롤 보정됨 " + width + " " + height);
			}
		}

	}

	/**
	 * Snaps onto the centre page and returns the scroll distance in pixels, or 0 when nothing is
	 * animated.
	 */
	private int setVisibleView(int currentViewIndex, int incrementDate, boolean uiThread) {
		mSelectedIndex = currentViewIndex;

		final int sX = getScrollX();
		int width = getWidth();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// When both the view and the display are wider than they are tall, no scroll is started.
		if (width > getHeight() && display.getWidth() > display.getHeight()) {
			// fail for horizonal setting
			return 0;
		}
		int dx = getWidth() * currentViewIndex - sX;
		if (width > 0) {

			// After a rotation, the content under the finger sits one page the other way. The
			// start base undoes that shift and the remainder keeps the drag offset. Example: width
			// 1000, old index 1, shift +1, scrollX 1600 gives start base 0, startX 0 + 600 = 600,
			// distance 1000 - 600 = 400 and duration 600 ms.
			int startBaseIndex = mOldSelectedIndex + (incrementDate * -1);
			int destIndex = mOldSelectedIndex;

			int startX = startBaseIndex * width + ((sX - (mOldSelectedIndex * width)) % width);
			int destDistance = destIndex * width + VIEW_DIVIDER_WIDTH - startX;

			int dur = (int) (Math.abs(destDistance) * 1.5);
			mScroller.startScroll(startX, 0, destDistance, 0, dur);
			// With no change in offset, onScrollChanged is still called with the unchanged
			// position.
			if (dx == 0) {
				onScrollChanged(sX + dx, 0, sX + dx, 0);
			}

			mSelectedIndex = CENTER;
			return Math.abs(destDistance);
		}
		mSelectedIndex = CENTER;
		return 0;
	}

	public void moveToDate(Datetime date, boolean forced) {

		// Unless forced, nothing happens while the adapter's current month already equals the date
		// by equals(date, true).
		if (forced || !mAdapter.getCurrentMonth().equals(date, true)) {
			mAdapter.moveDate(date);
			replaceAllViews();
			mSelectedDate = date;
			mIncrementMonth = 0;
			// Resets the bookkeeping so the next swipe is measured from the centre.
			mOldSelectedIndex = CENTER;
			refreshAll(0);
			invalidate();

		}
	}

	public void setSelectedDate(Datetime date) {
		setSelectedDate(date, true);
	}

	/**
	 * A month difference of -1 moves one page back, and any other nonzero difference moves one
	 * page forward. The stored date is the one written to TheCalendarMainActivity, read back and
	 * cloned.
	 */
	public void setSelectedDate(Datetime date, boolean moveView) {
		if (moveView) {
			Datetime currentMonth = getCurrentMonth();
			final int diff = currentMonth.getMonthDiff(date);
			if (diff != 0) {
				if (diff == -1) {
					setTouchStateToMoveView();
					setSelection(0);
				} else {
					setTouchStateToMoveView();
					setSelection(2);
				}
			}
		}
		TheCalendarMainActivity.setSelectedDate(date);
		mSelectedDate = TheCalendarMainActivity.getSelectedDate().clone();
	}

	void runOnDateChangeListener(Datetime date) {
		if (mOnDateChangeListener != null) {
			mOnDateChangeListener.onDateChange(date);
		}
	}

	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
		mOnDateChangeListener = onDateChangeListener;
	}

	/**
	 * Reloads one page's day list through the draw task with the default mode 0.
	 */
	void refreshView(View view) {
		MonthViewAsyncTask task = new MonthViewAsyncTask(new MonthViewWithScheduleDrawTask());
		task.run(view);
	}


	/**
	 * The centre page gets a task of its own, passed before the second task shared by the two
	 * neighbours.
	 */
	public void refreshAll(int mode) {
		new MonthViewAsyncTask(new
		        MonthViewWithScheduleDrawTask(mode)).run(mLoadedViewList.get(CENTER));
		new MonthViewAsyncTask(new
		        MonthViewWithScheduleDrawTask(mode)).run(
		                mLoadedViewList.get(CENTER-1), 
		                mLoadedViewList.get(CENTER+1)
		                );
	}

	public void refreshCurrentView(int mode) {
		
		new MonthViewAsyncTask(new
		        MonthViewWithScheduleDrawTask(mode)).run(
		                mLoadedViewList.get(CENTER));
	}
	
	/**
	 * Redraws only the background of the centre page, from the day list already in its holder.
	 */
	public void refreshCurrentBackground() {
		MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) mLoadedViewList.get(CENTER).getTag();
		holder.drawView.drawCalendarBackground(holder.dayList);
		holder.drawView.invalidate();
	}

	/**
	 * The month bound into the centre page's holder, not read from the adapter.
	 */
	public Datetime getCurrentMonth() {
		View monthView = mLoadedViewList.get(CENTER);
		MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) monthView.getTag();
		return holder.date;
	}

	public Datetime getSelectedDate() {
		return mSelectedDate;
	}

	/**
	 * Callback for MonthViewAsyncTask: doInBackground builds each page's day list into its holder,
	 * and onPostExecute refreshes each page's drawing with the stored mode.
	 */
	class MonthViewWithScheduleDrawTask implements AsyncTaskCallBack<View, View[]> {

		int mode = 0;
		public MonthViewWithScheduleDrawTask() {

		}
		public MonthViewWithScheduleDrawTask(int mode) {
			this.mode = mode;
		}

		@Override
		public void onPostExecute(View[] result) {
			for (View parentView : result) {
				MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) parentView
						.getTag();
				holder.drawView.refresh(true, mode);
			}
		}

		@Override
		public void doInBackground(View... param) {

			for (View view : param) {
				MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) view.getTag();
				
				Datetime currentMonth = holder.date.clone();

				// The first of the month plus one month minus one day gives the month's last day;
				// modifyRangeWithConfig then adjusts both ends.
				Datetime startDate = new Datetime(currentMonth.getYear(), currentMonth.getMonth(), 1).flatten();
				Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);
				Datetime.modifyRangeWithConfig(startDate, endDate);
				DateViewBO dateViewBO = new DateViewBO();
				holder.dayList = dateViewBO.getDayList(startDate, endDate);

			}

		}
	}

	/**
	 * Uses the same range computation as the draw task but runs it directly, setting the days
	 * without a refresh.
	 */
	public void updateDays() {
		for (View view : mLoadedViewList) {
			MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) view.getTag();
			Datetime startDate = new Datetime(holder.date.getYear(), holder.date.getMonth(), 1).flatten();
			Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);
			Datetime.modifyRangeWithConfig(startDate, endDate);

			DateViewBO dateViewBO = new DateViewBO();
			List<CalendarDate> dayList = dateViewBO.getDayList(startDate, endDate);
			holder.drawView.setDays(dayList);
		}

	}
	/**
	 * Releases the drawn bitmaps of all loaded pages.
	 */
	public void clearBitmap() {
		if (mLoadedViewList != null) {
			for (View view : mLoadedViewList) {
				MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) view.getTag();
				holder.drawView.recycleBitmaps();
			}
			
		}
		
	}

	/**
	 * Handles a date picked in the schedule list. setSelection clamps the page, so a month further
	 * away still moves only one page. The listener is called once inside setSelection with the
	 * shifted date and once here with the exact date.
	 */
	OnDateChangeListener mFromScheduleListDateChangeListener = new OnDateChangeListener() {

		@Override
		public void onDateChange(Datetime date) {
			Datetime currentMonth = getCurrentMonth();
			final int diff = currentMonth.getMonthDiff(date);
			if (Math.abs(diff) > 0) {
				MonthView.this.setSelection(diff+CENTER);
			}
			// Set after setSelection, which stores its own shifted date.
			TheCalendarMainActivity.setSelectedDate(date);
			mSelectedDate = date.clone();
			runOnDateChangeListener(date);
		}
	};
	
	
}
