package com.xs.common.component;

/**
 * <p>
 * 自定义的开关的状态发生改变监听器
 * <p>
 */

public interface OnSwitchChangeListener {
    /**
     * <p>
     * 切换开关状态
     * <p>
     * 
     * @param switchView
     *            自定义的开关
     * @param isChecked
     *            是否被选中
     */
    public void onSwitchChanged(WiperSwitch switchView, boolean isChecked);
}
