/*
 * Upgrade button handler: starts DownLoadApk with the file URL from the checked VersionEntity and
 * then closes the dialog.
 */
package com.solveza.kkb.view.index;

import android.content.DialogInterface;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.version.DownLoadApk;
import com.solveza.kkb.util.version.VersionEntity;

/**
 * 升级点击监听器
 * 
 * 
 */
final class UpgradeClickListener implements android.content.DialogInterface.OnClickListener {

	private IndexFragment	fragment;

	private final VersionEntity	versionEntity;

	UpgradeClickListener(IndexFragment fragment, VersionEntity versionEntity) {
		this.fragment = fragment;
		this.versionEntity = versionEntity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 下载新版本
		String url = this.versionEntity.getFileurl();
		// With an empty URL no download starts and the dialog stays open.
		if (!AppUtils.isEmpty(url)) {
			new DownLoadApk(this.fragment.getActivity()).execute(new String[] { url });
			dialog.dismiss();
		}

	}
}
