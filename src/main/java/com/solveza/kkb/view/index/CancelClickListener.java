/*
 * Dialog cancel handler: dismisses the dialog and clears the fragment's showUpdate flag, so the
 * update prompt is recorded as no longer showing.
 */
package com.solveza.kkb.view.index;

import android.content.DialogInterface;

/**
 * 取消事件监听器
 * 
 * 
 */
final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

	private IndexFragment	fragment;

	CancelClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.fragment.showUpdate = false;
	}
}
