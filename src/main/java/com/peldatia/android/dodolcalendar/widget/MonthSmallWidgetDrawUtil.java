/*
 * Renders a month calendar for a small home-screen widget into an ARGB bitmap, which can also be
 * saved to a file. Callers construct it, call initializeWidgetData to set the theme, day list,
 * cell counts and memo flag (this also builds the paints), then call draw or drawWithSaveFile.
 * draw sizes the bitmap from the widget cell counts minus theme margins. drawCalendar then paints
 * the background, the optional weekday header and the body. In the body, each day of the current
 * month gets its number, a today image, the first memo's sticker and a few lines of memo, holiday
 * or lunar text. Memos are fetched once per draw for the span from the first to the last listed
 * day.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.peldatia.android.dodolcalendar.CommonConfig;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.database.StickerPackageBO;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateType;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.peldatia.android.dodolcalendar.widget.util.WidgetFileUtil;
import com.peldatia.android.dodolcalendar.widget.util.WidgetImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 작은 사이즈 월뷰 위젯 그리기.
 */
public class MonthSmallWidgetDrawUtil {
    /**
     * Days in row-major weeks of seven, Sunday first. The body takes size / 7 as the row count and
     * reads index 10 to find the current month, so the list needs at least 11 entries.
     */
    private List<CalendarDate> mDayList;

    private int mWidth;
    private int mHeight;

    private final String TAG = "MonthSmallWidgetDrawUtil";

    private CalendarWidgetTheme mTheme;

    /**
     * Defaults only; initializeWidgetData overwrites both cell counts before they size the bitmap
     * in draw.
     */
    private int mHorizontalCellCount = 4;
    private int mVerticalCellCount = 2;
    /**
     * Pixels per dp, read from the R.dimen.dp resource. Every dp-based offset multiplies by it,
     * and a value of 2 or more raises fontRatio.
     */
    private float dp = 1f;

    private int mWidgetId;
    /**
     * When true, memo texts are listed under the date ahead of any holiday or lunar text.
     */
    private boolean mDisplayMemo = false;

    /** 외부 스티커를 처리하기 위한 변수 * */
    private StickerPackageBO mStickerPackageBO = new StickerPackageBO();

    private Context mContext;

    /**
     * This constructor leaves mWidgetId at 0, and that is the id later passed to
     * WidgetConfig.getThemeType when memos are queried.
     */
    public MonthSmallWidgetDrawUtil(final Context context) {
        super();
        mContext = context;
        dp = mContext.getResources().getDimension(R.dimen.dp);
    }

    /**
     * The widget id decides which theme type is used for the memo query in drawCalendarBody.
     */
    public MonthSmallWidgetDrawUtil(final Context context, int widgetId) {
        this(context);
        this.mWidgetId = widgetId;
    }

    /**
     * 월뷰 위젯 Drawing 하기 위한 필요 데이터 셋팅한다.
     *
     * @param theme
     * @param dayList
     * @param horizontalCellCount
     * @param verticalCellCount
     * @param displayMemo
     */
    public void initializeWidgetData(final CalendarWidgetTheme theme, final List<CalendarDate> dayList, final int horizontalCellCount, final int verticalCellCount, final boolean displayMemo) {
        // Must run before draw, because draw and initPaint read mTheme and mDayList without null
        // checks.
        this.mTheme = theme;
        this.mDayList = dayList;

        this.mHorizontalCellCount = horizontalCellCount;
        this.mVerticalCellCount = verticalCellCount;
        this.mDisplayMemo = displayMemo;

        // fontRatio is only ever raised to 1.1 here and is never set back, so it scales every
        // theme font size on dense screens.
        if (dp >= 2.0f) {
            fontRatio = 1.1f;
        }

        // Paints are created only while still null, so a second call with a different theme keeps
        // the sizes and colours of the first.
        initPaint();
    }

