/*
 * Bitmap cache bounded by summed pixel bytes, evicting least recently used entries once the total
 * passes a quarter of the heap limit.
 */
package com.xs.imagecache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache
{
    private static final String TAG = MemoryCache.class.getSimpleName();
    /**
     * Access order (true) makes iteration start at the entry least recently put or returned by
     * get, which is the order eviction walks.
     */
    private Map cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
    private long size = 0L;
    private long limit = 1000000L;

    public MemoryCache()
    {
        // A 256 MB maxMemory allows 64 MB; the 1000000 initializer is always replaced here.
        this.limit = (Runtime.getRuntime().maxMemory() / 4L);
    }

    private long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0L;
        }
        // A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public final Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            if (!this.cache.containsKey(key))
            {
                bitmap = null;
            }
            else
                bitmap = (Bitmap)this.cache.get(key);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    public final void clear()
    {
        try {
            this.cache.clear();
            this.size = 0L;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public final void put(String key, Bitmap bitmap)
    {
        try {
            if ((key == null) || (bitmap == null)) {
                return;
            }
            // A repeated key is ignored, keeping the old bitmap and its recency.
            if (this.cache.containsKey(key))
                return;
            this.cache.put(key, bitmap);
            size += sizeOf(bitmap);

            // evict least recently used entries until back under the limit
            if (size > limit) {
                Iterator iter = this.cache.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry pair = (Map.Entry)iter.next();

                    size -= sizeOf((Bitmap) pair.getValue());

                    iter.remove();

                    if (size < limit)
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
