/*
 * Completion callback for the version request. It parses the JSON body into a VersionEntity and
 * compares the installed version code with the remote version number. When PackageUtils reports an
 * upgrade, it raises the fragment's total and update tip counts by one and posts message 2
 * carrying the entity.
 */
package com.solveza.kkb.view.index;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.version.PackageUtils;
import com.solveza.kkb.util.version.VersionEntity;

/**
 * 检测版本异步回掉处理
 * 
 * 
 */
final class VersionCheckCallback implements FutureCallback {

	private IndexFragment fragment;

	VersionCheckCallback(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCompleted(Exception e, Object data) {
		String result = (String) data;
		// A request error skips everything without logging; a parse failure, a null entity or a
		// non-numeric version is caught and logged.
		if (e == null) {
			try {
				// 转换成实体进行计算
				VersionEntity versionEntity = (VersionEntity) AppUtils.parseObject(result, VersionEntity.class);
				PackageUtils utils = new PackageUtils(this.fragment.hostActivity);
				// The remote version is trimmed before Integer.parseInt, so " 12 " compares as 12.
				if (utils.isUpgradeVersion(utils.getVersionCode(), Integer.parseInt(versionEntity.getVersion().trim()))) {
					// 上级版本提醒统计
					this.fragment.tipTotal = this.fragment.tipTotal + 1;
					// 上级升级提示
					this.fragment.updateTipCount = this.fragment.updateTipCount + 1;
					// 刷新统计数
					this.fragment.handler.sendMessage(this.fragment.handler
							.obtainMessage(2, versionEntity));
				}
			} catch (Exception ex) {
				Log.e("IndexModelFragment", ex.getMessage());
			}
		}
	}
}
