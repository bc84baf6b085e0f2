/*
 * Forwards message what 1 to the keyword fragment's refreshList on the handler's looper. The
 * fragment is held weakly, so pending messages don't pin it. Other codes are ignored, as is a
 * fragment that has already been collected.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CollectKeyHandler extends Handler {
    private final WeakReference fragmentRef;

    public CollectKeyHandler(CollectKeyFragment f) {
        fragmentRef = new WeakReference(f);
    }

    @Override
    public final void handleMessage(Message msg) {
        CollectKeyFragment f = (CollectKeyFragment) fragmentRef.get();
        if (f != null) {
            switch (msg.what) {
                case 1:
                    f.refreshList();
                    break;
            }
        }
    }
}
