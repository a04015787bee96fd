/*
 * Runs a publish or modify request on a background AsyncTask behind a horizontal progress dialog,
 * then hands the result to a registered AsyncResponse. The shared singleton stores the context and
 * PublishInfo from each publish call, and the task reads them when it runs. publish uses the
 * widget id in PublishInfo or, failing that, the last id of the 4x4 provider. With neither it
 * returns false and starts no task. setOnAsyncResponse has to be called before the task finishes,
 * since onPostExecute calls the listener directly.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.AsyncResponse;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;

import java.util.List;

public class PublishManager {

    private static PublishManager instance;

    private final String TAG = "PublishManager";

    private Context context;
    private PublishInfo info;

    private AsyncResponse<String> response;

    private class PublishAsyncTask extends AsyncTask<Boolean, Integer, String> {

        private ProgressDialog dlg;
        @Override
        protected String doInBackground(Boolean... params) {
            // Built on the background thread from the fields of the latest PublishInfo, so all
            // network work stays off the main thread.
            PublishBO publishBo = new PublishBO(info.publishName, info.previewImagePath, info.imageList);

            // Progress jumps to 30 before the request and to 100 once it returns, with no steps in
            // between.
            publishProgress(30);
            boolean isModify = params[0];
            String resultPublish = null;
            // true takes the modify path with info.publishUrl; both paths use today's date and a
            // range of 0.
            if (isModify == true) {
                resultPublish = publishBo.modify(Datetime.getToday(), 0, info.publishUrl);
            } else {
                resultPublish = publishBo.publish(Datetime.getToday(), 0);
            }
            publishProgress(100);
            return resultPublish;
        }

        @Override
        protected void onPreExecute(){
            dlg = new ProgressDialog(context);
            // Max 100 matches the percentages sent by doInBackground.
            dlg.setMax(100);
            dlg.setTitle("");
            dlg.setMessage("");
            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result){
            dlg.dismiss();
            // result is the server's postfix, or null on failure.
            response.onPostExecute(result);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dlg.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    public PublishManager () {
        super();
    }

    public static synchronized PublishManager getInstance() {
        if (instance == null) {
            instance = new PublishManager();
        }

        return instance;
    }

    public Boolean publish(Context context, PublishInfo info, boolean isModify) {
        this.context = context;
        this.info = info;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgetId;
        // A positive widgetId is used as given; zero or less falls back to the 4x4 provider's
        // registered ids.
        if (info.widgetId > 0) {
            appWidgetId = info.widgetId;
            AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            WidgetTypeData.WidgetType.fromProvider(providerInfo);
        } else {
            // Use only the most recently registered widget
            ComponentName cn = new ComponentName("com.peldatia.android.dodolcalendar", "com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4");
            int[] appWidgetIdList = appWidgetManager.getAppWidgetIds(cn);
            NLog.info(TAG, "ComponentName : " + cn.toString());
            NLog.info(TAG, "appWidgetId : " + appWidgetIdList.length);

            if( appWidgetIdList.length > 0)
                appWidgetId = appWidgetIdList[appWidgetIdList.length -1];
            else
                return false;

            AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            WidgetTypeData.WidgetType.fromProvider(providerInfo);
        }

        // true means only that the task was started; the outcome arrives later through the
        // AsyncResponse.
        new PublishAsyncTask().execute(isModify);
        return true;
    }

    public void setOnAsyncResponse(AsyncResponse<String> asyncResponse) {
        this.response = asyncResponse;
    }

    /**
     * Fields are package-private, so it is filled from inside this package; widgetId 0 or less
     * selects the 4x4 fallback, and publishUrl is read only on modify.
     */
    public static class PublishInfo {
        String publishName;
        List<String> imageList;
        String previewImagePath;
        String publishUrl;
        int widgetId;
    }
}
