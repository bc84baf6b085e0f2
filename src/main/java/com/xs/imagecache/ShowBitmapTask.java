/*
 * UI-thread step that sets the downloaded bitmap only if the view is still bound to this request's
 * url, since display may have rebound it after the task was posted.
 */
package com.xs.imagecache;

import android.graphics.Bitmap;

final class ShowBitmapTask
  implements Runnable
{
  private ImageLoader loader;
  private Bitmap bitmap = null;
  private ImageRequest request = null;

  public ShowBitmapTask(ImageLoader loader, Bitmap bitmap, ImageRequest request)
  {
    this.loader = loader;
    this.bitmap = bitmap;
    this.request = request;
  }

  public final void run()
  {
    boolean imageViewReused = true;
    String tag = (String)this.loader.imageViews.get(this.request.imageView);
    if ((tag == null) || (!tag.equals(this.request.url)))
      imageViewReused = true;
    else
      imageViewReused = false;
    if ((!(imageViewReused)) && (this.bitmap != null))
      this.request.imageView.setImageBitmap(this.bitmap);
  }
}
