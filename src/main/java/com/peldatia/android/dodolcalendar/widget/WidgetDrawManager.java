/*
 * Queues calendar widget drawing work per widget and runs it one request at a time. Each widget
 * keeps a three-slot window for the month before, the month of and the month after a date. Each
 * slot records whether it is drawn and which image file it uses. When request sees a move of one
 * month, it shifts the window so only the new month is queued, and the current month is refreshed
 * from its saved image. DrawTask draws each request with its WidgetDrawable off the UI thread,
 * then starts the next queued request itself. All state is static, guarded by the mRequests lock
 * and the isRunning flag.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.KeyValue;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 위젯 요청 관리를 위한 클래스
 *
 */
public class WidgetDrawManager {
    private static final String TAG = "WidgetDrawManager";
    /**
     * Keys of the per-request map built in request and read back by DrawTask.
     */
    public static final String WIDGET_REMOTEVIEW = "widgetRemoteView";
    public static final String WIDGET_PREDRAW = "widgetPreDraw";
    public static final String WIDGET_DRAWABLE_INSTANCE = "widgetDrawableInstance";
    public static final String WIDGET_DRAW_DATE = "widgetDrawDate";
    public static final String WIDGET_IMAGE_FILENAME = "widgetImageFileName";


    /**
     * Replaced on every request and used later by DrawTask.onPostExecute to get the
     * AppWidgetManager.
     */
    private static Context mContext;
    /**
     * FIFO queue of pending draws keyed by widget id; it is also the lock for the window maps
     * below.
     */
    static List<KeyValue<Integer, Map<String, Object>>> mRequests = new ArrayList<KeyValue<Integer, Map<String, Object>>>();

    /**
     * True while a DrawTask chain is draining the queue, so notifyTask does not start a second
     * chain.
     */
    static AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Per widget: the month date last passed to request, the drawn date of each of the three slots
     * (null means not drawn), and the image file name bound to each slot.
     */
    private static Map<Integer, Datetime> mCurrentDateMap = new HashMap<Integer, Datetime>();
    private static Map<Integer, ArrayList<Datetime>> mLoadedListMap = new HashMap<Integer, ArrayList<Datetime>>();
    private static Map<Integer, ArrayList<String>> mFileListMap = new HashMap<Integer, ArrayList<String>>();


    private WidgetDrawManager() {
    }

    //저장 파일 목록
    public static Map<Integer, ArrayList<String>> getFileListMap() {
        // Returns the live map rather than a copy.
        return mFileListMap;
    }

    /**
     * 위젯 갱신 상태를 리턴
     */
    public static boolean getRunningState() {
        return isRunning.get();
    }

    /**
     * 위젯 갱신요청
     */
    public static boolean request(Context context, int widgetId, Datetime currentDate, WidgetDrawable task, RemoteViews remoteViews, boolean isForceAll) {
        if (task == null) {
            return false;
        }
        mContext = context;
        synchronized (mRequests) {
            //이동 방향 체크
            if (mCurrentDateMap.containsKey(widgetId) && !isForceAll && Math.abs(mCurrentDateMap.get(widgetId).getMonthDiff(currentDate)) <= 1) {
                //시간 체크 - 다음달
                if (mCurrentDateMap.get(widgetId).getMonthDiff(currentDate) == 1) {
                    //첫자리는 삭제, 끝에 1칸 추가
                    mLoadedListMap.get(widgetId).remove(0);
                    // Example: the window for March holds Feb, Mar and Apr with files f0, f1 and
                    // f2. Moving to April gives Mar, Apr and null, with files f1, f2 and f0. The
                    // freed file f0 is reused for the new May slot.
                    mLoadedListMap.get(widgetId).add(null);
                    mFileListMap.get(widgetId).add(mFileListMap.get(widgetId).remove(0));
                }
                //이동 방향 체크 - 이전달
                else if (mCurrentDateMap.get(widgetId).getMonthDiff(currentDate) == -1) {
                    //끝자리는 삭제, 첫자리에 1칸 추가
                    mLoadedListMap.get(widgetId).remove(2);
                    mLoadedListMap.get(widgetId).add(0, null);
                    // The mirror case: the last slot is dropped, and its file name moves to the
                    // front for the new previous month.
                    mFileListMap.get(widgetId).add(0, mFileListMap.get(widgetId).remove(2));
                }
            } else {
                // No cached window for this widget (or a forced refresh, or a move of more than one
                // month): all three month slots start empty, so the loop below queues a draw for
                // every one of them.
                mLoadedListMap.put(widgetId, new ArrayList<Datetime>() {{add(null);add(null);add(null);}});
                try{
                	if(!(mFileListMap.get(widgetId)==null) && mFileListMap.get(widgetId).size()>0){
                		ArrayList<String> tmpList = mFileListMap.get(widgetId);
                		// A forced refresh or a longer move rotates the existing names back by one
                		// instead of rebuilding them, so the list must already hold three entries.
                		tmpList.add(0, tmpList.remove(2));
                		mFileListMap.put(widgetId, tmpList);
                		Log.e("forceAllRefresh", widgetId + " : " + mFileListMap + " ");
                	}else{
                		mFileListMap.put(widgetId, new ArrayList<String>(Arrays.asList("calendar_widget_"+widgetId+"_0.png", "calendar_widget_"+widgetId+"_1.png", "calendar_widget_"+widgetId+"_2.png")));
                	}
                }catch ( Exception e ) {
                	Log.e("WidgetDrawManager - mFileListMap check error", widgetId + " : " + mFileListMap + " : " + mFileListMap.get(widgetId));
                }
            }
            // Stored after the comparisons above, so the next call measures its move against this
            // date.
            mCurrentDateMap.put(widgetId, currentDate);

            for (int i = 0; i < 3; i++) {
                String fileName = mFileListMap.get(widgetId).get(i);
                if (mLoadedListMap.get(widgetId).get(i) == null) {
                    // Slot i gets the month i-1 relative to currentDate, so slots 0, 1 and 2 hold
                    // previous, current and next.
                    mLoadedListMap.get(widgetId).set(i, currentDate.clone().increaseMonth(i-1));
                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put(WIDGET_DRAW_DATE, mLoadedListMap.get(widgetId).get(i));
                    requestData.put(WIDGET_DRAWABLE_INSTANCE, task);
                    requestData.put(WIDGET_REMOTEVIEW, remoteViews);
                    requestData.put(WIDGET_IMAGE_FILENAME, fileName);
                    // Only the middle slot is not a predraw, so only the current month is pushed
                    // to the home screen when its draw ends.
                    requestData.put(WIDGET_PREDRAW, (i != 1));
                    KeyValue<Integer, Map<String, Object>> param = new KeyValue<Integer, Map<String, Object>>(widgetId, requestData);
                    mRequests.add(param);
                }
                else if(i==1){
                    // The current month is already drawn, so its stored image is shown again
                    // without redrawing the data.
                    task.refreshWidget(remoteViews, fileName);
                }
            }
        }

        // Called outside the lock. notifyTask takes the lock itself only when it starts a chain.
        notifyTask();

        return false;
    }

