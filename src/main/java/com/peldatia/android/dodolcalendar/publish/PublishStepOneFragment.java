/*
 * Builds a preview for the first publish step by drawing the newest background image from ImageBO
 * above a bottom image listed by WidgetDrawManager, saving the result as a JPEG, and showing it
 * next to a name field and a spinner. onCreateView does all of this once, after onAttach has
 * stored the host as a CalendarPublishActivity, because file lookups go through that activity.
 * Choosing a spinner entry writes that entry's label into the name field. getModifyUrl returns the
 * path string at the same index, so the label and path arrays must stay aligned.
 */
package com.peldatia.android.dodolcalendar.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.util.ImageSelectOptions;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.WidgetDrawManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishStepOneFragment extends Fragment {
	
	/**
	 * Shared by every instance and flipped on each preview name, so two previews in a row get
	 * different file names, for example "..._true_0_..." and then "..._false_0_...", and a new
	 * preview does not overwrite the one just written.
	 */
	private static Boolean flag = true;
	
	private final String TAG = "PublishStepOneFragment";
	private View ownView;
	CalendarPublishActivity parentActivity;
	
	private ImageView previewImg;
	private Spinner publishSpinner;
	private EditText publishNameEdit;

	
	private String previewImagePath;
	
	
	/**
	 * Spinner labels; each index matches the entry at the same index in CALENDAR_IMAGE_CHECK_URL,
	 * and both arrays hold four items.
	 */
	private final String[] CALENDAR_PUBLISH_LIST = { "NEW 캘린더","이달의 캘린더", "캠모 캘린더" , "수정 테스트" };

	/**
	 * Index 0 is an empty string, which getModifyUrl returns when the first spinner entry is
	 * selected.
	 */
	private final String[] CALENDAR_IMAGE_CHECK_URL = { "","/widget_calendar_2013_05/20/9f7806fdd1c02000" ,  "/widget_calendar/2013/05/9f65fd653e402000" , "/widget_calendar/2013/05/9f72265628c02000" };
	/**
	 * Replaced by ImageBO's list during preview generation; it stays empty if generation returns
	 * before that point.
	 */
	List<String> bgImagePathList = new ArrayList<String>();
	
	private final String DEFAULT_PUBLISH_NAME = "캠모 캘린더";
	
	
	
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
		// Must run before onCreateView, because generatePreviewImg resolves files through
		// parentActivity; a host of another type makes this cast throw.
		parentActivity = (CalendarPublishActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ownView = inflater.inflate(R.layout.publish_step_one_layout, container, false);
		publishNameEdit = (EditText)ownView.findViewById(R.id.publish_name_edit);
		publishNameEdit.setText(DEFAULT_PUBLISH_NAME);
		previewImg = (ImageView)ownView.findViewById(R.id.publish_calendar_preview_image);
		
		
		// Null when there are no bottom images, a bottom list is empty, no background image
		// exists, or a file fails to decode; the ImageView is then left as the layout sets it.
		previewImagePath = generatePreviewImg();
		
		if(previewImagePath != null ){
			File imgFile = new  File(previewImagePath);
			Uri uri = Uri.fromFile(imgFile);
			NLog.info(TAG, "uri" + uri);
			previewImg.setImageURI(uri);
			previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		
		
		publishSpinner = (Spinner)ownView.findViewById(R.id.publish_list_spinner);
		ArrayAdapter<String> spinnerAdapter = 
				new ArrayAdapter<String>(parentActivity, android.R.layout.simple_spinner_item, android.R.id.text1);
		for(String item : CALENDAR_PUBLISH_LIST){
			spinnerAdapter.add(item);
		}
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		publishSpinner.setAdapter(spinnerAdapter);
		publishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				publishNameEdit.setText(CALENDAR_PUBLISH_LIST[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
		return ownView;
	}

	public String getPublishName() { return publishNameEdit.getText().toString(); }
	
	/**
	 * The selected spinner position indexes the path array, so entry 0 yields "" and entry 2
	 * yields the third path.
	 */
	public String getModifyUrl(){ 
		int idx = publishSpinner.getSelectedItemPosition();
		return CALENDAR_IMAGE_CHECK_URL[idx]; 
	}
	
	
	/**
	 * Returns the saved preview's path, or null at any early exit; it reads both image sources
	 * itself and also sets bgImagePathList as a side effect.
	 */
	private String generatePreviewImg(){
		String previewfilePath = null;
		Map<Integer, ArrayList<String>> bottomMap = WidgetDrawManager.getFileListMap();
		if(bottomMap.size() > 0 ){
			Set<Integer> keys =  bottomMap.keySet();
			Iterator<Integer> iterator = keys.iterator();
			String bottomImgName = "";
			// Each key overwrites bottomImgName, so the last name in the last list that the map
			// iterates wins; any null or empty list aborts the whole preview.
			while(iterator.hasNext()){
				Integer idx = iterator.next();
				ArrayList<String> imglist = bottomMap.get(idx);
				if(imglist  != null && imglist.size() > 0){
					bottomImgName = imglist.get(imglist.size()-1);
					NLog.info(TAG , "bottomImgPath" + bottomImgName);
				}else{
					return null;
				}
			}
			
			File file = parentActivity.getFileStreamPath(bottomImgName);
			if(file == null ){
				return null;
			}
			String bottomImgPath = file.getPath();
			// for top img 
			bgImagePathList = ImageBO.getImagePathList();
			NLog.info(TAG, "bgImagePathList count : " + bgImagePathList.size());
			NLog.info(TAG, "bgImagePathList : " + bgImagePathList.toString());
			if(bgImagePathList.size() > 0 ){
				if(bottomImgPath != null ){
					String topImgPath = bgImagePathList.get(bgImagePathList.size()-1);
					
					Bitmap topBmp = BitmapFactory.decodeFile(topImgPath);
					Bitmap bottomBmp = BitmapFactory.decodeFile(bottomImgPath);
					if(topBmp == null || bottomBmp == null){
						return null;
					}
					// The top band is 1.25 times the bottom height: a 400x100 bottom image gives
					// topHeight 125, a canvas height of 225 and a width of 400.
					int topHeight = (int)(bottomBmp.getHeight() * 1.25f);
					
					int height =  bottomBmp.getHeight() + topHeight;
					int width = bottomBmp.getWidth();
					
					  Bitmap previewBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					  Canvas canvas = new  Canvas(previewBmp);
					  
					  Rect srcRect = new Rect(0,0,topBmp.getWidth(), topBmp.getHeight()) ;
					  // The target spans the full canvas height, so the top image is stretched
					  // over all 225 rows and the bottom image then covers rows 125 to 224.
					  Rect targetRect = new Rect(0,0,bottomBmp.getWidth(), height);
					  canvas.drawBitmap(topBmp, srcRect , targetRect , null);
					  canvas.drawBitmap(bottomBmp, 0, topHeight, null);
					  
					  
					  previewfilePath  = getPreviewImageFilePath(0);
					  NLog.info(TAG, "previewfilePath : " + previewfilePath );
					  ImageUtil.saveJpegDataToFile(previewfilePath, previewBmp);
					  // Recycling frees pixel memory once the JPEG is written; none of these
					  // bitmaps may be used after this point.
					  if(previewBmp != null ){
						  previewBmp.recycle();
						  topBmp.recycle();
						  bottomBmp.recycle();
					  }
				}
			}
				  
				  
			
			
		}
		return previewfilePath;
	}
	
	public List<String> getImagePathList(){ return bgImagePathList; }
	public String getPreviewImagePath(){ return previewImagePath; }
	
	/**
	 * Joins the temp-file prefix, the fixed "4x4" type, the current flag and the sequence, then
	 * flips the shared flag.
	 */
	private String getPreviewImageName(int sequence ){
		String typeName = "4x4";
		String previewFileName = ImageSelectOptions.DEFAULT.getTempFilePrefix() + "_"+ typeName + "_"+ flag +"_"+ sequence + "_" + "after_combine_preview_image.jpg";
		flag = !flag;
		return previewFileName;
	}
	
	
	private String getPreviewImageFilePath(int sequence ){

		// Previews go in an "images" folder under the app's private files directory, which is
		// created on first use.
		final String appPath = parentActivity.getFilesDir().getAbsolutePath() ;
		String imgPath = appPath + "/images";
		File imgDir = new File(imgPath);
		if(!imgDir.exists()){
			imgDir.mkdir();
		}

		String croppedFileName = getPreviewImageName(sequence);
		return imgPath + "/" + croppedFileName;
	}
}
