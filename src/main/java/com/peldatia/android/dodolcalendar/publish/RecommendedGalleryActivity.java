/*
 * Lets the user pick device gallery images and import them into app storage.
 * ImportGalleryAsyncTask loads the gallery list in the background behind a spinner dialog, and
 * setGalleryView then installs an adapter whose item clicks update the selection and the count
 * label. The save button starts saveImageAsyncTask only when something is selected; that task
 * copies each selected image through saveImage and finishes with RESULT_OK when all succeed.
 * Cancel finishes with RESULT_CANCELED. GalleryImages is replaced on the background thread and
 * read on the UI thread only after the load task completes.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.MyGallery;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.GalleryImageObject;
import com.peldatia.android.dodolcalendar.util.GalleryUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendedGalleryActivity extends Activity {

	private final String TAG = "RecommendedImageActivity";
	private final String CALENDAR_IMAGE_CHECK_URL = "/widget_calendar/2013/05/9f32ea10afc02000";
	
	private ImageView preview=null;
	
	/**
	 * Replaced as a whole by the load task; setGalleryView reads it only in onPostExecute, after
	 * the background work has ended.
	 */
	private List<GalleryImageObject> GalleryImages = new ArrayList<GalleryImageObject>();
	private MyGallery galleryView;
	private TextView countText;
	private TextView title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_recommended_gallery_image);
		title =  (TextView) findViewById(R.id.preview_text);
		title.setText(getString(R.string.publish_selected_gallery_title));
		
		
		countText  = (TextView)findViewById(R.id.image_selected_count_txt);
		countText.setGravity(Gravity.CENTER);
		galleryView = (MyGallery) findViewById(R.id.preview_gallery);
		// The buttons are wired before loading starts, so a save tap during loading finds no
		// adapter and shows the no-selection message.
		initButtons();
		//GetData - first time
		new ImportGalleryAsyncTask().execute();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recommended_image, menu);
		return true;
	}
	
	private void initButtons(){
		Button ConfirmBtn =(Button)findViewById(R.id.save_button);
		
		ConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//save selected image
				GalleryImageAdapter adapter = (GalleryImageAdapter) galleryView.getAdapter();
				// A null adapter counts as an empty selection, which routes to the error message
				// instead of starting the save task.
				ArrayList<Integer> SelectedIdx = adapter != null ? adapter.getSelectedIdx() : new ArrayList<Integer>();
				if(SelectedIdx.size() > 0){
					new saveImageAsyncTask().execute();
				}else{
					//toast
					String error = getString(R.string.publish_import_calendar_no_selection);
					title.setText(error);
					Toast toast = Toast.makeText(RecommendedGalleryActivity.this, error, Toast.LENGTH_SHORT);
				    toast.show();
				}
			}
		});
		
		Button CancelBtn =(Button)findViewById(R.id.cancel_button);
		CancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//go BACK
				RecommendedGalleryActivity.this.setResult(RESULT_CANCELED);  // return - no event
				RecommendedGalleryActivity.this.finish();
			}
		});
	}
	
	/**
	 * With no gallery images, no adapter is set, and the save button treats that as no selection.
	 */
	private void setGalleryView(){
		if(GalleryImages.size()> 0){
			// The false argument is passed to the adapter's constructor; the adapter then answers
			// selection queries from the save button and the click handler.
			galleryView.setAdapter(new GalleryImageAdapter(RecommendedGalleryActivity.this,GalleryImages, false));
			galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NLog.info(TAG , "position : " + position);
					NLog.info(TAG , "id : " + id);
		    		GalleryImageAdapter adapter = (GalleryImageAdapter) galleryView.getAdapter();
		    		adapter.setSelectedItemPosition(position);
		    		// The label shows the count followed by the localized suffix string, for
		    		// example 3 selected items give "3" plus that suffix.
		    		int count = adapter.getSelectedCount();
		    		String countString = getString(R.string.publish_selected_gallery_count);
		    		countText.setText(count + countString);
				}
			});
		
		}
	}

	private class ImportGalleryAsyncTask extends AsyncTask<String, Integer,
			 Boolean>{

			private ProgressDialog dlg;


			@Override
			protected Boolean doInBackground(String... params) {
				
				GalleryUtil util = new GalleryUtil();
				// The result replaces the list field; this method then returns true once the call
				// completes.
				GalleryImages = util.getGalleryImages(null);
				
				
				return true;
			}

			@Override
			protected void onPreExecute() {
				dlg = new ProgressDialog(RecommendedGalleryActivity.this);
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
				 // The adapter is installed before the dialog is dismissed, so the gallery is
				 // populated by the time it becomes visible.
				 RecommendedGalleryActivity.this.setGalleryView();
			  
				 dlg.dismiss();
				 if(!result){
					 //toast
					 String error = getString(R.string.publish_import_calendar_error);
					 title.setText(error);
					 Toast toast = Toast.makeText(RecommendedGalleryActivity.this, error, Toast.LENGTH_SHORT);
					 toast.show();
					 
				 }
			 }
			
	}
	
	private class saveImageAsyncTask extends AsyncTask<Void, Void,
	Boolean>{
		
		private ProgressDialog dlg;
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			//selected image == get
			GalleryImageAdapter adapter = (GalleryImageAdapter) galleryView.getAdapter();
			// The adapter is non-null here because the save button starts this task only after it
			// finds a non-empty selection.
			ArrayList<Integer> SelectedIdx = adapter.getSelectedIdx();
			
			for (int idx : SelectedIdx) {
				// Each selected index is an adapter position, so it maps straight to the gallery
				// object at that position.
				GalleryImageObject img = (GalleryImageObject) adapter.getItem(idx);
				String imagePath = img.getData();
				// Images are processed one at a time on the background thread; the first that
				// cannot be read ends the task with failure.
				if (!saveImage(imagePath)) {
					return false;
				}
			}
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(RecommendedGalleryActivity.this);
			dlg.setMessage(getString(R.string.publish_import_btn));
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dlg.dismiss();
			// On failure the activity stays open, and any images saved before the failing one
			// remain recorded in ImageBO.
			if(!result) {
				//toast error 
				String error = getString(R.string.publish_import_calendar_save_error);
				Toast errorToast = Toast.makeText(RecommendedGalleryActivity.this, error , Toast.LENGTH_SHORT);
				errorToast.show();	
				
			} else {
				//toast complete 
				String okMessage = getString(R.string.publish_import_save_ok);
				Toast toast = Toast.makeText(RecommendedGalleryActivity.this, okMessage , Toast.LENGTH_SHORT);
				toast.show();	
				
				// RESULT_OK is set only after every selected image has been copied and recorded.
				RecommendedGalleryActivity.this.setResult(RESULT_OK);
				RecommendedGalleryActivity.this.finish();
			
			}
		}
		
	}
	
	
	/**
	 * Copies one gallery image into app storage through ImageUtil.processingImage. It then records
	 * the new path in ImageBO, the same store that PublishStepOneFragment reads its background
	 * list from. Returns false, recording nothing, when the image cannot be read.
	 */
	private boolean saveImage(String path){
		File f = new File(path);
		
		// Each call asks FileUtil for a destination path under the "gallery" key.
		String savedPath = FileUtil.getSavedImagePath("gallery");
		Uri uri = Uri.fromFile(f);
		// A null return from processingImage is the only failure signal checked; nothing is
		// inserted in that case.
		if (ImageUtil.processingImage(this, uri, savedPath) == null) {
			return false;
		}
		// The path is recorded only after the copy succeeds, with an empty first argument and
		// false as the last.
		ImageBO.insertImage("", savedPath, false);
		return true;
	}
	
	
	
}
