/*
 * Delivers load and save results to ChannelChildActivity on the thread the handler was created on.
 * It holds the activity only weakly, so queued messages do not keep the activity alive.
 */
package com.solveza.kkb.view.channel;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 二级科目选择主线程 
 *
 */
final class ChildActivityHandler extends Handler {
	
	private final WeakReference activityRef;
	
	public ChildActivityHandler(ChannelChildActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final ChannelChildActivity activity = (ChannelChildActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		
		final Object data = msg.obj;
		switch (msg.what) {
			// A reply that is not a List is passed on as null, which onListLoaded treats as an
			// empty page.
			case 100: // 列表加载完成
				if (data instanceof List) {
					activity.onListLoaded((List) data);
					
				} else {
					activity.onListLoaded(null);
				}
				break;
			case 101: // 列表加载失败
				activity.onNetworkError();
				break;
			// Sent by SaveChannelTask once the chosen subject is stored.
			case 800: // 科目设置完成
				activity.navigateToIndex();
				break;
			default:
				break;
		}
	}
}
