/*
 * Switches one widget to a new theme off the UI thread and then tells the widget to reload. The
 * constructor captures the widget's stored theme type before anything changes. doInBackground
 * compares that type with the new one, deletes the memos of the previous type, stores the new
 * type, seeds memos and images for the new type from the theme's own resources, and turns memo
 * display on. onPostExecute runs on the UI thread afterwards and broadcasts a config-change event
 * carrying the provider class and widget id, flagging an image-list refresh when the type changed.
 * Running it with an unchanged type only rewrites the stored type.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;

import com.peldatia.android.dodolcalendar.database.DBTableFactory;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoDBManager;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.event.EventInvoker;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChangeThemeTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private int mAppWidgetId;
    private String mThemeType;
    private CalendarWidgetTheme mTheme;
    private String mPrevThemeType;

    public ChangeThemeTask(Context context, int appWidgetId, CalendarWidgetTheme theme) {
        mContext = context;
        mAppWidgetId = appWidgetId;
        mTheme = theme;
        mThemeType = mTheme.getThemeType();
        // Read here rather than in doInBackground, so it holds the type stored when the task was
        // created. WidgetConfig.getThemeType reads an unset widget as "", which the isEmpty and
        // equals calls below depend on.
        mPrevThemeType = WidgetConfig.getThemeType(mAppWidgetId);
    }

    protected Void doInBackground(Void... params) {
        // Memos of the previous theme are removed only when a theme was set before and it differs
        // from the new one, so a first configuration with an empty previous type deletes nothing.
        if (!mPrevThemeType.isEmpty() && !mPrevThemeType.equals(mThemeType)) {
            // 기본 메모 삭제
            List<MemoVO> memoList = MemoBO.getCPMemoList(mPrevThemeType);
            for (MemoVO memo : memoList) {
                MemoBO.deleteMemo(memo);
            }
        }

        WidgetConfig.setThemeType(mAppWidgetId, mThemeType);

        // Seeding runs only for a non-empty new type that differs from the previous one. For
        // example, previous "" and new "x" seeds, while previous "x" and new "x" does not.
        if (StringUtility.isNotNullOrEmpty(mThemeType) && !mPrevThemeType.equals(mThemeType)) {
            // 기본 메모 설정
            fetchThemeDates(mTheme, mThemeType);

            // Images are copied from assets only when no image rows exist for this type. Otherwise
            // the existing rows are checked against the files on disk.
            if (ImageBO.getCPImageListCount(mThemeType) == 0) {
                // 기본 이미지 설정
                fetchThemeImages(mTheme, mThemeType);
            } else {
                // 저장된 이미지에 이미지파일이 없는 경우 다시 다운로드.
                checkUnlinkedImages();
            }

            // Memo display is switched back on whenever a new theme is seeded, replacing any
            // earlier per-widget choice.
            WidgetConfig.setDisplayMemo(mAppWidgetId, true);
        }

        return null;
    }

    /**
     * When any registered path for the type has no file, all rows for the type are deleted, the
     * files that still exist are removed, and everything is re-imported from assets, so old and
     * new entries never mix. When every file exists, nothing changes.
     */
    private void checkUnlinkedImages() {
        // 테마에 이미지관련된 파일이 없는 경우가 있음
        // 이럴때는 이미지 테이블을 클리어하고 다시 이미지 다운로드 처리
        // update 처리로는 안되고 꼭.. delete and insert 처리되어야 함
        List<String> imagePathes = ImageBO.getCPImagePathList(mThemeType);
        boolean unlinkedImageExists = false;
        List<File> imageFiles = new ArrayList<File>();
        // Every path is collected, found or not, so that the cleanup below can delete the files
        // that do remain.
        for (String imagePath : imagePathes) {
            File file = new File(imagePath);
            imageFiles.add(file);
            if (!file.exists()) {
                unlinkedImageExists = true;
                continue;
            }
        }
        if (unlinkedImageExists) {
            // 깨진 파일링크를 가진 테마이미지를 발견하였음
            ImageBO.deleteCPImageList(mThemeType);
            for (File imagefile : imageFiles) {
                if (imagefile.exists()) {
                    imagefile.delete();
                }
            }
            fetchThemeImages(mTheme, mThemeType);
        }
    }


    /**
     * Copies each file under the theme package's "cp_images" asset folder into a temporary file,
     * lets ImageUtil.processingImage write the final image to a fresh path for the type, and
     * records that path as an image row flagged true. An IOException from listing or copying ends
     * the loop, and the images inserted before it stay.
     */
    private void fetchThemeImages(CalendarWidgetTheme selectedTheme, String themeType) {
        try {
            String[] imageList = selectedTheme.getResources().getAssets().list("cp_images");
            for (int i = 0; i < imageList.length; i++) {
                // Assets come from the theme's own Resources, so a theme supplied by another
                // package provides its own images.
                InputStream inputStream = selectedTheme.getResources().getAssets().open("cp_images/" + imageList[i]);

                // 임시 파일명
                String tempPath = FileUtil.getSavedImagePath("temp");

                // 새로만들 파일명
                String newPath = FileUtil.getSavedImagePath(themeType);

                // 임시파일출력 스트림
                FileOutputStream outputStream = new FileOutputStream(tempPath);

                // 임시파일생성 및 카피
                CommonUtil.copy(inputStream, outputStream);
                outputStream.close();

                // inputstream 닫기
                inputStream.close();

                // 임시파일 인스턴스생성
                File tempFile = new File(tempPath);

                // 새파일로 만든다
                Uri uri = ImageUtil.processingImage(mContext, Uri.fromFile(tempFile), newPath);

                // 이미지임시파일 삭제
                tempFile.delete();

                // 대표이미지 표시
                ImageBO.insertImage(themeType, uri.getPath(), true);
            }
        } catch (IOException e) {
        }

    }

    /**
     * Runs the SQL script "cp_data/query.txt" from the theme's resources against the memo
     * database. It does so only when the theme resources exist and no memos are stored yet for the
     * type, so repeated theme switches do not seed the same memos twice.
     */
    private void fetchThemeDates(CalendarWidgetTheme selectedTheme, String themeType) {
        List<MemoVO> memoList = MemoBO.getCPMemoList(themeType);

        Resources resources = selectedTheme.getResources();

        // 기본메모가 이미 있으면 다시 호출하지 않는다.
        if (resources != null && memoList.size() == 0) {
            DBTableFactory.processUpgrade(MemoDBManager.getDB(), resources, "cp_data/query.txt");
        }
    }

    /**
     * Nothing is sent when the widget id no longer resolves to provider info, for example when the
     * widget was removed while the task ran.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(mAppWidgetId);

        if (info != null && info.provider != null) {
            Intent intent = new Intent(Event.CHANGE_CONFIG.getAction());
            intent.putExtra("com.nhn.android.calendar.event.message", info.provider.getClassName());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // This compares against the value captured at construction, so the flag is set exactly
            // when doInBackground seeded a different theme type.
            if (!mPrevThemeType.equals(mThemeType)) {
                intent.putExtra("refreshImageList", true);
            }
            EventInvoker ev = new EventInvoker(mContext);
            ev.sendMessage(intent);
        }
    }
}
