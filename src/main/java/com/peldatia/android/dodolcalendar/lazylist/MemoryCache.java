/*
 * Keeps bitmaps by id in an access-ordered map and tracks their total byte size. After each put it
 * drops least recently used entries until the total is back under a quarter of the max heap.
 * cacheClear recycles every bitmap before emptying the map.
 */
package com.peldatia.android.dodolcalendar.lazylist;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MemoryCache {

    /**
     * Access order (true) makes iteration start at the least recently used entry, which cacheCheck
     * relies on.
     */
    private Map<String, Bitmap> mCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long mCurrentAllocatedSize = 0;
    /**
     * The constructor replaces this value.
     */
    private long mMaxMemoryLimit = 1000000;

    public MemoryCache() {
        mMaxMemoryLimit = Runtime.getRuntime().maxMemory() / 4L;
    }

    public boolean containsKey(String id) {
        return mCache.containsKey(id);
    }

    public Bitmap get(String id) {
        Bitmap bitmapResult = null;

        try {
            if (!mCache.containsKey(id)) {
                bitmapResult = null;
            } else {
                bitmapResult = mCache.get(id);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            bitmapResult = null;
        }

        return bitmapResult;
    }

    public void put(String id, Bitmap bitmap) {
        try {
            if (mCache.containsKey(id)) {
                // Subtracts the old size on overwrite so that a key is counted only once in the
                // total.
                mCurrentAllocatedSize -= getBitmapBytesSize(mCache.get(id));
            }

            mCache.put(id, bitmap);
            mCurrentAllocatedSize += getBitmapBytesSize(bitmap);

            cacheCheck();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * With a limit of 100 and a total of 130, and oldest entries of 20, 15 and 40: removing 20
     * leaves 110, removing 15 leaves 95, and the loop stops.
     */
    private void cacheCheck() {
        if (mCurrentAllocatedSize > mMaxMemoryLimit) {
            Iterator<Entry<String, Bitmap>> iter = mCache.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, Bitmap> entry = iter.next();
                mCurrentAllocatedSize -= getBitmapBytesSize(entry.getValue());
                iter.remove();

                if (mCurrentAllocatedSize <= mMaxMemoryLimit) {
                    break;
                }
            }
        }
    }

    public void cacheClear() {
        try {
            Set<Entry<String, Bitmap>> entrySet = mCache.entrySet();

            for (Entry<String, Bitmap> entry : entrySet) {
                Bitmap bitmap = entry.getValue();
                // Recycles before clearing, so callers must not keep using bitmaps taken from
                // here.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            mCache.clear();
            mCurrentAllocatedSize = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    long getBitmapBytesSize(Bitmap bitmap) {
        // A null bitmap counts as zero bytes.
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

}
