/*
 * Backs a grid of sticker images for one sticker package. makeStickerMap loads the current
 * package's stickers into a SparseArray keyed by grid position, and getCount, getItem and getView
 * read from it. Until makeStickerMap runs, the map is empty and the grid shows nothing. getView
 * sizes each cell from the parent, starts an asynchronous image load and marks the cell whose
 * sticker ID equals the selected ID.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.database.StickerPackageBO;
import com.peldatia.android.dodolcalendar.database.StickerVO;
import com.peldatia.android.dodolcalendar.lazylist.LazyImageLoader;
import com.peldatia.android.dodolcalendar.util.RecycleUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerImageAdapter extends BaseAdapter {
	
	private final String TAG = "StickerImageAdapter";
	
	private int mSelectedStickerId;
	private final Context mContext;
	private LayoutInflater mLayoutInflater;
	private final SparseArray<StickerVO> mMapSticker = new SparseArray<StickerVO>();
	private final Set<View> mRecycleSet = new HashSet<View>();
	/**
	 * Used only by getStickerID and setStickerID; getView and selection use mSelectedStickerId
	 * instead.
	 */
	private int mStickerID;
	private int mCurrentPackageID;
	
	public StickerPackageBO stickerPackageBO;
	public LazyImageLoader lazyImageLoader;
	
	/**
	 * Starts on the default package, or on the package that owns stickerId when one is given; the
	 * sticker map is not built here.
	 */
	public StickerImageAdapter(Context context, int stickerId) {
		mContext = context;
		this.mSelectedStickerId = stickerId;
		this.mLayoutInflater = LayoutInflater.from(context);
		
		stickerPackageBO = new StickerPackageBO();
		mCurrentPackageID = stickerPackageBO.getDefaultPackageID();
		if (stickerId != MemoVO.NO_STICKERID)
			mCurrentPackageID = StickerBO.getPackageID(stickerId);
		
		lazyImageLoader = new LazyImageLoader(mContext , 256);
	}
	
	/**
	 * Changes the package without rebuilding the map, so the grid keeps the old stickers until
	 * makeStickerMap runs; setStickerPackage does both.
	 */
	public void setCurrentPackageID(int _currentPackageID) {
		mCurrentPackageID = _currentPackageID;
	}
	
	public void setStickerPackage(int _stickerPackage) {
		mCurrentPackageID = _stickerPackage;
		
		makeStickerMap();
	}
	
	/**
	 * 데이터에서 스티커 정보를 얻어서 스티커 맵을 제작
	 */
	public void makeStickerMap() {
		// Keys run from 0 to n-1 in list order, so a key equals a grid position: three stickers
		// give keys 0, 1 and 2, and getCount returns 3.
		mMapSticker.clear();
		List<StickerVO> listSticker = StickerBO.getStickerList(mCurrentPackageID, 0);
		int i = 0;
		for (StickerVO sticker : listSticker) {
			mMapSticker.put(i, sticker);
			i++;
		}
	}
	
	public int getCurrentPackageID() {
		return mCurrentPackageID;
	}
	
    @Override
	public int getCount() {
		return mMapSticker.size();
	}

	@Override
	public Object getItem(int position) {
		return mMapSticker.get(position);
	}
	
	/**
	 * The position must be a key in the map, otherwise get returns null and this throws; the URI
	 * matches the one getView loads.
	 */
	public Uri getChoiceItemUri(int position) {
		return Uri.parse("file://" + (mMapSticker.get(position)).getImageURI());
	}

	public int getItemStickerID(int position) {
		return (mMapSticker.get(position)).getStickerID();
	}

	public int getItemPosition(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = (ImageView) mLayoutInflater.inflate(R.layout.sticker_item_layout , null);
		} else {
			imageView = (ImageView) convertView;
		}

		// Five columns by four rows of the parent: a 500 by 400 parent gives 100 by 100 cells,
		// with integer division dropping any remainder.
		imageView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 5, parent.getHeight() / 4));
        lazyImageLoader.displayImage("file://" + (mMapSticker.get(position)).getImageURI(), imageView, 1, false);
		// Being a set, it holds a reused view only once; recycle walks it.
		mRecycleSet.add(imageView);
		
		/**
		 * 선택된 경우 그리드에서 선택처리
		 */
		if (mSelectedStickerId == (mMapSticker.get(position)).getStickerID()) {
			imageView.setBackgroundResource(R.drawable.sticker_item_selected_drawable);
		} else {
			imageView.setBackgroundResource(R.drawable.sticker_item_selector);
		}
		
		return imageView;
	}
	
	/**
	 * Positions outside the map clear the selection. Nothing here redraws the grid, so the new
	 * background shows on the next getView.
	 */
	public void setSelectedItemPosition(int position) {
		if (mMapSticker.indexOfKey(position) >= 0)
			mSelectedStickerId = (mMapSticker.get(position)).getStickerID();
		else
			mSelectedStickerId = MemoVO.NO_STICKERID;
	}
	
	public void recycle() {
		for (View v : mRecycleSet) {
            RecycleUtils.recursiveRecycle(v);
        }
	}

	public int getStickerID() {
		return mStickerID;
	}

	public void setStickerID(int mStickerID) {
		this.mStickerID = mStickerID;
	}

}
