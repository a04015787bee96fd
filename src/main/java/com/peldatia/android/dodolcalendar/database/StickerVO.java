/*
 * Holds one sticker parsed from a package manifest: a composite sticker ID, the id and subset it
 * was built from, its package ID and the path of its image file.
 */
package com.peldatia.android.dodolcalendar.database;

public class StickerVO {

	private int mStickerID = 0;
	private int mStickerOrgID = 0;
	private int mSubset = 0;
	private int mPackageID = 0;
	private String mImageURI = "";
	/**
	 * parseManifestXml never sets this, so it stays an empty string for stickers built there.
	 */
	private String mThumbnailImageURI = "";

	public StickerVO() {

	}

	/**
	 * categoryID is stored as the package ID.
	 */
	public StickerVO(int stickerID, int categoryID, String sImageURI, String sThumbnailImageURI, int stickerOrgID, int subset) {
		setStickerID(stickerID);
		setPackageID(categoryID);
		mImageURI = sImageURI;
		setThumbnailImageURI(sThumbnailImageURI);
		mStickerOrgID = stickerOrgID;
		mSubset = subset;
	}

	public String getImageURI() {
		return mImageURI;
	}

	public void setImageURI(String sImageURI) {
		this.mImageURI = sImageURI;
	}

	public int getStickerID() {
		return mStickerID;
	}

	public void setStickerID(int stickerID) {
		this.mStickerID = stickerID;
	}

	public int getPackageID() {
		return mPackageID;
	}

	public void setPackageID(int packageID) {
		this.mPackageID = packageID;
	}

	public String getThumbnailImageURI() {
		return mThumbnailImageURI;
	}

	public void setThumbnailImageURI(String sThumbnailImageURI) {
		this.mThumbnailImageURI = sThumbnailImageURI;
	}

	public int getStickerOrgID() {
		return mStickerOrgID;
	}

	public void setStickerOrgID(int stickerOrgID) {
		this.mStickerOrgID = stickerOrgID;
	}

	public int getSubset() {
		return mSubset;
	}

	public void setSubset(int subset) {
		this.mSubset = subset;
	}
}