    private Paint mBackgroundLinePaint;
    private Paint mHeaderLinePaint;
    private Paint mBodyLinePaint;
    private Paint mHeaderTextPaint;
    private Paint mBodyDatePaint;
    private Paint mBodyTextPaint;
    private Paint mStickerPaint;

    /**
     * 위젯 그릴 때 필요한 paint 정보를 설정한다.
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
            mHeaderLinePaint.setStrokeWidth(mTheme.getSize("calendarHeaderLineWidth"));
            mHeaderLinePaint.setColor(mTheme.getColor("calendarHeaderLineColor"));
        }

        if (mBodyLinePaint == null) {
            mBodyLinePaint = new Paint();
            mBodyLinePaint.setStyle(Paint.Style.STROKE);
            mBodyLinePaint.setStrokeWidth(mTheme.getSize("calendarBodyLineWidth"));
            mBodyLinePaint.setColor(mTheme.getColor("calendarBodyLineColor"));
        }

        if (mHeaderTextPaint == null) {
            mHeaderTextPaint = new Paint();
            mHeaderTextPaint.setAntiAlias(true);
            mHeaderTextPaint.setStyle(Paint.Style.FILL);
            mHeaderTextPaint.setTextAlign(Align.CENTER);
            mHeaderTextPaint.setTypeface(mTheme.getFont("calendarHeaderFontType"));
            mHeaderTextPaint.setTextSize(mTheme.getFontSize("calendarHeaderFontSize") * fontRatio);

            // A stroke colour of 0 means no outline. Otherwise a shadow of radius 0.67 dp, cut to
            // an int, draws one. For example, dp 3 gives 2 px, while dp 1 gives 0.
            if (mTheme.getColor("calendarHeaderTextStrokeColor") != 0) {
                mHeaderTextPaint.setShadowLayer((int) (dp * 0.67), 0, 0, mTheme.getColor("calendarHeaderTextStrokeColor"));
            }
        }

        if (mBodyDatePaint == null) {
            mBodyDatePaint = new Paint();
            mBodyDatePaint.setAntiAlias(true);
            mBodyDatePaint.setStyle(Paint.Style.FILL);
            mBodyDatePaint.setTextAlign(Align.CENTER);
            mBodyDatePaint.setTextSize(mTheme.getFontSize("calendarBodyFontSize") * fontRatio);
            mBodyDatePaint.setTypeface(mTheme.getFont("calendarBodyFontType"));

            if (mTheme.getColor("calendarBodyTextStrokeColor") != 0) {
                mBodyDatePaint.setShadowLayer((int) (dp * 0.67), 0, 0, mTheme.getColor("calendarBodyTextStrokeColor"));
            }
        }

        if (mBodyTextPaint == null) {
            mBodyTextPaint = new Paint();
            mBodyTextPaint.setAntiAlias(true);
            mBodyTextPaint.setStyle(Paint.Style.FILL);
            mBodyTextPaint.setTextSize(mTheme.getFontSize("calendarBodyExtraFontSize") * fontRatio);
            mBodyTextPaint.setTypeface(mTheme.getFont("calendarBodyExtraFontType"));
            mBodyTextPaint.setColor(mTheme.getColor("calendarBodyExtraFontColor"));

            if (mTheme.getColor("calendarBodyExtraTextStrokeColor") != 0) {
                mBodyTextPaint.setShadowLayer((int) (dp * 0.67), 0, 0, mTheme.getColor("calendarBodyExtraTextStrokeColor"));
            }
        }

        // Shared by every sticker. Its shadow layer is set or cleared per sticker in
        // drawCalendarBody.
        if (mStickerPaint == null) {
            mStickerPaint = new Paint();
            mStickerPaint.setAntiAlias(true);
        }
    }

    /**
     * Margins are theme sizes measured against the available widget size. Subtracting them gives
     * the bitmap size. On OutOfMemoryError this returns null, and drawWithSaveFile passes that
     * null on to the file utility.
     */
    public Bitmap draw() {
        Point availableWidgetSize = WidgetImageUtil.getAvailableWidgetSize(mHorizontalCellCount, mVerticalCellCount, dp);

        mWidth = availableWidgetSize.x - mTheme.getSize("calendarMarginLeft", availableWidgetSize.x)
                - mTheme.getSize("calendarMarginRight", availableWidgetSize.x);
        mHeight = availableWidgetSize.y - mTheme.getSize("calendarMarginTop", availableWidgetSize.y)
                - mTheme.getSize("calendarMarginBottom", availableWidgetSize.y);
        Bitmap backgroundBitmap = null;

        try {
            // A zero or negative width or height makes createBitmap throw
            // IllegalArgumentException, which is not caught here.
            backgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
            drawCalendar(backgroundBitmap, mWidth, mHeight);
        } catch (OutOfMemoryError e) {
            backgroundBitmap = null;
        }

        return backgroundBitmap;
    }