    /**
     * 위젯 갱신
     */
    static void notifyTask() {
        // Starts a chain only when none is running. Later requests are picked up by the running
        // chain's onPostExecute.
        if (!isRunning.get() && !mRequests.isEmpty()) {
            isRunning.set(true); //위젯 작업
            synchronized (mRequests) {
                // Taking the head keeps requests in the order they were queued.
                KeyValue<Integer, Map<String, Object>> param = mRequests.remove(0);
                DrawTask task = new DrawTask();
                task.execute(param);
            }
        }
    }

    /**
     * 요청 객체 추출
     */
    static KeyValue<Integer, Map<String, Object>> getRequest() {
        synchronized (mRequests) {
            // Returns null when the queue is empty, which ends the chain in onPostExecute.
            return (mRequests.isEmpty()) ? null : mRequests.remove(0);
        }
    }

    /**
     * 위젯 실행 종료 상태로 설정
     */
    static void setFinish() {
        isRunning.set(false);
    }

    /**
     * 위젯 생성을 넘겨줄 작업 객체
     */
    public static class DrawTask extends AsyncTask<KeyValue<Integer, Map<String, Object>>, Void, KeyValue<Integer, Map<String, Object>>> {
        @Override
        protected void onPostExecute(KeyValue<Integer, Map<String, Object>> param) {
            // Any failure here is logged only, so the code below still runs and the chain advances
            // or is marked finished.
            try {
                AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
                int[] appIds = {param.getKey()};
                Map<String, Object> map = param.getValue();
                RemoteViews remoteViews = (RemoteViews) map.get(WidgetDrawManager.WIDGET_REMOTEVIEW);
                boolean isPredraw = (Boolean) map.get(WidgetDrawManager.WIDGET_PREDRAW);
                if (!isPredraw) {
                    CalendarWidgetUtil.updateAppWidget(manager, appIds, remoteViews);
                }
            } catch (Exception e) {
                NLog.error("DODOLCAL_WIDGET" , "위젯 위젯 갱신중 오류 발생",  e);
            }
            // Runs on the UI thread after each draw, chaining the next request so draws never
            // overlap.
            KeyValue<Integer, Map<String, Object>> data = getRequest();
            if (data != null) {
                DrawTask task = new DrawTask();
                task.execute(data);
            } else {
                // Clears the flag so the next notifyTask call can start a new chain.
                setFinish();
            }
        }

        @Override
        protected KeyValue<Integer, Map<String, Object>> doInBackground(KeyValue<Integer, Map<String, Object>>... params) {
            if (params != null && params.length > 0) {
                try {
                    KeyValue<Integer, Map<String, Object>> param = params[0];
                    Map<String, Object> map = param.getValue();
                    Datetime currentDate = (Datetime) map.get(WIDGET_DRAW_DATE);
                    WidgetDrawable providerCalendar = (WidgetDrawable) map.get(WIDGET_DRAWABLE_INSTANCE);
                    RemoteViews remoteViews = (RemoteViews) map.get(WIDGET_REMOTEVIEW);
                    // The drawable fills remoteViews in place. The same map then reaches
                    // onPostExecute, which updates the widget.
                    providerCalendar.drawWidget(currentDate, remoteViews, param);
                    NLog.info("WidgetDrawManager", "draw widget called");
                } catch (Exception e) {
                    e.printStackTrace();
                    NLog.error("DODOLCAL_WIDGET" , "위젯 데이터 갱신중 오류 ", e);
                }
                // The request is returned even when drawing failed, so onPostExecute still
                // continues the queue.
                return params[0];
            } else {
                return null;
            }
        }
    }
}
