/*
 * Keeps per-widget state (shown date, background image list and index, last accepted tap time) in
 * a static map keyed by widget id, and redraws each widget from that state. Broadcasts enter
 * through onReceive, which first has the subclass's init fill the widget manager, type data and id
 * list, then seeds any missing map entries. App-wide events then refresh every widget, while
 * button taps act on one widget. Each redraw builds a theme and RemoteViews, fills the header date
 * and lunar text, wires the button PendingIntents, and hands image and calendar drawing to the
 * subclass. A static helper applies a theme package's first listed layout to every widget of a
 * given provider class.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.ImageVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.InvalidLunarException;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.util.AppUpdateChecker;
import com.peldatia.android.dodolcalendar.util.FontManager;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.config.ChangeThemeTask;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 위젯 월, 계절, 요일 을 처리하는 위젯들의 상속용 provider
 */
public abstract class WidgetProviderCommon extends AppWidgetProvider {
    /**
     * Tag for this class's debug and info log lines; the file-delete and lunar errors log under
     * their own tags.
     */
    private final String TAG = "CalendarMonthDrawWidgetProvider";

    // 위젯의 widgetId 가 담겨 있는 array
    protected int[] mAppWidgetIds;

    // 현재 위젯 매니저
    public static AppWidgetManager mAppWidgetManager;

    // 현재 위젯의 테마 정보
    protected CalendarWidgetTheme mCalendarWidgetTheme;

    // context
    protected Context mContext;

    // widget view 메니저
    protected RemoteViews mRemoteViews;

    // 위젯의 종류를 가져오기 위한 변수
    protected WidgetTypeData mWidgetTypeData;

    /**
     * 위젯으로 배경 이미지 전환을 방지 하기 위한 변수
     */
    protected boolean mPreventImageChange = false;

    /**
     * 위젯으로 수동으로 이미지를 변경 했는지 여부를 판단할 변수
     */
    protected boolean mImageUpdate = false;

    /**
     * 최신 버전 업데이트 정보를 저장하는 변수
     */
    protected boolean mIsLatestVersion = true;

    /**
     * 위젯의 각각의 정보를 담아둘 Map
     */
    public static Map<Integer, Map<String, Object>> mWidgetData = new HashMap<Integer, Map<String, Object>>();

    /**
     * 일요일 ~ 토요일 리스트
     */
    public final String[] mDayOfWeekList = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    // 위젯이 동작하기 위한 최소 간격 (300ms)
    public final long mRunTimeCheckInterval = 300;

    /**
     * Subclasses must set mAppWidgetManager, mWidgetTypeData and mAppWidgetIds here. onReceive
     * calls this before reading any of them, and skips all handling when mAppWidgetIds ends up
     * null or empty.
     */
    abstract void init(Context context);

    /**
     * Called by updateWidgetView before updateCalendar, with the same RemoteViews; allRefresh is
     * true for forced redraws such as cache, config, import or version-check events.
     */
    abstract void updateImage(int widgetId, RemoteViews remoteViews, boolean allRefresh);

    /**
     * updateWidgetView passes the widget's stored currentDate and always 0 as scheduleCacheId.
     */
    abstract void updateCalendar(int widgetId, RemoteViews remoteViews, Datetime currentDate, int scheduleCacheId,
                                 boolean allRefresh);

    /**
     * Reached through super.onReceive at the end of onReceive, so init and the widget-data checks
     * have already run on this instance by the time this is called.
     */
    @Override
    public void
    onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Stored because updateWidgetView and the setup helpers read mContext rather than taking a
        // context parameter.
        mContext = context;

        // 위젯데이터 초기화
        checkWidgetData(appWidgetIds);

