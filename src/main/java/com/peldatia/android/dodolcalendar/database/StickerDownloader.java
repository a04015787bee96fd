/*
 * Runs the sticker download as a background task: it fetches the package list XML from the server,
 * stores new packages through StickerPackageBO, then downloads, unzips and registers each default
 * or requested package not yet marked downloaded. downloadFile returns either the target path or
 * one of two sentinel strings, which doInBackground maps to the negative result codes.
 * openXmlParser and the two parse methods turn the downloaded XML files into value objects. The
 * integer result, a sticker count or an error code, goes to the listener on the UI thread in
 * onPostExecute.
 */
package com.peldatia.android.dodolcalendar.database;

import android.content.Context;
import android.os.AsyncTask;

import com.peldatia.android.dodolcalendar.bean.ResolutionType;
import com.peldatia.android.dodolcalendar.util.AsyncResponse;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ServerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StickerDownloader extends AsyncTask<String, Integer, Integer> {

	/**
	 * Negative so they can't be mistaken for a sticker count; DownloadError covers an unusable URL
	 * or an XML file that can't be opened by a parser, IOError a failed transfer.
	 */
	public static final int DownloadError = -999;
	public static final int IOError = -998;
	/**
	 * Sentinels that downloadFile returns in place of a path; callers must compare against them
	 * before using the result as a file name.
	 */
	private static final String ERR_URL_MALFORMED = "ERR_URL_MALFORMED";
	private static final String ERR_IO = "ERR_IO";
	private static final int BUF_SIZE = 1024;
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int URL_TIMEOUT = 10 * 1000; // 10sec
	private Context mContext;
	private ResolutionType mResolutionType = ResolutionType.UNDER_240_DPI;
	private AsyncResponse<Integer> listener;

	/**
	 * Created with the task, so its constructor opens the database and loads the package cache
	 * before doInBackground runs; this one cache is consulted and refreshed for the whole run.
	 */
	StickerPackageBO stickerPackageBO = new StickerPackageBO();

	/**
	 * dpi replaces the field's default and selects the suffix added to package zip names and
	 * folders.
	 */
	public StickerDownloader(Context context, AsyncResponse<Integer> listener, ResolutionType dpi) {
		super();
		this.mContext = context;
		this.listener = listener;
		this.mResolutionType = dpi;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// result is either a non-negative sticker count or DownloadError/IOError.
		listener.onPostExecute(result);
	}

	/**
	 * extraDownloadTarget names packages to fetch besides the defaults. Any failed download stops
	 * the loop at once and returns its error code; packages finished before it stay marked
	 * downloaded. Otherwise the result is the value of the latest StickerBO.insertStickers call,
	 * which is 0 if no package needed fetching and keeps an earlier package's count when a later
	 * manifest can't be opened.
	 */
	@Override
	protected Integer doInBackground(String... extraDownloadTarget) {
		String srcUrl = ServerHelper.getStickerPackageXMLUrl();
		String xmlFilename = "packages.xml";
		String dpiName;

		// download package.xml first and parse it.
		String xmlFile = downloadFile(srcUrl, PathUtils.getTempFilePath(mContext, xmlFilename));
		// On failure xmlFile holds a sentinel, not a path, so it must be checked before parsing.
		if (xmlFile.compareTo(ERR_URL_MALFORMED) == 0) {
			return DownloadError;
		} else if (xmlFile.compareTo(ERR_IO) == 0) {
			return IOError;
		}

		XmlPullParser parser = openXmlParser(xmlFile);

		if (parser == null) {
			return DownloadError;
		}

		// insertStickerPackages adds only package IDs not yet in the table and reloads the cache,
		// so the lists built below already include rows new from this XML.
		List<StickerPackageVO> allXmlStickerPackages = parsePackageXml(parser);
		stickerPackageBO.insertStickerPackages(allXmlStickerPackages);

		// download necessary package
		List<StickerPackageVO> availablePackages = stickerPackageBO.getDefaultDownloadPackageList();

		// extra packages requested by name
		List<StickerPackageVO> availableAddPackages = stickerPackageBO.getDownloadPackageList(extraDownloadTarget);
		// getDownloadPackageList gives null when no names were passed, hence the null check.
		if (availableAddPackages != null && availableAddPackages.size() > 0) {
			availablePackages.addAll(availableAddPackages);
		}

		dpiName = ResolutionType.getDpiName(mResolutionType);
		int iDownloaded = 0;
		for (StickerPackageVO stickerpack : availablePackages) {
			// A package that is both a default and requested by name appears twice in the list;
			// once the first copy completes, downloadComplete reloads the cache and this check
			// skips the second.
			if (stickerPackageBO.isDownloaded(stickerpack.getPackageID())) {
				continue;
			}

			// For a package named n and dpi suffix d the archive is n + d + ".zip", fetched from
			// the download base URL followed by the package's path attribute.
			String sPackage = stickerpack.getName() + dpiName + ".zip";
			srcUrl = (ServerHelper.getStickerDownloadUrl() + stickerpack.getDownloadPath()) + sPackage;
			String tmpZipFile = downloadFile(srcUrl, PathUtils.getTempFilePath(mContext, sPackage));

			if (tmpZipFile.compareTo(ERR_URL_MALFORMED) == 0) {
				return DownloadError;
			}

			else if (tmpZipFile.compareTo(ERR_IO) == 0) {
				return IOError;
			}

			// The archive is unpacked into the sticker root, and the manifest is then looked for
			// in the folder n + d, so the zip must contain that folder.
			String targetDir = PathUtils.getStickerFilePath(mContext, "");

			FileUtil.unzip(tmpZipFile, targetDir);

			// parse manifest
			String manifest = PathUtils.getStickerFilePath(mContext, stickerpack.getName() + dpiName + File.separator + "sticker_manifest.xml");
			parser = openXmlParser(manifest);
			if (parser != null) {
				List<StickerVO> stickers = parseManifestXml(parser, stickerpack);
				iDownloaded = StickerBO.insertStickers(stickers);

				// The package is marked downloaded only when at least one sticker was inserted, so
				// a missing or empty manifest leaves it eligible on the next run.
				if (iDownloaded > 0) {
					stickerpack.setPath(targetDir + File.separator + stickerpack.getName() + dpiName);
					stickerPackageBO.downloadComplete(stickerpack);
				}
			}
		}// end for
		return iDownloaded;
	}

	/**
	 * Streams the URL body into targetFile in BUF_SIZE chunks and returns targetFile on success.
	 * On a malformed URL or any I/O error, including one while closing the streams, the partial
	 * file is deleted and the matching sentinel is returned.
	 */
	protected String downloadFile(String androidServer, String targetFile) {
		InputStream in = null;
		FileOutputStream out = null;
		int downloadedBytes = 0;
		byte[] buffer = new byte[BUF_SIZE];

		File fd = new File(targetFile);

		try {
			out = new FileOutputStream(targetFile);

			URL updateURL = new URL(androidServer);
			URLConnection conn = updateURL.openConnection();

			// 10초동안 응답을 기다리는 타임아웃 연결함수 setReadTimeout( ms ),
			// setConnectTimeout( ms )
			conn.setReadTimeout(URL_TIMEOUT);
			conn.setConnectTimeout(URL_TIMEOUT);

			conn.setRequestProperty("User-Agent", "dodolCalendarApp");

			// InputStream(실제 데이터, ex: 이미지 , 파일 등)을 우리와 연결을 맺은
			// URLConnection 클래스로부터 얻어오는 작업
			in = conn.getInputStream();

			// InputStream에서 buffer크기만큼 읽어 OutputStream에 write
			while (true) {

				// writeable 크기만큼 file byte read
				int nRead = in.read(buffer);

				// 다 읽으면 종료
				if (nRead == -1)
					break;

				// Only the first nRead bytes of the buffer are valid on each pass.
				out.write(buffer, 0, nRead);
				downloadedBytes += buffer.length;
			}
			// buffer에 write가 끝난 것을 OutputStream에 write 한다.
			out.flush();
		} catch (MalformedURLException e) {
			fd.delete();
			return ERR_URL_MALFORMED;
		} catch (IOException e) {
			fd.delete();
			return ERR_IO;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				fd.delete();
				return ERR_IO;
			}
		}

		return targetFile;
	}

	/**
	 * Returns a namespace-aware parser reading xmlFile, or null when the file is absent or the
	 * parser can't be created; callers treat null as nothing to parse.
	 */
	protected XmlPullParser openXmlParser(String xmlFile) {
		XmlPullParser parser = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			parser = factory.newPullParser();

			File xmlfile = new File(xmlFile);
			if (xmlfile.exists() == false) {
				parser = null;
			} else {
				FileInputStream fis = new FileInputStream(xmlFile);
				parser.setInput(new InputStreamReader(fis));
			}
		} catch (XmlPullParserException e) {
			parser = null;
		} catch (FileNotFoundException e) {
			parser = null;
		}

		return parser;
	}

	/**
	 * Collects one StickerPackageVO per package element. On a parse or read error it returns the
	 * packages read up to that point.
	 */
	private List<StickerPackageVO> parsePackageXml(XmlPullParser parser) {
		List<StickerPackageVO> stickerPackages = new ArrayList<StickerPackageVO>();
		final String tagPackage = "package";
		String tagName;
		// Reused for every start tag and cleared after each one, so attributes never carry over
		// from one element to the next.
		HashMap<String, String> attributes = new HashMap<String, String>();

		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();

					for (int a = 0; a < parser.getAttributeCount(); a++) {
						attributes.put(parser.getAttributeName(a), parser.getAttributeValue(a));
					}

					if (tagName.equals(tagPackage)) {
						final String attrId = "id";
						final String attrVersion = "version";
						final String attrTitle = "title";
						final String attrName = "name";
						final String attrPath = "path";
						final String attrDefault = "default";

						StickerPackageVO stickerPackage = new StickerPackageVO();

						// id, version and default go straight to Integer.parseInt, so each package
						// element is expected to carry them as integers.
						stickerPackage.setPackageID(Integer.parseInt(attributes.get(attrId)));
						stickerPackage.setVersion(Integer.parseInt(attributes.get(attrVersion)));
						stickerPackage.setName(attributes.get(attrName));
						stickerPackage.setTitle(attributes.get(attrTitle));
						stickerPackage.setDownloadPath(attributes.get(attrPath));
						stickerPackage.setDefault(Integer.parseInt(attributes.get(attrDefault)));

						stickerPackages.add(stickerPackage);
					}

					attributes.clear();

					break;
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return stickerPackages;
	}

	/**
	 * Builds a StickerVO for every sticker element of a package's manifest; a parse or read error
	 * empties the list so that no partial set is inserted.
	 */
	private List<StickerVO> parseManifestXml(XmlPullParser parser, StickerPackageVO stickerPack) {
		List<StickerVO> stickers = new ArrayList<StickerVO>();
		final String tagSticker = "sticker";
		final String attrId = "id";
		final String attrSubset = "subset";
		final String attrFile = "file";
		String tagName;
		HashMap<String, String> attributes = new HashMap<String, String>();
		String dpiName = "";
		dpiName = ResolutionType.getDpiName(mResolutionType);
		// Image paths are this folder plus the file attribute, the same folder doInBackground
		// unpacks the package into.
		String basePath = PathUtils.getStickerFilePath(mContext, stickerPack.getName() + dpiName + File.separator);
		try {
			int pos = 0;

			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();

					for (int a = 0; a < parser.getAttributeCount(); a++) {
						attributes.put(parser.getAttributeName(a), parser.getAttributeValue(a));
					}

					if (tagName.equals(tagSticker)) {
						StickerVO stickerVO = new StickerVO();

						int stickerOrgID = Integer.parseInt(attributes.get(attrId));
						int subset = Integer.parseInt(attributes.get(attrSubset));
						// Combines the package ID, the sticker's own id and its subset into one ID
						// using StickerBO's multipliers; the raw id and subset are also kept
						// separately below.
						int stickerID = stickerPack.getPackageID() * StickerBO.MULTIPLE_PACKAGE_STICKER + stickerOrgID * StickerBO.MULTIPLE_SUBSET_STICKER + subset;

						stickerVO.setStickerID(stickerID);
						stickerVO.setStickerOrgID(stickerOrgID);
						stickerVO.setSubset(subset);
						stickerVO.setImageURI(basePath + attributes.get(attrFile));
						stickerVO.setPackageID(stickerPack.getPackageID());
						stickers.add(stickerVO);
						pos++;
					}

					attributes.clear();

					break;
				}
			}
		} catch (XmlPullParserException e) {
			stickers.clear();
		} catch (IOException e) {
			stickers.clear();
		}

		return stickers;
	}
}
