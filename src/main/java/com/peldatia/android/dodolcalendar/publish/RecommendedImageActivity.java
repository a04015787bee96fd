/*
 * Shows a preview gallery of images imported for a fixed calendar path and, on confirm, saves them
 * to local storage and records them. onCreate initializes the shared importBo and starts
 * ImportAsyncTask. On success that task sets the title and fills the gallery from importBo's image
 * list and photo URL; on failure it shows a toast and finishes. The save button runs
 * SaveAsyncTask, which reads the same image list, so saving depends on the import having filled
 * it. SaveAsyncTask clears the old publishing images, moves or downloads each new one, records the
 * saved paths and memo data, then finishes with RESULT_OK only when every image was saved.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.MyGallery;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.LocaleInfo;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendedImageActivity extends Activity
{
	private final String TAG = "RecommendedImageActivity";
	/**
	 * Used twice: as the parameter passed to importCalendar, and as the key stored with the saved
	 * paths in insertPublishingImageList.
	 */
	private final String CALENDAR_IMAGE_CHECK_URL = "/widget_calendar_2013_05/20/9f7806fdd1c02000";

	private MyGallery galleryView;
	private TextView title;
	private PreviewImageAdapter previewAdapter;
	/**
	 * Shared by both tasks and the gallery setup; each of them reads the state the import leaves
	 * behind.
	 */
	private final ImportBO importBo = new ImportBO();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommended_image);

		title = (TextView) findViewById(R.id.preview_text);
		galleryView = (MyGallery) findViewById(R.id.preview_gallery);

		initButtons();
		
		// Must run before the import task starts, because the background import works on this
		// object.
		importBo.initialize();
		
		new ImportAsyncTask().execute(new String[] { CALENDAR_IMAGE_CHECK_URL });
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// previewAdapter is only created when the import returned a non-empty list, so it can
		// still be null here.
		if(previewAdapter != null)
			previewAdapter.clear();
		galleryView.setAdapter(null);
		View root = findViewById(android.R.id.content);
		// Recycles the drawables of the whole content view tree after the gallery is detached, so
		// images are released with the activity.
		RecycleUtils.recursiveRecycle(root);

		super.onDestroy();
		
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recommended_image, menu);
		return true;
	}

	private void initButtons()
	{
		Button ConfirmBtn = (Button) findViewById(R.id.save_button);
		ConfirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new SaveAsyncTask().execute();
			}
		});

		Button CancelBtn = (Button) findViewById(R.id.cancel_button);
		CancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void setGalleryView()
	{
		final List<String> imgUrlList = importBo.getImageList();
		// A null or empty list leaves the gallery without an adapter, and onDestroy then skips
		// clearing it.
		if(imgUrlList != null && imgUrlList.size() > 0)
		{
			previewAdapter = new PreviewImageAdapter(this, imgUrlList, importBo.getPhotoUrl(), false);
			galleryView.setAdapter(previewAdapter);
		}
	}
	
	// 서버에서 데이터 가져오기
	private class ImportAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		private ProgressDialog dlg;

		@Override
		protected Boolean doInBackground(String... params)
		{
			// params[0] is always CALENDAR_IMAGE_CHECK_URL; the Boolean result is handed to
			// onPostExecute on the UI thread.
			return importBo.importCalendar(params[0]);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			dlg = new ProgressDialog(RecommendedImageActivity.this);
			dlg.setMax(100);
			dlg.setTitle("");
			// The dialog cannot be cancelled, so it blocks the buttons until onPostExecute
			// dismisses it.
			dlg.setCancelable(false);
			dlg.setMessage(getString(R.string.image_import_message));
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.show();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			dlg.dismiss();
			if(result == false)
			{
				String error = getString(R.string.publish_import_calendar_error);
				title.setText(error);
				Toast toast = Toast.makeText(RecommendedImageActivity.this, error, Toast.LENGTH_SHORT);
				toast.show();
				RecommendedImageActivity.this.finish();
			}
			else
			{
				String publishName = importBo.getPublishName();
				// Outside Korean locales, the server-supplied name is replaced by a fixed English
				// name, and the info suffix is appended either way, giving "New calendar" plus the
				// suffix string.
				if(! LocaleInfo.isKoreanLocale()) publishName = "New calendar";
				publishName += getString(R.string.publish_import_new_calendar_info);
				title.setText(publishName);
				setGalleryView();
			}
		}
	}
	
	private class SaveAsyncTask extends AsyncTask<Void, Integer, Boolean>
	{
		private ProgressDialog dlg;
		/**
		 * Set in doInBackground and read on the UI thread in onProgressUpdate; while it is still
		 * 0, progress updates leave the bar untouched.
		 */
		private int totalCount = 0;

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			if(totalCount > 0)
			{
				// The max is set on every update because the total is known only once
				// doInBackground has run.
				dlg.setMax(totalCount);
				dlg.setProgress(values[0]);
			}
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			final List<String> imgList = importBo.getImageList();
			totalCount = imgList.size();
			
			return saveImages(imgList);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			dlg = new ProgressDialog(RecommendedImageActivity.this);
			dlg.setTitle("");
			dlg.setCancelable(false);
			dlg.setMessage(getString(R.string.publish_import_btn));
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.show();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			dlg.dismiss();
			if(result == false)
			{
				Toast errorToast = Toast.makeText(RecommendedImageActivity.this, getString(R.string.publish_import_calendar_save_error), Toast.LENGTH_SHORT);
				errorToast.show();
				// On failure the activity stays open, so the user can retry the save or cancel.
				setResult(RESULT_CANCELED);
			}
			else
			{
				// Other components are notified of the import before the success toast and finish.
				DodolCalendarApplication.getEventInvoker().sendMessage(Event.PUBLISHING_CALENDAR_IMPORT);
				Toast toast = Toast.makeText(RecommendedImageActivity.this, getString(R.string.publish_import_save_ok), Toast.LENGTH_SHORT);
				toast.show();
				setResult(RESULT_OK);
				RecommendedImageActivity.this.finish();
			}
		}

		/**
		 * Deletes every previously published image file and its records first, then downloads the
		 * new set, so the old and new sets never coexist. Returns false when an image was not saved.
		 */
		private boolean saveImages(List<String> imgList)
		{
			long start = System.currentTimeMillis();
			int count = 0;
			//기존에 다운로드 받은 이미지 지우기
			List<String> oldList = ImageBO.getPublishingImageList();
			NLog.info(TAG, "oldList : "+oldList.size());
			for(String path : oldList) 
			{
				NLog.info(TAG, "path from : "+path );
				FileUtil.delete(path);
			}
			// File deletion comes first because it needs the stored paths that this call removes.
			ImageBO.deletePublishingImageList();
			
			//신규 다운로드
			List<String> savedImagePath = new ArrayList<String>();
			synchronized (imgList) 
			{
			
	    		for(String imgUrl : imgList)
	    		{
	    			// Progress counts images started rather than finished, so with 5 URLs the
	    			// third one reports 3 before its download begins.
	    			publishProgress(++count);
	    			
	    			StringBuilder urlString = new StringBuilder("http://");
	    			urlString.append(importBo.getPhotoUrl());
	    			urlString.append(imgUrl);
	    			
	    			// 서버에서 다운을 받다가 중지한 이력이 있을때 next 파일 이름으로 다시 다운받기 존재 유무 체크
	    			String predownloadFile = FileUtil.getFilePathWithPrefix("temp",Uri.parse(urlString.toString()).getLastPathSegment());
	    			File preFile = new File(predownloadFile);
	    			
	    			Uri newUri;
	    			// A new target path is fetched for each image, whether the image is moved or
	    			// downloaded.
	    			String newPath = FileUtil.getSavedImagePath("monthly");
	    			if(preFile.exists()) //이전에 이미 다운된 이력이 있는 경우
	    			{
	    				// A temp file is there only once fully downloaded, and is reused by moving it
	    				// to the new path instead of downloading again.
	    				FileUtil.moveFile(preFile, new File(newPath));  //이전 다운된 파일을 새로운 파일이름으로 이동
	    				newUri = Uri.fromFile(new File(newPath));		
	    			}
	    			else //신규 파일
	    			{
	    				newUri = ImageUtil.processingImageFromUrl(RecommendedImageActivity.this, urlString.toString(), newPath);
	    			}
	    			
	    			// A null Uri means the image was not saved; it is left out of the list, which
	    			// makes the final size check fail.
	    			if(newUri != null)
	    			{
	    				savedImagePath.add(newUri.getPath());
	    			}
	    		}
			}
				
    		if(savedImagePath.size() > 0)
    		{
    			// Even a partial set is recorded, so the database can hold fewer images than the
    			// import listed while the method returns false.
    			ImageBO.insertPublishingImageList(-1, 4, CALENDAR_IMAGE_CHECK_URL, savedImagePath);
    		}
    		// Memo data is saved whatever the outcome of the image downloads.
    		importBo.saveMemoDatas();
    		NLog.error("DODOLCAL_TEST2", "다운로드 완료 : " + (System.currentTimeMillis() - start));
    		// For example, 5 URLs with 4 saved images gives false, and the activity then reports a
    		// save error.
    		return savedImagePath.size() == imgList.size();
		}
	}

}
