/*
 * Renders a month-grid calendar into an offscreen ARGB bitmap, which onDraw copies onto the view's
 * canvas. setTheme must run before any drawing, because every Paint and every layout size comes
 * from the theme. onDraw takes the view size the first time it is nonzero, or whenever no bitmap
 * exists, and calls drawCalendar. drawCalendar fills the background, works out the padded area,
 * then draws the weekday header and the body grid from mDayList. The view size, the day list, the
 * bitmap and the paints are shared state across these methods.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.peldatia.android.dodolcalendar.database.StickerPackageBO;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateType;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;

import java.util.ArrayList;
import java.util.List;

public class MainCalendarView extends View {

    private Context mContext;

    private Paint mBackgroundLinePaint; // 배경 구분선
    private Paint mHeaderLinePaint; // 헤더 구분선
    private Paint mBodyLinePaint; // 배경 격자 라인
    private Paint mTodayRectanglePaint; // 오늘 날짜 사각형 선

    private Paint mHeaderTextPaint; // 달력 헤더 글자 페인트
    private Paint mBodyDatePaint; // 달력 몸체 날짜 페인트
    private Paint mBodyTextPaint; // 달력 몸체 부가 정보 페인트
    private Paint mStickerPaint;

    /**
     * Offscreen buffer. It is created once at the cached size, then erased to transparent and
     * reused on each later drawCalendar call.
     */
    private Bitmap mCalendarBitmap;

    /**
     * Zero means the view has not been measured yet. Once set, onDraw reads the size again only
     * while the bitmap is still null.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Pixel size of one R.dimen.dp unit. It scales small offsets, so 2 * dp gives a 6 px gap when
     * dp is 3.
     */
    private float dp = 1.0f;
    private boolean mDisplayMemo = false;

    private StickerPackageBO mStickerPackageBO = new StickerPackageBO();

    private List<CalendarDate> mDayList;

    private CalendarWidgetTheme mTheme;

    public MainCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        dp = context.getResources().getDimension(R.dimen.dp);
        mDayList = new ArrayList<CalendarDate>();
    }

    /**
     * Each Paint is built only while it is still null, so calling setTheme a second time keeps the
     * colours and sizes from the first theme. A stroke width of 0 draws Android hairlines one
     * pixel wide.
     */
    private void initPaint() {
        if (mBackgroundLinePaint == null) {
            mBackgroundLinePaint = new Paint();
            mBackgroundLinePaint.setStrokeWidth(0.0f);
            mBackgroundLinePaint.setStyle(Paint.Style.STROKE);
            mBackgroundLinePaint.setColor(Color.BLACK);
        }

        if (mHeaderLinePaint == null) {
            mHeaderLinePaint = new Paint();
            mHeaderLinePaint.setStyle(Paint.Style.STROKE);
            mHeaderLinePaint.setStrokeWidth(0.0f);
            mHeaderLinePaint.setColor(mTheme.getColor("calendarHeaderLineColor"));
        }

        if (mBodyLinePaint == null) {
            mBodyLinePaint = new Paint();
            mBodyLinePaint.setStyle(Paint.Style.STROKE);
            mBodyLinePaint.setStrokeWidth(0.0f);
            mBodyLinePaint.setColor(mTheme.getColor("calendarBodyLineColor"));
        }

        if (mTodayRectanglePaint == null) {
            mTodayRectanglePaint = new Paint();
            mTodayRectanglePaint.setStyle(Paint.Style.STROKE);
            mTodayRectanglePaint.setStrokeWidth(mTheme.getSize("todayRectangleWidth"));
            mTodayRectanglePaint.setColor(mTheme.getColor("todayRectangleColor"));
            mTodayRectanglePaint.setStrokeMiter(10f);
        }

        if (mHeaderTextPaint == null) {
            mHeaderTextPaint = new Paint();
            mHeaderTextPaint.setAntiAlias(true);
            mHeaderTextPaint.setStyle(Paint.Style.FILL);
            // Centre alignment lets drawCalendarHeader pass the middle of each cell as x.
            mHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
            mHeaderTextPaint.setTypeface(mTheme.getFont("calendarHeaderFontType"));
            mHeaderTextPaint.setTextSize(mTheme.getSize("calendarHeaderFontSize"));
            // A stroke colour of 0, which is fully transparent, means no outline. Any other value
            // adds a shadow with zero offset that outlines the glyphs. With dp 3 its radius is
            // (int) 2.01 = 2.
            if (mTheme.getColor("calendarHeaderTextStrokeColor") != 0) {
                mHeaderTextPaint.setShadowLayer((int) (dp * 0.67), 0f, 0f, mTheme.getColor("calendarHeaderTextStrokeColor"));
            }
        }

        if (mBodyDatePaint == null) {
            mBodyDatePaint = new Paint();
            mBodyDatePaint.setAntiAlias(true);
            mBodyDatePaint.setStyle(Paint.Style.FILL);
            mBodyDatePaint.setTextSize(mTheme.getSize("calendarBodyFontSize"));
            mBodyDatePaint.setTypeface(mTheme.getFont("calendarBodyFontType"));
            if (mTheme.getColor("calendarBodyTextStrokeColor") != 0) {
                mBodyDatePaint.setShadowLayer((int) (dp * 0.67), 0f, 0f, mTheme.getColor("calendarBodyTextStrokeColor"));
            }
        }

        if (mBodyTextPaint == null) {
            mBodyTextPaint = new Paint();
            mBodyTextPaint.setAntiAlias(true);
            mBodyTextPaint.setStyle(Paint.Style.FILL);
            // Right alignment anchors the extra text at the cell's right edge, which is the startX
            // passed in drawCalendarBody.
            mBodyTextPaint.setTextAlign(Paint.Align.RIGHT);
            mBodyTextPaint.setTextSize(mTheme.getSize("calendarBodyExtraFontSize"));
            mBodyTextPaint.setTypeface(mTheme.getFont("calendarBodyExtraFontType"));
            mBodyTextPaint.setColor(mTheme.getColor("calendarBodyExtraFontColor"));
            if (mTheme.getColor("calendarBodyExtraTextStrokeColor") != 0) {
                mBodyTextPaint.setShadowLayer((int) (dp * 0.67), 0f, 0f, mTheme.getColor("calendarBodyExtraTextStrokeColor"));
            }
        }

        if (mStickerPaint == null) {
            mStickerPaint = new Paint();
            mStickerPaint.setAntiAlias(true);
        }
    }

    public void setTheme(CalendarWidgetTheme theme) {
        mTheme = theme;

        initPaint();
    }

    /**
     * Only stores the list. The bitmap is not redrawn until drawCalendar runs.
     */
    public void setDayList(List<CalendarDate> dayList) {
        mDayList = dayList;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mWidth == 0 || mCalendarBitmap == null) {
            mWidth = this.getWidth();
            mHeight = this.getHeight();
            drawCalendar(mDayList);
        }

        if (mCalendarBitmap != null) {
            canvas.drawBitmap(mCalendarBitmap, 0, 0, null);
        }

    }

    /**
     * Returns early for an empty list or an unmeasured view, which leaves any earlier bitmap as it
     * was. mTheme must already be set.
     */
    public void drawCalendar(List<CalendarDate> dayList) {
        mDayList = dayList;

        if (mDayList.size() == 0 || mWidth == 0 || mHeight == 0) {
            return;
        }

        if (mCalendarBitmap == null) {
            mCalendarBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        } else {
            mCalendarBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(mCalendarBitmap);

        // The background image takes precedence over the colour and is stretched over the whole
        // view, padding included. If the theme has neither, the bitmap stays transparent.
        if (mTheme.isExist("calendarBackgroundImage")) {
            BitmapDrawable backgroundDrawable = (BitmapDrawable) mTheme.getDrawable("calendarBackgroundImage");
            Bitmap backgroundBitmap = backgroundDrawable.getBitmap();
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            Rect dstRect = new Rect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(backgroundBitmap, src, dstRect, null);
        } else if (mTheme.isExist("calendarBackgroundColor")) {
            canvas.drawColor(mTheme.getColor("calendarBackgroundColor"));
        }


        int headerHeight = mTheme.getSize("calendarHeaderHeight");

        int paddingLeft = mTheme.getSize("calendarPaddingLeft", mWidth);
        int paddingRight = mTheme.getSize("calendarPaddingRight", mWidth);

        int paddingTop = mTheme.getSize("calendarPaddingTop", mHeight);
        int paddingBottom = mTheme.getSize("calendarPaddingBottom", mHeight);

        // 뷰 크기는 유지하고 여백을 뺀 영역에만 그림
        int calendarWidth = mWidth - paddingLeft - paddingRight;
        int calendarHeight = mHeight - paddingTop - paddingBottom;

        drawCalendarHeader(canvas, calendarWidth, paddingLeft, paddingTop);
        // The body gets the padded height minus the header and starts just below the header.
        drawCalendarBody(canvas, calendarWidth, calendarHeight - headerHeight, paddingLeft, headerHeight + paddingTop);
    }

    private void drawCalendarHeader(Canvas canvas, int width, int baseX, int baseY) {
        String[] weekOfDays = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

        // Integer division leaves the remainder unused at the right. A width of 1000 gives cells
        // of 142 px and leaves 6 px over.
        int cellWidth = width / 7;
        // drawText takes a baseline, so the font size plus 2.67 dp pushes the text down inside the
        // header.
        int y = baseY + mTheme.getSize("calendarHeaderFontSize") + (int) (2.67 * dp);

        canvas.drawLine(baseX, baseY, baseX + width, baseY, mHeaderLinePaint);

        for (int i = 0; i < 7; i++) {
            int x = baseX + (cellWidth * i);

            // Column 0 is Sunday, matching the weekOfDays order.
            if (i == 0) {
                mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderSundayFontColor"));
            } else {
                mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderWeekdayFontColor"));
            }

            canvas.drawLine(x, baseY, x, mTheme.getSize("calendarHeaderHeight"), mHeaderLinePaint);

            canvas.drawText(weekOfDays[i], x + (cellWidth / 2), y, mHeaderTextPaint);
        }
    }

    private void drawCalendarBody(Canvas canvas, int width, int height, int baseX, int baseY) {
        int cellWidth = width / 7;
        // The list must hold at least 7 entries, in whole weeks, for example 42 entries giving 6
        // rows. Fewer than 7 make rowCount 0, and the next division throws ArithmeticException.
        int rowCount = mDayList.size() / 7;

        int cellHeight = height / rowCount;

        int dateFontSize = mTheme.getSize("calendarBodyFontSize");
        int extraFontSize = mTheme.getSize("calendarBodyExtraFontSize");

        int calendarBodyWeekdayFontColor = mTheme.getColor("calendarBodyWeekdayFontColor");
        int calendarBodySundayFontColor = mTheme.getColor("calendarBodySundayFontColor");

        boolean isHideSticker = mTheme.getBoolean("calendarBodyHideSticker");

        if (isHideSticker) {
            // 스티커
        }

        // The month of the 11th entry counts as the displayed month. Entries from any other month
        // are drawn at half alpha, and the list needs at least 11 entries.
        Datetime firstDatetime = mDayList.get(10).getDatetime(); // 현재 달은 10번째로 선택

        Datetime today = Datetime.getToday();
        Datetime minLuckyDate = mDayList.get(0).getDatetime();
        Datetime maxLuckyDate = mDayList.get(mDayList.size() - 1).getDatetime();

        int line = 0;
        int column = 0;
        int index = 0;
        boolean isCurrentMonth = false;
        boolean isToday = false;

        Bitmap stickerBitmap = null;
        int stickerWidth = 0;

        for (CalendarDate calendarDate : mDayList) {
            line = index / 7; // 현재 라인
            column = index % 7;

            int x = baseX + (cellWidth * column);
            int y = baseY + (cellHeight * line);

            isCurrentMonth = (calendarDate.getDatetime().getMonth() == firstDatetime.getMonth());

            if (mTheme.isExist("calendarBodyLineColor") && mTheme.isExist("calendarBodyLineWidth")) {
            }

            // 수직 구분선
            if (line == 0 && !(column == 0)) {
                // Drawn only on the first row, once for each of columns 1 to 6, and each line
                // spans the full body height. This makes the vertical grid lines independent of
                // the row count.
                canvas.drawLine(x, baseY, x, baseY + height, mBodyLinePaint);

            }

            // 수평선
            if (column == 0) {
                // Each row draws only its top border, so the bottom of the last row has no line.
                canvas.drawLine(baseX, y, baseX + width, y, mBodyLinePaint);
            }

            // 오늘 여부
            isToday = calendarDate.getDatetime().equals(today, true);

            // 휴일 여부
            if (calendarDate.getType() == DateType.HOLIDAY || calendarDate.getType() == DateType.SUNDAY) {
                // Holidays, Sundays and any type not listed below use the Sunday colour. Only DAY
                // and SATURDAY use the weekday colour.
                mBodyDatePaint.setColor(calendarBodySundayFontColor);
            } else if (calendarDate.getType() == DateType.DAY || calendarDate.getType() == DateType.SATURDAY) {

                mBodyDatePaint.setColor(calendarBodyWeekdayFontColor);

            } else {
                mBodyDatePaint.setColor(calendarBodySundayFontColor);
            }

            // 현재 달 여부에 따라 알파값 설정. 현재 달만 알파값 255
            if (isCurrentMonth) {
                // The paints are reused for every cell, so the alpha must be set on each pass.
                // setColor above also replaces the date paint's alpha, so setAlpha has to come
                // after it.
                mBodyDatePaint.setAlpha(255);
                mBodyTextPaint.setAlpha(255);
            } else {
                mBodyDatePaint.setAlpha(128);
                mBodyTextPaint.setAlpha(128);
            }

            // 오늘이면 테두리 사각형
            if (isToday) {
                // The rectangle is inset by 1 px so that it sits inside the grid lines.
                canvas.drawRect(x + 1, y + 1, x + cellWidth - 1, y + cellHeight - 1, mTodayRectanglePaint);
            }

            // 날짜
            canvas.drawText(String.valueOf(calendarDate.getDay()), x + ((int) (2 * dp)), y + dateFontSize, mBodyDatePaint);

            // 부가 정보
            String extraText = "";
            // Holiday names take priority. The lunar date is shown only when a cell has no holiday
            // names.
            if (StringUtils.isNotEmpty(calendarDate.getHolidayNames())) {
                extraText = calendarDate.getHolidayNames();
            } else {
                extraText = calendarDate.getLunarDate();
            }

            if (StringUtils.isNotEmpty(extraText)) {
                int startX = x + cellWidth;
                int startY = y + extraFontSize + ((int) (2 * dp));

                // breakText counts how many characters fit in the cell width minus room for the
                // date number and 4 dp, and the text beyond that is cut off rather than wrapped. A
                // 142 px cell with font size 30 and dp 3 gives 142 - 30 - 12 = 100 px.
                int breakNumber = mBodyTextPaint.breakText(extraText, true, cellWidth - dateFontSize - ((int) (4 * dp)), null);
                canvas.drawText(extraText, 0, breakNumber, startX, startY, mBodyTextPaint);
            }

            index++;
        }

        if (stickerWidth != 0) {
            stickerBitmap.recycle();
        }

    }

}
