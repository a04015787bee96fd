/*
 * Supplies the preview items of a Gallery in which each chosen image is shown inside the widget's
 * calendar theme. The constructor reads the widget's theme and draws the current month once into
 * mCalendarBitmap; getView then inflates the theme layout for each item, hides its title and
 * control areas, places that shared bitmap on it and lazily loads the item's image file. The path
 * list is held by reference, so callers and the adapter see the same list. miPosition marks the
 * selected item and is used by the delete dialog and getCurrentItem. clear() recycles the bitmap,
 * so refresh() has to redraw it before previews are built again.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.lazylist.LazyImageLoader;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.MonthLargeWidgetDrawUtil;
import com.peldatia.android.dodolcalendar.widget.util.WidgetImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 캘린더위젯 이미지 첨부시 미리보기 Gallery adapter.
 */
public class WidgetImageAdapter extends BaseAdapter {

	private final String TAG = "CalendarImageAdapter";

	Context mContext;
	ArrayList<String> mImagePathList = new ArrayList<String>();
	/**
	 * -1 means no selection; getCurrentItem returns null while this is negative.
	 */
	int miPosition = -1;
	private LayoutInflater mLayoutInflater;
	/**
	 * Taken from the parent's height in getView and reused for the empty placeholder items built
	 * before the parent is measured.
	 */
	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	private WidgetImageConfigActivity.OnRequestCropEventListener mRequestCropListener;
	private Bitmap mCalendarBitmap;
	private int mWidgetId;
	/**
	 * Assigned by getCalendarBitmap during construction; getView, getCalendarAspectY and
	 * requestCropImage read it.
	 */
	private CalendarWidgetTheme mCalendarTheme;
	private String mThemeId = "theme_4x4_1";
	/**
	 * Pixel size of one dp, used to turn dp amounts into pixels.
	 */
	private float mDp;
	public LazyImageLoader lazyImageLoader;
	/**
	 * Every month image view created by getView is kept here so clear() can drop their drawables;
	 * the list grows with each getView call until clear() runs.
	 */
	private List<ImageView> monthImageViews = new ArrayList<ImageView>();

	public WidgetImageAdapter(Context context, ArrayList<String> imagePathList, int widgetId) {
		mContext = context;
		mImagePathList = imagePathList;
		mWidgetId = widgetId;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mDp = mContext.getResources().getDimension(R.dimen.dp);
		setWidgetConfig(widgetId);
		// The loader is given 70% of the display width, so a 1080-pixel-wide display gives 756.
		lazyImageLoader = new LazyImageLoader(mContext, (int)(display.getWidth()*0.7));
	}

	/**
	 * Empties the list the caller passed in, frees the calendar bitmap and detaches all loaded
	 * images; refresh() must run before getView draws another preview.
	 */
	public void clear(){
		mImagePathList.clear();
		notifyDataSetChanged();
		if(mCalendarBitmap != null){
			mCalendarBitmap.recycle();
		}
		if(monthImageViews != null){

			for (ImageView image : monthImageViews) {
				image.setBackgroundDrawable(null);
				image.setImageDrawable(null);
			}
		}
		monthImageViews.clear();
		lazyImageLoader.clearMemoryCache();
	}
	/**
	 * Only swaps the reference; the Gallery is not notified, so the caller has to call
	 * notifyDataSetChanged.
	 */
	public void setImageList(ArrayList<String> imagePathList){
		this.mImagePathList = imagePathList;
	}

	public ArrayList<String> getImageList(){
		return mImagePathList;
	}

	/**
	 * Selects the new item: with two paths present, adding one sets miPosition to 2.
	 */
	public void addItem(String pathName) {
		mImagePathList.add(pathName);
		miPosition = mImagePathList.size() - 1;
		notifyDataSetChanged();
	}

	public void addAllItem(List<String> pathList) {
		mImagePathList.addAll(pathList);
		miPosition = mImagePathList.size() - 1;
		notifyDataSetChanged();
	}

