/*
 * Renders a month calendar grid for a home-screen widget into an ARGB bitmap, which can also be
 * saved to a file. A caller constructs the class and calls initializeWidgetData to supply the
 * theme, the day list, the cell counts and the memo flag. That call also builds the reusable
 * paints. Then draw or drawWithSaveFile does the rendering. Drawing goes from draw to drawCalendar
 * for the background and optional weekday header, then to drawCalendarBody. The body loads memos
 * for the whole date range once, then draws each day of the reference month: its number, a today
 * marker, one sticker, and memo, holiday or lunar text lines.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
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

public class MonthLargeWidgetDrawUtil {
	
	private final String TAG = "MonthLargeWidgetDrawUtil";
	
	private Context mContext;
	/**
	 * Read as whole weeks: the body uses size / 7 as the row count. With fewer than seven entries
	 * that count is zero and the cell height division throws. At least eleven entries are needed
	 * because index 10 is read.
	 */
	private List<CalendarDate> mDayList;
	
	// Line Paint
	private Paint mBackgroundLinePaint;
	private Paint mHeaderLinePaint;
	private Paint mBodyLinePaint;
	
	// Text Paint
	private Paint mHeaderTextPaint;
	private Paint mBodyDatePaint;
	private Paint mBodyTextPaint;
	
	// Sticker Paint
	private Paint mStickerPaint;
	
	/**
	 * Supplies every size, color, font, flag and drawable by string key; the draw methods read it
	 * on each call.
	 */
	private CalendarWidgetTheme mTheme;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Defaults of 4 by 2 apply until initializeWidgetData replaces them; draw turns them into the
	 * available pixel size.
	 */
	private int mHorizontalCellCount = 4;
	private int mVerticalCellCount = 2;
	
	/**
	 * Selects the widget's theme type, which decides whether memo loading includes package data;
	 * it stays 0 when the one-argument constructor is used.
	 */
	private int mWidgetId = 0;
	/**
	 * Pixel size of one R.dimen.dp unit; all fixed offsets below are multiples of it.
	 */
	private float dp = 1;
	
	private boolean mDisplayMemo = false;
	
	private StickerPackageBO mStickerPackageBO = new StickerPackageBO();
	
	/**
	 * Multiplies every font size; it changes only when dp is 2 or more, otherwise it keeps its
	 * previous value, starting at 1.
	 */
	private float fontRatio = 1;
	
	public MonthLargeWidgetDrawUtil(Context context) {
		mContext = context;
		dp = context.getResources().getDimension(R.dimen.dp);
	}
	
	public MonthLargeWidgetDrawUtil(Context context, int widgetId) {
		this(context);
		mWidgetId = widgetId;
	}
	
	/**
	 * Must run before draw, since the theme and day list are dereferenced there. For example, with
	 * dp 3 and availableMemoCount 2 the ratio is 1.3, so a body font of 10 becomes 13.
	 */
	public void initializeWidgetData(CalendarWidgetTheme theme, List<CalendarDate> calendarDateList, int horizontalCellCount, int verticalCellCount, boolean displayMemo) {
		mTheme = theme;
		mDayList = calendarDateList;
		
		mHorizontalCellCount = horizontalCellCount;
		mVerticalCellCount = verticalCellCount;
		
		mDisplayMemo = displayMemo;
		if (dp >= 2) {
			if(mTheme.getInt("availableMemoCount") == 3) {
				fontRatio = 1.2f;
			} else {
				fontRatio = 1.3f;
			}

		}
		
		// Paint 를 미리 만들어 놓고 Draw 할때 Set만 계속 해주자.
		initPaint();
	}

	/**
	 * Each paint is built only while its field is still null, so a later call with another theme
	 * leaves existing paints unchanged.
	 */
	private void initPaint() {
		if (mBackgroundLinePaint == null) {
			mBackgroundLinePaint = new Paint();
			mBackgroundLinePaint.setStrokeWidth(0);
			mBackgroundLinePaint.setStyle(Style.STROKE);
			mBackgroundLinePaint.setColor(Color.BLACK);
		}
		
		if (mHeaderLinePaint == null) {
			mHeaderLinePaint = new Paint();
			mHeaderLinePaint.setStyle(Style.STROKE);
			mHeaderLinePaint.setStrokeWidth(mTheme.getSize("calendarHeaderLineWidth"));
			mHeaderLinePaint.setColor(mTheme.getColor("calendarHeaderLineColor"));
		}
		
		if (mBodyLinePaint == null) {
			mBodyLinePaint = new Paint();
			mBodyLinePaint.setStyle(Style.STROKE);
			mBodyLinePaint.setStrokeWidth(mTheme.getSize("calendarBodyLineWidth"));
			mBodyLinePaint.setColor(mTheme.getColor("calendarBodyLineColor"));
		}
		
		if (mHeaderTextPaint == null) {
			mHeaderTextPaint = new Paint();
			mHeaderTextPaint.setAntiAlias(true);
			mHeaderTextPaint.setStyle(Style.FILL);
			mHeaderTextPaint.setTextAlign(Align.CENTER);
			mHeaderTextPaint.setTypeface(mTheme.getFont("calendarHeaderFontType"));
			mHeaderTextPaint.setTextSize(mTheme.getFontSize("calendarHeaderFontSize") * fontRatio);
			
			// A nonzero stroke color is drawn as a zero-offset shadow that outlines the text. Its
			// radius is truncated: dp 3 gives 2, and dp 1 gives 0.
			if (mTheme.getColor("calendarHeaderTextStrokeColor") != 0)
				mHeaderTextPaint.setShadowLayer((int) (0.67 * dp), 0, 0, mTheme.getColor("calendarHeaderTextStrokeColor"));
		}
		
		if (mBodyDatePaint == null) {
			mBodyDatePaint = new Paint();
			mBodyDatePaint.setAntiAlias(true);
			mBodyDatePaint.setStyle(Style.FILL);
			mBodyDatePaint.setTextAlign(Align.CENTER);
			mBodyDatePaint.setTextSize(mTheme.getFontSize("calendarBodyFontSize") * fontRatio);
			
			Typeface font = mTheme.getFont("calendarBodyFontType");
			NLog.info(TAG, "font : " + font.toString());
			
			mBodyDatePaint.setTypeface(font);
			
			if (mTheme.getColor("calendarBodyTextStrokeColor") != 0)
				mBodyDatePaint.setShadowLayer((int) (0.67 * dp), 0, 0, mTheme.getColor("calendarBodyTextStrokeColor"));
		}

		if (mBodyTextPaint == null) {
			mBodyTextPaint = new Paint();
			mBodyTextPaint.setAntiAlias(true);
			mBodyTextPaint.setStyle(Style.FILL);
			mBodyTextPaint.setTextSize(mTheme.getFontSize("calendarBodyExtraFontSize") * fontRatio);
			mBodyTextPaint.setTypeface(mTheme.getFont("calendarBodyExtraFontType"));
			mBodyTextPaint.setColor(mTheme.getColor("calendarBodyExtraFontColor"));

			if (mTheme.getColor("calendarBodyExtraTextStrokeColor") != 0)
				mBodyTextPaint.setShadowLayer((int) (0.67 * dp), 0, 0, mTheme.getColor("calendarBodyExtraTextStrokeColor"));
		}
		
		if (mStickerPaint == null) {
			mStickerPaint = new Paint();
			mStickerPaint.setAntiAlias(true);
		}
	}
	
	/**
	 * Bitmap size is the widget's available size minus the four theme margins. Running out of
	 * memory while allocating or drawing returns null instead of throwing.
	 */
	public Bitmap draw() {
		Point availableSize = WidgetImageUtil.getAvailableWidgetSize(mHorizontalCellCount,  mVerticalCellCount, dp);
		
		mWidth = availableSize.x - mTheme.getSize("calendarMarginLeft", availableSize.x) - mTheme.getSize("calendarMarginRight", availableSize.x);
		mHeight = availableSize.y - mTheme.getSize("calendarMarginTop", availableSize.y) - mTheme.getSize("calendarMarginBottom", availableSize.y);
		
		Bitmap backgroundBitmap;
		
		try {
			backgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			
			drawCalendar(backgroundBitmap, mWidth, mHeight);
		} catch (OutOfMemoryError e) {
			backgroundBitmap = null;
		}
		
		return backgroundBitmap;
	}
	
	/**
	 * The bitmap from draw, which may be null, is passed straight to the file writer.
	 */
	public void drawWithSaveFile(String filename) {
		Bitmap backgroundBitmap = draw();
		WidgetFileUtil.saveWidgetImageFile(mContext, filename, backgroundBitmap);
	}
	
	private void drawCalendar(Bitmap outputBmp, int w, int h) {
		NLog.debug(TAG, w + " : " + h);
		
		if (w == 0 || h == 0) {
			return;
		}
		
		if (outputBmp == null)
			outputBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		else
			outputBmp.eraseColor(Color.TRANSPARENT);

		Canvas canvas = new Canvas(outputBmp);
		
		// A background image is stretched over the full bitmap and wins over a background color.
		// With neither key set, the bitmap stays transparent.
		if (mTheme.isExist("calendarBackgroundImage")) {
			BitmapDrawable drawable = (BitmapDrawable) mTheme.getDrawable("calendarBackgroundImage");
			Bitmap bitmap = drawable.getBitmap();
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, new Rect(0, 0, w, h), null);
		} else if (mTheme.isExist("calendarBackgroundColor")) {
			canvas.drawColor(mTheme.getColor("calendarBackgroundColor"));
		}
		
		int headerHeight = mTheme.getSize("calendarHeaderHeight");
		
		// Six extra dp are added on the left because dates and weekday letters are centered on
		// each column's left edge, and would otherwise be clipped in the first column.
		int left = mTheme.getSize("calendarPaddingLeft", w) + (int)(6 * dp);
		int right = mTheme.getSize("calendarPaddingRight", w);
		int top = mTheme.getSize("calendarPaddingTop", h);
		int bottom = mTheme.getSize("calendarPaddingBottom", h);
		
		// 실제 달력이 그려질 컨텐츠 영역의 넓이, 높이 값
		int contentWidth = w - left - right;
		int contentHeight = h - top - bottom;
		
		if (mTheme.getBoolean("drawCalendarHeader")) {
			drawCalendarHeader(canvas, contentWidth, left, top);
		}
		
		// Header height is always taken from the body area, whether or not the header is drawn.
		drawCalendarBody(canvas, contentWidth, contentHeight - headerHeight, left, top + headerHeight);		
	}
	

	
	
	/**
	 * Each of the seven letters is centered on its column's left edge, at the same x values the
	 * body uses for dates. The baseline is offsetY plus font size times fontRatio: 10 + 12 × 1.3
	 * gives 25. Only index 0, Sunday, gets the Sunday color.
	 */
	private void drawCalendarHeader(Canvas canvas, int w, int offsetX, int offsetY) {
		String day[] = { "S", "M", "T", "W", "T", "F", "S" };
		
		int width = w / 7;

		int textHeight = (int)(offsetY + mTheme.getSize("calendarHeaderFontSize") * fontRatio);
		
		for (int i = 0; i < 7; i++) {
			int x = (width * i) + offsetX;
			if (i == 0) {
				mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderSundayFontColor"));
			} else {
				mHeaderTextPaint.setColor(mTheme.getColor("calendarHeaderWeekdayFontColor"));
			}
			
			canvas.drawText(day[i], x, textHeight, mHeaderTextPaint);
		}

		if (mTheme.isExist("calendarHeaderLineColor") && mTheme.isExist("calendarHeaderLineWidth")) {
			// The line runs across the full bitmap width, ignoring padding, 4 dp below the letter
			// baseline.
			canvas.drawLine((int) (1 * dp), textHeight + (int) (4 * dp), mWidth - (int) (2 * dp), textHeight + (int) (4 * dp), mHeaderLinePaint);
		}
	}
	
	private void drawCalendarBody(Canvas canvas, int w, int h, int offsetX, int offsetY) {
		int width = w / 7;
		// For example, 42 days in a 300-pixel body give 6 rows of 50 pixels.
		int height = h / (mDayList.size() / 7);
		
		int dateFontSize = (int)(mTheme.getFontSize("calendarBodyFontSize") * fontRatio);
		int extraFontSize = (int)(mTheme.getFontSize("calendarBodyExtraFontSize") * fontRatio);
		
		int normalColor = mTheme.getColor("calendarBodyWeekdayFontColor");
		int sundayColor = mTheme.getColor("calendarBodySundayFontColor");
		boolean displaySticker = !mTheme.getBoolean("calendarBodyHideSticker");

		// Index 10 is in the second row. In a grid that starts with the week of the 1st, that row
		// holds only days of the displayed month, so its month is the reference month.
		Datetime currentDate = mDayList.get(10).getDatetime();
		Datetime today = Datetime.getToday();

		Bitmap icon = null;
		
		Datetime start = mDayList.get(0).getDatetime();
		Datetime end = mDayList.get(mDayList.size() - 1).getDatetime();
		
		Map<Datetime, List<MemoVO>> memoMap;
		
		// An empty package id loads memos without package data; otherwise that package's data is
		// included.
		String packageId = WidgetConfig.getThemeType(mWidgetId);

		if (StringUtility.isNullOrEmpty(packageId))
			memoMap = MemoBO.getMemoMapExceptCPData(start, end);
		else
			memoMap = MemoBO.getMemoMapIncludeCPData(packageId, start, end);

		int index = 0;
		for (CalendarDate day : mDayList) {
			// Index 15 maps to row 2, column 1.
			int row = index / 7;
			int column = index % 7;
			
			int x = (width * column) + offsetX;
			int y = (height * row) + offsetY;
			
			boolean isCurrentMonth = day.getDatetime().getMonth() == currentDate.getMonth();
			
			
			if (mTheme.isExist("calendarBodyLineColor") && mTheme.isExist("calendarBodyLineWidth")) {
				// The separator sits midway between the date text bottom and the cell bottom: y
				// 100, height 50 and font 13 give 131. It is drawn for every cell, across the
				// whole width.
				canvas.drawLine((int) (1 * dp), y + dateFontSize + ((height - dateFontSize) / 2), mWidth - (int) (2 * dp), y + dateFontSize + ((height - dateFontSize) / 2), mBodyLinePaint);
			}
			
			// Days outside the reference month receive only the separator line.
			if (isCurrentMonth == true) {
				boolean isToday = day.getDatetime().equals(today, true);
				boolean isHoliday = day.getType() == DateType.HOLIDAY || day.getType() == DateType.SUNDAY;
				
				// Only DAY and SATURDAY use the weekday color; every other type uses the Sunday
				// color.
				if (day.getType() == DateType.DAY || day.getType() == DateType.SATURDAY) {
					mBodyDatePaint.setColor(normalColor);
				} else {
					mBodyDatePaint.setColor(sundayColor);
				}
				
				if (isToday) {
					// 오늘 그리기
					BitmapDrawable todayDrawable = null;
					if (isHoliday) {
						todayDrawable = (BitmapDrawable) mTheme.getDrawable("calendarBodyTodayImageSunday");
					} else {
						todayDrawable = (BitmapDrawable) mTheme.getDrawable("calendarBodyTodayImage");
					}
					
					if (todayDrawable != null) {
						Bitmap bmp = todayDrawable.getBitmap();
						
						// The today image is scaled by the theme font ratio, with 3 dp of extra
						// width. It is then centered on the column edge and on the middle of the
						// date text.
						bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * mTheme.getFontRatio() + 3 * dp), (int) (bmp.getHeight() * mTheme.getFontRatio()), true);
						
						Paint p = new Paint();
						p.setAntiAlias(true);
						
						canvas.drawBitmap(bmp, x - (bmp.getWidth() / 2), y - (bmp.getHeight() / 2) + (dateFontSize / 2), p);
					}
				}
				
				// Date baseline sits 2 dp above the cell top plus the font size.
				int dateY = y + dateFontSize - (int) (2 * dp);

				// 날짜 그리기 
				canvas.drawText(String.valueOf(day.getDay()), x, dateY, mBodyDatePaint);
				
				if(displaySticker) {
					if (memoMap.containsKey(day.getDatetime())) {
						// Only the first memo of the day decides the sticker.
						int stickerId = memoMap.get(day.getDatetime()).get(0).getStickerId();
						
						if (stickerId != MemoVO.NO_STICKERID) {
							String stickerPath = StickerBO.getStickerPath(stickerId, mTheme.getInt("calendarBodyStickerType"));
							String packageName = mStickerPackageBO.getPackageName(StickerBO.getPackageID(stickerId));
							
							if(stickerPath != null) {
								File file = new File(stickerPath);
								if(file != null && file.exists()) {
									Bitmap stickerImage = BitmapFactory.decodeFile(stickerPath);
									if(stickerImage != null) {
										// Stickers are drawn at dp / 3.4 of their decoded size:
										// 102 pixels at dp 3 become 90.
										int icon_width = (int)(stickerImage.getWidth() / 3.4f * dp);
										int icon_height = (int)(stickerImage.getHeight() / 3.4f * dp);
										icon = Bitmap.createScaledBitmap(stickerImage, icon_width, icon_height, true);
										
										// Two-digit dates push the sticker 4 dp right of the
										// column edge instead of 2 dp.
										int iconX = x + (String.valueOf(day.getDay()).length() == 2 ? (int) (4 * dp) : (int) (2 * dp));
										int iconY = y + (dateFontSize / 2) - (icon_height / 2);
										
										// The mono_sticker package is drawn with a transparent
										// shadow layer; every other package is drawn with the
										// shadow cleared.
										if(packageName.compareTo("mono_sticker") == 0)
											mStickerPaint.setShadowLayer((int) (0.67 * dp), 0, 0, Color.TRANSPARENT);
										else
											mStickerPaint.clearShadowLayer();
										
										canvas.drawBitmap(icon, iconX,  iconY, mStickerPaint);										
									} else {
										NLog.error(TAG, "sticker draw fail : " + stickerId + " : " + packageName + " : " + stickerPath, new Exception());
									}
								}
							}
						}
					}
				}
				
				List<String> extraStringList = new ArrayList<String>();
				
				if (mDisplayMemo && memoMap.containsKey(day.getDatetime())) {
					// Copied so the removal below leaves the cached memo map intact. Only the
					// first memo is dropped when its text is empty.
					List<MemoVO> memoList = new ArrayList<MemoVO>(memoMap.get(day.getDatetime()));
					
					if (memoList.size() > 0 && StringUtility.isNullOrEmpty((memoList.get(0).getMemo()))) {
						memoList.remove(0);
					}					
					// A theme count of 0 or less still allows one memo.
					int count = Math.min(memoList.size(), Math.max(mTheme.getInt("availableMemoCount"), 1));
					
					for (int j = 0; j < count; j++) {
						extraStringList.add(memoList.get(j).getMemo());
					}
				} 
			
				String holidayText = null;
				
				// Holiday names take precedence. Without them, the lunar date is shown only when
				// the holiday locale is Korea.
				if (StringUtils.isNotEmpty(day.getHolidayNames()))
					holidayText = day.getHolidayNames();
				else {
					if(CommonConfig.getHolidayLocale().equals(HolidayCountry.KOREA.getLocale()))
						holidayText = day.getLunarDate();
				}
				
				if(StringUtils.isNotEmpty(holidayText))
					extraStringList.add(holidayText);
				
				// The cap applies to memos and holiday text together, so with a limit of 2 and two
				// memos the holiday text is not shown.
				int extraCount = Math.min(extraStringList.size(), Math.max(mTheme.getInt("availableMemoCount"), 1));
				
				// Extra text starts half a date-font width left of the column edge, roughly under
				// the date's left side.
				int extraX = x - (dateFontSize / 2);
				int extraY = dateY + extraFontSize + mTheme.getSize("calendarBodyExtraMarginTop");
				
				for (int j = 0; j < extraCount; j++) {
					// breakText counts the characters that fit in the column minus 2 dp; only that
					// prefix is drawn, with no ellipsis.
					int breakPosition = mBodyTextPaint.breakText(extraStringList.get(j), true, width - (int) (2 * dp), null);
					try {
						canvas.drawText(extraStringList.get(j), 0, breakPosition, extraX, extraY + (extraFontSize * j) + (int)(2 * dp), mBodyTextPaint);
					} catch(IndexOutOfBoundsException e) {
						NLog.error("DODOLCAL_WIDGET", "String Content: " + extraStringList.get(j));
						NLog.error("DODOLCAL_WIDGET", "String Length: " + extraStringList.get(j).length() + " BreakPosition: " + breakPosition);
					}
				}
			}		
			index++;
		}

		// Frees the scaled sticker bitmap held in icon once the grid is complete.
		if (icon != null)
			icon.recycle();
	}
}
