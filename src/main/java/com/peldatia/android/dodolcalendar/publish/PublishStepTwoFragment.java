/*
 * Shows the second publish step's URL or code text and a preview image, both supplied by setters
 * rather than computed here. onResume copies the stored values into the views, so the setters must
 * be called before the fragment resumes. A value set after that is stored but not shown until the
 * next resume.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.io.File;

public class PublishStepTwoFragment extends Fragment {
	
	
	private final String TAG = "PublishStepTwoFragment";
	
	
	private View ownView;
	CalendarPublishActivity parentActivity;
	
	private EditText publishCodeEdit;
	private String publishUrl; 
	
	
	private ImageView previewImageView;
	private String previewImagePath;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		parentActivity = (CalendarPublishActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public void onResume() {
		// The views exist by now because onCreateView runs before onResume; a null URL shows an
		// empty field.
		publishCodeEdit.setText(publishUrl);
		// An empty or null path skips loading, so the ImageView keeps whatever it last displayed.
		if(StringUtils.isNotEmpty(previewImagePath)){
			File f = new File(previewImagePath);
			previewImageView.setImageURI(Uri.fromFile(f));	
		}
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ownView = inflater.inflate(R.layout.publish_step_two_layout, container, false);
		
		
		publishCodeEdit = (EditText)ownView.findViewById(R.id.publish_url_code_edit);
		previewImageView = (ImageView)ownView.findViewById(R.id.publish_calendar_preview_image);
		
	
		
		return ownView;
	}


	/**
	 * Only stores the value; the text field picks it up in onResume.
	 */
	public void setPublishUrl( String url ){ publishUrl = url; }
	public String getPublishUrl(){ return publishUrl; }
	
	public void setPreviewImagePath(String path){ this.previewImagePath = path;}
	

}