	/**
	 * 선택된 아이템 삭제
	 */
	private void deleteSelectedItem(int position) {
		if (position < mImagePathList.size()) {
			mImagePathList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (mImagePathList != null) ? mImagePathList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list but does not range-check position on a non-empty one.
		return mImagePathList != null && mImagePathList.size() > 0 ? mImagePathList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 월간 캘린더 Bitmap 이미지 생성.
	 */
	private Bitmap getCalendarBitmap(String packageName, String themeId){

		DateViewBO dateViewBO = new DateViewBO();
		Datetime drawDate =  Datetime.getToday();

		/* Get the date list for bitmap generation */
		Datetime startDate = new Datetime(drawDate.getYear(), drawDate.getMonth(),	1).flatten();	// 주의! first day of month로 변경후 flatten할 것.
		Datetime endDate = startDate.clone().increaseMonth(1).increaseDay(-1);
		Datetime.modifyRangeWithConfig(startDate, endDate);
		List<CalendarDate> days = dateViewBO.getDayList(startDate, endDate);

		mCalendarTheme = new CalendarWidgetTheme(mContext, packageName, themeId, 0, 0);
		mCalendarTheme.set("calendarBodyHideSticker", "true");
		mLayoutResource = mCalendarTheme.getLayoutResources();

		MonthLargeWidgetDrawUtil drawUtil = new MonthLargeWidgetDrawUtil(mContext, mWidgetId);
		drawUtil.initializeWidgetData(mCalendarTheme, days, 4,
				4, false);

		return drawUtil.draw();
	}

	/**
	 * Width in pixels of the space available to a 4x4 widget.
	 */
	public int getCalendarAspectX(){

		Point size = WidgetImageUtil.getAvailableWidgetSize(4, 4, mDp);
		return size.x;
	}

	/**
	 * Layouts theme_4x4_1 and theme_4x4_3 use the full 4x4 height; other layouts return the top
	 * bar height the theme gives relative to that height.
	 */
	public int getCalendarAspectY(){

		Point size = WidgetImageUtil.getAvailableWidgetSize(4, 4, mDp);

		int themeLayout = mCalendarTheme.getLayoutResources();
		if(themeLayout == R.layout.theme_4x4_1_layout || themeLayout == R.layout.theme_4x4_3_layout) {
			return size.y;
		}

		// 월이미지와 요일영역을 제외한 상단 태그/날씨/월숫자/스티커 영역(BAR) 의 높이
		return mCalendarTheme.getSize("calendarMarginTop", size.y);
	}

	/**
	 * Set from the theme in getCalendarBitmap and inflated by getView for every preview.
	 */
	private int mLayoutResource;
	/**
	 * Shared by every item's delete button. The confirm dialog removes the item at miPosition, the
	 * selected item, rather than the position of the view that was clicked.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.image_config_delete_button:
					NClickManager.getInstance().requestNClick(NClickTag.WIDGET_IMAGE_DELETE);
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.image_delete_title).setMessage(R.string.image_delete_message)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									deleteSelectedItem(miPosition);
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.show();


					break;

			}
		}
	};

	/**
	 * 테마 레이아웃 위에 선택한 이미지와 월간 캘린더를 얹은 미리보기 아이템 생성.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout itemLayout = null;

		if (parent.getWidth() > 0 && parent.getHeight() > 0) {
			mPreviewHeight = parent.getHeight();
			// Previews keep a 3:4 shape, so a Gallery 800 pixels high gives items 600 pixels wide.
			mPreviewWidth = mPreviewHeight * 3 / 4;

			itemLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.image_list_item, null);

			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(mPreviewWidth, mPreviewHeight);
			itemLayout.setLayoutParams(layoutParams);
			LinearLayout deleteButton = (LinearLayout) itemLayout.findViewById(R.id.image_config_delete_button);

			deleteButton.setOnClickListener(mClickListener);

            ViewGroup layoutViewGroup = (ViewGroup) mLayoutInflater.inflate(mLayoutResource, null);
            LinearLayout commonTitleArea = (LinearLayout) layoutViewGroup.findViewById(R.id.widget_4x4_common_title);
            LinearLayout commonControllArea = (LinearLayout) layoutViewGroup.findViewById(R.id.widget_4x4_common_controll);
            if(commonTitleArea != null){
                commonTitleArea.setVisibility(View.GONE);
            }
            if(commonControllArea != null){
                commonControllArea.setVisibility(View.GONE);
            }

            ImageView pictureFrameImage = (ImageView) layoutViewGroup.findViewById(R.id.picture_frame_image);
            if (pictureFrameImage != null && mCalendarTheme.isExist("pictureFrameImage")) {
                Uri frameFileUri = mCalendarTheme.getImageUri("pictureFrameImage");
                pictureFrameImage.setImageURI(frameFileUri);
            }

			ImageView monthCalendarLayout = (ImageView) layoutViewGroup.findViewById(R.id.month_calendar);
			monthCalendarLayout.setImageBitmap(mCalendarBitmap);
			// The theme's top margin, scaled to the preview height, minus 30 pixels, sets the
			// height of the area above the calendar.
			int calendarMarginTop = mCalendarTheme.getSize("calendarMarginTop", mPreviewHeight) - 30;
			LinearLayout.LayoutParams calendarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, calendarMarginTop);
			LinearLayout widgetTopArea = (LinearLayout) layoutViewGroup.findViewById(R.id.widget_top_area);
			widgetTopArea.setLayoutParams(calendarLayoutParams);

			if (!"theme_4x4_1".equals(mThemeId)) {
				// 이미지 및 달력 여백 패딩.
				RelativeLayout imageLayout = ((RelativeLayout) layoutViewGroup.findViewById(R.id.month_image).getParent());
				// With mDp at 2.0 this gives 10 pixels of padding on every side.
				int imagePadding = (int) (5 * mDp);
				imageLayout.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
			}

			ViewGroup previewViewGroup = (ViewGroup) itemLayout.findViewById(R.id.image_config_preview_layout);
			previewViewGroup.addView(layoutViewGroup);

			ImageView imageView = (ImageView) itemLayout.findViewById(R.id.month_image);
			monthImageViews.add(imageView);

			// Turns the stored file path into a file URI string for the lazy loader.
			String imgSrcUriStr = "file://" + mImagePathList.get(position);
			lazyImageLoader.displayImage(imgSrcUriStr, imageView, 0, false);
		} else {
			itemLayout = new RelativeLayout(mContext);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(mPreviewWidth, mPreviewHeight);
			itemLayout.setLayoutParams(layoutParams);
		}

		return itemLayout;
	}

	/**
	 * 원본이미지 획득후 크롭하도록 요청.
	 */
	protected void requestCropImage(int position) {
		if (mRequestCropListener == null || position >= mImagePathList.size()) {
			return;
		}

		String srcImagePath = mImagePathList.get(position);

		int aspectX = mCalendarTheme.getInt("aspectX");
		int aspectY = mCalendarTheme.getInt("aspectY");

		mRequestCropListener.requestCrop(srcImagePath, position, aspectX, aspectY);
	}

	/**
	 * Replaces a path in place, for example with a cropped result; with 3 items only positions 0
	 * to 2 are accepted.
	 */
	public void setImages(int position, String imagePath) {
		if (mImagePathList == null || mImagePathList.size() <= position || position <= -1) {
			return;
		}

		mImagePathList.set(position, imagePath);
		notifyDataSetChanged();
	}

	public void setSelectedItemPosition(int position) {
		miPosition = position;
	}

	public int getCurrentPosition() {
		return miPosition;
	}

	/**
	 * 출력해야할 아이템 목록중에 선택된 아이템(포지션)이 실효성있는 결과인지 검증.
	 */
	public Object getCurrentItem() {
		if(miPosition < 0) {
			return null;
		}

		int position = miPosition;
		if (mImagePathList != null && mImagePathList.size() > 0) {
			int itemSize = mImagePathList.size();
			int maxIndex = itemSize - 1;
			if (position > maxIndex) {
				position =  maxIndex;
			}
		}

		NLog.info(TAG, "position : " + position);
		return getItem(position);
	}

	public void setRequestCropListener(WidgetImageConfigActivity.OnRequestCropEventListener listener) {
		mRequestCropListener = listener;
	}

	/**
	 * Loads the saved theme id and package for the widget, then redraws the calendar bitmap from
	 * them.
	 */
	private void setWidgetConfig(int widgetId) {

		// 현재 등록된 data 를 가져온다.
		mThemeId = WidgetConfig.getThemeId(widgetId);

		String packageName = WidgetConfig.getThemePackageName(widgetId);

		if (widgetId == 0) {
			mCalendarBitmap = getCalendarBitmap(packageName, mThemeId);
		} else {
			AppWidgetManager.getInstance(mContext).getAppWidgetInfo(widgetId);
			mCalendarBitmap = getCalendarBitmap(packageName, mThemeId);
		}
	}

	/**
	 * Redraws the calendar bitmap from the widget's current settings; the Gallery is not notified
	 * here.
	 */
	public void refresh(){
		setWidgetConfig(mWidgetId);
	}
}
