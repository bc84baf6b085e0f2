/*
 * Shows one notice passed in the notice intent extra, hiding the submit button and the
 * record_consump_detali_rl section. findViews reads the extra and, for an unread notice, reports
 * it read through markRead. onCreate then fills the date, title and content views.
 */
package com.solveza.kkb.view.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.NoticeEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "HandlerLeak", "JavascriptInterface" })
public class NoticeDetailActivity extends BaseFragmentActivity {

    private NoticeEntity notice;

    private RelativeLayout detailLayout;
    private TextView dateView;
    private TextView noticeTitleView;
    private TextView contentView;
    private Button submitButton;

    @Override
    public final void initViews() {

    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    protected final void findViews() {
        super.findViews();
        dateView = (TextView) findViewById(R.id.record_consump_detali_tv_date);
        noticeTitleView = (TextView) findViewById(R.id.record_consump_detali_tv_title);
        contentView = (TextView) findViewById(R.id.record_consump_detali_tv_content);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setVisibility(View.GONE);
        detailLayout = (RelativeLayout) findViewById(R.id.record_consump_detali_rl);
        detailLayout.setVisibility(View.GONE);
        // A failed read of the extra leaves notice null, which skips the read report below.
        try {
            notice = (NoticeEntity) getIntent().getSerializableExtra(
                    "notice");
        } catch (Exception ex) {
            ex.printStackTrace();
            notice = null;
        }

        // passid and pwd are always set. Type 3 and the notice id are added only when a report is
        // sent.
        RequestParams params = new RequestParams();
        params.put("passid", SysApplication.passId);
        params.put("pwd", SysApplication.password);

        // 申明已阅读
        if (!AppUtils.isNull(notice) && !notice.isIsread()) {

            params.put("type", "3");
            params.put("id", notice.getNoticeid());

            // Passes the request and the ncount key to the inherited markRead.
            markRead(this, params, "ncount");

        }

    }

    @Override
    public final void onRightClick() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_record_consump_detail;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createdate is parsed with the Date(String) constructor and shown in SimpleDateFormat's
        // default locale pattern. Title and content are rendered from HTML.
        dateView.setText(new SimpleDateFormat().format(new Date(notice
                .getCreatedate())));
        noticeTitleView.setText(Html.fromHtml(notice.getTitle()));
        contentView.setText(Html.fromHtml(notice.getContent()));

    }

}