    public void drawWithSaveFile(final String fileName) {
        Bitmap backgroundBitmap = draw();
        WidgetFileUtil.saveWidgetImageFile(mContext, fileName, backgroundBitmap);
    }


    /**
     * Multiplier for every theme font size: 1 by default, or 1.1 once initializeWidgetData sees dp
     * of 2 or more.
     */
    private float fontRatio = 1f;

    /**
     * 작은사이즈(4x2)용 Widget Drawing
     *
     * @param backgroundBitmap
     * @param width    Width
     * @param height   Height
     */
    private void drawCalendar(Bitmap backgroundBitmap, final int width, final int height) {
        // Returns at zero width or height, leaving the bitmap blank.
        NLog.debug(TAG, width + " : " + height);
        if ((width == 0) || (height == 0)) return;

        if (backgroundBitmap == null) {
            backgroundBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } else {
            backgroundBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        backgroundCanvas.drawColor(mTheme.getColor("calendarBackgroundColor"));

        // The header height is subtracted from the body and added to its top even when
        // drawCalendarHeader is false, so that space stays reserved.
        int headerHeight = mTheme.getSize("calendarHeaderHeight");

        // Shifts the content right by 6dp.
        int paddingLeft = mTheme.getSize("calendarPaddingLeft", width) + (int) (6 * dp);
        int paddingRight = mTheme.getSize("calendarPaddingRight", width);
        int paddingTop = mTheme.getSize("calendarPaddingTop", height);
        int paddingBottom = mTheme.getSize("calendarPaddingBottom", height);

        // Header and body share one width, so their seven columns line up.
        int headerWidth = width - paddingLeft - paddingRight;
        int bodyWidth = width - paddingLeft - paddingRight;
        int bodyHeight = height - paddingTop - paddingBottom;

        if (mTheme.getBoolean("drawCalendarHeader")) {
            drawCalendarHeader(backgroundCanvas, headerWidth, paddingLeft, paddingTop);
        }

        // Example: height 300, padding 10 top and 10 bottom, header 40. The body then gets 240 px
        // and starts at y 50.
        drawCalendarBody(backgroundCanvas, bodyWidth, bodyHeight - headerHeight, paddingLeft, headerHeight + paddingTop);
    }

    /**
     * 작은 사이즈 캘린더 헤더 그리기.
     *
     * @param canvas
     * @param width
     * @param horizontalPosition
     * @param verticalPosition
     */
    private void drawCalendarHeader(final Canvas canvas, final int width, final int horizontalPosition, final int verticalPosition) {
        // Fixed single-letter labels, Sunday first, matching column 0 of the body.
        String[] weekOfDays = { "S", "M", "T", "W", "T", "F", "S" };
        // Integer division leaves the remainder unused at the right. For example, width 300 gives
        // 42 px cells and 6 px spare.
        int cellWidth = width / 7;

        // Draws each day.
        int y = verticalPosition + (int) (mTheme.getSize("calendarHeaderFontSize") * fontRatio);

        for (int i = 0; i < 7; i++) {
            // The paint is centre-aligned, so each letter is centred on the cell's left edge. That
            // is the same x the body uses for its dates, so header and date columns align.
            int x = cellWidth * i + horizontalPosition;

            // Sunday.
            if (i == 0) {
                mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderSundayFontColor"));
            } else {
                mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderWeekdayFontColor"));
            }

            canvas.drawText(weekOfDays[i], x, y, mHeaderTextPaint);
        }

        // Draws a line under the header.
        if (mTheme.isExist("calendarHeaderLineColor") && mTheme.isExist("calendarHeaderLineWidth")) {
            // The underline runs from 1 dp to 2 dp short of the full bitmap width, ignoring
            // padding, and sits 4 dp below the text baseline.
            canvas.drawLine((int) (1 * dp), y + (int) (4 * dp), mWidth - (int) (2 * dp), y + (int) (4 * dp), mHeaderLinePaint);
        }
    }

    /**
     * 작은 사이즈 캘린더 보드 그리기.
     *
     * @param canvas
     * @param width
     * @param height
     * @param horizontalPosition
     * @param verticalPosition
     */
    private void drawCalendarBody(final Canvas canvas, final int width, final int height, final int horizontalPosition, final int verticalPosition) {
        // Example: 35 days and height 250 give 5 rows of 50 px. A list of fewer than seven days
        // makes minRowCount 0 and throws ArithmeticException on the division.
        int columnWidth = width / 7;
        int minRowCount = mDayList.size() / 7;
        int columnHeight = height / minRowCount;

        int dateFontSize = (int) (mTheme.getFontSize("calendarBodyFontSize") * fontRatio);
        int extraFontSize = (int) (mTheme.getFontSize("calendarBodyExtraFontSize") * fontRatio);

        int weekdayFontColor = mTheme.getColor("calendarBodyWeekdayFontColor");
        int sundayFontColor = mTheme.getColor("calendarBodySundayFontColor");
        boolean hideSticker = mTheme.getBoolean("calendarBodyHideSticker");
        // From here on, true means the stickers are drawn.
        hideSticker = !hideSticker;

        // At most six leading days come from the previous month, so index 10, in the second week,
        // always falls inside the displayed month.
        int currentMonth = mDayList.get(10).getDatetime().getMonth();
        Datetime today = Datetime.getToday();

        Datetime rangeStartDate = mDayList.get(0).getDatetime();
        Datetime rangeEndDate = mDayList.get(mDayList.size() - 1).getDatetime();

        // With no theme type, memos are read without CP data. With one, that type's CP data is
        // included.
        String themeType = WidgetConfig.getThemeType(mWidgetId);
        Map<Datetime, List<MemoVO>> memoMap = null;
        if (StringUtility.isNullOrEmpty(themeType)) {
            memoMap = MemoBO.getMemoMapExceptCPData(rangeStartDate, rangeEndDate);
        } else {
            memoMap = MemoBO.getMemoMapIncludeCPData(themeType, rangeStartDate, rangeEndDate);
        }

        // Holds only the most recent scaled sticker, recycled once after the loop.
        Bitmap tempBitmap = null;

        int i = 0;

        for (CalendarDate day : mDayList) {
            // Gets x & y coordinates to draw.
            int row = i / 7;
            int column = i % 7;
            int x = columnWidth * column + horizontalPosition;
            int y = columnHeight * row + verticalPosition;

            boolean isCurrentMonth = false;

            // Only the month number is compared, not the year.
            if (day.getDatetime().getMonth() == currentMonth) {
                isCurrentMonth = true;
            }

            // 라인을 그린다.
            if (mTheme.isExist("calendarBodyLineColor") && mTheme.isExist("calendarBodyLineWidth")) {
                // One divider per row, drawn at the first column. It sits at y + dateFontSize +
                // (columnHeight - dateFontSize) / 2, so columnHeight 50 and font 20 put it at y +
                // 35.
                if ((i % 7) == 0) canvas.drawLine((int) (1 * dp), y + dateFontSize + (columnHeight - dateFontSize) / 2, mWidth - (int) (2 * dp),
                        y + dateFontSize + (columnHeight - dateFontSize) / 2, mBodyLinePaint);
            }

            // Days outside the current month get only the row line, with no number, sticker or
            // text.
            if (isCurrentMonth) {
                boolean isToday = (day.getDatetime().equals(today, true)) ? true : false;
                boolean isHoliday = (day.getType() == DateType.HOLIDAY || day.getType() == DateType.SUNDAY) ? true : false;

                // Weekday.
                if (day.getType() == DateType.DAY || day.getType() == DateType.SATURDAY) {
                    mBodyDatePaint.setColor(weekdayFontColor);
                } else { // Sunday or holiday.
                    mBodyDatePaint.setColor(sundayFontColor);
                }

                // Draws today's background image.
                if (isToday) {
                    BitmapDrawable bitmapDrawable = (isHoliday) ? (BitmapDrawable) mTheme.getDrawable("calendarBodyTodayImageSunday") : (BitmapDrawable) mTheme
                            .getDrawable("calendarBodyTodayImage");

                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        // The today image is scaled by the theme font ratio, with 3 dp extra
                        // width. It is centred horizontally on x and vertically on a point
                        // dateFontSize / 2 below the row top.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() * mTheme.getFontRatio()) + (3 * dp)), (int) (bitmap.getHeight() * mTheme.getFontRatio()),
                                true);
                        Paint todayPaint = new Paint();
                        todayPaint.setAntiAlias(true);

                        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2 + dateFontSize / 2, todayPaint);
                    }
                }

                // Draws the date.
                int dateX = x;
                // Baseline 2 dp above the bottom of the date font box, centred on x like the
                // header letters.
                int dateY = y + dateFontSize - (int) (2 * dp);
                canvas.drawText(String.valueOf(day.getDay()), dateX, dateY, mBodyDatePaint);


                // Draws the memo stickers
                if (hideSticker == true) {
                    // Only the first memo of the day supplies a sticker.
                    if (memoMap.containsKey(day.getDatetime())) {
                        int stickerID = memoMap.get(day.getDatetime()).get(0).getStickerId();
                        if (stickerID != MemoVO.NO_STICKERID) {
                            String stickerName;
                            // The theme's sticker type chooses which image path StickerBO returns
                            // for the sticker id.
                            String stickerPath = StickerBO.getStickerPath(stickerID, mTheme.getInt("calendarBodyStickerType"));
                            String packageTitle = mStickerPackageBO.getPackageName(StickerBO.getPackageID(stickerID));

                            if (stickerPath != null) {
                                // Draws External Type Sticker.
                                File chkFile = new File(stickerPath);

                                if (chkFile != null && chkFile.exists()) {
                                    // Decoded and copied as a mutable ARGB_8888 bitmap before
                                    // scaling.
                                    Bitmap bitmap = BitmapFactory.decodeFile(stickerPath).copy(Config.ARGB_8888, true);
                                    // Integer division happens before multiplying by dp. For
                                    // example, a 90 px wide image with dp 2 gives 22 × 2 = 44 px.
                                    int stickerWidth = (int) ((bitmap.getWidth() / 4) * dp);
                                    int stickerHeight = (int) ((bitmap.getHeight() / 4) * dp);
                                    tempBitmap = Bitmap.createScaledBitmap(bitmap, stickerWidth, stickerHeight, true);

                                    int dateValueLength = String.valueOf(day.getDay()).length();
                                    // Two-digit dates shift the sticker 3 dp right of the date
                                    // centre, and single digits shift it 1 dp.
                                    int marginX = (dateValueLength == 2) ? (int) (3 * dp) : (int) (1 * dp);
                                    int stickerX = x + marginX;
                                    int stickerY = y + dateFontSize/2 - stickerHeight/2;

                                    stickerName = packageTitle;
                                    // If MONO Sticker
                                    if (stickerName.compareTo("mono_sticker") == 0) {
                                        mStickerPaint.setShadowLayer((int) (0.67 * dp), 0, 0, Color.TRANSPARENT);
                                    } else {
                                        mStickerPaint.clearShadowLayer();
                                    }

                                    canvas.drawBitmap(tempBitmap, stickerX, stickerY, mStickerPaint);
                                }
                            }
                        }
                    }
                }

                // Memo texts are added first, then the holiday or lunar text, so memos take the
                // display slots first.
                List<String> displayTexts = new ArrayList<String>();

                // Draws the memos.
                if (mDisplayMemo && memoMap.containsKey(day.getDatetime())) {
                    // Copied so that dropping the first entry leaves the list in memoMap
                    // unchanged.
                    List<MemoVO> memoList = new ArrayList<MemoVO>(memoMap.get(day.getDatetime()));

                    if (memoList.size() > 0) {
                        // Only the first memo is dropped when its text is empty, for example a
                        // sticker-only memo.
                        if (StringUtility.isNullOrEmpty(memoList.get(0).getMemo())) {
                            memoList.remove(0);
                        }
                    }

                    // At least one memo is taken even when the theme count is zero or negative.
                    int count = Math.min(memoList.size(), Math.max(mTheme.getInt("availableMemoCount"), 1));

                    for (int j = 0; j < count; j++) {
                        displayTexts.add(memoList.get(j).getMemo());
                    }
                }

                // Draws the lunar or holiday.
                String holidayText = null;

                // Holiday names take precedence. Lunar dates appear only when the holiday locale
                // is Korea's.
                if (StringUtils.isNotEmpty(day.getHolidayNames())) {
                    holidayText = day.getHolidayNames();
                } else if (CommonConfig.getHolidayLocale().equals(HolidayCountry.KOREA.getLocale())) {
                    holidayText = day.getLunarDate();
                }

                if (StringUtils.isNotEmpty(holidayText)) displayTexts.add(holidayText);

                // The same cap covers memos and holiday text together. For example,
                // availableMemoCount 2 with two memos leaves the holiday text unshown.
                int count = Math.min(displayTexts.size(), Math.max(mTheme.getInt("availableMemoCount"), 1));
                // Extra text is left-aligned, starting half a date font width left of the date's
                // centre.
                int displayTextX = dateX - (dateFontSize / 2);
                int displayTextY = dateY + extraFontSize + mTheme.getSize("calendarBodyExtraMarginTop");

                for (int j = 0; j < count; j++) {
                    // breakText counts how many leading characters fit in the column width minus 2
                    // dp. Only that prefix is drawn, so long text is cut rather than wrapped.
                    int breakPosition = mBodyTextPaint.breakText(displayTexts.get(j), true, columnWidth - (int) (2 * dp), null);

                    try {
                        // Each further line sits one extra font size lower, offset 2 dp below the
                        // first baseline.
                        canvas.drawText(displayTexts.get(j),
                                0,
                                breakPosition,
                                displayTextX,
                                displayTextY + (int) (2 * dp) + extraFontSize * j,
                                mBodyTextPaint);

                    } catch (IndexOutOfBoundsException e)
                    {
                        // A failing line is logged and skipped, and the remaining lines and days
                        // still draw.
                        NLog.error("DODOLCAL_WIDGET", "String Content: " + displayTexts.get(j));
                        NLog.error("DODOLCAL_WIDGET", "String Length: " + displayTexts.get(j).length() + " BreakPosition: " + breakPosition);
                    }

                }
            }

            ++i;
        }

        // Scaled today images and all stickers except the last are left to the garbage collector.
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
    }
}
