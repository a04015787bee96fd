package com.peldatia.android.dodolcalendar.util;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GC를 위해 SoftReference를 사용하는 캐쉬저장소. = ConcurrentHashMap
 *
 * @param <K> - 키 파라메터
 * @param <T> - 값 파라메터
 */

public class CacheMap<K, T> extends ConcurrentHashMap<K, SoftReference<T>> {

    /**
     * Values are held softly, so getCache can return null after a GC even though the key is still
     * present.
     */
    private static final long serialVersionUID = -4054341965049774067L;

    public T getCache(K key) {
        SoftReference<T> reference = super.get(key);

        // Returns null both for a key that is absent and for a value that was collected.
        return reference != null ? reference.get() : null;
    }

    public void putCache(K key, T object) {
        super.put(key, new SoftReference<T>(object));
    }
}