        // Entries are seeded first because updateWidgetView reads each id's currentDate from
        // mWidgetData; false means a normal, non-forced redraw.
        updateAllWidgetView(appWidgetIds, false);

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        NLog.debug(TAG, "onUpdate " + "appWidgetIds : " + appWidgetIds.toString());
    }

    /**
     * Broadcasts without a widget id are app-wide events applied to all of this provider's
     * widgets; broadcasts with an id are taps from one widget's buttons. The date-change alarm is
     * re-armed after each broadcast that gets past the id-list check.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 과거 적재했던 메시지가 있을 경우 gc실행
        System.gc();

        NLog.debug(TAG, "onReceive " + "getAction : " + intent.getAction());

        mContext = context;
        // Each broadcast gets a new instance, so the version state is read again from the stored check.
        mIsLatestVersion = AppUpdateChecker.isLatestVersion(context);

        // 위젯 설정을 저장하고 있는 객체 초기화
        init(context);

        // If no widget of this provider is placed, init leaves the id list empty and nothing below
        // runs, including the alarm registration.
        if (null != intent && null != mAppWidgetIds && mAppWidgetIds.length > 0) {
            // Intents from setupPendingIntent carry the widget id; system and app-wide broadcasts
            // do not and fall back to INVALID_APPWIDGET_ID.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            NLog.debug(TAG, "appWidgetId : " + widgetId);

            // 위젯데이터 초기화
            checkWidgetData(mAppWidgetIds);

            String action = intent.getAction();

            NLog.info(TAG, "onReceive " + "action : " + action);

            // The checks in each branch are independent ifs, not else-ifs, so every block whose
            // action matches runs in turn.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {

                // 캐시 데이터 업데이트 될 때
                if (Event.UPDATE_SCHEDULE_CACHE.getAction().equals(action) || Event.UPDATE_WIDGET.getAction().equals(action) ||
                        Event.CHANGE_CONFIG.getAction().equals(action) ||
                        Event.CHANGE_ORIENTATION_LANDSCAPE.getAction().equals(action) ||
                        Event.CHANGE_ORIENTATION_PORTRAIT.getAction().equals(action)) {
                    // 전체 위젯을 강제 업데이트 한다
                    updateAllWidgetView(mAppWidgetIds, true);
                }

                // 날짜가 바뀔 때
                if (Event.DATE_CHANGED.getAction().equals(action)) {
                    // 위젯들의 날짜를 refresh 한다. - 강제 캐시 업데이트 호출없이 자연스럽게 바뀌는 날짜
                    for (int i = 0; i < mAppWidgetIds.length; i++) {
                        // Resets every widget to today, dropping any month the user paged to;
                        // relies on checkWidgetData above having created each entry.
                        mWidgetData.get(mAppWidgetIds[i]).put("currentDate",
                                CalendarWidgetUtil.getNewTodayWithInitGlobalToday());
                    }

                    // 최신 버전 업데이트 정보 요청
                    AppUpdateChecker.requestVersionCheck(mContext, new Runnable() {
                        @Override
                        public void run() {
                            // Runs once the version check completes: the stored result is read
                            // again and every widget is force-redrawn so the NEW icon follows it.
                            mIsLatestVersion = AppUpdateChecker.isLatestVersion(mContext);
                            updateAllWidgetView(mAppWidgetIds, true);
                        }
                    });
                }

                // 공개캘린더 임포트 될 때
                if (Event.PUBLISHING_CALENDAR_IMPORT.getAction().equals(action)) {
                    // Rebuilds each widget's image list and current index before the forced
                    // redraw.
                    refreshImageList(mAppWidgetIds);
                    updateAllWidgetView(mAppWidgetIds, true);
                }

                // 세팅화면에서 이미지와 관련한 변경이 있을 때
                if (Event.CHANGE_IMAGE_CONFIG.getAction().equals(action)) {
                    // 세팅화면에서의 이미지 설정값 변경시에는 다음이미지 보이기를 막는다
                    mPreventImageChange = true;
                    // With mPreventImageChange set, getNextImage keeps the index refreshImageList
                    // just chose instead of advancing it during this redraw.
                    refreshImageList(mAppWidgetIds);
                    updateAllWidgetView(mAppWidgetIds, false);
                }

                // 단말기 화면이 켜지거나 꺼질 때
                if (Event.SCREEN_ONOFF.getAction().equals(action)) {
                    // 전체 위젯을 업데이트 한다
                    updateAllWidgetView(mAppWidgetIds, false);
                }

            } else {
                // 개별 위젯 인텐트 처리
                String widgetMessage = intent.getStringExtra("com.nhn.android.calendar.event.message");
                // setupPendingIntent stores this provider's class name in the message extra; a tap
                // whose extra names another class is ignored here.
                if (StringUtils.equals(widgetMessage, mWidgetTypeData.getWidgetProviderClass().getName())) {

                    // Drops the tap when the widget has no map entry or the previous accepted tap
                    // was less than mRunTimeCheckInterval ago.
                    if (checkReceiveRun(widgetId)) {
                        // 위젯 초기화 호출
                        if (Event.INIT_WIDGET.getAction().equals(action)) {
                            updateWidgetView(widgetId, false);
                        }

                        // 환경 설정 변경시도
                        if (Event.CHANGE_CONFIG.getAction().equals(action)) {
                            // Image advance is suppressed for this config redraw; the image list
                            // is rebuilt only when the sender sets the refreshImageList extra, and
                            // the redraw is always forced.
                            mPreventImageChange = true;
                            boolean refreshImageList = intent.getBooleanExtra("refreshImageList", false);
                            if (refreshImageList) {
                                refreshImageList(widgetId);
                            }
                            updateWidgetView(widgetId, true);
                        }

                        // 이전 월 캘린더 선택
                        if (intent.getAction().equals(Event.WIDGET_MONTH_PREV.getAction()) && !WidgetDrawManager.getRunningState()) {
                            // Ignored while WidgetDrawManager reports a draw in progress;
                            // otherwise the stored date is replaced by the date one month earlier
                            // and the widget is redrawn without forcing.
                            mWidgetData.get(widgetId).put("currentDate", ((Datetime) mWidgetData.get(widgetId).get("currentDate")).addMonth(-1));
                            updateWidgetView(widgetId, false);
                        }

                        // 다음 월 캘린더 선택
                        if (intent.getAction().equals(Event.WIDGET_MONTH_NEXT.getAction()) && !WidgetDrawManager.getRunningState()) {
                            // Same as the previous-month case, one month forward.
                            mWidgetData.get(widgetId).put("currentDate", ((Datetime) mWidgetData.get(widgetId).get("currentDate")).addMonth(1));
                            updateWidgetView(widgetId, false);
                        }

                        // 이미지 전환시 플래그 설정
                        if (intent.getAction().equals(Event.WIDGET_IMAGE_CHANGE.getAction())) {
                            // Makes getNextImage advance the image even when auto-rotation is off
                            // in the widget config.
                            mImageUpdate = true;
                        }

                        // 날짜 전환시
                        boolean needCalendarRefresh = false;
                        // Both the image tap and the title tap reset the widget to today. A full
                        // refresh is forced only when Datetime.equals(..., true) finds the stored
                        // date differs from today, for example after paging to another month.
                        if (intent.getAction().equals(Event.WIDGET_IMAGE_CHANGE.getAction()) || intent.getAction().equals(Event.WIDGET_MOVE_TODAY.getAction())) {
                            Datetime tempDatetime = CalendarWidgetUtil.getNewTodayWithInitGlobalToday();
                            if (!((Datetime) mWidgetData.get(widgetId).get("currentDate")).equals(tempDatetime, true)) {
                                // 날짜가 바꼈음
                                needCalendarRefresh = true;
                            }
                            // 캘린더 이동시 현재 날짜를 보여 주기 위하여
                            mWidgetData.get(widgetId).put("currentDate", tempDatetime);
                            // For an image tap this redraw is also where getNextImage moves to the
                            // next picture, since mImageUpdate was set above.
                            updateWidgetView(widgetId, needCalendarRefresh);
                        }

                        // 현재 호출 시간 설정
                        mWidgetData.get(widgetId).put("beforeReceiveTime", System.currentTimeMillis());
                    }
                }

            }

            // 다음날 알람 등록
            registerDateChangeAlarm(context);
        }


        // AppWidgetProvider's own dispatch turns the standard widget actions into calls to
        // onUpdate, onDeleted, onEnabled or onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * 날짜 변경 알람 전송 (날자가 바뀌면 DATE_CHANGED Event 전송함)
     */
    private void registerDateChangeAlarm(Context context) {
        Intent intent = new Intent();
        intent.setAction(Event.DATE_CHANGED.getAction());
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so AlarmManager.set replaces the earlier alarm rather than adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, CalendarWidgetUtil.RQ_DATE_CHANGED, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Datetime nextDate = new Datetime();
        // The target time is the flattened current Datetime advanced by one day. The DATE_CHANGED
        // broadcast it sends carries no widget id, so onReceive handles it in the app-wide branch.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextDate.flatten().increaseDay(1).getTimeInMillis(), sender);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (null != appWidgetIds) {
            // For each removed widget, up to three rendered images named
            // calendar_widget_<id>_<0..2>.png are removed from the app's private file area.
            for (int widgetId : appWidgetIds) {
                // 위젯 id에 해당하는 캘린더 이미지 파일을 지우도록 한다.
                for (int i = 0; i < 3; i++) {
                    File file = context.getFileStreamPath("calendar_widget_" + widgetId + "_" + i + ".png");
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        // A failed delete is only logged; the loop goes on to the next file and
                        // widget.
                        NLog.error("DODOLCAL_WIDGET_MONTH", "위젯 달력 이미지 파일 삭제 시도 실패 " + file);
                    }
                }
            }
        }

        super.onDeleted(context, appWidgetIds);

    }

    @Override
    public void onEnabled(Context context) {
        Log.i("widget provider", " enabled!!!");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("widget provider", " disabled!!!");
        super.onDisabled(context);
    }

    /**
     * 전체 위젯을 갱신한다
     *
     * @param widgetIds
     */
    public void updateAllWidgetView(int[] widgetIds, boolean allRefresh) {
        // Each id needs an mWidgetData entry already, because updateWidgetView reads its
        // currentDate.
        for (int widgetId : widgetIds) {
            updateWidgetView(widgetId, allRefresh);
        }
    }

    /**
     * 위젯 한개를 업데이트 한다
     *
     * @param widgetId
     * @param allRefresh
     */
    public void updateWidgetView(int widgetId, boolean allRefresh) {
        // 위젯 테마를 생성한다
        mCalendarWidgetTheme = new CalendarWidgetTheme(mContext,
                WidgetConfig.getThemePackageName(widgetId),
                WidgetConfig.getThemeId(widgetId),
                WidgetConfig.getThemeColorType(widgetId),
                WidgetConfig.getThemeFontSizeType(widgetId));

        // Theme settings are read from WidgetConfig on every redraw, so a changed theme, color,
        // font size or font applies on the next update.
        mRemoteViews = CalendarWidgetThemeFactory.createThemeRemoteView(mContext, mCalendarWidgetTheme);

        // For an invalid theme only the bare view from the factory is pushed, with no date,
        // buttons, image or calendar.
        if (mCalendarWidgetTheme.isValidTheme()) {
            // The NEW icon is only ever made visible here; otherwise the layout's own visibility
            // for it applies.
            if (!mIsLatestVersion) {
                // NEW 아이콘 출력
                mRemoteViews.setViewVisibility(R.id.new_icon_image, View.VISIBLE);
            }

            // 폰트 정보는 테마별로 가지고 있는다
            Typeface typeface = FontManager.getFont(mContext, WidgetConfig.getThemeFontfaceType(widgetId));
            // Kept on the theme object, which the subclass passes on to its calendar drawing.
            mCalendarWidgetTheme.setFontface(typeface);

            // 위젯 상단부를 설정한다.
            setupWidgetTopArea(widgetId, mRemoteViews);

            // 버튼들의 pending intent 등록
            setupPendingIntent(widgetId, mRemoteViews);

            // 이미지 새로 그리기
            updateImage(widgetId, mRemoteViews, allRefresh);

            // 캘린더 새로 그리기
            updateCalendar(widgetId, mRemoteViews, (Datetime) mWidgetData.get(widgetId).get("currentDate"), 0, allRefresh);

        } else {
            // This is the only push in this method; on the valid path the subclass's drawing is
            // responsible for updating the widget.
            CalendarWidgetUtil.updateAppWidget(mAppWidgetManager, new int[]{widgetId}, mRemoteViews);
        }
    }

    public void refreshImageList(int[] widgetIds) {
        for (int widgetId : widgetIds) {
            // Replaces each widget's list and index; the returned lists are not used.
            refreshImageList(widgetId);
        }
    }

    /**
     * Returns false for ids with no entry and for taps within 300 ms of the last accepted one. For
     * example, last at 10,000 ms and now at 10,250 ms gives 250 < 300, so the tap is rejected.
     * onReceive stores the new time after an accepted tap; this method only reads it.
     */
    public boolean checkReceiveRun(int widgetId) {
        boolean isReceiveRun = true;

        if (mWidgetData.get(widgetId) == null) {
            // 위젯 데이터가 없을 경우 실행하지 않는다
            isReceiveRun = false;
        } else {
            // 너무 연달아서 호출일 경우 무시한다 로직...
            if (mWidgetData.get(widgetId) != null) {
                // A fresh entry holds 0L, so the first tap on a widget always passes.
                long beforeReceiveTime = ((Long) mWidgetData.get(widgetId).get("beforeReceiveTime"));

                // 이전 호출로부터 interval 이내일 경우
                if (System.currentTimeMillis() - beforeReceiveTime < mRunTimeCheckInterval) {
                    // 무시(실행하지 않는다)
                    isReceiveRun = false;
                } else {
                    isReceiveRun = true;
                }
            } else {
                // 처음 동작
                isReceiveRun = true;
            }
        }

        return isReceiveRun;
    }

    /**
     * 각 위젯 아이디 별로 선언해둔 데이터를 가지고 있는다
     *
     * @param widgetIds
     */
    public void checkWidgetData(int[] widgetIds) {
        // Only missing ids get an entry; existing ones, including a currentDate the user paged to,
        // are kept across broadcasts.
        for (int widgetId : widgetIds) {
            // 초기 진입시 widget에 대한 한시적인 데이터 생성
            if (mWidgetData.get(widgetId) == null) {
                mWidgetData.put(widgetId, new HashMap<String, Object>() {{
                    put("currentDate", CalendarWidgetUtil.getNewTodayWithInitGlobalToday());    // 달력 날짜 현재로 (date type)
                    put("imageIndex", 0);    // 첫번째 이미지로 초기화 (int type)
                    // Left null so that getNextImage builds the list on first use.
                    put("imagePathList", null);    // 배경 이미지 리스트 (array List type)
                    put("beforeReceiveTime", 0L);    // 이전 호출 시간 (조건 확인용 - long type)
                    put("imagePreloadIndex", 0);    // 저장 중인 배경 이미지 화면 표시 index (int type)
                    put("isImageSaving", false);    // 배경 이미지 저장 중 여부 (boolean type)
                }});
            }

        }
    }

    /**
     * 다음 화면에 표시될 이미지를 나타낸다.
     *
     * @param widgetId
     * @return
     */
    public String getNextImage(int widgetId, boolean skipIncreaseIndex) {
        // Returns the URI of the image to show, or null when the list is empty. The index advances
        // with wrap-around when auto-rotation is on or an image tap set mImageUpdate, unless
        // mPreventImageChange is set. For example, with 3 images and index 2, advancing gives 3,
        // which wraps to 0.
        Map<String, Object> map = mWidgetData.get(widgetId);
        String imagePath;
        int imageIndex;
        List<ImageVO> imageList = (ArrayList<ImageVO>) map.get("imagePathList");

        if (null == imageList) {
            // image list 정보를 가져온다
            imageList = refreshImageList(widgetId);
        }

        // Checked before reading the index, because refreshImageList stores -1 for an empty list.
        if (imageList.size() == 0) {
            imagePath = null;
        } else {
            imageIndex = (Integer) map.get("imageIndex");
            if (!mPreventImageChange) {
                if (WidgetConfig.getImageAutoRotation(widgetId) || mImageUpdate) {
                    imageIndex++;
                    if (imageIndex >= imageList.size()) {
                        imageIndex = 0;
                    }
                    imagePath = imageList.get(imageIndex).getImageURI();
                    // Only an advance is written back; the other paths leave the stored index as
                    // it was.
                    map.put("imageIndex", imageIndex);
                } else {
                    imagePath = imageList.get(imageIndex).getImageURI();
                }
            } else {
                imagePath = imageList.get(imageIndex).getImageURI();
            }
        }

        return imagePath;
    }

    /**
     * RemoteViews 리로드가 필요할 때
     *
     * @param widgetId
     */
    public RemoteViews setupRemoteViews(int widgetId) {
        // Uses the theme from this instance's last updateWidgetView call, so a redraw must have
        // run first.
        RemoteViews remoteviews = CalendarWidgetThemeFactory.createThemeRemoteView(mContext, mCalendarWidgetTheme);
        setupWidgetTopArea(widgetId, remoteviews);
        setupPendingIntent(widgetId, remoteviews);

        return remoteviews;
    }

    /**
     * 이미지를 설정
     *
     * @param widgetId
     * @param rv
     */
    public void setupWidgetImage(int widgetId, RemoteViews rv, CalendarWidgetTheme widgetTheme) {
        // 위젯 테마에서 배경이미지를 가져온다
        if (widgetTheme.isExist("pictureFrameImage")) {
            // uri를 통해 이미지를 설정한다.
            rv.setImageViewUri(R.id.picture_frame_image, widgetTheme.getImageUri("pictureFrameImage"));
        } else {
            rv.setImageViewUri(R.id.picture_frame_image, Uri.parse(""));
        }
    }

    /**
     * 위젯 상단부 설정을 한다.
     *
     * @param widgetId
     */
    public void setupWidgetTopArea(int widgetId, RemoteViews rv) {
        // Header text follows the widget's stored date, not necessarily today.
        Datetime date = (Datetime) mWidgetData.get(widgetId).get("currentDate");

        String monthTitle = "";

        // 날짜 표시
        monthTitle = date.toString("yyyy.MM.dd");
        // 월, 일 앞에 붙는 0을 제거
        monthTitle = monthTitle.replace(".0", ".");
        // The replace removes a zero directly after each dot, so a month or day from 01 to 09
        // loses its leading zero, while 10 to 31 are unchanged.
        rv.setTextViewText(R.id.current_month_title, monthTitle);

        // Indexes the list with getDayOfWeek() - 1, so values 1 to 7 map to sunday through
        // saturday.
        rv.setTextViewText(R.id.current_month_dayofweek, mDayOfWeekList[date.getDayOfWeek() - 1]);

        // 월 하단부 음력 표시
        String lunarTitle = mContext.getString(R.string.lunar_date_title);
        String subTitle;
        try {
            subTitle = date.toLunar().getSimpleDotStringDate();
        } catch (InvalidLunarException e) {
            NLog.error("DODOLCAL_WIDGET", "InvalidLunarException");
            // On a failed lunar conversion the lunar line is left unset, while the date and
            // weekday set above stay.
            return;
        }

        // Prefixes the localized lunar label to the dotted lunar date.
        subTitle = lunarTitle + " " + subTitle;

        rv.setTextViewText(R.id.current_month_title_lunar, subTitle);
    }

    /**
     * 버튼 pending intent 설정
     *
     * @param widgetId
     */
    public void setupPendingIntent(int widgetId, RemoteViews rv) {
        // 1. 월 타이틀 버튼
        // 위젯 intent 생성. 오늘 날짜로 이동
        Intent todayIntent = new Intent();
        todayIntent.setAction(Event.WIDGET_MOVE_TODAY.getAction());
        // onReceive compares this class name before acting on the tap.
        todayIntent.putExtra("com.nhn.android.calendar.event.message", mWidgetTypeData.getWidgetProviderClass().getName());
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Request codes are derived from the button and the widget id, so each widget's
        // PendingIntents stay distinct even though extras do not count in PendingIntent matching;
        // FLAG_UPDATE_CURRENT refreshes their extras on every redraw.
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(
                mContext,
                CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MOVE_TODAY, widgetId),
                todayIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.current_month_title, todayPendingIntent);

        // 2. 월 캘린더 버튼
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext,
                CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MAIN_APP_EXECUTE, widgetId),
                CalendarWidgetUtil.getWidgetIntent(mContext, mWidgetTypeData.getWidgetType(), ((Datetime) mWidgetData.get(widgetId).get("currentDate"))),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The app is opened through an intent carrying the date the widget currently shows.
        rv.setOnClickPendingIntent(R.id.month_calendar, pendingIntent);

        // 3. 설정 버튼
        PendingIntent configPendingIntent = PendingIntent.getActivity(
                mContext,
                CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MONTH_SETTING, widgetId),
                CalendarWidgetUtil.getWidgetConfigIntent(mContext, widgetId, mWidgetTypeData.getWidgetType()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Opens the config screen for this widget and its type.
        rv.setOnClickPendingIntent(R.id.setting_btn, configPendingIntent);

        // 4. 월 사진 버튼
        // 월이미지 전환 버튼
        // 위젯 intent 생성.
        Intent imgIntent = new Intent();
        imgIntent.setAction(Event.WIDGET_IMAGE_CHANGE.getAction());
        imgIntent.putExtra("com.nhn.android.calendar.event.message", mWidgetTypeData.getWidgetProviderClass().getName());
        imgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent imgPendingIntent = PendingIntent.getBroadcast(
                mContext,
                CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MONTH_IMAGE_CHANGED, widgetId),
                imgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The tap returns as WIDGET_IMAGE_CHANGE, which sets mImageUpdate and resets the date to
        // today.
        rv.setOnClickPendingIntent(R.id.month_image, imgPendingIntent);

        // 5. 이전달 버튼
        // 위젯 intent 생성. 이전달로 이동
        Intent prevIntent = new Intent();
        prevIntent.setAction(Event.WIDGET_MONTH_PREV.getAction());
        prevIntent.putExtra("com.nhn.android.calendar.event.message", mWidgetTypeData.getWidgetProviderClass().getName());
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext, CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MOVE_PREVIOUS, widgetId), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Handled in onReceive only when no draw is running.
        rv.setOnClickPendingIntent(R.id.move_to_previous_month, prevPendingIntent);

        // 6. 다음달 버튼
        // 위젯 intent 생성. 다음달로 이동
        Intent nextIntent = new Intent();
        nextIntent.setAction(Event.WIDGET_MONTH_NEXT.getAction());
        nextIntent.putExtra("com.nhn.android.calendar.event.message", mWidgetTypeData.getWidgetProviderClass().getName());
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext, CalendarWidgetUtil.getRequestCodeByWidgetId(CalendarWidgetUtil.RQ_MOVE_NEXT, widgetId), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.move_to_next_month, nextPendingIntent);
    }

    /**
     * 위젯의 이미지 정보를 새롭게 등록한다.
     */
    public List<ImageVO> refreshImageList(int widgetId) {
        List<ImageVO> list = null;
        if (mWidgetData.get(widgetId) != null) {
            // An existing list is cleared and refilled in place, so the map keeps the same list
            // instance.
            list = (ArrayList<ImageVO>) mWidgetData.get(widgetId).get("imagePathList");
            if (null == list) {
                list = new ArrayList<ImageVO>();
            } else {
                list.clear();
            }

            String packageName = WidgetConfig.getThemeType(widgetId);
            // With no theme type set, the general images excluding CP data are loaded; otherwise
            // the named package's CP images are loaded.
            if (StringUtility.isNullOrEmpty(packageName)) {
                list.addAll(ImageBO.getImageListExceptCPData());
            } else {
                list.addAll(ImageBO.getCPImageList(packageName));
            }

            // 가져와서 현재 해당하는 인덱스를 찾는다
            int index = list.size() - 1;
            String lastURI = WidgetConfig.getCurrentImagePath();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getImageURI().compareTo(lastURI) == 0) {
                    index = i;
                }
            }
            mWidgetData.get(widgetId).put("imagePathList", list);
            mWidgetData.get(widgetId).put("imageIndex", index);
        } else {
            // An unknown widget id gets an empty list that is not stored in the map.
            list = new ArrayList<ImageVO>();
        }

        return list;
    }

    /**
     * Reads the string array named by arrayResourceId from the theme package and uses its first
     * entry as the theme id for every widget of the given provider class. Returns quietly if the
     * package is not installed.
     */
    protected static void updateWidgetsTheme(String packageName, String arrayResourceId, Class<?> clazz) {
        if (null == mAppWidgetManager) {
            // Needed because this static path can run before any instance's init has set the
            // shared manager.
            mAppWidgetManager = AppWidgetManager.getInstance(DodolCalendarApplication.getContext());
        }

        Resources resources;
        try {
            resources = DodolCalendarApplication.getApplication().getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int layoutArrayId = resources.getIdentifier(arrayResourceId, "array", packageName);
        String[] layoutArray = resources.getStringArray(layoutArrayId);
        if (layoutArray.length > 0) {
            // The color and font size types are passed as 0 for this lookup theme.
            CalendarWidgetTheme widgetTheme = new CalendarWidgetTheme(DodolCalendarApplication.getContext(), packageName, layoutArray[0], 0, 0);
            ComponentName thisWidget = new ComponentName(DodolCalendarApplication.getContext(), clazz);
            int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(thisWidget);

            for (int i = 0; i < appWidgetIds.length; i++) {
                AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetIds[i]);
                updateWidgetTheme(widgetTheme, appWidgetIds[i], info);
            }
        }
    }

    /**
     * Saves the theme id and package for the widget and raises the color type to at least 100 (a
     * stored 3 becomes 100, 120 stays), then starts ChangeThemeTask for that widget.
     */
    private static void updateWidgetTheme(CalendarWidgetTheme widgetTheme, int widgetId, AppWidgetProviderInfo info) {
        // 위젯 ID에 해당하는 Theme 설정

        WidgetConfig.setThemeId(widgetId, widgetTheme.getId());
        WidgetConfig.setThemePackageName(widgetId, widgetTheme.getPackageName());

        if (WidgetConfig.getThemeColorType(widgetId) < 100) {
            WidgetConfig.setThemeColorType(widgetId, 100);
        }

        ChangeThemeTask changeThemeTask = new ChangeThemeTask(DodolCalendarApplication.getContext(), widgetId, widgetTheme);

        changeThemeTask.execute();
    }
}
