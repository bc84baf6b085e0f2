package com.solveza.kkb.view.questions;

import android.view.View;

final class HideViewAnimatorListener extends com.d.a.c {
    private final View hideView;

    HideViewAnimatorListener(ArticleDetailListActivity activity, View view) {
        hideView = view;
    }

    /**
     * The view is hidden after the superclass handling.
     */
    @Override
    public final void a(com.d.a.a animation) {
        super.a(animation);
        hideView.setVisibility(View.GONE);
    }
}
