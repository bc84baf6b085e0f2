/*
 * Gesture callbacks that turn drags into translations of a ZoomableImageView and pass flings to
 * its fling method.
 */
package com.xs.common.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * <p>拖动与快速滑动监听</p>
 *
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private ZoomableImageView view;

	GestureListener(ZoomableImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scroll distances are the previous position minus the current one, so they are negated to
		// move the image with the finger.
		view.translateBy(-distanceX, -distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.fling(velocityX, velocityY, 0);
		return true;
	}
}
