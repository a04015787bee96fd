package com.peldatia.android.dodolcalendar.util;

import android.os.Environment;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 반드시 ~~data/data/patchName/database/DBName 이 있을 때만 동작.
 */
public class DBFileUtil {
	
	private static final String TAG = "DBFileUtil";

	private static final String PACKAGE_NAME = "com.peldatia.android.dodolcalendar"; // /data/data/패키지명
	private static final String DATABASE_NAME = "DBMemo";
	
	//DB가 저장된 위치
	private static File getDatabaseFile() {
		return DodolCalendarApplication.getContext().getDatabasePath(DATABASE_NAME);
	}
	
	/**
	 * 기존 DB에 저장된 자료를 추출한다.
	 * @param saveFileName 저장할 파일의 이름(path제외)
	 * @return	backup 디렉토리에 파일이 생성되면 파일의 절대 경로를, 그렇지 않다면 null을 반환한다.
	 */
	public static String exportDb(final String saveFileName) {
		String ret = null;
		// Backup requires external storage mounted read-write; otherwise null is returned.
		if(SdIsPresent()) {
			File from = getDatabaseFile();
			File to = new File(FileUtil.getBackupDirectory(), saveFileName);	

			NLog.info(TAG, "output path : " + to.getAbsolutePath());


			try {
				// Creates the target if needed; an existing file is overwritten by copyFile.
				to.createNewFile();
				copyFile(from, to);
				ret = to.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
	
	/**
	 * backup 디렉토리에 파일이 있는 경우 명칭 배열을 반환.
	 * 없는 경우 null 반환.
	 * @return backupFile 명칭 배열.
	 */
	public static String [] getBackupFiles() {
		String [] fileList = null;
		File backupFolder = FileUtil.getBackupDirectory();
		
		// Returns null when the backup folder is missing or not a directory.
		if(backupFolder.isDirectory()) {
			fileList = backupFolder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".data");
				}
			});
			
			// Strips the ".data" extension, so "a.data" becomes "a". list() may return null on an
			// I/O error, and then null is returned.
			for(int i =0; fileList != null && i < fileList.length ; i++){
				String originName = fileList[i];
				String realName = originName.substring(0, originName.lastIndexOf("."));
				fileList[i] = realName;
			}
		}
		return fileList;
	}

	/**
	 * 저장된 데이터 파일에서 DB데이터를 복원한다.
	 * @param filename 복원할 파일명(path제외)
     * @return 작업이 성공하면 true, 실패하면 false를 반환
     */
	public static boolean restoreDb(final String filename) {
		boolean result = false;
		if(SdIsPresent()) {
			File to = getDatabaseFile();
			File from = new File(FileUtil.getBackupDirectory(), filename);

			if (!from.exists()){
				NLog.debug(TAG, "File does not exist");
			} else {
				try {
					// Overwrites the live DBMemo database file directly.
					to.createNewFile();
					copyFile(from, to);
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 파일의 데이터를 복사한다.
	 * @param src	복사할 파일 (from)
	 * @param dst	붙여 넣을 파일(to)
	 * @throws IOException	파일을 읽을 수 없는 경우.
	 */
	private static void copyFile(File src, File dst) throws IOException {
	    // If opening the output stream throws, this input stream is never closed.
	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = new FileOutputStream(dst).getChannel();
	    try
	    {
	        // Copies the whole file in a single transferTo call.
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    finally
	    {
	        if (inChannel != null)
	            inChannel.close();
	        if (outChannel != null)
	            outChannel.close();
	    }
	}
	
	/**
	 * SD카드 유무 확인하기.
	 * @return 있는 경우 : true, 없는 경우 : false
	 */
	public static boolean SdIsPresent() {
		/*
		 * mounted :
		 * 사용할수 있는 상태이다(읽고/쓸수 있다)
		 * mounted_ro :
		 * 읽기모드로 장착된 SDCard이다(읽을수만 있고,쓸수는 없는상태이다)
		 * unmounted :
		 * 사용되지 않은 상태이다
		 */
		return Environment.getExternalStorageState().equals("mounted");
	}
	
}
