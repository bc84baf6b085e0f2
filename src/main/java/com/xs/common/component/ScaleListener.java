/*
 * Pinch callback that multiplies the view's current scale by the detector's step factor and
 * applies the result about the pinch focus; for example, scale 2 with factor 1.1 gives 2.2.
 */
package com.xs.common.component;

import android.view.ScaleGestureDetector;

/**
 * <p>双指缩放监听</p>
 *
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private ZoomableImageView view;

	ScaleListener(ZoomableImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		view.scaleAt(view.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}
}
