/*
 * Holds one memo in memory, matching the columns of the memo table. Static helpers build the
 * localized labels for the repeat and order choices.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.LocaleInfo;

public class MemoVO {

	public final static int REPEAT_TYPE_NONE = 0;
	public final static int REPEAT_TYPE_YEAR = 1;
	public final static int REPEAT_TYPE_LUNAR_YEAR = 2;
	
	/**
	 * Default sticker id for a memo whose sticker was never set.
	 */
	public final static int NO_STICKERID = 999;

	/**
	 * Stays 0 until set. The constructor that takes only a Datetime leaves id, memo text, type and
	 * the other fields at these defaults.
	 */
	private int mId = 0;
	private Datetime mDatetime;
	
	private String mMemo = "";
	private int mRepeatType = REPEAT_TYPE_NONE;
	private int mRepeatKey = 0;

	private int mOrder = 0;
	private boolean mIsCPData = false;
	private String mType = "";
	private int mStickerID = NO_STICKERID;

	public static final String MEMO_TYPE_FROM_FACEBOOK = "facebook_event";
	public static final String MEMO_TYPE_FROM_CONTACTS = "contact_list_event";

	public MemoVO(){

	}

	/**
	 * The date string is handed to the Datetime constructor, and the other fields go through the
	 * setters, so they overwrite the field defaults.
	 */
	public MemoVO(int id, String date, String type, String memo, int sticker, int repeatType, int repeatKey, int order, boolean isCPData){
		setId(id);
		setDatetime(new Datetime(date));
		setMemo(memo);
		setSticker(sticker);
		setType(type);
		setRepeatType(repeatType);
		setRepeatKey(repeatKey);
		setOrder(order);
		setCPData(isCPData);
	}

	public MemoVO(Datetime dateTime) {
		setDatetime(dateTime);
	}

	/**
	 * Labels are indexed by repeat-type constant: 0 is none, 1 is yearly, and 2 is lunar yearly.
	 * Entry 2 exists only in a Korean locale, where the list has three entries instead of two.
	 */
	public static String[] getRepeatTypeTextList(Context ctx) {

		String[] list;

		
		// 한국은 음력설정 제공.
		if(LocaleInfo.isKoreanLocale()) {
			list = new String[] { ctx.getString(R.string.memo_repeat_none), ctx.getString(R.string.memo_repeat_year),
					ctx.getString(R.string.memo_repeat_lunar_year) }; 
		} else {
			list = new String[] { ctx.getString(R.string.memo_repeat_none), ctx.getString(R.string.memo_repeat_year) }; 
		}

		return list;
	}

	/**
	 * Always three labels, from first to third.
	 */
	public static String[] getOrderTypeTextList(Context ctx) {
		return new String[]{ctx.getString(R.string.memo_order_first), ctx.getString(R.string.memo_order_second), ctx.getString(R.string.memo_order_third)};
	}

	/**
	 * Other values index the list; for example, REPEAT_TYPE_YEAR (1) gives the second label. A
	 * value below 0 or above 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getRepeatTypeText(Context ctx, int iRepeatType) {
		// Outside a Korean locale the list has no lunar entry, so that text is taken directly.
		return iRepeatType == REPEAT_TYPE_LUNAR_YEAR ? ctx.getString(R.string.memo_repeat_lunar_year) : getRepeatTypeTextList(ctx)[iRepeatType];
	}

	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String memo) {
		this.mMemo = memo;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getStickerId() {
		return mStickerID;
	}

	public void setSticker(int stickerID) {
		this.mStickerID = stickerID;
	}

	public Datetime getDatetime() {
		return mDatetime;
	}

	public void setDatetime(Datetime dateTime) {
		this.mDatetime = dateTime;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getRepeatType() {
		return mRepeatType;
	}

	public void setRepeatType(int repeatType) {
		this.mRepeatType = repeatType;
	}

	public int getRepeatKey() {
		return mRepeatKey;
	}

	public void setRepeatKey(int repeatKey) {
		this.mRepeatKey = repeatKey;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int order) {
		this.mOrder = order;
	}

	public boolean isCPData() {
		return mIsCPData;
	}

	public void setCPData(boolean isCPData) {
		this.mIsCPData = isCPData;
	}

	
}
