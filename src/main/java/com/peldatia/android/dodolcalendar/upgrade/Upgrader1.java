/*
 * Upgrade step that moves each file from the old backup folder into a DodolCalendar folder at the
 * external storage root. It then deletes the old folder and reports progress once per file.
 */
package com.peldatia.android.dodolcalendar.upgrade;

import android.os.Environment;

import com.peldatia.android.dodolcalendar.util.FileUtil;

import java.io.File;

public class Upgrader1 implements Upgrader{

    @Override
    public boolean upgrade(UpgradeManagerTask task) {
        boolean result = true;

        String oldBackupFolderPath = FileUtil.getExternalRootDir() + "/backup";
        String newBackupFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DodolCalendar";
        File newBackFolder = new File(newBackupFolderPath);
        File oldBackFolder = new File(oldBackupFolderPath);
        if(!newBackFolder.exists()) {
            result = newBackFolder.mkdir();
        }
        File[] listFiles = oldBackFolder.listFiles();
        // listFiles is null when the old folder is missing, and then nothing is moved.
        if(listFiles != null) {
            for(File f : listFiles){
                f.renameTo(new File(newBackFolder,f.getName()));
                // Each file's truncated share of 100; 3 files give 33 each.
                int prog = (int)(1.0F / listFiles.length * 100);
                task.increaseProgress(prog);
            }
            // The returned result is taken from this delete, replacing the folder-creation result.
            result = oldBackFolder.delete();
        }

        return result;
    }

}
