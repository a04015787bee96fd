/*
 * Loads bitmaps into ImageViews in the background, with a byte-limited LRU memory cache in front.
 * displayImage records which path each view now wants, shows a cached bitmap at once, or submits
 * an ImageLoader to a five-thread pool. ImageLoader decodes the file at mWidth, caches it, and
 * posts a BitmapDisplayer through mHandler so the view is set on the handler's thread. Both steps
 * check mImageViews again and drop the result when the view has since been bound to another path.
 * With saveFile, the loader also writes a processed copy under a "temp" prefixed path.
 */
package com.peldatia.android.dodolcalendar.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LazyImageLoader {

    /**
     * View to the path it last asked for. Weak keys let discarded views be collected, and the
     * synchronized wrapper is needed because pool threads read it.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * The cache budget is one twelfth of the max heap, counted in bytes by LruMemoryCache.sizeOf;
     * a 192 MB heap gives 16 MB.
     */
    private LruMemoryCache mMemoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 12));
    private ExecutorService mExecutorService;
    private int mDefaultImageResource;
    private Context mContext;
    private int mWidth = 0;
    /**
     * Created with the constructing thread's Looper, so the loader must be built on the thread
     * that owns the views.
     */
    private Handler mHandler = new Handler();
    private static final int mThreadPoolSize = 5;

    /**
     * Constructor
     *
     * @param width   Width size is defined for image size matching.
     */
    public LazyImageLoader(Context context, int width) {
        mContext = context;
        mWidth = width;
        mDefaultImageResource = R.drawable.bg_transparent;
        mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    /**
     * Constructor
     *
     * @param defaultImageResource Default image resource
     */
    public LazyImageLoader(Context context, int width, int defaultImageResource) {
        mContext = context;
        mWidth = width;
        mDefaultImageResource = defaultImageResource;
        mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    public void clearMemoryCache() {
        mMemoryCache.clear();
        for (ImageView imageView : mImageViews.keySet()) {
            imageView.setImageDrawable(null);
        }
        mImageViews.clear();
    }

    /**
     * @param viewFlag 0 shows the default image while loading
     */
    public void displayImage(String path, ImageView imageView, int viewFlag, boolean saveFile) {
        // Recorded first, so any older load still running for this view sees a different path and
        // drops its bitmap.
        mImageViews.put(imageView, path);
        boolean isCachedImage = false;

        if (mMemoryCache.contains(path) && !path.endsWith("crp")) {  // paths ending in "crp" are always reloaded
            Bitmap bitmap = mMemoryCache.get(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                isCachedImage = true;
            }
        }

        if (!isCachedImage) {
            UriImageVO uriImageVO = new UriImageVO(path, imageView);
            mExecutorService.submit(new Thread(new ImageLoader(uriImageVO, saveFile)));

            // Any other flag leaves whatever the view showed until the load completes.
            if (viewFlag == 0) {
                imageView.setImageResource(mDefaultImageResource);
            }
        }
    }

    /**
     * Returns true when the view now wants another path or none at all, for example after
     * clearMemoryCache emptied the map; callers then drop the result.
     */
    boolean containsImagePath(UriImageVO uriImageVO) {
        String taggedPathFromImageView = mImageViews.get(uriImageVO.mImageView);
        if (taggedPathFromImageView == null || !taggedPathFromImageView.equals(uriImageVO.mPath)) {
            // Recycled view into another path.
            return true;
        }
        return false;
    }

    /**
     * IMAGE_MAX_SIZE receives mWidth. Any throwable yields null, and an OutOfMemoryError also
     * empties the cache and blanks every tracked view.
     */
    private Bitmap getBitmap(String path, int IMAGE_MAX_SIZE) {

        Bitmap tempBitmap = null;
        try {
            tempBitmap = ImageUtil.getBitmapForLazyList(path, IMAGE_MAX_SIZE, mContext);
        } catch (Throwable th) {
            th.printStackTrace();
            if (th instanceof OutOfMemoryError) {
                clearMemoryCache();
                tempBitmap = null; // when memory is over just pass bitmap.
            }
        }
        return tempBitmap;
    }

    class BitmapDisplayer implements Runnable {
        Bitmap mBitmap;
        UriImageVO mUriImageVO;

        public BitmapDisplayer(Bitmap bitmap, UriImageVO uriImageVO) {
            mBitmap = bitmap;
            mUriImageVO = uriImageVO;
        }

        public void run() {
            if (containsImagePath(mUriImageVO)) return; // when recycled;

            // A failed decode shows the default resource instead of leaving the old image.
            if (mBitmap != null) {
                mUriImageVO.mImageView.setImageBitmap(mBitmap);
            } else {
                mUriImageVO.mImageView.setImageResource(mDefaultImageResource);
            }
        }
    }

    class ImageLoader implements Runnable {
        UriImageVO uriImageVO;
        Runnable callback;
        boolean saveFile = false;

        ImageLoader(UriImageVO uriImage, boolean save) {
            uriImageVO = uriImage;
            saveFile = save;
        }

        public void run() {
            try {
                // Checked before decoding to skip work for views already rebound.
                if (containsImagePath(uriImageVO)) return; // when recycled;

                Bitmap bmp = getBitmap(uriImageVO.mPath, mWidth);
                if (bmp != null) {
                    mMemoryCache.put(uriImageVO.mPath, bmp);
                }

                // Checked again because the view may have been rebound while decoding ran.
                if (containsImagePath(uriImageVO)) return;// when recycled

                BitmapDisplayer bd = new BitmapDisplayer(bmp, uriImageVO);
                mHandler.post(bd);
                if (callback != null) {
                    mHandler.post(callback);
                }

                // The copy is made on the pool thread after the display has been posted, named
                // after the path's last segment.
                if (saveFile) {
                    Uri url = Uri.parse(uriImageVO.mPath);
                    String filename = url.getLastPathSegment();
                    String newPath = FileUtil.getFilePathWithPrefix("temp", filename);
                    ImageUtil.processingImageFromUrl(mContext, uriImageVO.mPath, newPath);
                    NLog.error("DODOLCAL_TEST2", "lazy 다운로드 완료 " + uriImageVO.mPath);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private class UriImageVO {
        public String mPath;
        public ImageView mImageView;

        public UriImageVO(String path, ImageView imageView) {
            mPath = path;
            mImageView = imageView;
        }
    }
}
