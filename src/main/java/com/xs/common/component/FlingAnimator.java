/*
 * Runnable that moves a ZoomableImageView frame by frame after a fling. Each run eases the offset
 * for the elapsed time, translates the view by the change since the last frame, and posts itself
 * again until the duration has passed. lastX and lastY carry the progress between runs, so each
 * fling needs a new instance.
 */
package com.xs.common.component;

/**
 * <p>快速滑动动画处理：按速度缓出平移</p>
 *
 */
final class FlingAnimator implements Runnable {
	private ZoomableImageView view;
	private final float duration;
	private final long startTime;
	private final float velocityX;
	private final float velocityY;
	private float lastX = 0;
	private float lastY = 0;

	FlingAnimator(ZoomableImageView view, float duration, long startTime, float velocityX, float velocityY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public final void run() {
		// Elapsed time is clamped, so the last frame is evaluated exactly at the end of the
		// duration.
		float currentMs = Math.min(this.duration, System.currentTimeMillis() - this.startTime);
		// 速度单位为像素/秒，整个动画移动 速度×时长 的距离
		float x = this.view.easeOut(currentMs, 0, this.velocityX * this.duration / 1000, this.duration);
		float y = this.view.easeOut(currentMs, 0, this.velocityY * this.duration / 1000, this.duration);
		// Moving by the difference from the previous frame makes the steps add up to the last
		// eased value; for example, 2000 px/s over 500 ms aims at 2000 × 500 / 1000 = 1000 px.
		this.view.translateBy(x - this.lastX, y - this.lastY);
		this.lastX = x;
		this.lastY = y;
		if (currentMs < this.duration) {
			this.view.post(this);
		}
	}
}
