/*
 * Routes messages for ChannelFragment onto the main thread: 100 delivers a loaded list, 101
 * reports a network error and 800 calls navigateToIndex. Messages that arrive after the fragment
 * has been collected are ignored.
 */
package com.solveza.kkb.view.channel;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class ChannelPageHandler extends Handler {
	private final WeakReference fragmentRef;

	public ChannelPageHandler(ChannelFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		// 获取Fragment引用
		ChannelFragment fragment = (ChannelFragment) fragmentRef.get();
		if (fragment != null) {
			// 消息内容
			Object data = msg.obj;

			// 分类型处理消息
			switch (msg.what) {
				case 100 :
					// Any obj that is not a List, including null, reaches onListLoaded as null.
					if (data instanceof List) {
						fragment.onListLoaded((List) data);
					} else {
						fragment.onListLoaded(null);
					}
					break;
				case 101 :
					fragment.onNetworkError();
					break;
				case 800 :
					fragment.navigateToIndex();
					break;
				default :
					break;
			}
		}
	}
}
