/*
 * Forwards message what 1 to the article fragment's refreshList on this handler's looper thread.
 * It holds the fragment through a weak reference, so queued messages don't keep it alive. Other
 * codes are ignored, as is any message arriving after the fragment has been collected.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CollectArticleHandler extends Handler {
    private final WeakReference fragmentRef;

    public CollectArticleHandler(CollectArticleFragment f) {
        fragmentRef = new WeakReference(f);
    }

    @Override
    public final void handleMessage(Message msg) {
        CollectArticleFragment f = (CollectArticleFragment) fragmentRef.get();
        if (f != null) {
            switch (msg.what) {
                case 1:
                    f.refreshList();
                    break;
            }
        }
    }
}
