/*
 * Wraps a styled Dialog built from an inflated layout that holds a rotating image and a tip text.
 * show() starts the rotation before showing, and dismiss() clears the animation before closing. A
 * null context leaves every field null, so the other methods then do nothing.
 */
package com.xs.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.kkb.view.R;

/**
 * 自定义提示进度等待框
 * 
 */
public final class LoadingDialog {

	private Dialog dialog;

	private ImageView loadingImage;

	private Animation rotateAnim;

	private TextView tipText;

	/**
	 * 构造函数
	 */
	public LoadingDialog(Context context, String tip) {

		// With no context nothing is built. show, dismiss and setMessage all check for null and do
		// nothing.
		if (context == null)
			return;

		LayoutInflater inflater = LayoutInflater.from(context);

		View layout = inflater.inflate(R.layout.xs_prodialog_circle_loading, null);

		// The ll_dialog container, not the inflated root, becomes the dialog content.
		LinearLayout dialogLayout = layout.findViewById(R.id.ll_dialog);

		// 加载动画控件
		loadingImage = layout.findViewById(R.id.iv_circle_loading);

		// 加载文字
		tipText = layout.findViewById(R.id.tv_tip);

		// 动画效果
		rotateAnim = AnimationUtils.loadAnimation(context, R.anim.xs_prodialog_circle_loading);

		// 文字内容
		tipText.setText(tip);

		// dialog样式
		dialog = new Dialog(context, R.style.xs_prodialog_circle_loading);

		// 设置dialog内容
		dialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * 显示dialog
	 */
	public final void show() {
		if (dialog == null)
			return;

		// 开始动画
		loadingImage.setAnimation(rotateAnim);
		// The rotation restarts on every show.
		rotateAnim.start();

		dialog.show();
	}

	/**
	 * 重置文字.
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {
		// The text can be changed while the dialog is open.
		if (tipText != null) {
			tipText.setText(message);
		}
	}

	/**
	 * 关闭dialog
	 */
	public final void dismiss() {
		if (dialog == null)
			return;

		// 关闭动画
		loadingImage.clearAnimation();

		dialog.dismiss();
	}
}
