/*
 * When a nineoldandroids animation ends, sets the given view to GONE, so it stops taking layout
 * space as well as being invisible.
 */
package com.solveza.kkb.view.questions;

import android.view.View;

final class HideViewAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    private final View hideView;

    HideViewAnimatorListener(View view) {
        hideView = view;
    }

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationEnd(animation);
        hideView.setVisibility(View.GONE);
    }
}
