/*
 * Turns the notice list into rows with a coloured date, the title, and a new-hint icon for unread
 * notices. Rows are recycled through a NoticeViewHolder kept in each view's tag. Entries come from
 * the list owned by NoticeActivity.
 */
package com.solveza.kkb.view.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.entity.NoticeEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.List;

public final class NoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List noticeList;

    public NoticeAdapter(Context context, List list) {
        this.noticeList = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private NoticeEntity getItemAt(int position) {
        return (NoticeEntity) noticeList.get(position);
    }

    @Override
    public final int getCount() {
        return noticeList.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is simply the list position.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        NoticeViewHolder viewHolder = null;
        // A row is inflated, and its two views looked up, only when no recycled view is supplied.
        if (AppUtils.isNull(view)) {
            viewHolder = new NoticeViewHolder();
            view = inflater.inflate(R.layout.item_notice, null);
            viewHolder.titleView = (TextView) view
                    .findViewById(R.id.notice_tv_title);
            viewHolder.newHintView = (ImageView) view
                    .findViewById(R.id.item_new_hint);

            view.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) view.getTag();
        }
        NoticeEntity noticeEntity = getItemAt(position);

        // Date and title are combined as HTML: the date in a fixed font colour, then four
        // non-breaking spaces, then the title.
        Spanned content = Html.fromHtml("<font color='#0094b8'>"
                + noticeEntity.getCreatedate()
                + "</font>&nbsp;&nbsp;&nbsp;&nbsp;" + noticeEntity.getTitle());

        viewHolder.titleView.setText(content);
        // Visibility is set on both branches, so a recycled row never keeps the icon state of
        // another notice.
        if (!noticeEntity.isIsread()) {
            viewHolder.newHintView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newHintView.setVisibility(View.GONE);
        }
        return view;
    }

}
