/*
 * A Runnable that makes the given ZoomableImageView redraw through postInvalidate, which may be
 * called off the UI thread.
 */
package com.xs.common.component;

/**
 * <p>视图处理</p>
 *
 */
final class InvalidateRunnable implements Runnable {
	private ZoomableImageView view;
	
	InvalidateRunnable(ZoomableImageView view) {
		this.view = view;
	}
	
    @Override
    public final void run() {
    	view.postInvalidate();
    }
}
