/*
 * Shows the device's gallery as folders and then as thumbnails, lets the user check images, and
 * returns the checked image paths to the caller. On every resume, ImportGalleryAsyncTask loads the
 * folder map off the UI thread and setGalleryView fills the grid with folder tiles. Tapping a
 * folder swaps the grid to the thumbnail adapter, and tapping a thumbnail toggles its check and
 * updates selectedCount. Cancel either goes back to the folders or closes the screen, depending on
 * which adapter the grid holds. Confirm checks the count rules, then saveAsyncTask collects the
 * checked paths from the shared galleryFolderMap and finishes with RESULT_OK.
 */
package com.peldatia.android.dodolcalendar.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.GalleryUtil;
import com.peldatia.android.dodolcalendar.util.GalleryUtil.FolderData;
import com.peldatia.android.dodolcalendar.util.GalleryUtil.ThumbImageInfo;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImportGalleryFolderActivity extends Activity {
    private final String TAG = ImportGalleryFolderActivity.class.getSimpleName();
    /**
     * Folder key mapped to that folder's images. ImportGalleryAsyncTask assigns it off the UI
     * thread, and onPause empties it. The grid views and saveAsyncTask read it, and the
     * checkedState flags on its entries are what the save collects.
     */
    private LinkedHashMap<String, List<GalleryUtil.ThumbImageInfo>> galleryFolderMap;
    private GalleryFolderAdapter folderAdapter;
    private GalleryThumbImageAdapter imageAdapter;
    private GridView gridView;
    /**
     * Limit on the caller's addedCount plus the images checked here, as tested in the Confirm
     * handler.
     */
    private static final int MAX_IMAGE_COUNT = 100;

    private TextView title;
    private TextView countText;

    private Button ConfirmBtn;
    private Button CancelBtn;
    /**
     * Number of images the caller already holds, read from the "addedCount" extra.
     */
    private int addedCount = 0;
    /**
     * Checks made during this visit; it goes up or down by one per thumbnail tap and is reset in
     * onPause.
     */
    private int selectedCount = 0;

    public ImportGalleryFolderActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_gallery_folder_image);
        //get title
        title = (TextView) findViewById(R.id.preview_text);
        title.setText(getString(R.string.publish_selected_folder_title));

        countText = (TextView) findViewById(R.id.image_selected_count_txt);
        countText.setGravity(Gravity.CENTER);

        String countString = getString(R.string.publish_selected_gallery_count);
        countText.setText(selectedCount + " " + countString);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        int maxHeight = display.getHeight();
        // The grid is given half the display height, e.g. a 1920 px display gives a 960 px grid.
        maxHeight = (int) (maxHeight * 0.5);

        gridView = (GridView) findViewById(R.id.gallery_folder_grid);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        lp.height = maxHeight;
        gridView.setLayoutParams(lp);

        // The launching intent must carry extras, because getExtras() returns null when there are
        // none.
        Bundle extras = getIntent().getExtras();
        addedCount = extras.getInt("addedCount");
        initButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recommended_image, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Loading runs on each resume rather than once in onCreate, since onPause throws away the
        // map and the adapter contents.
        new ImportGalleryAsyncTask().execute();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Empties everything built from the folder map, so nothing stale shows before the next
        // load finishes.
        if(folderAdapter != null)
            folderAdapter.clear();
        if(imageAdapter != null)
            imageAdapter.clear();
        if(galleryFolderMap != null)
            galleryFolderMap.clear();
        // The checks went with the folder map, so the count starts again from zero.
        selectedCount = 0;
        countText.setText(selectedCount + " " + getString(R.string.publish_selected_gallery_count));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        View root = findViewById(android.R.id.content);
        // Recycles the view tree when the screen goes away; a stopped screen that comes back
        // still needs its views.
        RecycleUtils.recursiveRecycle(root);
        super.onDestroy();
        NLog.info(TAG, "finish called.. gc calling..");
        System.gc();
    }

    private void initButtons() {
        ConfirmBtn = (Button) findViewById(R.id.save_button);
        CancelBtn = (Button) findViewById(R.id.cancel_button);

        ConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 95 images already added, 6 checks give 101 and are refused, while 5 checks
                // give exactly 100 and pass.
                if (addedCount + selectedCount > MAX_IMAGE_COUNT) {
                    String error = getString(R.string.add_user_image_not_available);
                    title.setText(error);
                    Toast.makeText(ImportGalleryFolderActivity.this, error, Toast.LENGTH_SHORT).show();
                } else if (selectedCount == 0) {
                    String error = getString(R.string.publish_import_calendar_no_selection);
                    title.setText(error);
                    Toast toast = Toast.makeText(ImportGalleryFolderActivity.this,error, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    new saveAsyncTask().execute();
                }
            }
        });

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NLog.info("ImportGalleryFolderActivity", "cancel called : " + gridView.getAdapter().toString());
                // The adapter on the grid tells which view is showing: folders close the screen as
                // cancelled, thumbnails go back to the folders.
                if (gridView.getAdapter() instanceof GalleryFolderAdapter) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (gridView.getAdapter() instanceof GalleryThumbImageAdapter) {
                    backToFolderSelectView();
                }
            }
        });
    }

    private void backToFolderSelectView() {
        // Only the count travels back to the folder adapter, for the folder remembered by
        // setCurrentPosition; the save step later reads the checks from galleryFolderMap itself.
        int count = imageAdapter.getSelectedCount();
        if (count > 0) {
            folderAdapter.setSelectedCount(count);
        } else {
            folderAdapter.setSelectedZero();
        }
        gridView.setAdapter(folderAdapter);
        title.setText(getString(R.string.publish_selected_folder_title));
        CancelBtn.setText(R.string.cancel_btn);
    }

    private void switchToImageSelectView(int folderPosition) {
        // The tapped position gives a FolderData whose name is the key into galleryFolderMap.
        FolderData folder = (FolderData) folderAdapter.getItem(folderPosition);
        List<ThumbImageInfo> images = galleryFolderMap.get(folder.name);
        folderAdapter.setCurrentPosition(folderPosition);

        // One thumbnail adapter is shared by all folders; later visits replace its items instead
        // of building a new adapter.
        if (imageAdapter == null) {
            imageAdapter = new GalleryThumbImageAdapter(this, images, false);
        } else {
            imageAdapter.clear();
            imageAdapter.addAllItem(images);
        }
        gridView.setAdapter(imageAdapter);

        String subTitle = folder.name;
        // A key such as "/storage/DCIM/Camera" with 12 images gives the title "Camera (12)". A key
        // without "/" stays whole, because lastIndexOf gives -1 and substring starts at 0.
        subTitle = subTitle.substring(subTitle.lastIndexOf("/") + 1); // get folder name
        subTitle = subTitle + " (";
        subTitle = subTitle + images.size();
        subTitle = subTitle + ")";
        title.setText(subTitle);

        CancelBtn.setText(R.string.back_btn);
    }

    private void setGalleryView() {
        // With an empty map the grid is left unchanged and no thumbnail work starts.
        if (galleryFolderMap.size() > 0) {
            List<FolderData> folders = new ArrayList<FolderData>();
            final List<ThumbImageInfo> list = new ArrayList<ThumbImageInfo>();
            for (String key : galleryFolderMap.keySet()) {
                FolderData folder = new FolderData();
                List<ThumbImageInfo> itemList = galleryFolderMap.get(key);
                // Folders with no images are skipped, so get(0) for the cover always has an
                // element.
                if (CommonUtil.isNotEmptyList(itemList)) {
                    folder.name = key;
                    folder.firstThumbnail = itemList.get(0);
                    folder.size = itemList.size();
                    folders.add(folder);
                    // Gathers every listed image for the background thumbnail pass.
                    list.addAll(galleryFolderMap.get(key));
                }
            }
            // The adapter is built only the first time; later calls give it the reloaded folders,
            // since onPause emptied its list.
            if (folderAdapter == null) {
                folderAdapter = new GalleryFolderAdapter(this, folders, false);
            } else {
                folderAdapter.folderList = folders;
            }
            gridView.setAdapter(folderAdapter);
            gridView.setOnItemClickListener(gridItemListener);

            // Thumbnails are generated on a plain thread after the adapter is set, so the folder
            // grid appears without waiting for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GalleryUtil.generateThumbnails(ImportGalleryFolderActivity.this, list);
                }
            }).start();
        }
    }

    private OnItemClickListener gridItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NLog.info("ImportGalleryFolderActivity", "position : " + position);
            NLog.info("ImportGalleryFolderActivity", "id : " + id);
            if (parent.getAdapter() instanceof GalleryFolderAdapter) {
                switchToImageSelectView(position);
            } else if (parent.getAdapter() instanceof GalleryThumbImageAdapter) {
                boolean checked = imageAdapter.setSelectedItemPosition(position);
                // A true result from setSelectedItemPosition means the item became checked and
                // adds one; false takes one away.
                selectedCount = checked ? ++selectedCount : --selectedCount;

                String countString = getString(R.string.publish_selected_gallery_count);
                countText.setText(selectedCount + " " + countString);
            }
        }
    };

    /**
     * Fills galleryFolderMap in the background, then builds the grid and dismisses the spinner on
     * the UI thread.
     */
    private class ImportGalleryAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private ProgressDialog dlg;

        @Override
        protected Boolean doInBackground(String... params) {
            GalleryUtil util = new GalleryUtil();
            galleryFolderMap = util.getGalleryFolders();
            return true;
        }

        @Override
        protected void onPreExecute() {
            dlg = new ProgressDialog(ImportGalleryFolderActivity.this);
            dlg.setMax(100);
            dlg.setTitle("");
            dlg.setMessage("...");
            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Builds the view from the freshly loaded map before the spinner goes away.
            setGalleryView();
            dlg.dismiss();
            if (!result) {
                String error = getString(R.string.publish_import_calendar_error);
                title.setText(error);
                Toast toast = Toast.makeText(ImportGalleryFolderActivity.this, error, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    private class saveAsyncTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private ProgressDialog dlg;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> list = new ArrayList<String>();
            // Walks all folders in map order and keeps the data path of each entry whose
            // checkedState is set.
            for (String folder : galleryFolderMap.keySet()) {
                for (ThumbImageInfo img : galleryFolderMap.get(folder)) {
                    if (img.checkedState)
                        list.add(img.data);
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            dlg = new ProgressDialog(ImportGalleryFolderActivity.this);
            dlg.setMessage(getString(R.string.publish_import_btn));
            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            dlg.dismiss();
            // An empty result keeps the screen open with an error toast instead of returning.
            if (result.size() <= 0) {
                Toast errorToast = Toast.makeText(ImportGalleryFolderActivity.this,
                        getString(R.string.publish_import_calendar_save_error), Toast.LENGTH_SHORT);
                errorToast.show();
            } else {
                Intent i = new Intent();
                // The paths go back as an ArrayList<String> under "selectedImagePath".
                i.putExtra("selectedImagePath", result);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }
}
