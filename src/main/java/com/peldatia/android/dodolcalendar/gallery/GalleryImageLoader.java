/*
 * Loads bitmaps for ImageViews on a ten-thread pool and hands them back through a Handler to the
 * thread that built the loader. displayImage first records which path each view now wants, then
 * either shows a cached bitmap at once or queues an ImageLoader task. The task checks that record
 * before decoding and again before posting, and BitmapDisplayer checks it once more on the Handler
 * thread, so a recycled view is not given a bitmap meant for its earlier position. Decoded bitmaps
 * go into a MemoryCache keyed by path, which clearMemoryCache and an OutOfMemoryError during
 * decoding both empty.
 */
package com.peldatia.android.dodolcalendar.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.lazylist.MemoryCache;
import com.peldatia.android.dodolcalendar.util.GalleryUtil;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.util.NLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy list GalleryImageLoader.
 */
public class GalleryImageLoader {
    private final String TAG = "GalleryImageLoader";

    /**
     * Holds the latest path requested for each view. Weak keys let discarded views drop out, and
     * the synchronized wrapper is there because pool threads read the map while displayImage
     * writes it.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService mExecutorService;
    private MemoryCache mMemoryCache = new MemoryCache();
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the loader.
     */
    private Handler mHandler = new Handler();

    private int mDefaultImageResource;
    private Context mContext;
    private int mWidth;

    private final int mThreadPoolSize = 10;

