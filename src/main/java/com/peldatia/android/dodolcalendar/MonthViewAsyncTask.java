/*
 * Serializes month-view refreshes so that at most one runs at a time. run starts an AsyncTask only
 * when no earlier one is in flight; otherwise it queues the views in a static list. The callback's
 * doInBackground runs off the main thread and its onPostExecute runs on it. The finishing task
 * then restarts itself once with the queued views, duplicates removed.
 */
package com.peldatia.android.dodolcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.peldatia.android.dodolcalendar.util.AsyncTaskCallBack;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MonthViewAsyncTask extends AsyncTask<View,Void, View[]> {

    private AsyncTaskCallBack<View, View[]> callback;

    /**
     * Shared by every instance. Appends are guarded by its own monitor, and the list is replaced
     * with a new one once its views have been handed to a follow-up task.
     */
    private static List<View> mRequestParam = new ArrayList<View>();

    /**
     * Static, so one flag gates all instances: true means no task is running and the next run may
     * execute at once.
     */
    private static boolean isFinished = true;
    private static AtomicBoolean mLeftRequest = new AtomicBoolean(false);

    public MonthViewAsyncTask(AsyncTaskCallBack<View, View[]> callback) {

        this.callback = callback;
    }


    public void setDelay(int second){
    }


    /**
     * Call from the main thread, as execute requires. For two calls in a row, the first executes
     * and the second only sets mLeftRequest and queues its views.
     */
    public void run(View... params){

        if(isFinished) {
            isFinished = false;
            execute(params);
        }else {
            mLeftRequest.set(true);
            synchronized (mRequestParam) {
                mRequestParam.addAll(Arrays.asList(params));
            }
        }
    }


    @Override
    protected void onPostExecute(View[] result) {


        try {

            // Cleared first, so a callback that throws does not hold back every later refresh.
            isFinished = true;
            if(callback!=null){
                callback.onPostExecute(result);
            }
            if(mLeftRequest.get()) {
                mLeftRequest.set(false);
                // Copying into a HashSet drops a view queued by several calls, so each one is
                // refreshed once by the follow-up task.
                Set<View> requestViews = new HashSet<View>(mRequestParam);
                new MonthViewAsyncTask(callback).run(requestViews.toArray(new View[0]));
                mRequestParam =  new ArrayList<View>();
            }

        }catch (Exception e) {
            NLog.error("DODOLCAL_MONTH_SCHEDULE", "월뷰 갱신중 오류 발생", e);

        }



    }

    @Override
    protected View[] doInBackground(View... params) {

        try {
            if(callback!=null){
                callback.doInBackground(params);
            }

        }catch (Exception e) {
            NLog.error("DODOLCAL_MONTH_SCHEDULE", "월뷰 갱신중 오류 발생", e);

        }
        // The views come back unchanged, so onPostExecute gives the callback the same array
        // doInBackground received.
        return params;
    }

}
