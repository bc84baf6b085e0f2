/*
 * Carries one display call's url and target view from ImageLoader through LoadBitmapTask to
 * ShowBitmapTask.
 */
package com.xs.imagecache;

import android.widget.ImageView;

final class ImageRequest
{
  public String url = null;
  public ImageView imageView = null;

  public ImageRequest(ImageLoader loader, String url, ImageView imageView)
  {
    this.url = url;
    this.imageView = imageView;
  }
}
