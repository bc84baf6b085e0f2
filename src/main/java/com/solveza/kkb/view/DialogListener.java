/*
 * Callbacks HintDialog invokes when its confirm or clear button is pressed.
 */
package com.solveza.kkb.view;

public interface DialogListener {

	/**
	 * 提交事件
	 */
	void onSubmit();

	/**
	 * 清除事件
	 */
	void onClear();
}
