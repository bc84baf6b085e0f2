/*
 * Applies deletion and reload results to ChannelListFragment on the main thread: message 302
 * removes msg.obj from the fragment's channels when present, then refreshes. The weak reference
 * lets messages still queued after the fragment is gone be dropped instead of keeping it alive.
 */
package com.solveza.kkb.view.channel;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ChannelListHandler extends Handler {
	private final WeakReference fragmentRef;

	public ChannelListHandler(ChannelListFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		// 获取Fragment引用
		ChannelListFragment fragment = (ChannelListFragment) fragmentRef.get();
		if (fragment != null) {
			// 分类型处理消息
			switch (msg.what) {
				case 302:
					if (msg.obj != null) {
						fragment.channels.remove(msg.obj);
					}
					fragment.refreshChannels();
					break;
				default :
					break;
			}
		}
	}
}
