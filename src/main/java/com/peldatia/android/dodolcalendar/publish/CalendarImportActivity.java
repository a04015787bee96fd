/*
 * Imports a shared calendar into the app. The user enters or receives a share address, and the id
 * after "?id=" is turned into a "/widget_calendar" path. ImportAsyncTask asks importBo to load
 * that path and fetches a preview bitmap off the main thread. On success the name and preview are
 * shown and saving is enabled; saveAsyncTask then downloads each image in importBo's list and, if
 * the box is checked, stores the memo data. importBo is initialized in onCreate before any import
 * starts and holds the imported state that both tasks read.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ImageSelectOptions;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class CalendarImportActivity extends Activity implements OnClickListener {

	private final String TAG = "CalendarImportActivity";

	private final ImportBO importBo = new ImportBO();

	private AppWidgetManager appWidgetManager;
	private AppWidgetProviderInfo providerInfo;

	private TextView publishNameTxt;
	private ImageView previewImg;
	private EditText urlEdit;
	private CheckBox importDataCheck;

	private WidgetType widgetType;

	private Button importBtn;
	private Button saveBtn;

	private int appWidgetId;

	private Bitmap previewBmp;

	private String importUrl;

	private String gId;

	/**
	 * Starts false and is set true by the first getCroppedImageName call, so only the first
	 * generated name carries "false".
	 */
	Boolean mbgImgflag = false;
	final String TEMP_AFTER_DOWN_IMAGE_NAME = "after_down_image.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calendar_import);

		Intent i = getIntent();
		// A missing extra gives INVALID_APPWIDGET_ID. Only a positive id loads the provider info
		// and widget type; otherwise widgetType stays null and getCroppedImageName falls back to
		// "DEFAULT".
		appWidgetId = i.getIntExtra("AppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		if (appWidgetId > 0) {
			appWidgetManager = AppWidgetManager.getInstance(this);
			providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
			widgetType = WidgetTypeData.WidgetType.fromProvider(providerInfo);
		}

		// The views must be bound before importCalendar reads urlEdit below.
		initButtons();
		initControls();
		importBo.initialize();
		gId = i.getStringExtra("gId");

		// A gId longer than five characters starts the import at launch. It is used as the share
		// text, so the "?id=" cutting in importCalendar applies to it too.
		if (gId != null && gId.length() > 5) {
			urlEdit.setText(gId);
			importBtn.setEnabled(false);
			importCalendar();
		}

		// These lines run before the import task can finish, because onPostExecute is posted to
		// this same main thread after onCreate returns. A successful import then re-enables them.
		saveBtn.setEnabled(false);
		importDataCheck.setEnabled(false);
	}

	private void initButtons() {
		importBtn = (Button)findViewById(R.id.publish_import_btn);
		importBtn.setOnClickListener(this);

		saveBtn = (Button)findViewById(R.id.publish_import_save_btn);
		saveBtn.setOnClickListener(this);

		Button cancelBtn = (Button)findViewById(R.id.publish_import_cancel_btn);
		cancelBtn.setOnClickListener(this);
	}

	private void initControls() {
		publishNameTxt = (TextView)findViewById(R.id.publish_import_name_txt);
		urlEdit = (EditText)findViewById(R.id.publish_import_url_edit);
		importDataCheck = (CheckBox)findViewById(R.id.publish_import_data_check);
		importDataCheck.setChecked(true);

		previewImg = (ImageView)findViewById(R.id.publish_import_preview);
		previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_import_btn:
				importCalendar();
				// 가져오기 버튼을 누르면 키보드를 숨김
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
				break;
			case R.id.publish_import_save_btn:
				// Save is enabled only after a successful import with a preview, so importBo
				// already holds the image list here.
				new saveAsyncTask().execute();
				break;
			case R.id.publish_import_cancel_btn:
				finish();
				break;
		}
	}

	private void getPreviewImage(String previewUrl) {
		if (StringUtils.isNotEmpty(previewUrl)) {
			StringBuilder urlString = new StringBuilder();
			urlString.append("http://");
			urlString.append(importBo.getPhotoUrl());
			urlString.append(previewUrl);
			NLog.info(TAG, "btn_subscribe from : " + urlString);
			URL url;
			try {
				url = new URL(urlString.toString());
				InputStream is = (InputStream)url.getContent();
				previewBmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows whatever bitmap getPreviewImage decoded; if decoding failed, the view is left as it
	 * was.
	 */
	private void setPreviewImage(String imgUrl) {
		if (previewBmp != null) {
			previewImg.setImageBitmap(previewBmp);
		}
	}

	private class ImportAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog dlg;

		@Override
		protected Boolean doInBackground(String... params) {
			// The horizontal dialog jumps to 30 before the import call and to 100 after it, with
			// no steps in between.
			publishProgress(30);
			Boolean result = importBo.importCalendar(params[0]);

			// The preview is fetched only after importBo reports success, so getPreviewImgPath
			// reflects this import.
			if (result) {
				String previewUrl = importBo.getPreviewImgPath();
				getPreviewImage(previewUrl);
			}

			publishProgress(100);

			return result;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(CalendarImportActivity.this);
			dlg.setMax(100);
			dlg.setTitle("");
			dlg.setMessage("");
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dlg.dismiss();

			if (result) {
				String previewUrl = importBo.getPreviewImgPath();
				String publishName = importBo.getPublishName();

				publishNameTxt.setText(publishName);

				// The import counts as ready to save only when a preview path exists. With a name
				// but no path, the name is shown and save stays disabled.
				if (previewUrl != null && previewUrl.length() > 0) {
					setPreviewImage(previewUrl);
					urlEdit.setEnabled(false);
					importBtn.setEnabled(false);
					saveBtn.setEnabled(true);
					importDataCheck.setEnabled(true);
				}
			} else {
				// Re-enabled here because an import started from onCreate had disabled it.
				importBtn.setEnabled(true);
				Toast toast = Toast.makeText(CalendarImportActivity.this,
					getString(R.string.publish_import_calendar_error), Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dlg.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Saves downloaded images, then memo data when the box is checked. An image that could not be
	 * downloaded ends it with failure, before the memos.
	 */
	private class saveAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dlg;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Resource저장하기
			List<String> imgList = importBo.getImageList();

			if (!saveImages(imgList)) {
				return false;
			}
			// MemoData 저장하기
			if (importDataCheck.isChecked()) {
				importBo.saveMemoDatas();
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(CalendarImportActivity.this);
			dlg.setMessage(getString(R.string.publish_import_btn));
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dlg.dismiss();

			if (result == false) {
				Toast toast = Toast.makeText(CalendarImportActivity.this, getString(R.string.publish_import_calendar_save_error),
					Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// Other parts of the app are told about the import before the guide dialog opens.
				DodolCalendarApplication.getEventInvoker().sendMessage(Event.PUBLISHING_CALENDAR_IMPORT);
				final Dialog guidedlg = new Dialog(CalendarImportActivity.this);
				guidedlg.setContentView(R.layout.widget_install_guide_layout);
				guidedlg.setTitle(getString(R.string.widget_install_guide_widget_install));

				Button okBtn = (Button)guidedlg.findViewById(R.id.widget_install_guide_ok_btn);

				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						guidedlg.dismiss();
						// When hosted inside a parent activity, the result and finish go to that
						// parent so the whole container closes; otherwise this activity finishes
						// itself.
						if (getParent() != null) {
							getParent().setResult(RESULT_OK);
							getParent().finish();
						} else {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
				guidedlg.show();

			}
		}
	}

	private void importCalendar() {
		importUrl = urlEdit.getText().toString();

		// "?id=" 뒤의 값을 잘라 캘린더 경로 뒤에 붙임
		final String queryId = "?id=";
		int idIdx = importUrl.indexOf(queryId);
		String newUrl;
		if (idIdx > -1) {
			// For "share?id=/abc" the id "/abc" gives "/widget_calendar/abc". Text without "?id="
			// is appended whole, so entering "/abc" gives the same path.
			newUrl = "/widget_calendar" + importUrl.substring(idIdx + queryId.length());
		} else {
			newUrl = "/widget_calendar" + importUrl;
		}
		NLog.info(TAG, "newUrl : " + newUrl);
		new ImportAsyncTask().execute(newUrl);
	}

	/**
	 * Stops at the first image that fails to download and returns false; later images are skipped
	 * while earlier ones stay saved. Each saved image is recorded under the URL text the user entered.
	 */
	private boolean saveImages(List<String> imgList) {
		for (String imgUrl : imgList) {
			String photoUrl = importBo.getPhotoUrl();

			// A target path is requested from FileUtil for each image before ImageUtil downloads
			// into it; a null Uri means that download failed.
			String newPath = FileUtil.getSavedImagePath("monthly");
			Uri newUri = ImageUtil.processingImageFromUrl(this, "http://" + photoUrl + imgUrl, newPath);
			if (newUri == null) {
				return false;
			}
			ImageBO.insertImage(importUrl, newUri.getPath(), false);
		}
		return true;
	}

	/**
	 * Maps the widget type to a size tag and builds a name. For MONTH4_4 and index 2, the first
	 * call gives the prefix + "_false_4x4_2_after_down_image.jpg". After that call mbgImgflag is
	 * true, so later names read "_true_".
	 */
	private String getCroppedImageName(int index) {
		String typeName = "DEFAULT";
		if (widgetType == WidgetTypeData.WidgetType.MONTH4_2) {
			typeName = "4x2";
		} else if (widgetType == WidgetTypeData.WidgetType.MONTH4_4) {
			typeName = "4x4";
		} else if (widgetType == WidgetTypeData.WidgetType.MONTH5_5) {
			typeName = "5x5";
		}

		String newFileName = ImageSelectOptions.DEFAULT.getTempFilePrefix() + "_" + mbgImgflag + "_" + typeName + "_" + index + "_"
			+ TEMP_AFTER_DOWN_IMAGE_NAME;
		mbgImgflag = true;
		return newFileName;
	}

	/**
	 * Creates the "images" folder under the app files directory with mkdir if it is absent, then
	 * appends the name from getCroppedImageName, which also flips mbgImgflag.
	 */
	private String getCroppedImagePath(int index) {
		String imgDir = getFilesDir().getAbsolutePath();
		imgDir += "/images";

		File dir = new File(imgDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		String imgName = getCroppedImageName(index);
		return imgDir + imgName;
	}

}
