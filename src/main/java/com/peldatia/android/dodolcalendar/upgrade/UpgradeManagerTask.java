/*
 * Runs the upgrade steps on a background thread while a horizontal progress dialog, which cannot
 * be cancelled, is shown. For each level from currentVersion+1 through newVersion, it loads the
 * class named after Upgrader with the level appended and calls upgrade(this). Steps report
 * progress through increaseProgress, which feeds onProgressUpdate. On completion the dialog is
 * dismissed, and if no step returned false the new level is saved through UpgradeManager.
 */
package com.peldatia.android.dodolcalendar.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.NLog;

public class UpgradeManagerTask extends AsyncTask<Integer, Integer, Boolean>{

    ProgressDialog progressDialog ;

    Context context;
    int currentVersion;
    int newVersion;
    /**
     * Running total shown in the dialog; increaseProgress adds to it and nothing resets it.
     */
    int progress;

    /**
     * The dialog is shown here during construction, before execute() is called.
     */
    public UpgradeManagerTask(Context context,int current,int newVer) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.upgrade_title);
        progressDialog.setMessage(context.getString(R.string.upgrade_messagge));
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.context = context;
        this.currentVersion = current;
        this.newVersion = newVer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // Example: current 1 and new 3 run Upgrader2 then Upgrader3; the params given to execute()
        // are not read.
        for(int i = currentVersion + 1 ; i <= newVersion ; i++){
            String className = Upgrader.class.getName()+ i;
            try {
                Upgrader u = (Upgrader)Class.forName(className).newInstance();
                // A step returning false skips the remaining steps and leaves the stored level
                // unchanged.
                if(!u.upgrade(this)){
                    return false;
                }
            } catch (Exception e) {
                // A class that fails to load or a step that throws is only logged; the loop goes
                // on and the level can still be saved.
                NLog.error("DODOLCAL_UPGRADER", e.getMessage(),e);
            }

        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressDialog.dismiss();
        if(result){
            UpgradeManager.setUpgradeVersion(context, newVersion);
        }
    }

    /**
     * Divides the progress by the number of steps and adds it to the total so far; for example 2
     * steps and progress 50 add 25.
     */
    public void increaseProgress(int progress){
        // The division truncates, so progress 33 over 2 steps adds 16.
        publishProgress(this.progress += progress / (newVersion - currentVersion));
    }

}
