/*
 * A toggle drawn from three bitmaps: the off or on track is chosen by the thumb position, and the
 * thumb is drawn clamped inside the track. A click flips checked, moves currentX to the matching
 * end and notifies the listener. onTouch, when it receives events, lets the thumb follow the
 * finger and flips the state on release. setChecked changes state without notifying.
 */
package com.xs.common.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solveza.kkb.view.R;

/**
 * <p>
 * 自定义的开关
 * <p>
 */
public class WiperSwitch extends View implements View.OnClickListener, View.OnTouchListener {

	/**
	 * 
	 * <p>
	 * 默认的构造函数。
	 * <p>
	 * <b>参数</b>
	 * 
	 * @param context
	 */
	public WiperSwitch(Context context) {
		super(context);
		initBitmaps();
	}

	/**
	 * 
	 * <p>
	 * 重载的构造函数。
	 * <p>
	 * <b>参数</b>
	 * 
	 * @param context
	 * @param attrs
	 */
	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	// 是否选中
	private boolean checked = false;

	// 触摸点
	private float currentX;

	// 按下的点
	private float downX;

	// 是否开关被触摸了
	private boolean touching = false;

	// 监听变量
	private OnSwitchChangeListener listener;

	// 图片资源
	private Bitmap onBitmap;

	private Bitmap offBitmap;

	private Bitmap thumbBitmap;

	private void initBitmaps() {
		// 加载图片资源
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_btn);

		// 监听按钮事件
		setOnClickListener(this);
	}

	/**
	 * <p>
	 * 设置状态改变监听器。
	 * </p>
	 * <b>参数</b>
	 * 
	 * @param listener
	 */
	public final void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * <p>
	 * 设置选中/非选中状态。
	 * </p>
	 * <b>参数</b>
	 * 
	 * @param checked
	 */
	public final void setChecked(boolean checked) {
		if(checked){
			// Sets position and state and then redraws, but does not call the listener.
			currentX = offBitmap.getWidth();
		}else{
			currentX = 0.0F;
		}
		
		this.checked = checked;
		invalidate();
	}

	/**
	 * 手动点击触发
	 */
	@Override
	public void onClick(View v) {
		if (!checked) {
			checked = true;
			// Puts the thumb at its rightmost spot. With a 100 px track and a 40 px thumb,
			// currentX is 60, which is at least 100/2 = 50, so onDraw picks the on background.
			currentX = onBitmap.getWidth() - thumbBitmap.getWidth();
		} else {
			checked = false;
			currentX = 0.0F;
		}

		// 触发事件
		if (listener != null) {
			listener.onSwitchChanged(this, checked);
		}

		// 重绘开关
		invalidate();
	}

	/**
	 * 重写绘制屏幕
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float paddingLeft = 0.0F;

		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		// 按当前位置绘制开或关的背景
		if (currentX < (onBitmap.getWidth() / 2)) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}

		// 滑钮的位置
		if (touching) {
			// While dragging, the thumb is centered under the finger. With a 40 px thumb and
			// currentX = 30, the thumb is drawn at 30 - 20 = 10.
			if (currentX >= onBitmap.getWidth()) {
				paddingLeft = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else {
				paddingLeft = currentX - thumbBitmap.getWidth() / 2;
			}
		} else {
			// When not touching and unchecked, paddingLeft stays 0, which is the left end.
			if (checked) {
				paddingLeft = onBitmap.getWidth() - thumbBitmap.getWidth();
			}
		}

		// 对滑动的位置进行控制
		if (paddingLeft < 0) {
			paddingLeft = 0;
		} else if (paddingLeft > (onBitmap.getWidth() - thumbBitmap.getWidth())) {
			paddingLeft = onBitmap.getWidth() - thumbBitmap.getWidth();
		}

		// 绘制后面的滑钮
		canvas.drawBitmap(thumbBitmap, paddingLeft, 0, paint);
	}

	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the off bitmap's area returns false: no drag starts and nothing is
			// redrawn.
			if (event.getX() > offBitmap.getWidth() || event.getY() > offBitmap.getHeight()) {
				return false;
			} else {
				touching = true;
				downX = event.getX();
				currentX = downX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Releasing always toggles, whatever the drag distance, and the thumb snaps to the
			// matching end.
			touching = false;
			if (!checked) {
				checked = true;
				currentX = onBitmap.getWidth() - thumbBitmap.getWidth();
			} else {
				checked = false;
				currentX = 0.0F;
			}
			//开关事件
			if (this.listener != null) {
				listener.onSwitchChanged(this, checked);
			}
			break;
		}

		// 重画开关
		invalidate();

		// Consumes every handled event so the rest of the gesture keeps arriving here.
		return true;
	}

}
