/*
 * Settings screen for the holiday country, the main background image, birthday import and delete,
 * and calendar backup and restore, with a link to the version screen. The holiday and background
 * choices live in mHolidayLocale and the grid adapter while the screen is open. They are written
 * to CommonConfig only in onPause, so they persist however the screen is left. Backup and restore
 * run as AsyncTasks that show a spinner on the UI thread, do the file work on a worker thread, and
 * finish with a toast.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.birthday.ImportBirthdayUtil;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.event.EventInvoker;
import com.peldatia.android.dodolcalendar.util.AppUpdateChecker;
import com.peldatia.android.dodolcalendar.util.DBFileUtil;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonConfigActivity extends Activity {
    /**
     * Index-aligned with mCountryTextArray: one position gives a locale code and its display text.
     * Both the country dialog and setConfigValue depend on the two arrays sharing order and
     * length.
     */
    private String[] mLocaleArray = HolidayCountry.getLocaleArray();
    private String[] mCountryTextArray;
    private GridView mMainBgImageGrid;

    private Context mContext = this;

    /**
     * The locale picked on this screen but not yet stored. setConfigValue seeds it from
     * CommonConfig, and saveConfig compares it against the stored value.
     */
    private String mHolidayLocale;

    private MainBgImageAdapter mMainBgImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_config);
        mCountryTextArray = HolidayCountry.getCountryTextArray(this);
        // Set before anything else, so every exit, including finish from any button, returns
        // RESULT_OK.
        setResult(RESULT_OK);

        setVersionName();
        setEventListener();
        setMainBgImageGrid();
        // saveConfig in onPause reads mMainBgImageAdapter and mHolidayLocale. Both are set by the
        // two calls above before the activity can pause.
        setConfigValue();
    }

    @Override
    protected void onPause() {
        // Saving here, not only on the save button, keeps a choice when the user leaves by back,
        // the prev image or leaving the app.
        saveConfig();
        super.onPause();
    }

    private void setVersionName() {
        String versionName = AppUpdateChecker.getCurrentVersionName(this);

        TextView versionNameView = (TextView) findViewById(R.id.app_version_text);
        versionNameView.setText(versionName);

        // The new-version icon is hidden only when the installed version is already the latest.
        // Otherwise it keeps its layout visibility.
        if ( AppUpdateChecker.isLatestVersion(this) ) {
            findViewById(R.id.new_icon_image).setVisibility(View.GONE);
        }
    }

    private void setEventListener() {
        findViewById(R.id.image_config_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.app_version_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AppVersionActivity.class));
            }
        });

        findViewById(R.id.holiday_select_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NClickManager.getInstance().requestNClick(NClickTag.CONFIG_HOLIDAY);

                AlertDialog.Builder builder = new AlertDialog.Builder(CommonConfigActivity.this);
                builder.setTitle(getString(R.string.config_country_select_dialog_title));
                builder.setItems(mCountryTextArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the field and the label change here; the locale is stored later by
                        // saveConfig. `which` indexes both arrays.
                        mHolidayLocale = mLocaleArray[which];
                        ((TextView)findViewById(R.id.selected_holiday_locale)).setText(mCountryTextArray[which]);
                    }
                }).create().show();
            }
        });

        findViewById(R.id.import_birthday_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportBirthdayUtil.showImportTargetDialog(mContext);
            }
        });

        findViewById(R.id.delete_birthday_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportBirthdayUtil.showDeleteTargetDialog(mContext, null);
            }
        });

        TextView backupCalendarPath = (TextView)findViewById(R.id.backup_calendar_path);
        backupCalendarPath.setText(FileUtil.getBackupDirectory().getAbsolutePath());

        // These are file-name characters reserved on common file systems. Each one found is
        // replaced by an underscore.
        final String[] ReservedChars = {"|","\\","/","?","*","<","\"",":",">"};

        findViewById(R.id.backup_calendar_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NClickManager.getInstance().requestNClick(NClickTag.CONFIG_BACKUP);

                AlertDialog.Builder builder =new AlertDialog.Builder(CommonConfigActivity.this);
                builder.setTitle(getString(R.string.config_backup_dialog_title));
                final EditText input=new EditText(CommonConfigActivity.this);
                Datetime now = Datetime.getToday();

                // The suggested name is cleaned so that whatever Datetime.toString produces yields
                // a usable file name.
                String backupFileName = "dodolcalendar_backup_" + now.toString();
                for ( String c : ReservedChars ) {
                    backupFileName = backupFileName.replace(c, "_");
                }

                input.setText(backupFileName);
                builder.setView(input);

                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String outputFileName = input.getText().toString();
                        // The user may edit the suggestion, so the entered text is cleaned again.
                        // For example, "my/backup?1" becomes "my_backup_1".
                        for ( String c : ReservedChars ) {
                            outputFileName = outputFileName.replace(c, "_");
                        }

                        // Only the base name is passed on. The task appends ".data" for the
                        // database file and ".img" for the images.
                        new backupAsyncTask().execute(outputFileName);
                    }
                }).create().show();
            }
        });

        findViewById(R.id.restore_calendar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NClickManager.getInstance().requestNClick(NClickTag.CONFIG_RESTORE);

                final String[] backupFiles = DBFileUtil.getBackupFiles();

                // 백업 파일이 하나도 없으면 체크
                if ( backupFiles == null || backupFiles.length < 1 ) {
                    AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(CommonConfigActivity.this);
                    dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    dlgBuilder.setMessage(R.string.restore_calendar_file_not_exist_message);
                    dlgBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

                    return;
                }

                AlertDialog.Builder builder =new AlertDialog.Builder(CommonConfigActivity.this);
                builder.setTitle(getString(R.string.config_restore_dialog_title));

                // Picking a file opens a confirmation first. The restore starts only on confirm,
                // and cancel does nothing.
                builder.setItems(backupFiles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int selection) {
                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener () {
                            public void onClick(DialogInterface alertDialog, int id) {
                            }
                        };

                        DialogInterface.OnClickListener okListener    = new DialogInterface.OnClickListener () {
                            public void onClick(DialogInterface alertDialog, int id) {

                                // backupFiles is the final array captured above, so `selection`
                                // refers to the same list the user was shown.
                                new restoreAsyncTask().execute(backupFiles[selection]);
                            }
                        };

                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(CommonConfigActivity.this);
                        confirmBuilder.setMessage(R.string.restore_calendar_confirm_message);
                        confirmBuilder.setPositiveButton(R.string.confirm, okListener);
                        confirmBuilder.setNegativeButton(R.string.cancel, cancelListener);

                        AlertDialog alert = confirmBuilder.create();
                        alert.show();
                    }
                }).create().show();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void setMainBgImageGrid() {
        String[] mainBgImageNameArray = mContext.getResources().getStringArray(R.array.main_bg_image_name_list);
        // The TypedArray is read inside the loop and recycled once it finishes. It must not be
        // used after recycle.
        TypedArray mainBgImageResourceArray = mContext.getResources().obtainTypedArray(R.array.main_bg_image_resource_list);

        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        // The loop is bounded by the name array, and the resource array is read at the same index.
        // getResourceId returns 0 for a position that holds no resource.
        for (int i = 0; i < mainBgImageNameArray.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", mainBgImageNameArray[i]);
            item.put("imageResource", mainBgImageResourceArray.getResourceId(i, 0));
            itemList.add(item);
        }
        mainBgImageResourceArray.recycle();

        mMainBgImageGrid = (GridView)findViewById(R.id.main_bg_image_grid);
        // The adapter starts from the stored index. A click changes only the adapter's selected
        // index, which saveConfig stores on pause.
        mMainBgImageAdapter = new MainBgImageAdapter(mContext, itemList, CommonConfig.getMainBgImageIndex());

        mMainBgImageGrid.setFocusable(false);
        mMainBgImageGrid.setAdapter(mMainBgImageAdapter);
        mMainBgImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                mMainBgImageGrid.setSelection(position);
                mMainBgImageAdapter.setSelectedIndex(position);
            }
        });

    }

    private void setConfigValue() {
        mHolidayLocale = CommonConfig.getHolidayLocale();
        // Exact string match over the locale array. If nothing matches, the label keeps its layout
        // text, while mHolidayLocale still holds the stored value.
        for ( int i = 0; i < mLocaleArray.length; ++i ) {
            if ( mHolidayLocale.compareTo(mLocaleArray[i]) == 0 ) {
                ((TextView)findViewById(R.id.selected_holiday_locale)).setText(mCountryTextArray[i]);
            }
        }
    }

    private void saveConfig() {
        // Runs only when the picked locale differs from the stored one. If the user reopens the
        // dialog and picks the stored country again, caches are not cleared and no widget event is
        // sent.
        if ( CommonConfig.getHolidayLocale().compareTo(mHolidayLocale) != 0 ) {
            CommonConfig.setHolidayLocale(mHolidayLocale);

            EventInvoker invoker = new EventInvoker(DodolCalendarApplication.getContext());
            // Sent after the new locale has been committed, so anything reading CommonConfig in
            // response sees the new value.
            invoker.sendMessage(Event.UPDATE_WIDGET);
        }

        // Written on every pause, whether or not the selection changed.
        CommonConfig.setMainBgImageIndex(mMainBgImageAdapter.getSelectedIndex());
    }

    /**
     * Follows AsyncTask's threading: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground on a worker thread. The result is always true, so the completion toast is
     * always shown.
     */
    private class backupAsyncTask extends AsyncTask<String, Void, Boolean>  {
        private Context context = CommonConfigActivity.this ;
        /**
         * Built when the task is constructed in the dialog's click handler, on the UI thread,
         * using the activity as its context.
         */
        private ProgressDialog dlg = new ProgressDialog(context);

        @Override
        protected Boolean doInBackground(String... params) {
            // The database and images go to two files that share the entered base name. Restore
            // looks for the same two suffixes.
            DBFileUtil.exportDb(params[0] + ".data");

            FileUtil.backupImages(params[0] + ".img");

            return true;
        }

        protected void onPreExecute() {
            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg.setMessage(getString(R.string.backup_calendar_progress_title));
            dlg.show();

            super.onPreExecute();
        };

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dlg.dismiss();
            Toast toast = Toast.makeText(context, R.string.backup_calendar_complete_toast, Toast.LENGTH_SHORT);
            toast.show();
        };
    }

    /**
     * The result is false when either restore step fails, and onPostExecute picks the success or
     * error toast from it.
     */
    private class restoreAsyncTask extends AsyncTask<String, Void, Boolean>  {
        private Context context = CommonConfigActivity.this ;
        private ProgressDialog dlg = new ProgressDialog(context);

        @Override
        protected Boolean doInBackground(String... params) {
            // Images are restored before the database; both use the base name picked from the
            // backup list, and the result is false when either fails.
            boolean images = FileUtil.restoreImages(params[0] + ".img") != null;

            return DBFileUtil.restoreDb(params[0] + ".data") && images;
        }

        protected void onPreExecute() {
            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg.setMessage(getString(R.string.restore_calendar_progress_title));
            dlg.show();

            super.onPreExecute();
        };

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner is dismissed before the toast, whatever the result.
            dlg.dismiss();
            Toast toast = Toast.makeText(context, result ? R.string.restore_calendar_complete_toast : R.string.restore_calendar_error_toast, Toast.LENGTH_SHORT);
            toast.show();
        };
    }
}
