/*
 * Keeps decoded Bitmaps in an in-memory LruCache keyed by string. The budget, counted in
 * kilobytes, is one eighth of the VM's maximum heap, and least-recently-used bitmaps are evicted
 * once the total exceeds it.
 */
package com.valrovan.sdk.notifications.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存工具
 */
public class BitmapCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        initCache();
    }

    private void initCache() {
        //使用最大可用内存值的1/8作为缓存的大小
        int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);
        // Example: a 256 MB maximum heap gives 262144 KB, so the cache holds 32768 KB.
        int cacheSize = maxMemory/8;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            // Sizes use the same kilobyte unit as the budget. A 1000x1000 ARGB_8888 bitmap is
            // 4,000,000 bytes, or 3906 KB; a bitmap under 1024 bytes counts as 0.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                //单位为kb
                return bitmap.getByteCount()/1024;
            }
        };
    }

    public void addBitmap(String key, Bitmap bitmap) {
        // An existing entry for the key is kept and the new bitmap is ignored; a null bitmap is
        // never stored.
        if (getBitmap(key) == null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        // A hit also marks the entry as most recently used, which delays its eviction.
        return cache.get(key);
    }
}
