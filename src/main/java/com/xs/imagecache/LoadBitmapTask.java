/*
 * Executor-side step of an image load: skips the download if the view was rebound, otherwise
 * downloads, caches the bitmap under AppUtils.md5 of the url and posts ShowBitmapTask to the UI
 * thread.
 */
package com.xs.imagecache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.solveza.kkb.util.AppUtils;

final class LoadBitmapTask
  implements Runnable
{
  private ImageLoader loader;
  private ImageRequest request;

  public LoadBitmapTask(ImageLoader loader, ImageRequest request)
  {
    this.loader = loader;
    this.request = request;
  }

  public final void run()
  {
    // the view counts as reused once it has been bound to another url
    boolean imageViewReused = true;
    String tag = (String)this.loader.imageViews.get(this.request.imageView);
    if ((tag == null) || (!tag.equals(this.request.url)))
      imageViewReused = true;
    else
      imageViewReused = false;
    if (!imageViewReused) {
      Bitmap bmp = this.loader.downloadBitmap(this.request.url);
      if (bmp != null)
      {
        // Cached even if the view has moved on, so a later display of this url is served from
        // memory.
        this.loader.memoryCache.put(AppUtils.md5(request.url), bmp);
        tag = (String)this.loader.imageViews.get(this.request.imageView);
        if ((tag == null) || (!tag.equals(this.request.url)))
          imageViewReused = true;
        else
          imageViewReused = false;
        if (!imageViewReused) {
          if (this.request.imageView == null)
            return;
          Context context = this.request.imageView.getContext();
          // Only an Activity context is used to reach the UI thread; any other context leaves the
          // placeholder shown.
          if ((context instanceof Activity))
          {
            ShowBitmapTask showBitmapTask = new ShowBitmapTask(this.loader, bmp, this.request);
            Activity activity = (Activity) context;
            activity.runOnUiThread(showBitmapTask);
          }
        }
      }
    }
  }
}
