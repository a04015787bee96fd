/*
 * Feeds a Gallery with preview pages. Each item is a photo fetched from the photo domain by a
 * LazyImageLoader and shown over a month calendar bitmap that the constructor draws once. Every
 * ImageView handed out by getView is recorded in viewList, so that clear() can detach their
 * drawables before it recycles the calendar bitmap and empties the path list. addItem and
 * addAllItem record the index of the previous last item in miPosition and refresh the gallery
 * through notifyDataSetChanged.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.MonthLargeWidgetDrawUtil;
import com.peldatia.android.dodolcalendar.widget.WidgetDrawManager;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewImageAdapter extends BaseAdapter {
    private final String TAG = "PreviewImageAdapter";

    int miPosition;
    List<String> imgPathList = new ArrayList<String>();

    private boolean mForConfig = false;

    /**
     * Gains an entry on every getView call, recycled views included, until clear() empties it.
     */
    List<ImageView> viewList;

    Context mContext;
    private Bitmap calendarImage;

    public LazyImageLoader lazyImageLoader;

    private LayoutInflater mLayoutInflater;

    /**
     * Item width: 80% of the display width at construction, then 80% of the parent width whenever
     * getView inflates a new view.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    private String photoUrl;

    public PreviewImageAdapter(Context c, List<String> images, String photoUrl, boolean isForConfig) {
        super();
        viewList = new ArrayList<ImageView>();

        mContext = c;
        // The caller's list itself is kept, not a copy, so addItem, addAllItem and clear change
        // the caller's list too.
        imgPathList = images;
        mForConfig = isForConfig;
        this.photoUrl = photoUrl;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mMaxWidth = (int) (display.getWidth() * 0.8);

        lazyImageLoader = new LazyImageLoader(mContext, mMaxWidth, R.drawable.bg_addphoto);
        // Drawn once here and shared by every item, so each page shows the same month.
        calendarImage = getCalendarImage();
    }

    /**
     * After this the calendar bitmap is null, so later getView calls set no calendar background.
     */
    public void clear() {
        imgPathList.clear();
        lazyImageLoader.clearMemoryCache();

        if (calendarImage != null && !calendarImage.isRecycled()) {
            calendarImage.recycle();
            calendarImage = null;
        }

        for (ImageView img : viewList) {
            img.setImageDrawable(null);
            img.setBackgroundDrawable(null);
        }

        viewList.clear();
    }

    public List<String> getImageList() {
        return imgPathList;
    }

    public void addItem(String strSelectedImage) {
        // miPosition becomes the index of the item that was last before the add: for example 2
        // when three items exist, or -1 on an empty list.
        miPosition = imgPathList.size() - 1;
        imgPathList.add(strSelectedImage);
        notifyDataSetChanged();
    }

    public void addAllItem(ArrayList<String> list) {
        miPosition = imgPathList.size() - 1;
        imgPathList.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private void deleteSelectedItem() {
        imgPathList.remove(miPosition);
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list reads as zero items.
        return imgPathList != null ? imgPathList.size() : 0;
    }

    public Object getItem(int position) {
        return imgPathList != null ? imgPathList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        ImageView imgView;

        // Only a newly inflated view is sized; a recycled view keeps the size it was given when it
        // was created.
        if (v == null) {
            mMaxWidth = (int) (parent.getWidth() * 0.8);
            mMaxHeight = (int) (parent.getHeight() * 0.8);

            v = mLayoutInflater.inflate(R.layout.preview_image_list_item, null);
            ((RelativeLayout) v).setGravity(Gravity.CENTER);

            // Height is seven sixths of the width: a 600-pixel-wide parent gives 480 by 560.
            Gallery.LayoutParams lp = new Gallery.LayoutParams(mMaxWidth, (mMaxWidth * 7) / 6);
            v.setLayoutParams(lp);
            imgView = (ImageView) v.findViewById(R.id.image_item);

        } else {
            imgView = (ImageView) v.findViewById(R.id.image_item);
        }

        viewList.add(imgView);

        // With no path list the view is returned without loading an image or setting the calendar
        // background.
        if (imgPathList == null) {
            return v;
        }

        String imgPath = imgPathList.get(position);

        StringBuilder urlString = new StringBuilder("http://");

        // Without a photo domain no image is requested, and the ImageView keeps whatever it held.
        if (StringUtils.isNotEmpty(photoUrl)) {
            urlString.append(photoUrl);
            urlString.append(imgPath);
            NLog.info(TAG, "urlString : " +  urlString);
            lazyImageLoader.displayImage(urlString.toString(), imgView, 0, true);
        }

        ImageView calendarView = (ImageView) v.findViewById(R.id.image_calendar);
        if (calendarImage != null) {
            // Each view gets a new BitmapDrawable over the same shared bitmap, so recycling that
            // bitmap in clear() affects all of them.
            BitmapDrawable bg = new BitmapDrawable(null, calendarImage );
            calendarView.setBackgroundDrawable(bg);
        }

        return v;
    }

    private Bitmap getCalendarImage() {
        // Lists the days of the current month, as adjusted by Datetime.modifyRangeWithConfig, and
        // draws them with the widget theme taken from WidgetConfig.
        MonthLargeWidgetDrawUtil monthWidgetDrawUtils = new MonthLargeWidgetDrawUtil(mContext);
        Datetime dt = Datetime.getToday();
        Datetime startDate = (new Datetime(dt.getYear(), dt.getMonth(), 1)).flatten();
        // Example: day 1 of a 30-day month, plus one month and minus one day, gives day 30 of that
        // month.
        Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);
        Datetime.modifyRangeWithConfig(startDate, endDate);

        DateViewBO dateViewBO = new DateViewBO();
        List<CalendarDate> days = dateViewBO.getDayList(startDate, endDate);

        CalendarWidgetTheme theme = new CalendarWidgetTheme(mContext, WidgetConfig.getThemeId(-1));
        monthWidgetDrawUtils.initializeWidgetData(theme, days, 4, 4, false);
        return monthWidgetDrawUtils.draw();
    }

    private Bitmap getCalendarImageByFile() {
        File file;
        Bitmap bitmap = null;
        Map<Integer, ArrayList<String>> bottomMap = WidgetDrawManager.getFileListMap();

        if (bottomMap.size() > 0) {
            Iterator<Integer> iterator = bottomMap.keySet().iterator();
            String bottomImgName = "";
            while( iterator.hasNext() ){
                Integer idx = iterator.next();
                ArrayList<String> imglist = bottomMap.get(idx);
                if (imglist != null && imglist.size() > 0) {
                    bottomImgName = imglist.get(imglist.size() -1);
                } else {
                    return bitmap;
                }
            }

            NLog.info(TAG, "bottomImgPath" + bottomImgName);
            file = mContext.getFileStreamPath(bottomImgName);
            if (file != null) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }

        return bitmap;
    }

    public void setImages(String path) {
        notifyDataSetChanged();
    }

    public void setSelectedItemPosition(int position) {
        // Overwritten by the next addItem or addAllItem call.
        miPosition = position;
    }
}
