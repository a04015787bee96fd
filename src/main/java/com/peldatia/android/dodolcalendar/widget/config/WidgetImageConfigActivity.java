/*
 * Lets the user build the ordered list of background images for one home-screen widget by
 * importing photos, cropping one to the calendar's aspect ratio, or clearing them all, and then
 * saving. onCreate reads the widget id and type from the launching intent, fills a
 * WidgetImageAdapter from ImageBO (the theme's images if the widget has a theme type, otherwise
 * the user's own) and wires the buttons. Picker and crop results come back through
 * onActivityResult and edit the adapter in memory, and an ImageDataObserver keeps the count and
 * reset views in step with it. The image list is written back to ImageBO only by SaveAsyncTask,
 * run from the save button or a back press, which also stores the selected image and sends a
 * CHANGE_IMAGE_CONFIG event through EventInvoker.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.MyGallery;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.event.EventInvoker;
import com.peldatia.android.dodolcalendar.gallery.ImportGalleryFolderActivity;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WidgetImageConfigActivity extends Activity implements AdapterView.OnItemSelectedListener {
    private final String TAG = "WidgetImageConfigActivity";

    /**
     * Request codes that onActivityResult switches on to tell which launched activity is
     * returning.
     */
    private static final int REQ_GALLERY_PICK_PHOTO = 100;
    private static final int REQ_GALLERY_PICK_FOLDER = 101;
    private static final int REQ_CROP_IMAGE = 102;

    /**
     * Import is refused once the adapter holds this many images, and the folder picker is also
     * told the current count through "addedCount".
     */
    private static final int MAX_IMAGE_COUNT = 100;

    /**
     * Suffix that replaces the last four characters of a source path to name its crop output, e.g.
     * "/x/a.jpg" becomes "/x/a.crp"; renameCropToJpeg later turns such files back into .jpg files.
     */
    private final String CROPED_POSTFIX = ".crp";
    private LinearLayout mImageCountLayer;
    private LinearLayout mImageResetLayer;

    private TextView currentPositionText;
    private CheckBox imageAutoRotationCheck;
    private TextView totalImageCountText;
    private String currentImagePath;
    private LinearLayout galleryFrame;
    /**
     * Stays 0 when the intent carries no extras; with extras but no widget id extra it becomes
     * INVALID_APPWIDGET_ID.
     */
    private int mAppWidgetId = 0;

    /**
     * Stays null without extras, in which case onCreate tries to derive it from the widget's
     * provider info.
     */
    private WidgetTypeData.WidgetType mWidgetType = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_image_config);
        mImageCountLayer = (LinearLayout) findViewById(R.id.image_count_layer);
        mImageResetLayer = (LinearLayout) findViewById(R.id.image_reset_layer);

        currentPositionText = (TextView) findViewById(R.id.current_image_index_text);
        totalImageCountText = (TextView) findViewById(R.id.total_count_image_text);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the title area keeps whatever visibility the layout gives it.
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // -1 is passed when the extra is absent; the check below treats a null result and
            // DEFAULT alike.
            mWidgetType = WidgetTypeData.WidgetType.of(extras.getInt("widgetType", -1));
            boolean showTitle = extras.getBoolean("showTitle", true);
            if (showTitle) {
                View title = findViewById(R.id.title_area);
                title.setVisibility(View.VISIBLE);
                title.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            } else {
                findViewById(R.id.title_area).setVisibility(View.GONE);
            }
        }
        // When the caller gave no specific type, ask AppWidgetManager which provider owns this
        // widget id and map that; for an unknown id info is null and the type is left as it was.
        if (mWidgetType == null || mWidgetType == WidgetTypeData.WidgetType.DEFAULT) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
            if (info != null && info.provider != null) mWidgetType = WidgetTypeData.WidgetType.fromProvider(info);
        }

        galleryFrame = (LinearLayout) findViewById(R.id.gallery_frame);
        backgroundGallery = (MyGallery) findViewById(R.id.background_gallery);
        backgroundGallery.setOnItemSelectedListener(this);
        // Registering the observer before initMonthImages lets any change notice from the first
        // load reach the count and reset views.
        mDataObserver = new ImageDataObserver();
        mImageAdapter = new WidgetImageAdapter(this, new ArrayList<String>(), mAppWidgetId);
        backgroundGallery.setAdapter(mImageAdapter);
        mImageAdapter.registerDataSetObserver(mDataObserver);
        initMonthImages();

        initButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the adapter every time the activity returns to the foreground, which includes
        // coming back from the picker and crop activities.
        mImageAdapter.refresh();
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // crop image interface.
    public interface OnRequestCropEventListener {
        /**
         * Implementations return whether the crop was handled; this activity's requestCrop returns
         * false after launching the crop activity.
         */
        public boolean requestCrop(String srcImagePath, int position, int aspectX, int aspectY);
    }

    /**
     * Crops the image at position using the aspect ratio the adapter reports for the calendar;
     * positions at or past the end are ignored, and the crop button screens out negative ones
     * before calling.
     */
    protected void requestCropImage(int position) {
        if (position < mImageAdapter.getCount()) {
            String srcImagePath = (String) mImageAdapter.getItem(position);
            int aspectX = mImageAdapter.getCalendarAspectX();
            int aspectY = mImageAdapter.getCalendarAspectY();
            NLog.info(TAG, "aspectX : " + aspectX);
            NLog.info(TAG, "aspectY : " + aspectY);
            requestCrop(srcImagePath, position, aspectX, aspectY);
        }
    }

    /**
     * Adapter index whose image the pending crop will replace, kept across the activity round
     * trip; onActivityResult sets it to -1 once a crop is applied.
     */
    protected int mRequestCropPathPosition;

    public boolean requestCrop(final String srcImagePath, int position, int aspectX, int aspectY) {
        // Expects a four-character extension such as ".jpg"; the crop output goes beside the
        // source with the same base name.
        mCropImagePath = srcImagePath.substring(0, srcImagePath.length() - 4) + CROPED_POSTFIX;
        File tempFile = new File(mCropImagePath);

        // The crop activity is asked to write a JPEG to the file in EXTRA_OUTPUT rather than
        // return the bitmap, so onActivityResult looks for the result at mCropImagePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = Uri.fromFile(new File(srcImagePath));

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra(Constants.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(Constants.EXTRA_ASPECT_Y, aspectY);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Saved before launching because the crop result intent does not say which item it was
        // for.
        mRequestCropPathPosition = position;
        startActivityForResult(intent, REQ_CROP_IMAGE);
        return false;
    }

    private MyGallery backgroundGallery;
    private WidgetImageAdapter mImageAdapter;
    private ImageDataObserver mDataObserver;

    /**
     * Keeps the total-count text and the visibility of the count and reset layers in step with the
     * adapter's size on every data change.
     */
    private class ImageDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            int totalImageCount = mImageAdapter.getCount();
            totalImageCountText.setText(String.valueOf(totalImageCount));
            // With no images there is nothing to count or reset, so both layers are hidden; any
            // other count shows them.
            if (totalImageCount == 0) {
                mImageResetLayer.setVisibility(View.GONE);
                mImageCountLayer.setVisibility(View.GONE);
            } else {
                mImageResetLayer.setVisibility(View.VISIBLE);
                mImageCountLayer.setVisibility(View.VISIBLE);
            }
            super.onChanged();
        }
    }

    /**
     * Loads the widget's images into the adapter and selects the one last saved as current.
     */
    private void initMonthImages() {
        List<String> list;
        String themeType = WidgetConfig.getThemeType(mAppWidgetId);
        if (StringUtility.isNullOrEmpty(themeType)) {
            list = ImageBO.getImagePathListExceptCPData();
        } else {
            list = ImageBO.getCPImagePathList(themeType);
        }
        String currentImagePath = WidgetConfig.getCurrentImagePath();
        NLog.info(TAG, "db image list : " + list.toString());
        mImageAdapter.clear();
        mImageAdapter.addAllItem(list);
        // Defaults to the last image when the saved path is not in the list; an empty list gives
        // -1 and no selection is made.
        int currentPosition = mImageAdapter.getCount() - 1;
        // The loop does not stop at a match, so if a path appears twice the later index wins.
        for (int i = 0; i < mImageAdapter.getCount(); i++) {
            String path = (String) mImageAdapter.getItem(i);
            if (StringUtils.equals(path, currentImagePath)) {
                currentPosition = i;
            }
        }
        if (currentPosition >= 0) {
            backgroundGallery.setSelection(currentPosition);
        }
    }

    /**
     * Persists the adapter's state; runs off the UI thread, then notifies listeners from
     * onPostExecute.
     */
    private class SaveAsyncTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            ArrayList<String> imagePathList = mImageAdapter.getImageList();
            String themeType = WidgetConfig.getThemeType(mAppWidgetId);
            // Only the user's own images (no theme type) are renamed and written back to ImageBO;
            // for a theme only the current image path is stored.
            if (StringUtility.isNullOrEmpty(themeType)) {
                imagePathList = renameCropToJpeg(imagePathList);
                mImageAdapter.setImageList(imagePathList);
                // Passes a fresh copy so ImageBO gets its own list rather than the one the adapter
                // now holds.
                ImageBO.resetImageList(new ArrayList<String>(imagePathList));
            }
            // Writes the activity field, not the local of the same name in initMonthImages; an
            // empty value leaves the previously stored path in WidgetConfig.
            currentImagePath = (String) mImageAdapter.getCurrentItem();
            if (StringUtils.isNotEmpty(currentImagePath)) {
                WidgetConfig.setCurrentImagePath(currentImagePath);
            }
            // The result is not read by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Sent on the UI thread after the background save has finished, so receivers see the
            // saved list.
            Intent intent = new Intent(Event.CHANGE_IMAGE_CONFIG.getAction());
            EventInvoker ev = new EventInvoker(WidgetImageConfigActivity.this);
            ev.sendMessage(intent);
            super.onPostExecute(result);
        }
    }

    /**
     * Copies each image chosen in the folder picker into app storage with a progress dialog, then
     * adds the copies to the adapter.
     */
    private class SaveMultipleImagesAsyncTask extends AsyncTask<Bundle, Integer, Boolean> {

        private ProgressDialog dlg;
        private ArrayList<Uri> newUriList = new ArrayList<Uri>();
        private ArrayList<String> list;

        @Override
        protected void onProgressUpdate(Integer... values) {
            // list is assigned in doInBackground before the first publishProgress, so it is set
            // whenever this runs.
            int max = list.size();
            if (max > 0) {
                dlg.setMax(max);
                dlg.setProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Bundle... params) {
            // List of source paths returned by ImportGalleryFolderActivity in its result extras; a
            // missing list makes the task fail.
            list = params[0].getStringArrayList("selectedImagePath");
            NLog.info(TAG, "list : " + list);
            if (list != null) {
                int count = 0;
                for (String path : list) {
                    File f = new File(path);
                    String newPath = FileUtil.getSavedImagePath("user_image");
                    Uri newUri =
                            ImageUtil.processingImage(getApplicationContext(), Uri.fromFile(f), newPath);
                    // The first image that fails to process ends the task with false, and none of
                    // the images processed before it are added to the adapter.
                    if (newUri == null) {
                        return false;
                    }
                    newUriList.add(newUri);
                    // Reports the number done so far, e.g. after the third of five images the bar
                    // shows 3 of 5.
                    publishProgress(++count);
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute whatever the
            // result.
            dlg = new ProgressDialog(WidgetImageConfigActivity.this);
            dlg.setTitle("");
            dlg.setMessage(getString(R.string.image_import_message));
            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dlg.dismiss();
            if (result) {
                NLog.info(TAG, "newUriList : " + newUriList.toString());
                for (Uri uri : newUriList) {
                    String path = uri.getPath();
                    mImageAdapter.addItem(path);
                }
                // Selects the last of the newly added images.
                backgroundGallery.setSelection(mImageAdapter.getCount() - 1);
            } else {
                String error = getString(R.string.publish_import_calendar_error);
                Toast.makeText(WidgetImageConfigActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens the folder picker for more images unless the image cap is reached or external storage
     * is unavailable, checked in that order.
     */
    private View.OnClickListener importClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NClickManager.getInstance().requestNClick(NClickTag.WIDGET_IMAGE_ADD);

            Context context = WidgetImageConfigActivity.this;
            if (mImageAdapter.getImageList().size() >= MAX_IMAGE_COUNT) {
                Toast.makeText(context, R.string.add_user_image_not_available, Toast.LENGTH_SHORT)
                        .show();
            } else if (!FileUtil.isAvailableExternalMemory()) {
                Toast.makeText(context, R.string.external_storage_not_available,
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent =
                        new Intent(WidgetImageConfigActivity.this, ImportGalleryFolderActivity.class);
                intent.putExtra("addedCount", mImageAdapter.getImageList().size());
                startActivityForResult(intent, REQ_GALLERY_PICK_FOLDER);
            }
        }
    };
    private View.OnClickListener resetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NClickManager.getInstance().requestNClick(NClickTag.WIDGET_IMAGE_RESET);
            // Asks for confirmation; clearing only empties the adapter, and ImageBO keeps the old
            // list until a save runs.
            new AlertDialog.Builder(WidgetImageConfigActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.image_reset_title)
                    .setMessage(R.string.image_reset_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mImageAdapter.clear();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    };

    /**
     * Both add-photo buttons share the import listener, and the reset layer itself acts as the
     * reset button.
     */
    private void initButtons() {
        findViewById(R.id.gallery_frame_add_photo_button).setOnClickListener(importClickListener);
        findViewById(R.id.image_config_add_photo_button).setOnClickListener(importClickListener);
        findViewById(R.id.image_reset_layer).setOnClickListener(resetClickListener);
        imageAutoRotationCheck = (CheckBox) findViewById(R.id.widget_image_auto_rotation_check);
        // Auto-rotation is per widget id and starts from the stored value.
        imageAutoRotationCheck.setChecked(WidgetConfig.getImageAutoRotation(mAppWidgetId));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The rotation flag is written immediately, while the image list is saved by the
                // task, which keeps running after finish().
                WidgetConfig.setImageAutoRotation(mAppWidgetId, imageAutoRotationCheck.isChecked());

                new SaveAsyncTask().execute();
                WidgetImageConfigActivity.this.finish();
            }
        });

        LinearLayout cropButton =
                (LinearLayout) findViewById(R.id.image_config_crop_button);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NClickManager.getInstance().requestNClick(NClickTag.WIDGET_IMAGE_CROP);
                int currentPosition = mImageAdapter.getCurrentPosition();
                // Guards against no selection and against a position left stale after the list
                // shrank.
                if (currentPosition >= 0 && mImageAdapter.getCount() > currentPosition) {
                    requestCropImage(currentPosition);
                }
            }
        });
    }

    /**
     * Output path of the latest crop request; it stays set after the result is handled.
     */
    private String mCropImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_GALLERY_PICK_PHOTO:
            {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String newPath = FileUtil.getSavedImagePath("user_image");
                        Uri newUri =
                                ImageUtil.processingImage(getApplicationContext(), data.getData(), newPath);
                        mImageAdapter.addItem(newUri.getPath());
                        backgroundGallery.setSelection(mImageAdapter.getCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case REQ_GALLERY_PICK_FOLDER:
            {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        new SaveMultipleImagesAsyncTask().execute(data.getExtras());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case REQ_CROP_IMAGE:
            {
                // A crop is applied only when the crop activity reported success and its output
                // file actually exists.
                if (resultCode == RESULT_OK && StringUtils.isNotEmpty(mCropImagePath)) {
                    File file = new File(mCropImagePath);
                    if (file.exists()) {
                        NLog.debug("DODOLCAL_TEST", "mCropImagePath : " + mCropImagePath);
                        NLog.debug("DODOLCAL_TEST", "mRequestCropPathPosition : "
                                + mRequestCropPathPosition);
                        // The item now points at the .crp file; SaveAsyncTask later moves it onto
                        // the .jpg name.
                        mImageAdapter.setImages(mRequestCropPathPosition, mCropImagePath);
                        mRequestCropPathPosition = -1;
                        mImageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        NLog.info(TAG, "destory called!!");
        // Unregisters the observer and detaches the adapter so neither outlives the activity's
        // views.
        mImageAdapter.unregisterDataSetObserver(mDataObserver);
        View root = findViewById(android.R.id.content);
        RecycleUtils.recursiveRecycle(root);
        backgroundGallery.setAdapter(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteImagesNotInDatabase();
            }
        });

        super.onDestroy();
        NLog.info(TAG, "onDestroy called.. gc calling..");
        System.gc();
    }

    // Moves each cropped image onto its .jpg path, replacing the original.
    private ArrayList<String> renameCropToJpeg(ArrayList<String> imagePathList) {
        // Order is kept and other paths pass through unchanged; e.g. "/x/a.crp" deletes any
        // "/x/a.jpg", moves the crop there and adds "/x/a.jpg".
        ArrayList<String> newList = new ArrayList<String>();
        for (String path : imagePathList) {
            if (path.endsWith("crp")) {
                File oldFile = new File(path.replace("crp", "jpg"));
                if (oldFile.exists()) {
                    FileUtil.delete(oldFile);
                }
                File newFile = new File(path);
                FileUtil.moveFile(newFile, oldFile);
                newList.add(oldFile.getPath());
            } else {
                newList.add(path);
            }
        }
        return newList;
    }

    public void removeWidget(int appWidgetId) {
        // Uses host id 1 to release the given widget id.
        AppWidgetHost host = new AppWidgetHost(this, 1);
        host.deleteAppWidgetId(appWidgetId);
    }

    /**
     * With images present, shows the 1-based position, hides the gallery frame, and records the
     * selection in the adapter for saving and cropping.
     */
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        Log.i("setOnItemSelectedListener", "setOnItemSelectedListener::onItemSelected" + position);
        int totalImageCount = mImageAdapter.getCount();
        if (totalImageCount <= 0) {
            currentPositionText.setText("0");
            totalImageCountText.setText("0");
        } else {
            currentPositionText.setText(String.valueOf(position + 1));
            galleryFrame.setEnabled(false);
            galleryFrame.setVisibility(View.INVISIBLE);
            mImageAdapter.setSelectedItemPosition(position);
        }
    }

    /**
     * Reverses onItemSelected: shows the gallery frame again and resets both counters to 0.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        galleryFrame.setEnabled(true);
        galleryFrame.setVisibility(View.VISIBLE);
        currentPositionText.setText("0");
        totalImageCountText.setText("0");
        Log.i("setOnItemSelectedListener", "onNothingSelected::onNothingSelected");
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the rotation flag and the save task still run
        // afterwards.
        super.onBackPressed();
        WidgetConfig.setImageAutoRotation(mAppWidgetId, imageAutoRotationCheck.isChecked());
        new SaveAsyncTask().execute();
    }
}
