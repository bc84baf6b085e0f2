/*
 * Fills the fragment's shared listHelper dialog with the question-bank-not-downloaded message and
 * its two button labels, then shows it. Because setCancelable(false) is called first, only one of
 * the two buttons can close it.
 */
package com.solveza.kkb.view.index;

import com.solveza.kkb.view.R;

/**
 * 添加下载题库提示线程
 * 
 * 
 */
final class DownloadPromptTask implements Runnable {

	private IndexFragment	fragment;

	DownloadPromptTask(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.listHelper.setCancelable(false);
		this.fragment.listHelper.setClearText("看看再说");
		// 内容
		this.fragment.listHelper.setMessage(this.fragment.getResources().getString(R.string.dialog_info_not_down_questions_bank));
		// 立即下载
		this.fragment.listHelper.setSubmitText(this.fragment.getResources().getString(R.string.text_down_questions_bank));
		// 显示对话框
		this.fragment.listHelper.showDoubleButton();
	}
}
