/*
 * Loads remote images into ImageViews using a memory cache, a disk cache and a background
 * executor. display() binds the view to its url, shows a cached bitmap at once, or shows the
 * placeholder and queues a LoadBitmapTask on AppRuntime's executor. That task calls
 * downloadBitmap, which tries the disk file before fetching over HTTP, then posts ShowBitmapTask
 * to the UI thread. imageViews lets both tasks tell whether a view has since been bound to another
 * url.
 */
package com.xs.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.AppRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader
{
    private String tag = ImageLoader.class.getSimpleName();
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Synchronized weak map from ImageView to its latest url, shared by worker and UI threads;
     * weak keys let discarded views be collected.
     */
    Map imageViews = Collections.synchronizedMap(new WeakHashMap());
    private DiskCache diskCache = null;
    private final int placeholderResId;

    public ImageLoader(Context context, File cacheDir, int imageSize)
    {
        this.diskCache = new DiskCache(context, cacheDir);
        this.placeholderResId = R.drawable.channel_ico;
    }

    private Bitmap decodeFile(File file)
    {
        Bitmap resultImage = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without keeping pixels.
            options.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null) {
                bitmap.recycle();
            }

            // halve the sample size until either side would drop below 70 px
            int width = options.outWidth;
            int height = options.outHeight;
            // A 600x400 image goes to 300x200, then 150x100, and stops because 75x50 fails, giving
            // inSampleSize 4; an unreadable file leaves negative bounds, scale 1 and a null
            // result.
            int scale = 1;
            while ((width / 2) >= 70 && (height / 2) >= 70) {
                width /= 2;
                height /= 2;
                scale <<= 1;
            }

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scale;
            in = new FileInputStream(file);
            resultImage = BitmapFactory.decodeStream(in, null, sampleOptions);
            in.close();
        } catch (Exception e) {
            Log.e(this.tag, e.getMessage());
        }
        return resultImage;
    }

    Bitmap downloadBitmap(String url)
    {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Bitmap image = null;
        // Runs on the executor thread; if the disk file is missing or fails to decode, the same
        // file is overwritten by the download.
        File file = this.diskCache.getFile(url);
        if (file.exists()) {
            image = decodeFile(file);
        }
        if (image == null) {
            try {
                HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                inputStream = conn.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                AppUtils.copyStream(inputStream, fileOutputStream);
                image = decodeFile(file);
            } catch (Throwable e) {
                Log.e(this.tag, e.getMessage());
                if ((e instanceof OutOfMemoryError))
                    this.memoryCache.clear();
            } finally {
                if (fileOutputStream != null)
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException e) {
                    }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    }
                    catch (IOException e){
                    }
            }
        }
        return image;
    }

    /**
     * Call only once no display calls or queued loads remain, since both caches are nulled.
     */
    public final void destroy()
    {
        this.memoryCache.clear();
        this.memoryCache = null;
        this.diskCache = null;
    }

    public final void display(String url, ImageView imageView)
    {
        if ((url == null) || ("".equals(url)) || (imageView == null)) {
            if (imageView != null)
                imageView.setImageResource(this.placeholderResId);
            return;
        }

        // The latest url wins, so an earlier queued load for this view is dropped by its reuse
        // checks; the memory key matches the one LoadBitmapTask stores under.
        this.imageViews.put(imageView, url);
        Bitmap bitmap = this.memoryCache.get(AppUtils.md5(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(this.placeholderResId);
            AppRuntime.getExecutor().submit(new LoadBitmapTask(this, new ImageRequest(this, url, imageView)));
        }
    }
}
