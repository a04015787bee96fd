/*
 * Resolves the app's storage folders and builds file paths under them, preferring external storage
 * when it is mounted writable and falling back to the app's internal files directory. Most folder
 * getters create a missing folder as a side effect before returning its path. Around these sit
 * copy, move and delete helpers, an HTTP download that writes through a temporary file, and zip
 * backup and restore of the image folder into a backup folder on external storage. mContext is
 * read from the application class once, when FileUtil is loaded, so the application context must
 * exist before FileUtil is first touched.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.ImageVO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File I/O 관련 Utility를 모아 놓은 Class
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Captured at class load; every method that falls back to internal storage reads getFilesDir()
     * from it.
     */
    private static final Context mContext = DodolCalendarApplication.getContext();
    private static final String BACKUP_DIR = "/backup";

    /**
     * 여기서의 root 디렉토리는 어플리케이션의 최상위 디렉토리(sdcard or internal memory)를 뜻한다.
     *
     * @return 어플리케이션의 최상위 디렉토리
     */
    public static String getRootDir() {
        // The external root is <external storage>/<package name>; the internal fallback is the
        // app's files directory.
        String appFilePath;
        if (isAvailableExternalMemory()) {
            appFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName();

            File file = new File(appFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }

        } else {
            appFilePath = mContext.getFilesDir().getAbsolutePath();
        }
        return appFilePath;
    }

    /**
     * Unlike getRootDir, the external path is <external storage>/Android/data/<package name>, so
     * the two roots differ whenever external storage is usable.
     */
    public static String getExternalRootDir() {
        String appFilePath;
        if (isAvailableExternalMemory()) {
            appFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();

            File file = new File(appFilePath);
            if (!file.exists()) {
                boolean bSuccess = file.mkdirs();
                Log.d("get dir", "mk?" + bSuccess);
            }

        } else {
            appFilePath = mContext.getFilesDir().getAbsolutePath();
        }
        return appFilePath;
    }

    /**
     * SDCard의 availability를 판단한다.
     *
     * @return 읽기/쓰기가 모두 가능하면 true
     */
    public static boolean isAvailableExternalMemory() {
        // Only MEDIA_MOUNTED gives true; read-only, unmounted, removed and every other state give
        // false.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                return false;
            } else {
                // We can read and write the media
                return true;
            }
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            return false;
        }
    }

    /**
     * 내부 기억 장치의 사용 가능한 용량을 bytes 형태로 반환한다.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, multiplied as longs; for example
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000, which would not fit in an int.
        return availableBlocks * blockSize;
    }

    /**
     * The images folder sits under getExternalRootDir, so with no usable external storage it
     * becomes <files dir>/images.
     */
    public static String getExternalImageDir() {
        String tempDir = getExternalRootDir() + "/images";
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return tempDir;
    }

    public static String getExternalImageFilePath(final String filename) {
        return getExternalImageDir() + "/" + filename;
    }

    public static Uri getExternalImageFileUri(final String filename) {
        return Uri.fromFile(new File(getExternalImageFilePath(filename)));
    }

    /**
     * Built on getRootDir, so with external storage this is <external>/<package>/images, a
     * different folder from getExternalImageDir's <external>/Android/data/<package>/images.
     */
    public static String getImageRootDir() {
        String imageRootDir = getRootDir() + "/images";

        File file = new File(imageRootDir);
        if (!file.exists()) {
            boolean bSuccess = file.mkdirs();
            Log.d("get dir", "mk?" + bSuccess);
        }

        return imageRootDir;
    }

    /**
     * Streams the response body to path in 1 KB chunks. Any existing file at path is deleted
     * before the body is read, so a failed download also loses the old file. Exceptions propagate
     * to the caller, and HttpURLConnection.getInputStream throws IOException for HTTP error
     * responses.
     */
    public static void downLoad(final String url, final String path) throws Exception {
        URL down;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            down = new URL(url);
            conn = (HttpURLConnection) down.openConnection();

            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            // The bytes go to a ".part" file that takes the path's name only when complete, so a
            // download cut short never leaves a file at the path.
            File part = new File(path + ".part");

            int read;
            byte[] buffer = new byte[1024];

            is = conn.getInputStream();
            fos = new FileOutputStream(part);
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            // Closed before renameTo so every byte is written out before the part file takes the
            // final name; the second close in finally has no further effect.
            fos.close();
            if (!part.renameTo(f)) {
                throw new IOException("rename failed: " + path);
            }
        } finally {
            if (is != null) is.close();
            if (fos != null) fos.close();
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Method copyFile
     *
     * @param fromPath type : String
     * @param toPath   type : String
     * @throws Exception
     */
    public static void copyFile(final String fromPath, final String toPath) throws Exception {
        File from = new File(fromPath);
        File to = new File(toPath);
        copyFile(from, to);
    }

    /**
     * Method copyFile
     *
     * @param fromFile type : File
     * @param toFile   type : File
     * @throws Exception
     */
    public static void copyFile(File fromFile, File toFile) throws Exception {
        // Copies in 1 KB chunks until read returns 0 or -1. Both streams are closed in finally,
        // and any exception still reaches the caller.
        InputStream inStream = null;
        OutputStream outStream = null;

        // The destination goes first, so if the source can't be opened no destination file is
        // left.
        delete(toFile);

        try {
            inStream = new FileInputStream(fromFile);
            outStream = new FileOutputStream(toFile);

            byte[] buffer = new byte[1024];

            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }


        } finally {

            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }

    }

    /**
     * Method moveFile
     *
     * @param fromFilePath type : String
     * @param toFilePath   type : String
     */
    public static void moveFile(final String fromFilePath, final String toFilePath) {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);

        moveFile(fromFile, toFile);
    }

    /**
     * Method moveFile
     * <p>
     * 같은 drive에서 이동할 경우 renameTo를 사용하고 drive가 다를 경우 copyFile과 delete를 사용한다.
     *
     * @param fromFile type : File
     * @param toFile   type : File
     */
    public static void moveFile(File fromFile, File toFile) {
        // renameTo fails across filesystems, so copy-then-delete covers that case. The source is
        // deleted only if copyFile returns without throwing. Errors are printed and swallowed, so
        // the caller can't tell whether the move happened.
        boolean result = fromFile.renameTo(toFile);
        if (!result) {
            try {
                copyFile(fromFile, toFile);
                delete(fromFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void delete(final String filePath) {
        delete(new File(filePath));
    }

    public static void delete(File file) {
        if (file.exists()) {
            file.delete();
        }
    }


    public static String getSavedImagePath(final String prefix) {
        // -1 selects a random file name in the two-argument overload.
        return getSavedImagePath(prefix, -1);
    }

    /**
     * Returns <image dir>/<prefix>/<fileName>, creating the prefix subfolder but not the file; the
     * internal fallback uses the files directory itself, with no images folder.
     */
    public static String getFilePathWithPrefix(final String prefix, final String fileName) {
        String appFilePath;
        if (isAvailableExternalMemory()) {
            appFilePath = getExternalImageDir();
        } else {
            appFilePath = mContext.getFilesDir().getAbsolutePath();
        }

        String newfileName = "/" + prefix + "/" + fileName;

        File testFile = new File(appFilePath + "/" + prefix);
        if (!testFile.exists()) {
            testFile.mkdirs();
        }
        return appFilePath + newfileName;
    }

    public static String getSavedImagePath(final String prefix, int sequence) {
        String appFilePath;
        if (isAvailableExternalMemory()) {
            appFilePath = getExternalImageDir();
        } else {
            appFilePath = mContext.getFilesDir().getAbsolutePath();
        }

        // The name is <prefix>_<sequence>.png. With -1 it is two random ints joined by an
        // underscore, which may be negative: prefix "crop" and sequence 3 give /crop_3.png, while
        // -1 can give /crop_-12_45.png. No check is made for an existing file with the same name.
        String fileName = "/" + prefix + "_" + ((sequence == -1) ? (new Random().nextInt() + "_" + new Random().nextInt()) : sequence) + ".png";
        return appFilePath + fileName;
    }

    /**
     * Lists every entry in the image folder, including subfolders made by getFilePathWithPrefix;
     * returns null when the path is not a directory.
     */
    public static List<File> getSavedImagePathList() {
        String appFilePath;
        if (isAvailableExternalMemory()) {
            appFilePath = getExternalImageDir();
        } else {
            appFilePath = mContext.getFilesDir().getAbsolutePath();
        }
        File imageDir = new File(appFilePath);
        List<File> files = null;
        if (imageDir.isDirectory()) {
            files = Arrays.asList(imageDir.listFiles());
        }
        return files;
    }

    /**
     * <external storage>/DodolCalendar, created if missing; null when external storage is not
     * writable.
     */
    public static File getBackupDirectory() {
        File file = null;
        if (isAvailableExternalMemory()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DodolCalendar";
            file = new File(path);
            if (!file.exists()) {
                boolean bSuccess = file.mkdirs();
                Log.d("get dir", "mk?" + bSuccess);
            }
        }
        return file;
    }

    /**
     * Keeps only non-directory entries, so the backup zip holds just the top-level images.
     * listFiles returns null if the folder can't be read.
     */
    private static File[] getImageFiles() {
        File imageDirectory = new File(getExternalImageDir());
        NLog.info(TAG, "imageDirectory : " + imageDirectory.getAbsolutePath());
        return imageDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
    }

    /**
     * Each image becomes one zip entry named by its bare file name, so a restore puts them back
     * flat in the image folder. Returns the zip's absolute path, or null on any exception, in
     * which case a partly written zip may remain.
     */
    public static String backupImages(String outputFileName) {

        String result;
        try {
            File output = new File(getBackupDirectory(), outputFileName);
            FileOutputStream os = new FileOutputStream(output);
            ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(os));

            byte data[] = new byte[8192];
            int count;

            File[] imageFiles = getImageFiles();
            NLog.info(TAG, "image files size" + imageFiles.length);
            for (int i = 0; i < imageFiles.length; i++) {
                NLog.info(TAG, "img name : " + imageFiles[i].getName());

                FileInputStream fi = new FileInputStream(imageFiles[i]);
                BufferedInputStream is = new BufferedInputStream(fi, 8192);

                ZipEntry entry = new ZipEntry(imageFiles[i].getName());
                outZip.putNextEntry(entry);
                while ((count = is.read(data, 0, 8192)) != -1) {
                    outZip.write(data, 0, count);
                }

                is.close();
            }
            outZip.close();
            result = output.getAbsolutePath();


        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    public static void deleteImagesNotInDatabase() {
        List<File> savedImages = getSavedImagePathList();
        List<ImageVO> images = ImageBO.getImageList("");

        for (File savedImage : savedImages) {
            boolean found = false;
            for (ImageVO image : images) {
                if (image.getImageURI().equals(savedImage.getAbsolutePath())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                savedImage.delete();
            }
        }

    }

    public static String restoreImages(String inputFileName) {
        String path = getBackupDirectory() + "/" + inputFileName;
        // The trailing slash matters because unzip concatenates destLocation and the entry name
        // directly; false keeps the backup zip after restoring. Null when the archive can't be read
        // or an image can't be written.
        return unzip(path, getExternalImageDir() + "/", false) ? path : null;
    }

    /**
     * Deletes the zip after extracting and discards the success result.
     */
    public static void unzip(String zipFile, String destLocation) {
        unzip(zipFile, destLocation, true);
    }

    /**
     * Extracts entries under destLocation, which must end with a separator because entry names are
     * appended by plain concatenation. Returns false on any exception, leaving files already
     * written in place; the zip is deleted only after every entry has been processed.
     */
    private static boolean unzip(String zipFile, String destLocation, boolean afterRemove) {
        int size;
        byte[] buffer = new byte[8192];
        try {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            // Canonical form of the target, used as the prefix that each entry's canonical path
            // must start with.
            String destPath = new File(destLocation).getCanonicalPath();
            ZipEntry zipEntry;
            while ((zipEntry = zin.getNextEntry()) != null) {
                // 대상 디렉토리 밖을 가리키는 엔트리는 건너뛴다
                if (!new File(destLocation + zipEntry.getName()).getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                // Directory entries only create folders.
                if (zipEntry.isDirectory()) {
                    File f = new File(destLocation + zipEntry.getName());
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }
                    continue;
                }
                FileOutputStream fout;
                // A nested entry's parent folder exists only if a directory entry for it came
                // earlier; otherwise opening the stream throws and the whole unzip returns false.
                fout = new FileOutputStream(destLocation + zipEntry.getName());
                while ((size = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                }
                zin.closeEntry();
                fout.close();
            }
            zin.close();

            // zip 파일 삭제
            if (afterRemove) {
                File f = new File(zipFile);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
