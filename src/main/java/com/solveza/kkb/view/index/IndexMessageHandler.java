/*
 * Dispatches background results to the index fragment on the handler's thread by message code.
 * Code 1 refreshes statistics, 2 reports a version check, 900 delivers loaded keys and 100
 * delivers the user.
 */
package com.solveza.kkb.view.index;

import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.version.VersionEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页消息处理器
 * 
 * 
 */
final class IndexMessageHandler extends Handler {

	/**
	 * Held weakly so that queued messages do not keep the fragment alive; once the fragment is
	 * gone, handleMessage drops every message.
	 */
	private final WeakReference fragmentRef;

	public IndexMessageHandler(IndexFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		IndexFragment fragment = (IndexFragment) this.fragmentRef.get();
		if (fragment == null)
			return;
		Object data = msg.obj;
		switch (msg.what) {
		case 1:
			fragment.refreshStatistics();
			break;
		case 2:
			// Message 2 without a VersionEntity, such as a plain count refresh, still calls
			// onVersionChecked, but with null.
			if (data instanceof VersionEntity) {
				fragment.onVersionChecked((VersionEntity) data);
			} else {
				fragment.onVersionChecked(null);
			}
			break;
		case 900:
			if (data instanceof List) {
				List list = (List) data;
				// An empty list, or one whose first element is not a KeyEntity, is ignored.
				if (list.size() > 0 && list.get(0) instanceof KeyEntity) {
					fragment.onKeysLoaded(list);
				}
			}
			break;
		case 100:
			if (data instanceof UserEntity) {
				fragment.onUserLoaded((UserEntity) data);
			}
			break;
		}
	}
}
