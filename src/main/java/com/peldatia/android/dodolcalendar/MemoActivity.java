/*
 * Edits up to three memos for one date, plus one sticker that the first memo holds for all of
 * them, in a window that fills the screen. onCreate loads the memos for the date in the
 * "selectedDate" extra. It trims an empty leading memo, pads the list to three slots and calls
 * init. In init, the views are bound by slot index, and each EditText's watcher writes its text
 * back into the MemoVO at the same index. Sticker tabs go through showStickers, which either
 * refreshes the grid or starts a StickerDownloader whose result comes back in onPostExecute. Save
 * and delete persist through MemoBO and then finish with a result code.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.dodolcalendar.bean.ResolutionType;
import com.peldatia.android.dodolcalendar.bean.StickerPackageType;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.database.StickerDownloader;
import com.peldatia.android.dodolcalendar.database.StickerPackageBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.ui.view.CustomScrollView;
import com.peldatia.android.dodolcalendar.util.AsyncResponse;
import com.peldatia.android.dodolcalendar.util.LocaleInfo;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoActivity extends Activity implements OnClickListener, OnItemClickListener, AsyncResponse<Integer> {
	private final String					TAG							= "MemoActivity";

	private CustomScrollView			mScrollView;

	private Datetime						mSelectedDatetime;

	private TextView						mDatetimeText				= null;
	private TextView						mLunarDateText				= null;
	private TextView						mWeekdayText				= null;

	private ImageView						mImageView					= null;
	private Context							mContext;

	private GridView						mGridView					= null;

	private ImageButton						mBtnStickerMono;
	private ImageButton						mBtnStickerCalendar;
	private ImageButton						mBtnStickerBrownAndCony;
	private ImageButton						mBtnStickerMoonAndJames;
	private ImageButton						mBtnStickerCherrycoco;

	private ProgressDialog					mStickerDownloadDialog;

	private StickerImageAdapter mStickerImageAdapter;

	/**
	 * Matches the three view id arrays in init; onCreate pads mMemoList to at least this many
	 * entries so every slot index has a MemoVO.
	 */
	private static final int				MAXIMUM_MEMO_COUNT			= 3;
	/**
	 * The MemoVO taken from index 0 in onCreate; its sticker id is the one copied onto every memo
	 * at save time.
	 */
	private MemoVO							mFirstMemoVO;
	private List<MemoVO>					mMemoList;
	private List<EditText>					mMemoEditTextList;
	private List<LinearLayout>				mMemoRepeatButtonList;
	private List<ImageView>					mMemoRepeatButtonImageList;
	private StickerPackageBO				mStickerPackageBO			= new StickerPackageBO();
	/**
	 * Package currently shown in the sticker grid; showStickers sets it before
	 * refreshStickerPackage and onPostExecute read it.
	 */
	private int								mStickerPackageID			= 0;

	/**
	 * Tab last passed to selectStickerButton, kept so its selected state can be cleared when
	 * another tab is chosen.
	 */
	ImageButton								mSelectedButton				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_memo);

		// Full-size window, with pan mode so the soft keyboard shifts the content instead of
		// resizing it.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mContext = this;

		String tmpStringDatetime = getIntent().getStringExtra("selectedDate");

		// Starting package only; initStickerButtons later replaces it with the adapter's current
		// package.
		mStickerPackageID = mStickerPackageBO.getDefaultPackageID();
		mSelectedDatetime = new Datetime(tmpStringDatetime);
		mMemoList = MemoBO.getMemoList(mSelectedDatetime);

		// The sticker is read before the empty first memo may be deleted, so it moves to the new
		// first slot. Example: [A(empty, sticker 5), B("x")] becomes [B], and B gets sticker 5.
		int tempStickerId = MemoVO.NO_STICKERID;
		if (mMemoList.size() > 0) {
			tempStickerId = mMemoList.get(0).getStickerId();
		}

		// An empty first memo is dropped only when other memos exist; a lone empty memo stays
		// because it may be a sticker-only entry.
		if (mMemoList.size() > 1 && StringUtility.isNullOrEmpty(mMemoList.get(0).getMemo())) {
			MemoBO.deleteMemo(mMemoList.get(0));
			mMemoList.remove(0);
		}

		// Rows 2 and 3 are expanded at once when the first memo has text; otherwise only row 1 and
		// the "more" button show.
		if (mMemoList.size() > 0 && StringUtils.isNotEmpty(mMemoList.get(0).getMemo())) {
			showAllInputRow();
		}
		// Padding with new memos for the date. Example: one stored memo gets two new ones
		// appended, giving three slots.
		if (mMemoList.size() < MAXIMUM_MEMO_COUNT) {
			for (int i = mMemoList.size(); i < MAXIMUM_MEMO_COUNT; i++) {
				mMemoList.add(new MemoVO(mSelectedDatetime));
			}
		}
		mFirstMemoVO = mMemoList.get(0);
		// When nothing was stored, tempStickerId is still NO_STICKERID, so the first slot starts
		// with no sticker.
		mFirstMemoVO.setSticker(tempStickerId);
		init();
	}

	@Override
	protected void onDestroy() {
		// The adapter is recycled before the view tree is passed to RecycleUtils.
		if (null != mStickerImageAdapter) {
			mStickerImageAdapter.recycle();
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	/**
	 * 검은 배경을 클릭하면 activity를 종료하는 부분
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press that starts outside the window closes it; every other touch goes to the
		// default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window, so negative values or values past the decor
	 * size mean outside. The window touch slop adds a margin. Example: with slop 16 and width 400,
	 * x=410 counts as inside and x=417 as outside.
	 */
	private boolean isOutOfBounds(Activity activity, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		final View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	/**
	 * 처음 생성할 때 화면을 초기화시켜주는 부분
	 * */
	private void init() { // 첨 실행때
		 // widget init
		mScrollView = (CustomScrollView)findViewById(R.id.memo_scroll_view);

		final View rootView = mScrollView;
		// Runs on every layout pass, and so also when the soft keyboard opens or closes.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override

			public void onGlobalLayout() {

				final int THRESHOLD = 100;
				// Difference between the full root height and the scroll view height; a value
				// under 100 px is taken to mean the keyboard is hidden.
				int heightDiff = rootView.getRootView().getHeight() - mScrollView.getHeight();

				if (heightDiff < THRESHOLD) { //soft keyboard dismissed							
					// The 400 ms delay lets layout settle before scrolling; each qualifying layout
					// pass posts its own scroll.
					new Handler().postDelayed(new Runnable() {

						@Override

						public void run() {
							mScrollView.scrollTo(0, mScrollView.getBottom());

						}

					}, 400L);
				}
			}
		});
		
		mDatetimeText = (TextView) findViewById(R.id.textView_datetime);

		mGridView = (GridView) findViewById(R.id.gridView1);
		mImageView = (ImageView) findViewById(R.id.imageView_Gallery);
		mLunarDateText = (TextView) findViewById(R.id.textView_lunar_date);
		mWeekdayText = (TextView) findViewById(R.id.textView_weekday);

		// Button init
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.save_area).setOnClickListener(this);
		findViewById(R.id.delete_area).setOnClickListener(this);
		findViewById(R.id.memo_input_more).setOnClickListener(this);

		mBtnStickerMono = (ImageButton) findViewById(R.id.btnStickerMono);
		mBtnStickerCalendar = (ImageButton) findViewById(R.id.btnStickerCalendar);
		mBtnStickerBrownAndCony = (ImageButton) findViewById(R.id.btnStickerBrownAndCony);
		mBtnStickerMoonAndJames = (ImageButton) findViewById(R.id.btnStickerMoonAndJames);
		mBtnStickerCherrycoco = (ImageButton) findViewById(R.id.btnStickerCherrycoco);

		mBtnStickerMono.setOnClickListener(this);
		mBtnStickerCalendar.setOnClickListener(this);
		mBtnStickerBrownAndCony.setOnClickListener(this);
		mBtnStickerMoonAndJames.setOnClickListener(this);
		mBtnStickerCherrycoco.setOnClickListener(this);

		//set adapter event
		mGridView.setOnItemClickListener(this);

		//set memo UI
		int[] memoEditTextList = new int[] { R.id.memo_edittext1, R.id.memo_edittext2, R.id.memo_edittext3 };
		int[] memoRepeatButtonList = new int[] { R.id.memo_repeat_button1, R.id.memo_repeat_button2,
				R.id.memo_repeat_button3 };
		int[] memoRepeatButtonImageList = new int[] { R.id.memo_repeat_button_image1, R.id.memo_repeat_button_image2,
				R.id.memo_repeat_button_image3 };
		int[] memoOrderButtonList = new int[] { R.id.memo_order_button1, R.id.memo_order_button2, R.id.memo_order_button3 };
		mMemoEditTextList = new ArrayList<EditText>();
		mMemoRepeatButtonList = new ArrayList<LinearLayout>();
		mMemoRepeatButtonImageList = new ArrayList<ImageView>();
		for (int i = 0; i < MAXIMUM_MEMO_COUNT; i++) {
			mMemoEditTextList.add((EditText) findViewById(memoEditTextList[i]));
			// Each watcher is bound to a fixed slot index, not to a MemoVO object.
			mMemoEditTextList.get(i).addTextChangedListener(new MemoTextWatcher(i));
			mMemoRepeatButtonList.add((LinearLayout) findViewById(memoRepeatButtonList[i]));
			mMemoRepeatButtonList.get(i).setOnClickListener(this);
			mMemoRepeatButtonImageList.add((ImageView) findViewById(memoRepeatButtonImageList[i]));
			findViewById(memoOrderButtonList[i]).setOnClickListener(this);
		}

		// The first memo's sticker id lets the adapter preselect that sticker and pick the package
		// shown at start.
		int defaultID = mFirstMemoVO.getStickerId();
		mStickerImageAdapter = new StickerImageAdapter(this, defaultID);
		mGridView.setAdapter(mStickerImageAdapter);

		// initStickerButtons needs the adapter set above. setMemoContent runs after it, and its
		// setText calls pass through the watchers.
		initDatetime();
		initStickerButtons();
		setMemoContent();
		// The delete area is hidden when there is nothing to delete: no sticker and no first memo
		// text.
		if (defaultID == MemoVO.NO_STICKERID && mFirstMemoVO.getMemo().length() == 0)
			findViewById(R.id.delete_area).setVisibility(View.GONE);
	}

	/**
	 * datetime, 음력, 요일 부분 초기화
	 * */
	private void initDatetime() {
		// Pattern "M.d" shows month and day without padding, for example March 5 as "3.5".
		mDatetimeText.setText(mFirstMemoVO.getDatetime().toString("M.d"));

		try {
			// The lunar date is shown only for a Korean locale; a failed conversion is swallowed
			// and the text is left as the layout set it.
			if (LocaleInfo.isKoreanLocale()) {
				mLunarDateText.setText(getString(R.string.lunar_date_title)
						+ " " + mFirstMemoVO.getDatetime().toLunar().getSimpleDotStringDate());
			}
		} catch (Exception e) {
		}

		// Index 0 is a blank, so getDayOfWeek is read as 1 for Sunday up to 7 for Saturday. An
		// index out of range throws and is swallowed.
		String weekdays[] = { "", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };
		try {
			mWeekdayText.setText(weekdays[mFirstMemoVO.getDatetime().getDayOfWeek()]);
		} catch (Exception e) {
		}
	}

	/**
	 * sticker 선택 부분 초기화
	 * */
	private void initStickerButtons() {
		unselectAllStickerButtons();

		// Any package id not matched below falls back to the Calendar tab.
		mStickerPackageID = mStickerImageAdapter.getCurrentPackageID();
		if (mStickerPackageID == StickerPackageType.MONO.getId()) {
			mBtnStickerMono.setAlpha(0xff);
			// performClick routes through onClick to showStickers, which sets alpha and selection
			// again, logs the click for tracked tabs and may start a download.
			mBtnStickerMono.performClick();
		} else if (mStickerPackageID == StickerPackageType.CALENDAR.getId()) {
			mBtnStickerCalendar.setAlpha(0xff);
			mBtnStickerCalendar.performClick();
		} else if (mStickerPackageID == StickerPackageType.BROWN_AND_CONY.getId()) {
			mBtnStickerBrownAndCony.setAlpha(0xff);
			mBtnStickerBrownAndCony.performClick();
		} else if (mStickerPackageID == StickerPackageType.MOON_AND_JAMES.getId()) {
			mBtnStickerMoonAndJames.setAlpha(0xff);
			mBtnStickerMoonAndJames.performClick();
		} else if (mStickerPackageID == StickerPackageType.CHERRYCOCO.getId()) {
			mBtnStickerCherrycoco.setAlpha(0xff);
			mBtnStickerCherrycoco.performClick();
		} else {
			mBtnStickerCalendar.setAlpha(0xff);
			mBtnStickerCalendar.performClick();
		}
	}

	/**
	 * 선택된 sticker 이미지와 메모 내용을 화면에 표시하는 부분
	 * */
	private void setMemoContent() {
		//set sticker
		if (mFirstMemoVO.getStickerId() != MemoVO.NO_STICKERID) {
			Uri uri = StickerBO.getStickerUri(mFirstMemoVO.getStickerId());
			NLog.info(TAG, "sticker " + mFirstMemoVO.getStickerId());
			NLog.info(TAG, "stickerUri " + uri);
			mImageView.setImageURI(uri);
		}
		// Indexes mMemoList by EditText position, so mMemoList must hold at least as many entries
		// as there are EditTexts. setText also fires MemoTextWatcher, which writes the same text
		// back.
		for (int i = 0; i < mMemoEditTextList.size(); i++) {
			mMemoEditTextList.get(i).setText(mMemoList.get(i).getMemo());
			mMemoEditTextList.get(i).clearFocus();
			setRepeatButtonImage(i);
		}
	}

	private void showAllInputRow() {
		findViewById(R.id.memo_input_more).setVisibility(View.GONE);
		findViewById(R.id.memo_input_row2).setVisibility(View.VISIBLE);
		findViewById(R.id.memo_input_row3).setVisibility(View.VISIBLE);
	}

	private void setRepeatButtonImage(int index) {
		// Any repeat type other than NONE shows the "on" drawable.
		if (mMemoList.get(index).getRepeatType() != MemoVO.REPEAT_TYPE_NONE) {
			mMemoRepeatButtonImageList.get(index).setImageResource(R.drawable.btn_repeat_on);
		} else {
			mMemoRepeatButtonImageList.get(index).setImageResource(R.drawable.btn_repeat);
		}
	}

	public void unselectAllStickerButtons() {
		// setAlpha takes 0 to 255 here; 0x55 dims a tab and 0xff shows it fully.
		mBtnStickerMono.setAlpha(0x55);
		mBtnStickerCalendar.setAlpha(0x55);
		mBtnStickerBrownAndCony.setAlpha(0x55);
		mBtnStickerMoonAndJames.setAlpha(0x55);
		mBtnStickerCherrycoco.setAlpha(0x55);
	}

	/**
	 * Dims all tabs, then moves the selected state from the previous tab to this one at full
	 * alpha.
	 */
	private void selectStickerButton(ImageButton stickerButton) {
		unselectAllStickerButtons();
		if (mSelectedButton != null) {
			mSelectedButton.setSelected(false);
		}
		mSelectedButton = stickerButton;
		stickerButton.setSelected(true);
		stickerButton.setAlpha(0xff);
	}

	@Override
	public void onPostExecute(Integer count) {
		// Closes the dialog opened by showStickerDownloadingProgress before the downloader was
		// run.
		mStickerDownloadDialog.cancel();
		String message = new String();
		// The downloader's result is compared with its two error codes; any other value counts as
		// success.
		if (count == StickerDownloader.DownloadError) {
			message = getString(R.string.sticker_download_error);
		} else if(count == StickerDownloader.IOError) {
			message = getString(R.string.sticker_download_io_error);
		} else {
			// Packages are fetched again only on success, so isDownloaded and isExist see the new
			// package on the next tab click.
			mStickerPackageBO.fetchStickerPackages();
			message = getString(R.string.sticker_download_complete);
		}
		// Refresh runs in every case, including errors, so the grid shows whatever is now
		// available for mStickerPackageID.
		refreshStickerPackage();
		Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
	}

	private void refreshStickerPackage() {
		mStickerImageAdapter.setStickerPackage(mStickerPackageID);
		mStickerImageAdapter.notifyDataSetChanged();
	}

	public void showStickerDownloadingProgress() {
		mStickerDownloadDialog = new ProgressDialog(this);
		// Not cancelable, so the user waits until onPostExecute closes it; each call replaces the
		// field with a new dialog.
		mStickerDownloadDialog.setCancelable(false);
		mStickerDownloadDialog.setMessage(getString(R.string.sticker_download_progress));

		mStickerDownloadDialog.show();
	}

	public void showStickers(ImageButton button, int packageID) {

		// Set first because refreshStickerPackage and the later onPostExecute read this field.
		mStickerPackageID = packageID;
		
		selectStickerButton(button);

		// Package state is fetched again before the checks below, so they reflect the latest
		// stored state.
		mStickerPackageBO.fetchStickerPackages();
		
		// 각각 다운운로드로 사용 시
		if (!mStickerPackageBO.isDownloaded(packageID)) {
			ResolutionType resolutionType = ResolutionType.get(getBaseContext().getResources().getDisplayMetrics().densityDpi);
			StickerDownloader downloader = new StickerDownloader(this, this, resolutionType);
			showStickerDownloadingProgress();
			downloader.execute(mStickerPackageBO.getPackageName(packageID));
		} else if(!mStickerPackageBO.isExist(packageID)) {
			ResolutionType resolutionType = ResolutionType.get(getBaseContext().getResources().getDisplayMetrics().densityDpi);
			StickerDownloader downloader = new StickerDownloader(this, this, resolutionType);
			showStickerDownloadingProgress();
			downloader.execute(mStickerPackageBO.getPackageName(packageID));
		} else {
			// Already available, so the grid is switched without a download.
			refreshStickerPackage();
		}
	}

	@Override
	public void onClick(View v) {
		// An empty intent; the caller gets only the result code.
		Intent myIntent = new Intent();

		switch (v.getId()) {
			case R.id.btnCancel:
				NClickManager.getInstance().requestNClick(NClickTag.MEMO_TABCLOSE);

				setResult(RESULT_CANCELED, myIntent);
				finish();
				break;
			case R.id.btnStickerMono:
				NClickManager.getInstance().requestNClick(NClickTag.MEMO_STICKERTAB1);
				showStickers((ImageButton) v, StickerPackageType.MONO.getId());
				break;
			case R.id.btnStickerCalendar:
				NClickManager.getInstance().requestNClick(NClickTag.MEMO_STICKERTAB2);
				showStickers((ImageButton) v, StickerPackageType.CALENDAR.getId());
				break;
			case R.id.btnStickerBrownAndCony:
				NClickManager.getInstance().requestNClick(NClickTag.MEMO_STICKERTAB3);
				showStickers((ImageButton) v, StickerPackageType.BROWN_AND_CONY.getId());
				break;
			case R.id.btnStickerMoonAndJames:
				showStickers((ImageButton) v, StickerPackageType.MOON_AND_JAMES.getId());
				break;
			case R.id.btnStickerCherrycoco:
				showStickers((ImageButton) v, StickerPackageType.CHERRYCOCO.getId());
				break;
			case R.id.memo_repeat_button1:
				showRepeatChoiceDialog(0);
				break;
			case R.id.memo_order_button1:
				showOrderChoiceDialog(0);
				break;
			case R.id.memo_repeat_button2:
				showRepeatChoiceDialog(1);
				break;
			case R.id.memo_order_button2:
				showOrderChoiceDialog(1);
				break;
			case R.id.memo_repeat_button3:
				showRepeatChoiceDialog(2);
				break;
			case R.id.memo_order_button3:
				showOrderChoiceDialog(2);
				break;
			case R.id.memo_input_more:
				showAllInputRow();
				break;
			case R.id.delete_area:
			case R.id.btnDel:
				NClickManager.getInstance().requestNClick(NClickTag.MEMO_TABDEL);

				// Deletes every memo for the date, not only the visible slots.
				MemoBO.deleteMemoByDate(mSelectedDatetime);

				setResult(RESULT_OK, myIntent);
				finish();
				break;
			case R.id.save_area:
			case R.id.btnSave:
				boolean isMemoExist = false;
				List<MemoVO> memoList = new ArrayList<MemoVO>();

				// A slot with text gets that text and the first memo's sticker and is queued for
				// saving. An empty slot that already has a stored id (non-zero) is deleted.
				for (int i = 0; i < mMemoEditTextList.size(); i++) {
					if (StringUtils.isNotEmpty(mMemoEditTextList.get(i).getText().toString())) {
						mMemoList.get(i).setMemo(mMemoEditTextList.get(i).getText().toString());
						mMemoList.get(i).setSticker(mFirstMemoVO.getStickerId());
						memoList.add(mMemoList.get(i));
						isMemoExist = true;
					} else {
						if (mMemoList.get(i).getId() != 0) {
							MemoBO.deleteMemo(mMemoList.get(i));
						}
					}
				}

				// At least one slot had text, so only the queued memos are saved.
				if (isMemoExist) {
					for (int i = 0; i < memoList.size(); i++) {
						if (StringUtils.isNotEmpty(memoList.get(i).getMemo())) {
							MemoBO.saveMemo(memoList.get(i));
						} else if (memoList.get(i).getId() != 0) {
							MemoBO.deleteMemo(memoList.get(i));
						}
					}
				} else {
					// With no text at all, a chosen sticker is kept by saving the first memo
					// alone, with repeat cleared. Without a sticker, the date's memos are all
					// removed.
					if (mFirstMemoVO.getStickerId() != MemoVO.NO_STICKERID) {
						mFirstMemoVO.setRepeatType(MemoVO.REPEAT_TYPE_NONE);
						MemoBO.saveMemo(mFirstMemoVO);
					} else {
						MemoBO.deleteMemoByDate(mSelectedDatetime);
					}
				}

				NLog.info(TAG, "mMemoVO : " + mFirstMemoVO.getStickerId());

				//NCLICK CODE
				if (mFirstMemoVO.getStickerId() != MemoVO.NO_STICKERID && StringUtils.isNotEmpty(mFirstMemoVO.getMemo())) {
					NClickManager.getInstance().requestNClick(NClickTag.MEMO_SAVESTICKERMEMO);
				} else if (mFirstMemoVO.getStickerId() != MemoVO.NO_STICKERID) {
					NClickManager.getInstance().requestNClick(NClickTag.MEMO_SAVESTICKER);
				} else if (StringUtils.isNotEmpty(mFirstMemoVO.getMemo())) {
					NClickManager.getInstance().requestNClick(NClickTag.MEMO_SAVEMEMO);
				}

				setResult(RESULT_OK, myIntent);

				finish();
				break;
		}
	}

	private void showRepeatChoiceDialog(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.memo_repeat_title));
		// The tapped position becomes the repeat type value directly, so the item order must match
		// the repeat type constants.
		builder.setItems(MemoVO.getRepeatTypeTextList(mContext), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mMemoList.get(index).setRepeatType(which);
				setRepeatButtonImage(index);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showOrderChoiceDialog(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.memo_order_title));
		builder.setItems(MemoVO.getOrderTypeTextList(this), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Moves the memo from index to position which. Example: index 2 and which 0 turn
				// [A,B,C] into [C,A,B].
				mMemoList.add(which, mMemoList.remove(index));
				// The moved memo gets order which - 1 and all others get 0. Example: which 0 gives
				// -1 and which 2 gives 1.
				for (int i = 0; i < mMemoList.size(); i++) {
					if (i == which) {
						mMemoList.get(i).setOrder(i - 1);
					} else {
						mMemoList.get(i).setOrder(0);
					}
				}

				mMemoEditTextList.get(which).requestFocus();
				// Rewrites every EditText from the new list order, so the texts follow their memos
				// to their new rows.
				setMemoContent();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		NClickManager.getInstance().requestNClick(NClickTag.MEMO_STICKERCHOOSE);

		// The adapter marks the tapped cell as selected and redraws.
		StickerImageAdapter adapter = (StickerImageAdapter) parent.getAdapter();
		adapter.setSelectedItemPosition(position);
		adapter.notifyDataSetChanged();

		// The sticker is stored only on the first memo in memory; it reaches the database only
		// through save.
		mFirstMemoVO.setSticker(adapter.getItemStickerID(position));

		mImageView.setImageURI(adapter.getChoiceItemUri(position));
	}

	/**
	 * Keeps mMemoList in step with typing by slot; after a reorder, slot i refers to whichever
	 * memo now sits at index i.
	 */
	private class MemoTextWatcher implements TextWatcher {
		/**
		 * Stays -1 only until the constructor assigns the slot.
		 */
		private int	mIndex	= -1;

		public MemoTextWatcher(int i) {
			mIndex = i;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every text change, user typing or setText from setMemoContent, updates the MemoVO at
			// this slot.
			mMemoList.get(mIndex).setMemo(s.toString());
		}

	};
}
