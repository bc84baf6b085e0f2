/*
 * A view that keeps zoom and pan as matrices: baseMatrix combined with suppMatrix gives
 * imageMatrix. scaleAt applies a scale around a point to suppMatrix, recomputes the product, and
 * redraws only when imageMatrix actually changed. Touch events go to the scale detector first, and
 * to the gesture detector only when no pinch is in progress. Animated zooms and flings run as
 * Runnables posted to the view.
 */
package com.xs.common.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * <p>支持手势缩放的自定义图片视图</p>
 *
 */
@SuppressLint("NewApi")
public class ZoomableImageView extends View {

	ScaleGestureDetector scaleDetector;
	private Paint paint;
	private GestureDetector gestureDetector;

	
	/**
	 * base matrix
	 */
	private Matrix baseMatrix = new Matrix();
	/**
	 * supplementary matrix, applied after the base matrix (translation and scale)
	 */
	private Matrix suppMatrix = new Matrix();
	/**
	 * temporary matrix
	 */
	private Matrix tempMatrix = new Matrix();
	/**
	 * "SUPP" X "BASE"                                       
	 */
	private Matrix imageMatrix = new Matrix();

	private float[] matrixValues = new float[9];
	/**
	 * The size is -1 until the first layout pass records it.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;

	/**
	 * Holds the runnable started by the latest fling.
	 */
	Runnable animationRunnable = null;

	private double zoomLevel = 0.0d;

	public ZoomableImageView(Context context) {
		super(context);
		initView(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private Runnable flingRunnable = null;
	private Runnable invalidateRunnable = null;

	/**
	 * 三次缓出插值
	 */
	float easeOut(float time, float start, float change, float duration) {
		// This is cubic ease-out. t runs from -1 to 0, so the result moves from 0 to change. For
		// example, at time 100 of 200, t = -0.5, which gives (1 - 0.125) × change = 0.875 ×
		// change.
		float t = time / duration - 1.0F;
		return 0.0F + (t * (t * t) + 1.0F) * change;
	}

	private void initView(Context context) {
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setAntiAlias( true );

		invalidateRunnable = new InvalidateRunnable( this );
		scaleDetector = new ScaleGestureDetector( context, new ScaleListener(this) );
		gestureDetector = new GestureDetector( context, new GestureListener(this) );

		// A hardware layer is used on API 11 and later.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			this.setLayerType( View.LAYER_TYPE_HARDWARE,  null );
		}
	}

	protected final void fling(float velocityX, float velocityY, float viewTransitionSpeed) {
		long time = System.currentTimeMillis();
		// Starts a 300 ms fling animation from the current time and keeps a reference to it in
		// animationRunnable.
		animationRunnable = new FlingAnimator(this, 300, time, velocityX, velocityY);
		post(animationRunnable);
	}
	
	protected final void onEdgeReached(boolean left, boolean right, boolean top ) {
	}

	public final float getScale() {
		return 1;
	}

	public final float getMinScale() {
		return 1;
	}

	protected final float getMaxScale() {
		return 1;
	}

	public final void zoomTo( float scale ) {
		this.scaleAt( scale, this.getWidth() / 2f, this.getHeight() / 2f );
	}
	
	protected final void translateBy( float dx, float dy ) {
		// Changes only suppMatrix. imageMatrix and the display are refreshed the next time scaleAt
		// runs.
		suppMatrix.postTranslate(dx, dy);
	}

	protected final void scaleAt(float scale, float cx, float cy) {
		// The requested absolute scale is capped at getMaxScale, then turned into a factor
		// relative to getScale before it is applied.
		scale = ( scale > getMaxScale() ? getMaxScale() : scale );

		scale = scale / this.getScale();

		// post-multiplying keeps earlier zooms and pans, with this scale applied around (cx, cy).
		suppMatrix.postScale(scale, scale, cx, cy);

		tempMatrix.set(baseMatrix);
		tempMatrix.postConcat(suppMatrix);

		Matrix combinedMatrix = this.tempMatrix;

		if (combinedMatrix != null) {
			if (combinedMatrix.isIdentity()) {	
				// An identity product is handled as null. Matrix.set(null) resets imageMatrix to
				// identity.
				combinedMatrix = null; // an identity matrix is a null matrix
			}
		}

		// A redraw happens only when the new product differs from the current imageMatrix, which
		// avoids needless invalidations.
		if (combinedMatrix == null && !imageMatrix.isIdentity() || combinedMatrix != null
				&& !imageMatrix.equals(combinedMatrix)) {
			imageMatrix.set(combinedMatrix);
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
	}

	protected final void animateScale(float scale, float cx, float cy, float speedScale) {
		// duration is in ms and scaleDelta is the change per ms. From 1 to 3, scaleDelta is
		// 0.01, and 0.01 × 200 = 2.
		float duration = 200;

		// The change per millisecond that ZoomAnimator multiplies by the elapsed time.
		float scaleDelta = (scale - getScale()) / duration;
		float startScale = getScale();

		long time = System.currentTimeMillis();

		post(new ZoomAnimator(this, duration, time, startScale, scaleDelta, cx, cy));
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector always sees the event. The gesture detector is skipped during a pinch
		// so scrolls and flings do not fight the zoom.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always consumes the event so the view receives the whole gesture.
		return true;		
	}
}
