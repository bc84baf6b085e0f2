/*
 * ImageView that fills its area and is driven by its own matrix. Touches go to the pinch detector
 * first, and to the drag and tap detector only when no pinch is running. Every zoom, drag, new
 * bitmap or size change ends in fix, which centres the image on any axis where it fits and
 * otherwise pulls its edges flush with the view. A confirmed single tap finishes the activity
 * given through setActivity.
 */
package com.xs.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片（占满父控件给出的区域），单击关闭所在界面
 */
public class DragImageView extends ImageView {

	// 最大可放大到屏幕宽度的倍数
	private static final float MAX_ZOOM = 3f;

	private Activity activity;
	/**
	 * Together with screenHeight this sets the zoom limit. While both are 0 the limit falls to 1,
	 * so pinching cannot enlarge the image.
	 */
	private int screenWidth;
	private int screenHeight;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				fix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (activity != null) {
					activity.finish();
				}
				return true;
			}
		});
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Resetting drops the previous image's zoom and pan before fix centres the new one.
		matrix.reset();
		fix();
	}

	// 占满父控件给出的区域，图片在其中拖动和缩放
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever their mode, so the view fills all the room it is offered
		// even under WRAP_CONTENT.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// getWidth and getHeight change here, so the centring and edge rules are applied again.
		fix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event so it can track the fingers; returning true keeps
		// the later events of the gesture coming to this view.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	// 缩放：不小于原图，不大于屏幕的MAX_ZOOM倍
	private void zoom(float factor, float x, float y) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// Example: a 1080×1920 screen and a 640×480 image give max(1, 3 × 1920 / 640) = 9.
		float maxScale = Math.max(1f, MAX_ZOOM * Math.max(screenWidth, screenHeight)
				/ Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		// The wanted scale is clamped to the range 1 to maxScale and the factor is recomputed from
		// it, so at scale 8 a factor of 1.5 (giving 12) becomes 9 / 8 = 1.125. Only MSCALE_X is
		// read because every scaling here is uniform.
		float scale = Math.max(1f, Math.min(maxScale, values[Matrix.MSCALE_X] * factor));
		factor = scale / values[Matrix.MSCALE_X];
		matrix.postScale(factor, factor, x, y);
		fix();
	}

	// 图片小于控件时居中，大于控件时边缘不留空
	private void fix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// Maps the image's bounds through the current matrix to find where it lies in the
			// view.
			matrix.mapRect(rect);
			matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		// When it fits, the shift centres it: a span of 300 starting at 50 in a size of 500 gives
		// (500 − 300) / 2 − 50 = 50, so it then starts at 100.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
