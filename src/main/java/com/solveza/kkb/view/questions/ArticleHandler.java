/*
 * Hands main-thread messages to the article list activity, turning message 1 into showArticles.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ArticleHandler extends Handler {

    private final WeakReference activityRef;

    public ArticleHandler(ArticleDetailListActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ArticleDetailListActivity activity = (ArticleDetailListActivity) activityRef.get();
        // Only a weak reference is held, so a message that arrives after the activity has been
        // collected is dropped instead of keeping the activity alive.
        if (activity == null) return;

        switch (msg.what) {
            case 1:
                activity.showArticles();
                break;
        }
    }
}
