/*
 * An LruCache of bitmaps that measures entries in bytes and recycles a bitmap when the cache
 * itself evicts it.
 */
package com.peldatia.android.dodolcalendar.lazylist;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class LruMemoryCache extends LruCache<String, Bitmap> {
    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }

    /**
     * Uses get, which also marks the entry as recently used.
     */
    public boolean contains(String path) {
        Bitmap bmp = get(path);

        if (bmp != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Row bytes times height, e.g. 100×100 ARGB_8888 is 400 × 100 = 40,000 bytes.
        return value != null ? value.getRowBytes() * value.getHeight() : 0;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // Recycles only on eviction, which covers trimming and evictAll (so clear()), but not
        // replacement by put or remove.
        if(oldValue != null && evicted) {
            oldValue.recycle();
        }
    }
}
