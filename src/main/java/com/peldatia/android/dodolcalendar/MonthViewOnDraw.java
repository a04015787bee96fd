/*
 * Draws a month calendar grid into an offscreen bitmap that onDraw copies onto the screen, then
 * covers with a faint full-view overlay. setDays must supply the day list before the first draw.
 * drawCalendarBackground clears the bitmap and paints, in order, the weekday header, the date
 * cells with date, lunar and holiday text, and each day's memos and sticker. The bitmap is rebuilt
 * lazily in onDraw, on refresh(true), or after recycleBitmaps nulls it on detach. positionToDate
 * maps a touch point back to a day using the same row and column arithmetic.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateType;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.DisplayUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.PackageUtils;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.util.TabletType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonthViewOnDraw extends View {
    private final String TAG = "MonthViewOnDraw";

    /**
     * Seeded in the constructor from the display size, then replaced in onDraw by the view width
     * divided by 7; positionToDate divides a touch x by it to get the column.
     */
    private int mCellWidth;
    private int mWidth;
    private int mHeight;
    boolean mShowLunarDate = true;

    /**
     * Pixel heights derived from dp in initDpValues. Date cells start below mWeekDayHeight, while
     * schedules and positionToDate offset rows by mTitleHeight.
     */
    private int mTitleHeight;
    private int mDateHeight;
    private int mWeekDayHeight;

    private int mTitleTextSize;
    private int mDateTextSize;
    private int mLunarTextSize;
    private Paint mTextSchedulePaint;

    private Paint mTextPaint;
    private Paint mLunarTextPaint;
    private Paint mStickerPaint = new Paint();

    /**
     * Cached drawing surface, allocated once at the first non-zero size; null tells onDraw to
     * build it again.
     */
    private Bitmap mBackGroundBitmap;
    private Canvas mBackGroundCanvas;
    private List<CalendarDate> mDays;
    private Paint mBackgroundLinePaint;
    private Paint mBackgroundSelectedLinePaint;

    private int mStickerMargin;


    public static final int ALL = 0;
    public static final int BACKGROUND = 1;
    public static final int SCHEDULE = 2;


    /**
     * Color.WHITE is 0xFFFFFFFF, so the int sum is 0x1A000000 - 1 = 0x19FFFFFF: white at alpha
     * 0x19, about 10% opacity. The same sum appears in the other colors below.
     */
    private final int CALENDAR_RECT_COLOR = 0x1a000000 + Color.WHITE;
    private final int WEEKDAY_RECT_COLOR = 0x1a000000 + Color.WHITE;
    private final int WEEK_TEXT_COLOR = 0x80FFFFFF;
    private final int WEEK_SUNDAY_TEXT_COLOR = 0x80DB0107;
    private final int SCHEDULE_TEXT_COLOR = Color.WHITE;


    private final int MONTH_RECT_COLOR = 0x1a000000 + Color.WHITE;

    private final int MONTH_SELECTED_RECT_COLOR = Color.WHITE;
    /**
     * Only the RGB part matters for date numbers, since drawMonthBackground overrides the alpha
     * with 128 or 255 after setting this color.
     */
    private final int CALENDAR_DATE_COLOR = 0x19DB0107;
    private final int CALENDAR_DAY_COLOR = 0x1a000000 + Color.WHITE;
    private final int CALENDAR_LUNARDATE_COLOR = Color.WHITE;

    private float mDp = 0;

    private Context mContext;

    /**
     * The initial cell width is a seventh of the display's shorter side: when the PackageUtils
     * check reports width larger, the height is divided instead.
     */
    public MonthViewOnDraw(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (PackageUtils.isWidthBiggerThanHeight(context)) {
            setCellWidth(display.getHeight() / 7);
        } else {
            setCellWidth(display.getWidth() / 7);
        }

        // 기기 밀도에 따른 1dp 의 픽셀 값
        mDp = getResources().getDimension(R.dimen.dp);
        // dp 기준 크기 값들을 미리 설정해준다.
        initDpValues(mDp);
    }



    /**
     * Converts fixed dp sizes to whole pixels. With dp = 3: week-day row 44, title 50, date row
     * 36, title text 26. Date text is 36, scaled to 46; lunar text is 21, scaled to 27.
     */
    void initDpValues(float dp){

        float multipleSize = 1.3f;

        // height values
        mWeekDayHeight = (int) (14.67 * dp);
        mTitleHeight = (int) (16.67 * dp);
        mDateHeight = (int) (12.0f * dp);

        // text size
        mTitleTextSize = (int) (8.67 * dp);
        mDateTextSize = (int) (12.0f * dp);

        mLunarTextSize = (int) (7.33 * dp);


        // for sticker
        mStickerMargin = (int) (6.0f * dp);


        // The 1.3 factor applies to values already truncated to int, so rounding happens twice.
        mDateTextSize = (int) (mDateTextSize * multipleSize);
        mLunarTextSize = (int) (mLunarTextSize * multipleSize);


    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * The bitmap is built only when width is unknown or the bitmap has been dropped. Later frames
     * just copy the cached bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mWidth == 0 || mBackGroundBitmap == null) {
            mWidth = getWidth();
            mHeight = getHeight();
            setCellWidth(mWidth / 7);

            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Landscape configuration resets the size and returns before anything is drawn, so the
            // next onDraw tries again.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mWidth = 0;
                mHeight = 0;
                Log.d("DODOLCAL_BASEACTIVITY", "landscape 라 반환한다.");
                return;
            } else if (display.getRotation() != Surface.ROTATION_90 && display.getRotation() != Surface.ROTATION_270) {
                if (TabletType.isTablet(mContext)) {
                    mWidth = 0;
                    mHeight = 0;
                    NLog.debug("DODOLCAL_BASEACTIVITY", "가로뷰로만 접근해야 하는데 세로 뷰로 들어왔다.");
                    return;
                }

            } else {
                if (!TabletType.isTablet(mContext)) {
                    mWidth = 0;
                    mHeight = 0;
                    NLog.debug("DODOLCAL_BASEACTIVITY", "세로뷰로만 접근해야 하는데 가로 뷰로 들어왔다.");
                    return;
                }
            }
            // mDays must already be set and hold at least 11 entries, because the painters read
            // index 10 and divide by size / 7.
            drawCalendarBackground(mWidth,mHeight,mDays);
        }
        // The bitmap can still be null here if the size was zero.
        if (mBackGroundBitmap != null) {
            canvas.drawBitmap(mBackGroundBitmap, 0, 0, null);
        }
        // The translucent overlay is painted on every frame, after the bitmap.
        drawRectCanvas(canvas, mWidth, mHeight, MONTH_RECT_COLOR);
    }




    /**
     * 달력 그리기 .
     *
     * @param width  the w
     * @param height the h
     * @param days   the days
     */
    public void drawCalendarBackground(int width, int height, List<CalendarDate> days) {
        // With a zero size there is no bitmap to draw into, so nothing happens.
        if (width == 0 || height == 0)
            return;

        NLog.debug("DODOLCAL_MONTH", "drawCalendarBackground w : " + width + " h : " + height);

        // The bitmap is created only when null, so it keeps the size of its first call until
        // recycleBitmaps drops it.
        if (mBackGroundBitmap == null) {
            mBackGroundBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mBackGroundCanvas = new Canvas(mBackGroundBitmap);
        }

        // clearForReuse nulls the canvas but keeps the bitmap, so a fresh canvas is wrapped around
        // the same pixels here.
        if (mBackGroundCanvas == null) {
            mBackGroundCanvas = new Canvas(mBackGroundBitmap);
        }
        // Clearing first keeps memos, stickers and today's outline from an earlier pass from
        // showing through.
        eraseBitmap(mBackGroundBitmap, mBackGroundCanvas);

        // Order matters: header, then cell grid and dates, then memos and stickers painted over
        // the cells.
        drawWeekOfDaysTitle(mBackGroundCanvas, width, mWeekDayHeight);
        drawMonthBackground(mBackGroundCanvas, mWeekDayHeight, width, height - mWeekDayHeight, days);
        drawScheduleBackground(mBackGroundCanvas, mTitleHeight, width, height - mTitleHeight, days);
    }

    /**
     * Uses the size cached by onDraw. Before the first onDraw, mWidth is 0 and this returns
     * without drawing.
     */
    public void drawCalendarBackground(List<CalendarDate> days) {
        drawCalendarBackground(mWidth,mHeight,days);
    }

    /**
     * 달력위에 그려지는 스케줄을 삭제처리 .
     */
    public void cleanSchedules() {
    }


    /**
     * A new Paint is built per call, and the whole width × height area is filled with the color.
     */
    void drawRectCanvas(Canvas canvas, int width, int height, int color) {
        if (width == 0 || height == 0)
            return;

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        canvas.drawRect(0, 0, width, height, paint);
    }


    /**
     * Seven equal columns, with the remainder of width / 7 added to the last one. For width 1080,
     * cells are 154 px and Saturday gets 156.
     */
    private void drawWeekOfDaysTitle(Canvas canvas, int width, int height) {
        int cellWidth = width / 7;
        int modWidth = width % 7;

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setColor(MONTH_RECT_COLOR);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(mTitleTextSize);

        String[] weekOfDays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        int modedCellWidth = cellWidth;
        for (int i = 0; i < 7; i++) {
            int startX = cellWidth * i;

            textPaint.setColor(WEEK_TEXT_COLOR);
            if ("SUN".equals(weekOfDays[i])) {
                textPaint.setColor(WEEK_SUNDAY_TEXT_COLOR);
            }
            textPaint.setShadowLayer(1, 0, 0, 0x77000000);

            if (i == 6) {
                modedCellWidth = cellWidth + modWidth;
            }
            canvas.drawRect(startX, 0, startX + modedCellWidth, height, backgroundPaint);
            // The label is centred in its cell, with its baseline at the title text size plus 2.67
            // dp from the top.
            canvas.drawText(weekOfDays[i], startX + modedCellWidth / 2, mTitleTextSize + (int) (2.67 * mDp), textPaint);
        }
    }

    /**
     * Rows are days.size() / 7, so 42 days gives 6 rows, each height / 6 tall. Memos for the whole
     * range, first day to last, are fetched in one call before the loop.
     */
    void drawScheduleBackground(Canvas canvas, int baseY, int width, int height, List<CalendarDate> days) {

        int columnWidth = width / 7;
        int minRowCount = days.size() / 7;

        int columnHeight = height / minRowCount;

        int leftMargin = 4;
        if (mTextSchedulePaint == null) {
            mTextSchedulePaint = new Paint();
            mTextSchedulePaint.setTextSize(mLunarTextSize);
            mTextSchedulePaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextSchedulePaint.setAntiAlias(true);
            mTextSchedulePaint.setColor(SCHEDULE_TEXT_COLOR);
            mTextSchedulePaint.setTextAlign(Align.CENTER);
            mTextSchedulePaint.setShadowLayer(1, 0, 0, 0x19000000);
        }

        Map<Datetime, List<MemoVO>> memoData = MemoBO
                .getMemoMapExceptCPData(days.get(0).getDatetime(),
                        days.get(days.size() - 1).getDatetime()
                );

        int i = 0;

        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(new BlurMaskFilter(1, Blur.OUTER));
        int[] offsetXY = new int[2];
        for (CalendarDate day : days) {
            int row = i / 7;
            int column = i % 7;
            int startX = columnWidth * column;
            int startY = baseY + columnHeight * row;
            // The entry at index 10, in the grid's second row, decides which month counts as
            // current; other days are drawn faded.
            Datetime currentMonth = days.get(10).getDatetime();
            boolean isCurrentMonth = false;
            if (day.getDatetime().getMonth() == currentMonth.getMonth()) {
                isCurrentMonth = true;
            }

            if (memoData.containsKey(day.getDatetime())) {

                if (isCurrentMonth) {
                    // Alpha 214 for days of the current month and 25 for the others, for both memo
                    // text and sticker.
                    mTextSchedulePaint.setAlpha(214);
                    mStickerPaint.setAlpha(214);
                } else {
                    mTextSchedulePaint.setAlpha(25);
                    mStickerPaint.setAlpha(25);
                }
                mStickerPaint.setTextAlign(Align.CENTER);
                List<MemoVO> memoList = new ArrayList<MemoVO>(memoData.get(day.getDatetime()));
                // A first memo with empty text is skipped for the text lines, but its sticker id
                // is still read below from the unfiltered list.
                if (memoList.size() > 0 && StringUtility.isNullOrEmpty(memoList.get(0).getMemo())) {
                    memoList.remove(0);
                }

                final double memoAreaRatio = 0.5; // 메모 그려질 영역비율 50%
                int memoAreaHeight = (int) (columnHeight * memoAreaRatio);
                int memoX = startX + columnWidth / 2;
                int memoY = startY + columnHeight - memoAreaHeight;
                // At most 3 lines are drawn, but the padding divides by the full count plus one.
                // For a cell 200 px tall with 27 px text and 2 memos: area 100, padding (100 - 54)
                // / 3 = 15, baselines at +42 and +84.
                int memoAreaPadding = (memoAreaHeight - mLunarTextSize * Math.min(memoList.size(), 3)) / (memoList.size() + 1); // +1은 사방에 마진둠
                for (int j = 0; j < Math.min(memoList.size(), 3); j++) {
                    String memo = memoList.get(j).getMemo();
                    // 사이즈에 맞게 메모 자르기
                    int breakPosition = mTextSchedulePaint.breakText(memo, true, columnWidth - leftMargin, null);
                    canvas.drawText(
                            memo,
                            0,
                            breakPosition,
                            memoX,
                            memoY + (mLunarTextSize + memoAreaPadding) * (j + 1),
                            mTextSchedulePaint
                    );
                }
                // The sticker comes only from the day's first memo; an id of 0 or less means no
                // sticker.
                int imageResource = memoData.get(day.getDatetime()).get(0).getStickerId();
                NLog.info("MonthViewOnDraw", "imageResource:" + imageResource);
                if (imageResource > 0) {
                    String stickerPath = StickerBO.getStickerPath(imageResource);
                    if (stickerPath != null) {
                        File f = new File(stickerPath);
                        if (f != null && f.exists()) {
                            Bitmap decoded = BitmapFactory.decodeFile(stickerPath);
                            // The decoded image is copied as a mutable ARGB_8888 bitmap before
                            // resizing; a failed decode skips the sticker.
                            Bitmap bitmap = decoded != null ? decoded.copy(Config.ARGB_8888, true) : null;
                            if (bitmap != null) {
                                final float STICKER_WIDTH_WEIGHT = 2.4f;
                                int stickerSizeWidth = DisplayUtil.getPixelFromDP(columnWidth / STICKER_WIDTH_WEIGHT);
                                int stickerSizeHeight = DisplayUtil.getPixelFromDP(columnHeight / STICKER_WIDTH_WEIGHT);

                                // The sticker is centred between the date text and the memo area,
                                // which takes the lower half of the cell.
                                int stickerAreaHeight = columnHeight - memoAreaHeight - mDateTextSize;
                                Bitmap resizedBitmap = ImageUtil.resizeBitmap(bitmap, stickerSizeWidth, stickerSizeHeight);
                                // extractAlpha blurs the sticker's alpha into a shadow and writes
                                // into offsetXY where that shadow sits relative to the sticker.
                                // The sticker is then drawn shifted by that offset from the
                                // shadow's position.
                                Bitmap shadowBitmap = resizedBitmap.extractAlpha(shadowPaint, offsetXY);
                                int posX = startX + (columnWidth - resizedBitmap.getWidth()) / 2;
                                int posY = startY + mDateTextSize + (stickerAreaHeight - resizedBitmap.getHeight()) / 2;
                                canvas.drawBitmap(shadowBitmap, posX, posY, mStickerPaint);
                                canvas.drawBitmap(resizedBitmap, posX - offsetXY[0], posY - offsetXY[1], mStickerPaint);
                                // 비트맵 해제
                                bitmap.recycle();
                                resizedBitmap.recycle();
                                shadowBitmap.recycle();
                            }
                        }
                    }
                }
            }
            i++;
        }
    }

    /**
     * Draws each cell's outline, day number and lunar or holiday text. The last column and last
     * row absorb the remainders of width / 7 and height / rows; for example, height 905 over 6
     * rows gives 150 px rows, with 155 for the last.
     */
    void drawMonthBackground(Canvas canvas, int baseY, int width, int height, List<CalendarDate> days) {
        if (mBackgroundLinePaint == null) {
            mBackgroundLinePaint = new Paint();
            mBackgroundLinePaint.setStrokeWidth(0);
            mBackgroundLinePaint.setStyle(Style.STROKE);
            mBackgroundLinePaint.setColor(MONTH_RECT_COLOR);
        }

        if (mBackgroundSelectedLinePaint == null) {
            mBackgroundSelectedLinePaint = new Paint();
            mBackgroundSelectedLinePaint.setStyle(Style.STROKE);
            mBackgroundSelectedLinePaint.setColor(MONTH_SELECTED_RECT_COLOR);
            mBackgroundSelectedLinePaint.setStrokeWidth(1);
            mBackgroundSelectedLinePaint.setStrokeMiter(10); // 두꺼운 일자경계선이 뾰족하게 표현되게
        }
        int columnWidth = width / 7;
        int modWidth = width % 7;
        int minRowCount = days.size() / 7;
        int columnHeight = height / minRowCount;
        int modHeight = height % minRowCount;

        int leftMargin = (int) (2 * mDp);

        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setTextSize(mDateTextSize);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setShadowLayer(1, 0, 0, 0x19000000);
        }

        if (mLunarTextPaint == null) {
            mLunarTextPaint = new Paint();
            mLunarTextPaint.setTextSize(mLunarTextSize);
            mLunarTextPaint.setAntiAlias(true);
            mLunarTextPaint.setTextAlign(Align.RIGHT);
            mLunarTextPaint.setShadowLayer(1, 0, 0, 0x19000000);
        }

        int i = 0;
        Datetime today = new Datetime();
        Datetime currentMonth = days.get(10).getDatetime();
        for (CalendarDate day : days) {
            int row = i / 7;
            int column = i % 7;
            int startX = columnWidth * column;
            int startY = baseY + (columnHeight * row);
            boolean isCurrentMonth = false;
            if (day.getDatetime().getMonth() == currentMonth.getMonth()) {
                isCurrentMonth = true;
            }

            // setAlpha replaces the color's alpha: 128 for days outside the current month, 255
            // inside it.
            mTextPaint.setColor(CALENDAR_DATE_COLOR);
            if (day.getType() == DateType.DAY) {
                mTextPaint.setColor(CALENDAR_DAY_COLOR);
            }
            mTextPaint.setAlpha(128);
            if (isCurrentMonth) {
                mTextPaint.setAlpha(255);
            }

            mTextPaint.setShadowLayer(1, 0, 0, 0x77000000);

            int modedColumnWidth = columnWidth;
            int modedColumnHeight = columnHeight;

            if (column == (7 - 1)) {
                modedColumnWidth = columnWidth + modWidth;
            }

            if (row == (minRowCount - 1)) {
                modedColumnHeight = columnHeight + modHeight;
            }
            boolean isToday = day.getDatetime().equals(today, true);

            if (isToday) {
                // Today's cell is outlined in opaque white, inset 2 px so the 1 px stroke stays
                // inside the cell. Other cells get the faint full-size outline.
                canvas.drawRect(startX + 2, startY + 2, startX + modedColumnWidth - 2, startY + modedColumnHeight - 2, mBackgroundSelectedLinePaint);
            } else {
                canvas.drawRect(startX, startY, startX + modedColumnWidth, startY + modedColumnHeight, mBackgroundLinePaint);
            }

            String extraString = "";
            // Lunar text appears only when the holiday locale equals Korea's. Otherwise the string
            // stays empty and breakPosition is 0.
            if (CommonConfig.getHolidayLocale().equals(HolidayCountry.KOREA.getLocale())) {
                extraString = day.getLunarDate();
            }
            int breakPosition = (extraString == null) ? 0 : extraString.length();
            // For single-digit days the space reserved for the date number shrinks by 5 dp,
            // leaving holiday text more room; with dp = 3, extra is -15.
            int extra = (int)(day.getDay() > 9 ? 0 : -5 * mDp);


            if (StringUtils.isNotEmpty(day.getHolidayNames())) {
                extraString = day.getHolidayNames();
                // Holiday names replace the lunar text and are cut to fit. With a 154 px column,
                // dp = 3, date text 46 and day 5: 154 - 6 - (46 - 15 + 3) = 114 px.
                breakPosition = mLunarTextPaint.breakText(extraString, true, columnWidth - leftMargin - (mDateTextSize + extra + mDp), null);
            }

            mLunarTextPaint.setColor(CALENDAR_LUNARDATE_COLOR);
            canvas.drawText(String.valueOf(day.getDay()), startX + leftMargin, startY + mDateTextSize, mTextPaint);
            // Right-aligned at the cell's right edge, so cut text ends flush with the column
            // boundary.
            canvas.drawText(extraString, 0, breakPosition, startX + columnWidth, startY + mLunarTextSize + leftMargin, mLunarTextPaint);

            i++;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Freeing here means a reattached view rebuilds the bitmap on its next onDraw, since the
        // bitmap is null again.
        recycleBitmaps();
    }

    /**
     * forced repaints the cached bitmap at the current size before invalidating. Otherwise the
     * existing bitmap is simply shown again.
     */
    public void refresh(boolean forced, int mode) {
        if (forced) {
            drawCalendarBackground(mDays);
            invalidate();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    Datetime mDatetimeSelected;


    /**
     * With view height 950, title 50 and 6 rows, each row is 150 px. A tap at (400, 380) gives
     * column 400 / 154 = 2 and row 330 / 150 = 2, so index 16.
     */
    public Datetime positionToDate(float eventX, float eventY) {
        int minRowCount = mDays.size() / 7;
        int columnHeight = (mHeight - mTitleHeight) / minRowCount;

        int column = (int) (eventX / getCellWidth());
        int row = (int) ((eventY - mTitleHeight) / columnHeight);
        try {
            // Taps below the grid clamp to the last row, and the index is clamped to the last day.
            // Any exception inside the try returns a fresh Datetime instead. mDays is read before
            // the try, so it must be set.
            row = Math.min(minRowCount - 1, row);
            int index = Math.min(mDays.size() - 1, row * 7 + column);

            CalendarDate day = mDays.get(index);

            return day.getDatetime();
        } catch (Exception e) {
            return new Datetime();
        }

    }

    /**
     * Stores the caller's list itself, so later changes to it show up on the next background
     * redraw.
     */
    public List<CalendarDate> setDays(List<CalendarDate> dayList) {
        mDays = dayList;
        return dayList;
    }

    private void eraseBitmap(Bitmap bitmap, Canvas canvas) {
        // Clears every pixel to transparent so the bitmap can be painted again from scratch.
        if(bitmap != null)
            bitmap.eraseColor(Color.TRANSPARENT);
    }


    /**
     * Blanks the bitmap but keeps it. Because onDraw only rebuilds when the bitmap is null or the
     * width is 0, the view stays blank until refresh(true) or drawCalendarBackground repaints it.
     */
    public void clearForReuse() {
        if (mBackGroundBitmap != null) {
            eraseBitmap(mBackGroundBitmap, mBackGroundCanvas);
        }
        if (mBackGroundCanvas != null) {
            mBackGroundCanvas = null;
        }
    }

    public void recycleBitmaps() {
        try {
            if (mBackGroundBitmap != null) {
                mBackGroundBitmap.recycle();
                mBackGroundBitmap = null;
            }
            if (mBackGroundCanvas != null) {
                mBackGroundCanvas = null;
            }
        } catch (Exception e) {
            return;
        }finally {
            mBackGroundBitmap = null;
            mBackGroundCanvas = null;
        }
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.mCellWidth = cellWidth;
    }


    public void setSelectedDate(Datetime selectedDate){
        mDatetimeSelected = selectedDate;
    }

    public Datetime getSelectedDate(Datetime selectedDate){
        return mDatetimeSelected;
    }

}
