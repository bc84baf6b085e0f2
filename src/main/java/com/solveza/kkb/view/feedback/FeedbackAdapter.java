/*
 * Turns the feedback list into rows showing date, message and reply. getView reuses a recycled row
 * through the FeedbackViewHolder stored in its tag. Entries come from the list shared with
 * FeedbackActivity, so changes made there appear after notifyDataSetChanged.
 */
package com.solveza.kkb.view.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solveza.kkb.entity.FeedbackEntity;
import com.solveza.kkb.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("UseSparseArrays")
public final class FeedbackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List feedbackList;
    private Context context;
    private SimpleDateFormat dateFormat;

    @SuppressLint("SimpleDateFormat")
    public FeedbackAdapter(Context context, List list) {
        this.feedbackList = list;
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private FeedbackEntity getItemAt(int position) {
        return (FeedbackEntity) feedbackList.get(position);
    }

    @Override
    public final int getCount() {
        return feedbackList.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted at the front.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {

        FeedbackViewHolder viewHolder = null;
        View currentView = null;
        // A new row is inflated only when no recycled view is given, and its holder is kept in the
        // tag for later reuse.
        if (view == null) {
            currentView = inflater.inflate(R.layout.item_feedback, null);
            viewHolder = new FeedbackViewHolder(this, currentView, R.id.feedback_tv_date,
                    R.id.feedback_tv_feedback_msg,
                    R.id.feedback_tv_feedback_reply, R.id.item_new_hint);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (FeedbackViewHolder) view.getTag();
            currentView = view;
        }

        FeedbackEntity feedbackEntity = getItemAt(position);

        // createdate is a string parsed by the Date(String) constructor and reformatted as
        // yyyy-MM-dd. If parsing throws, the raw string is shown instead.
        try {
            viewHolder.dateView.setText(dateFormat.format(new Date(feedbackEntity
                    .getCreatedate())));
        } catch (Exception ex) {
            ex.printStackTrace();
            viewHolder.dateView.setText(feedbackEntity.getCreatedate());
        }
        // Message and reply are indented with four spaces.
        viewHolder.messageView.setText("    " + feedbackEntity.getContent());
        if (feedbackEntity.isIsreply()) {
            viewHolder.replyView.setText("    " + feedbackEntity.getReplycontent());
        } else {
            viewHolder.replyView.setText("    感谢您对示例应用的建议，小助手会尽快回复您");
            viewHolder.replyView.setTextColor(context.getResources().getColor(R.color.title_color));
        }

        return currentView;
    }
}
