/*
 * Delivers messages to an InfoCenterFragment that is held only weakly, so a queued message never
 * keeps the fragment alive; code 2 refreshes its badges, and other codes or a collected fragment
 * do nothing.
 */
package com.solveza.kkb.view.index;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class IndexHandler extends Handler {

	private final WeakReference fragmentRef;

	public IndexHandler(InfoCenterFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		InfoCenterFragment fragment = (InfoCenterFragment) this.fragmentRef
				.get();
		if (fragment != null) {
			switch (msg.what) {
				case 2:
					fragment.updateBadges();
					break;
				default:
					break;
			}
		}
	}

}
