/*
 * Holds decoded bitmaps in one process-wide LRU cache keyed by image path, so lists can show
 * thumbnails again without reloading them. destroyInstance empties it and drops the instance, and
 * the next getInstance builds a fresh one.
 */
package com.welvitec.enterprise.util.photoselect;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache {

    /**
     * The budget is in kilobytes, one sixth of the maximum heap; e.g. a 192 MB heap gives 32768
     * KB. sizeOf also returns kilobytes, so the units match.
     */
    private static final int DEFAULT_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024L / 6L);

    private static MemoryCache instance;
    private LruCache<String, Bitmap> lruCache;
    
    private MemoryCache() {
        lruCache = new LruCache<String, Bitmap>(DEFAULT_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 获取 bitmap 大小
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }
    
    
    public static MemoryCache getInstance() {
        if (instance == null) {
            synchronized (MemoryCache.class) {
                if (instance == null) {
                    instance = new MemoryCache();
                }
            }
        }
        return instance;
    }
    
    public static void destroyInstance() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }
    
    public void put(String url, Bitmap bitmap) {
        lruCache.put(getKeyName(url), bitmap);
    }
    
    public Bitmap get(String url) {
        return lruCache.get(getKeyName(url));
    }
    
    private void clear() {
        lruCache.evictAll();
        lruCache = null;
    }
    
    /**
     * Keys are the path's hashCode plus ".jpg", and a null path maps to the empty-string key.
     */
    private String getKeyName(String key) {
        if (key == null)
            return "";
        return key.hashCode() + ".jpg";
    }
    
}
