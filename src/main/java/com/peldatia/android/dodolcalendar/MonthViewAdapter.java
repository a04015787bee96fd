/*
 * Supplies MonthView's pages from a list of first-of-month dates for the previous, current and
 * next month, binding each to an inflated month_view_item whose holder keeps the month, its draw
 * view and its day list. incrementMonth shifts all months together within a fixed range, moveDate
 * rebuilds them around a given date, and MonthView then rebinds its pages through getView.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;

import java.util.ArrayList;
import java.util.List;

public class MonthViewAdapter extends BaseAdapter {
    private static final int CENTER = 1;

    /**
     * Positions 0, 1 and 2 hold the previous, current and next month, matching MonthView's page
     * indices.
     */
    private List<Datetime> mMonthList = new ArrayList<Datetime>();

    private LayoutInflater layoutInflater;

    private DateViewBO dateViewBO = new DateViewBO();

    /**
     * Bounds for incrementMonth: a shift whose projected edge month lies after maxMonth or before
     * minMonth is refused.
     */
    Datetime maxMonth = new Datetime("2044-01-31").fill();
    Datetime minMonth = new Datetime("1899-12-01").flatten();

    public MonthViewAdapter(Activity context) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Datetime today = Datetime.getToday();
        mMonthList.add(today.addMonth(-1).setDay(1));
        mMonthList.add(today.clone().setDay(1));
        mMonthList.add(today.addMonth(1).setDay(1));
    }

    @Override
    public int getCount() {
        return mMonthList.size();
    }

    /**
     * Kept as the view's tag, so a recycled page keeps its draw view, and MonthView can read the
     * bound month and day list.
     */
    public class  MonthWithScheduleContextHolder {
        public Datetime date;
        public MonthViewOnDraw drawView;
        public List<CalendarDate> dayList;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MonthWithScheduleContextHolder holder;

        Datetime date = mMonthList.get(position);
        // Inflates a page and looks up its draw view only when no view is passed; a recycled view
        // reuses its holder.
        if (view == null) {
            holder = new MonthWithScheduleContextHolder();
            view = layoutInflater.inflate(R.layout.month_view_item, null);

            holder.drawView = (MonthViewOnDraw) view.findViewById(R.id.month_view_flick_ondraw);
            view.setTag(holder);
        } else {
            holder = (MonthWithScheduleContextHolder) view.getTag();
        }


        // Day range for the month, from its first to its last day, adjusted by
        // modifyRangeWithConfig.
        Datetime startDate = new Datetime(date.getYear(), date.getMonth(), 1).flatten();
        Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);
        Datetime.modifyRangeWithConfig(startDate, endDate);



        List<CalendarDate> dayList = dateViewBO.getDayList(startDate, endDate);
        // Clears the previous month's drawing before the new background is drawn.
        holder.drawView.clearForReuse();
        holder.drawView.drawCalendarBackground(dayList);
        holder.dayList = dayList;
        holder.drawView.setDays(dayList);
        // Cloned so the holder does not share the Datetime entries on which incrementMonth calls
        // increaseMonth.
        holder.date = date.clone();
        return view;
    }

    /**
     * Clamps the shift to -1..1 and refills the list if it is empty. It projects the edge month in
     * the move direction (index 0 for -1, 1 for 0, 2 for +1) once more and refuses when that lies
     * out of range. Example: +5 becomes +1, so the month after the next month is checked; if it is
     * allowed, every entry moves one month and true is returned.
     */
    public boolean incrementMonth(int incrementMonth) {
        int modedIncrement = Math.min(incrementMonth, 1);
        modedIncrement = Math.max(modedIncrement, -1);

        if (mMonthList.size() == 0) {
            Datetime today = Datetime.getToday();
            mMonthList.add(today.addMonth(-1).setDay(1));
            mMonthList.add(today.clone().setDay(1));
            mMonthList.add(today.addMonth(1).setDay(1));
        }
        int index = Math.min(modedIncrement + 1, mMonthList.size() - 1);

        Datetime nextMonth = mMonthList.get(index);
        Datetime modifyedDate = nextMonth.addMonth(modedIncrement);

        if (modifyedDate.after(maxMonth)) {
            return false;
        }
        if (modifyedDate.before(minMonth)) {
            return false;
        }
        for (Datetime date : mMonthList) {
            date.increaseMonth(modedIncrement);
        }
        return true;
    }


    public Datetime getCurrentMonth() {
        return mMonthList.get(CENTER);
    }

    /**
     * Replaces the months with those before, at and after the given date, each set to the first
     * day.
     */
    public void moveDate(Datetime date) {
        date.flatten();
        mMonthList.clear();
        mMonthList.add(date.addMonth(-1).setDay(1).flatten());
        mMonthList.add(date.clone().setDay(1).flatten());
        mMonthList.add(date.addMonth(1).setDay(1).flatten());
    }





    public void hideSplitLine(View view) {
        
    }
    public void showSplitLine(View view) {
        
    }

    void drawSchedule() {

    }




    /**
     * Returns the stored entry itself.
     */
    public Object getMonthDatetime(int index) {
        return mMonthList.get(index);
    }

}
