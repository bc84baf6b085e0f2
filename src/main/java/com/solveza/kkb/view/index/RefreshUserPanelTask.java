/*
 * One step of the loading animation: it grows the user text by a spaced dot until 15 characters,
 * then resets it to the loading label. It then calls refreshPanel, which posts this task again
 * after 300 ms until loaded is true.
 */
package com.solveza.kkb.view.index;

/**
 * 延迟刷新用户面板线程
 * 
 * 
 */
final class RefreshUserPanelTask implements Runnable {

	private InfoCenterFragment	fragment;

	RefreshUserPanelTask(InfoCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// 动态显示点
		String text = this.fragment.userInfoText.getText().toString();
		// Starting from the 4-character loading label, the length runs 4, 7, 10, 13, 16 and then
		// resets.
		if (text.length() < 15)
			text = text + " · ";
		else
			text = "加载中 ";
		this.fragment.userInfoText.setText(text);
		this.fragment.refreshPanel();
	}
}
