/*
 * Holds one sticker package as read from tblStickerPackage or from a package element of the
 * server's package XML. mDefault and mDownloaded act as 0/1 flags: StickerPackageBO picks default
 * packages with getDefault() == 1 and treats any nonzero getDownload() as downloaded. The
 * eight-argument constructor takes its values in the same order StickerPackageBO queries the
 * columns.
 */
package com.peldatia.android.dodolcalendar.database;

public class StickerPackageVO {

	public StickerPackageVO() {
	}

	public StickerPackageVO(int packageID, int version, String title, String name, String path, int iDefault, int downloaded, String downloadPath) {
		mPackageID = packageID;
		mVersion = version;
		mTitle = title;
		mName = name;
		mPath = path;
		mDefault = iDefault;
		mDownloaded = downloaded;
		mDownloadPath = downloadPath;
	}

	/**
	 * Fields start at 0 or an empty string, so a VO made with the no-argument constructor is a
	 * non-default, not-downloaded package until its setters are called.
	 */
	private int mPackageID = 0;
	private int mVersion = 0;
	private String mTitle = "";
	private String mName = "";
	private String mPath = "";
	private String mDownloadPath = "";
	private int mDefault = 0;
	private int mDownloaded = 0;

	public int getPackageID() {
		return mPackageID;
	}

	public void setPackageID(int packageID) {
		this.mPackageID = packageID;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int version) {
		this.mVersion = version;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.mDownloadPath = downloadPath;
	}

	public int getDefault() {
		return mDefault;
	}

	public void setDefault(int iDefault) {
		this.mDefault = iDefault;
	}

	public int getDownload() {
		return mDownloaded;
	}

	public void setDownload(int iDownloaded) {
		this.mDownloaded = iDownloaded;
	}
}
