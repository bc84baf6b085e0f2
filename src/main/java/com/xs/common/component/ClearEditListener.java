package com.xs.common.component;

/**
 * 文本编辑事件监听
 *
 */
public interface ClearEditListener {

	/**
	 * 文本编辑完成使触发
	 */
	public abstract void onTextEditFinished();
	
	/**
	 * 文本框编辑后事件
	 */
	public abstract void onTextEdited();
	
	/**
	 * 文本框获取/失去焦点事件
	 * 
	 * @param hasFocus 是否获取焦点
	 */
	public abstract void onFocusChange(boolean hasFocus);
}
