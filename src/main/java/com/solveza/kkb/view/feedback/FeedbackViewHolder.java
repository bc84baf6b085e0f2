/*
 * Holds the date, message and reply text views of one feedback row. They are looked up once per
 * inflated row and reused through the view tag.
 */
package com.solveza.kkb.view.feedback;

import android.view.View;
import android.widget.TextView;

import com.solveza.kkb.view.R;

final class FeedbackViewHolder {
    TextView dateView;
    TextView messageView;
    TextView replyView;

    public FeedbackViewHolder(FeedbackAdapter adapter, View view, int dateId,
                              int messageId, int replyId, int hintId) {
        // Views are found by fixed resource ids inside the given row view.
        dateView = (TextView) view.findViewById(R.id.feedback_tv_date);
        messageView = (TextView) view
                .findViewById(R.id.feedback_tv_feedback_msg);
        replyView = (TextView) view
                .findViewById(R.id.feedback_tv_feedback_reply);
        View viewIsNew = view.findViewById(R.id.item_new_hint);
    }
}
