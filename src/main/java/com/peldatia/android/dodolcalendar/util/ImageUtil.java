/*
 * Image helpers that read from file paths, content URIs or http and https addresses, shrink to a
 * size limit, and write PNG or JPEG files. Every reader goes through decode, which buffers the
 * whole stream, measures the image and then decodes it with a power-of-two sample size.
 * processingImage reduces to the screen's longer side in two steps: sampling first, then an exact
 * resize if the sampled image is still too big. Errors are logged with NLog, and the methods that
 * return a value give null in their place.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.peldatia.android.dodolcalendar.widget.util.WidgetImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 이미지 읽기, 줄이기, 저장 유틸. 실패하면 null 을 돌려준다.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * bitmap 을 비율 그대로, width x height 안에 들어가는 가장 큰 크기로 바꾼다.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio wins so that both sides fit: 400x200 into 100x100 gives min(0.25, 0.5)
		// = 0.25 and 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * url 의 이미지를 newPath 에 내려받는다.
	 */
	public static Uri processingImageFromUrl(Context context, String url, String newPath) {
		try {
			// Any exception from the download, not only an IOException, ends in a log entry and a
			// null result.
			FileUtil.downLoad(url, newPath);
			return Uri.fromFile(new File(newPath));
		} catch (Exception e) {
			NLog.error(TAG, url, e);
			return null;
		}
	}

	/**
	 * src 이미지를 화면의 긴 변 크기 이하로 줄여 newPath 에 PNG 로 저장한다.
	 */
	public static Uri processingImage(Context context, Uri src, String newPath) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The limit is the screen's longer side in pixels, whatever the orientation.
		int maxSize = Math.max(dm.widthPixels, dm.heightPixels);
		OutputStream out = null;
		try {
			Bitmap bitmap = decode(context.getContentResolver().openInputStream(src), maxSize);
			if (bitmap == null) {
				return null;
			}
			// Sampling can leave the long side just under twice the limit: with a 4000 px image
			// and a 1920 limit, decode samples by 2 to 2000 px, so the resize is still needed.
			if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
				bitmap = WidgetImageUtil.resizeBitmap(bitmap, maxSize);
			}
			out = new FileOutputStream(newPath);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();
			return Uri.fromFile(new File(newPath));
		} catch (IOException e) {
			NLog.error(TAG, src.toString(), e);
			return null;
		} finally {
			CommonUtil.closeQuietly(out);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90; errors are logged only, and the caller cannot see
	 * them.
	 */
	public static void saveJpegDataToFile(String path, Bitmap bitmap) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			NLog.error(TAG, path, e);
		} finally {
			CommonUtil.closeQuietly(out);
		}
	}

	/**
	 * 파일 경로나 http:// 주소의 이미지를 긴 변이 maxSize 보다 작아지지 않는 만큼 건너뛰며 읽는다.
	 */
	public static Bitmap getBitmapForLazyList(String pathOrUrl, int maxSize, Context context) {
		try {
			// http and https use a URL stream, any other string containing :// is opened as a
			// content URI, and everything else is treated as a file path.
			InputStream in = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")
					? new URL(pathOrUrl).openStream()
					: pathOrUrl.contains("://") ? context.getContentResolver().openInputStream(Uri.parse(pathOrUrl))
					: new FileInputStream(pathOrUrl);
			return decode(in, maxSize);
		} catch (IOException e) {
			NLog.error(TAG, pathOrUrl, e);
			return null;
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static Bitmap decode(InputStream in, int maxSize) throws IOException {
		// The whole stream is buffered because it is decoded twice, once for its size and once for
		// its pixels, and an input stream cannot be rewound.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			CommonUtil.copy(in, buf);
		} finally {
			// The input is closed even when copying fails.
			CommonUtil.closeQuietly(in);
		}
		byte[] data = buf.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// The sample stays a power of two and doubles while the halved long side would still reach
		// maxSize: with 4000 px and a limit of 1000, 2 gives 2000 and 4 gives 1000, while 8 gives
		// 500, so the sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
