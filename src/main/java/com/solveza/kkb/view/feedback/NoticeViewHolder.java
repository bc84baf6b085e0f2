/*
 * Holds a notice row's title text and new-hint icon for reuse.
 */
package com.solveza.kkb.view.feedback;

import android.widget.ImageView;
import android.widget.TextView;

final class NoticeViewHolder {
    TextView titleView;
    ImageView newHintView;

    NoticeViewHolder() {
    }
}
