/*
 * A linear zoom step that reposts itself. Each run computes the elapsed milliseconds, capped at
 * duration, and applies startScale + scaleDelta × elapsed at the focal point. It posts itself
 * again to the view until the full duration has passed. For example, with start 1 and delta 0.005,
 * 100 ms gives 1.5.
 */
package com.xs.common.component;

/**
 * <p>图片缩放动画处理</p>
 *
 */
final class ZoomAnimator implements Runnable {
	private ZoomableImageView view;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scaleDelta;
	private final float focalX;
	private final float focalY;
	

	ZoomAnimator(ZoomableImageView view, float duration, long startTime, float startScale, float scaleDelta, float focalX, float focalY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.focalX = focalX;
		this.focalY = focalY;
	}
	
    @Override
    public final void run() {
        long now = System.currentTimeMillis();

        // The cap makes the final frame land exactly on startScale + scaleDelta × duration, even
        // if frames run late.
        float currentMs = Math.min( this.duration, now - this.startTime );
    	
        float targetScale = this.startScale + ( this.scaleDelta * currentMs );
        
        this.view.scaleAt( targetScale, this.focalX, this.focalY );
        
        // The step that reaches the full duration does not repost, which ends the animation.
        if ( currentMs < this.duration ) {
        	this.view.post( this );
        }
    }
}
