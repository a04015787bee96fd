/*
 * Runs a two-step publish flow in one container. On step one, Next sends the background images,
 * preview and name through PublishManager; when the asynchronous result returns a URL, a share
 * address is built and step two is shown. On step two, Next opens a share chooser with that
 * address, and returning from the chooser ends the activity. Prev and Back move from step two to
 * step one, and Back on step one closes the activity. Both fragments are created once in onCreate
 * and swapped with replace, so their fields persist between steps.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.publish.PublishManager.PublishInfo;
import com.peldatia.android.dodolcalendar.util.AsyncResponse;
import com.peldatia.android.dodolcalendar.util.StringUtils;

public class CalendarPublishActivity extends FragmentActivity implements OnClickListener {

	private final String TAG = "CalendarPublishActivity";
	private Button prevBtn,nextBtn;

	private FragmentManager fm;

	private PublishStepOneFragment stepOneFragment;
	private PublishStepTwoFragment stepTwoFragment;

	private int appWidgetId;

	final int REQUEST_SEND_URL = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calendar_publish);

		if(stepOneFragment == null){
			stepOneFragment = new PublishStepOneFragment();
		}
		if(stepTwoFragment == null) {
			stepTwoFragment = new PublishStepTwoFragment();
		}
		if(fm == null){
			fm = getSupportFragmentManager();
		}
		// A missing extra gives INVALID_APPWIDGET_ID, which is passed on unchanged as the widgetId
		// of the publish request.
		appWidgetId = getIntent().getIntExtra("AppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

		prevBtn = (Button)findViewById(R.id.publish_prev_btn);
		prevBtn.setOnClickListener(this);

		nextBtn = (Button)findViewById(R.id.publish_next_btn);
		nextBtn.setOnClickListener(this);

		goStepOne();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_prev_btn:
			goStepOne();
			break;
		case R.id.publish_next_btn:
			// Both checks run on one click, but commit only schedules the replace, so the fragment
			// found by the second check is still step one right after publishCalendar.
			if(fm.findFragmentById(R.id.fragmentLayout) instanceof PublishStepOneFragment) {
				publishCalendar();
			}
			if(fm.findFragmentById(R.id.fragmentLayout) instanceof PublishStepTwoFragment) {
				sendUrl();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_SEND_URL:
			// Any result from the chooser, including a cancel, shows this toast and closes the
			// activity.
			Toast t = Toast.makeText(this, "보냈다~", Toast.LENGTH_SHORT);
			t.show();
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled here instead of by the default behaviour, so on step two it returns to
		// step one rather than closing.
		if(fm.findFragmentById(R.id.fragmentLayout) instanceof PublishStepOneFragment) {
			finish();
		}
		if(fm.findFragmentById(R.id.fragmentLayout) instanceof PublishStepTwoFragment) {
			goStepOne();
		}
	}

	private void publishCalendar(){
		PublishManager publishMgr = PublishManager.getInstance();
		PublishInfo info = new PublishInfo();

		info.imageList = stepOneFragment.bgImagePathList;
		info.previewImagePath = stepOneFragment.getPreviewImagePath();
		info.publishName = stepOneFragment.getPublishName();
		info.widgetId = appWidgetId;

		// AsyncTask완료 후에 처리할 로직.
		// stepView 변경 등의 처리를 여기서 한다.
		publishMgr.setOnAsyncResponse(new AsyncResponse<String>() {
			@Override
			public void onPostExecute(String result) {
				if(result != null && result.length() > 0){
					String url = getPublishUriScheme(result);
					stepTwoFragment.setPublishUrl(url);
					stepTwoFragment.setPreviewImagePath(stepOneFragment.getPreviewImagePath());

					goStepTwo();
				}else{
					Toast toast = Toast.makeText(CalendarPublishActivity.this, getString(R.string.publish_calendar_error), Toast.LENGTH_SHORT);
					toast.show();
				}

			}
		});
		
		boolean isModify = false;
		String modifyUrl = stepOneFragment.getModifyUrl();
		// A non-empty modify URL switches to modify mode and reuses that URL as the publish
		// target.
		if(StringUtils.isNotEmpty(modifyUrl)) {
			isModify = true;
			info.publishUrl = modifyUrl;
		}
		Boolean publishResult = publishMgr.publish(this, info, isModify);
		// A false return is reported at once, separately from the callback's own failure toast.
		if (publishResult == false) {
			Toast toast = Toast.makeText(CalendarPublishActivity.this, getString(R.string.publish_calendar_error), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void goStepTwo(){

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragmentLayout, stepTwoFragment);
		// 프래그먼트를 넘어가기 위해 commit시킨다
		ft.commit();
		
		// Prev is enabled only on step two, and Next takes the send label.
		prevBtn.setEnabled(true);
		nextBtn.setText(R.string.publish_calendar_send_btn);
	}

	private void goStepOne(){

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragmentLayout, stepOneFragment);
		// 프래그먼트를 넘어가기 위해 commit시킨다
		ft.commit();
		
		// Mirrors goStepTwo: Prev is disabled and Next gets its step-one label back.
		prevBtn.setEnabled(false);
		nextBtn.setText(R.string.publish_next_btn);
	}

	private void sendUrl() {
		String pubUrl = stepTwoFragment.getPublishUrl();
		// With no publish URL yet, Next on step two does nothing.
		if (pubUrl != null && pubUrl.length() > 0) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/*");
			i.putExtra(Intent.EXTRA_TEXT, pubUrl);
			String msg = getString(R.string.publish_calendar_send_btn);
			startActivityForResult(Intent.createChooser(i, msg), REQUEST_SEND_URL);
		}
	}

	private String getPublishUriScheme(String url) {
		// "/widget_calendar" 뒤의 id로 공유 주소를 만든다 (가져오기가 다시 붙인다)
		final String host = "/widget_calendar";
		// Keeps the text after "/widget_calendar". A result ending in "/widget_calendar/abc" gives
		// "/abc" as the id in the share address, and CalendarImportActivity puts that id back
		// after "/widget_calendar".
		int hostIdx = url.indexOf(host);
		String newUrl = url.substring(hostIdx + host.length());
		return ("http://calendar.example/c.php?id=" + newUrl);
	}
	
	private void hideInput(){
		
	}
}
