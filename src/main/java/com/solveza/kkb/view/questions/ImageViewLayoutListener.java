package com.solveza.kkb.view.questions;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class ImageViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	ImageViewLayoutListener(ImageViewActivity imageViewActivity) {
		activity = imageViewActivity;
	}

	@Override
	public final void onGlobalLayout() {
		// Runs only while statusBarHeight is 0. If the visible frame's top is also 0, it repeats on
		// every layout pass.
		if (activity.statusBarHeight == 0) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			activity.statusBarHeight = frame.top;
			// The image view gets the screen height minus the top of the visible frame. For
			// example, 1920 with a top of 72 gives 1848.
			activity.imageView.setScreenHeight(activity.screenHeight - activity.statusBarHeight);
			activity.imageView.setScreenWidth(activity.screenWidth);
		}
	}

	private ImageViewActivity activity;
}