    /**
     * Uses bg_transparent as the placeholder; width is the target size handed to the file decoder.
     */
    public GalleryImageLoader(Context context, int width) {
        mContext = context;
        mWidth = width;
        mDefaultImageResource = R.drawable.bg_transparent;
        mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    public GalleryImageLoader(Context context, int width, int defaultImageResource) {
        mContext = context;
        mWidth = width;
        mDefaultImageResource = defaultImageResource;
        mExecutorService = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    /**
     * Also blanks every tracked view and forgets the path each one wanted, so pending tasks for
     * those views find no match and stop.
     */
    public void clearMemoryCache() {
        mMemoryCache.cacheClear();

        for (ImageView imageview : mImageViews.keySet()) {
            imageview.setImageDrawable(null);
        }

        mImageViews.clear();
    }

    /**
     * Recording the path before anything else makes any task still queued for this view stale.
     * With logoId 0 the placeholder shows while loading, and any other value leaves the view's
     * current image in place. This overload carries no MediaStore id or orientation, so its loads
     * decode the file and apply no rotation.
     */
    public void displayImage(String path, ImageView imageView, int logoId) {
        mImageViews.put(imageView, path);
        
        boolean isCachedImage = false;
        
        if (mMemoryCache.containsKey(path)) {
            Bitmap bitmap = mMemoryCache.get(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                isCachedImage = true;
            }
        }
        
        if(!isCachedImage) {
        	UriImageVO uriimageVO = new UriImageVO(path, imageView);
            mExecutorService.submit(new ImageLoader(uriimageVO));
            
            if (logoId == 0) {
                imageView.setImageResource(mDefaultImageResource);
            }
        }
    }
    
    /**
     * Asks MediaStore for the MINI_KIND thumbnail of the image id, subsampled by 4 in each
     * dimension. If this returns null, run falls back to decoding the file.
     */
    private Bitmap getThumbBitmap(Long mediaID) {
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inSampleSize = 4;
        return MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mediaID, MediaStore.Images.Thumbnails.MINI_KIND, bo);
    }
    
    /**
     * Same flow as the three-argument overload, but the info supplies the MediaStore id and the
     * rotation used by the background task.
     */
    public void displayImage(String path, ImageView imageView, int logoId, GalleryUtil.ThumbImageInfo thumbImageInfo) {
        mImageViews.put(imageView, path);
        boolean isCachedImage = false;
        if (mMemoryCache.containsKey(path)) {
            Bitmap bitmap = mMemoryCache.get(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                isCachedImage = true;
        	}
    	}
    	
    	if(!isCachedImage) {
        	UriImageVO uriimageVO = new UriImageVO(path, imageView, thumbImageInfo);
            mExecutorService.submit(new ImageLoader(uriimageVO));
            
    		if (logoId == 0) {
                imageView.setImageResource(mDefaultImageResource);
            }
    	}
    }
    
    /**
     * Returns true when the request is stale, meaning the view has been forgotten or now wants a
     * different path. Callers return early on true.
     */
    boolean containsImagePath(UriImageVO uriimageVO) {
    	String path = mImageViews.get(uriimageVO.mImageView);
    	if (path == null || !path.equals(uriimageVO.mPath)) {
    		return true;
    	}
    	
    	return false;
    }

    /**
     * Returns null on any failure; an OutOfMemoryError also empties the cache to free memory for
     * later loads.
     */
    private Bitmap getBitmap(String path, final int IMAGE_MAX_SIZE) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtil.getBitmapForLazyList(path, IMAGE_MAX_SIZE, mContext);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (ex instanceof OutOfMemoryError) {
                clearMemoryCache();
            }
        }
        return bitmap;
    }

    class ImageLoader implements Runnable {
    	UriImageVO uriImageVO;
        ImageLoader(UriImageVO uriImage) {
        	this.uriImageVO = uriImage;
        }

        public void run() {
            try {
            	if (containsImagePath(uriImageVO)) {
            		return;
            	}
            	
            	Bitmap bitmap = null;
            	// Ids above zero come from ThumbImageInfo; the two-argument constructor stores -1,
            	// which skips this step.
            	if(uriImageVO.mMediaID > 0) {
            		bitmap = getThumbBitmap(uriImageVO.mMediaID);
            	}
            	
            	if(bitmap == null) {
            		bitmap = getBitmap(uriImageVO.mPath, mWidth);
            	}
            	
            	// 방향 정보에 맞게 회전
            	NLog.debug("DODOLCAL_TEST", "회전 : " + uriImageVO.mOrientationDegree);
            	// The rotated copy replaces the original, which is recycled only when rotation
            	// produced a new bitmap; if rotate returns null, the unrotated image is kept.
            	if(uriImageVO.mOrientationDegree != 0) {
            		Bitmap rotateBitmap = ImageUtil.rotate(bitmap, uriImageVO.mOrientationDegree);
                    if (rotateBitmap != null) {
                        bitmap.recycle();
                        bitmap = rotateBitmap;
                    }
            	}
            	
            	// Cached even if the view no longer wants it, so a later displayImage for this
            	// path hits the cache.
            	mMemoryCache.put(uriImageVO.mPath, bitmap);
            	
            	// Second staleness check, because the view may have been rebound during the
            	// decode.
            	if (!containsImagePath(uriImageVO)) {
	                BitmapDisplayer bd = new BitmapDisplayer(bitmap, uriImageVO);
	                mHandler.post(bd);
            	}
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    class BitmapDisplayer implements Runnable {
        Bitmap mBitmap;
        UriImageVO mUriImageVO;
        
        public BitmapDisplayer(Bitmap bitmap, UriImageVO uriImageVO) {
            mBitmap = bitmap;
            mUriImageVO = uriImageVO;
        }

        public void run() {
            // Checked again on the Handler thread, where the view is touched, because rebinding
            // can happen between posting and running.
            if (containsImagePath(mUriImageVO)) {
                return;
            }

            if (mBitmap != null) {
                mUriImageVO.mImageView.setImageBitmap(mBitmap);
            } else {
                // A failed decode leaves the placeholder rather than an empty view.
                mUriImageVO.mImageView.setImageResource(mDefaultImageResource);
            }
        }
    }
    
    /**
     * Snapshot of one request: the view, the path it wanted at submit time, and an optional
     * MediaStore id and rotation in degrees.
     */
    private class UriImageVO {
    	public String mPath;
    	public ImageView mImageView;
    	public long mMediaID;
    	private int mOrientationDegree;
    	
    	public UriImageVO(String path, ImageView imageView, GalleryUtil.ThumbImageInfo thumbImageInfo) {
    		this.mPath = path;
    		this.mImageView = imageView;
    		this.mMediaID = thumbImageInfo.id;
    		this.mOrientationDegree = thumbImageInfo.orientation;
    	}
    	
    	/**
    	 * Orientation stays 0, so no rotation is applied.
    	 */
    	public UriImageVO(String path, ImageView imageView) {
    		this.mPath = path;
    		this.mImageView = imageView;
    		this.mMediaID = -1;
    	}
    }
}
