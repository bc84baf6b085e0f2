/*
 * Shrinks a bitmap to fit a box, using the smaller of the two axis ratios: 2000×1000 into 800×800
 * uses min(0.4, 0.8) = 0.4 and gives 800×400. Each side is kept at 1 pixel or more.
 */
package com.xs.common.image;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public final class BitmapUtil {

	/** 等比缩小到不超过给定宽高，已在范围内时原样返回 */
	public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return null;
		}
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}
}
