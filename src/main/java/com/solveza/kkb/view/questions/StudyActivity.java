/*
 * Study overview screen that lists question banks with totals for subject name, bank count, time
 * spent and overall progress. Tapping a bank, the continue button and doSubmit all open
 * WXEntryActivity through openStudy, which differ only in the class id and the isCheck flag.
 * refreshStats fetches the subject name once through the channel DAO and recomputes the totals
 * from studyList, the same list StudyAdapter shows. It runs on create and again on every resume,
 * right after the data loader is asked to reload.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.adapter.questions.StudyAdapter;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.wxapi.WXEntryActivity;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends PageActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout emptyLayout;
    private ListView listView;
    private TextView continueButton;
    private TextView subjectNameView;
    private TextView countView;
    private TextView timeView;
    private TextView progressView;
    /**
     * Shared by reference with StudyAdapter and read by refreshStats and onItemClick; it is
     * created empty in findViews.
     */
    List studyList;
    StudyAdapter adapter;
    /**
     * The bank last tapped, used by doSubmit; it stays null until the first tap.
     */
    QuestionsBankEntity selectedEntity;
    /**
     * Cached subject name. It is looked up again only while it is empty.
     */
    private String currentSubjectName = null;
    /**
     * One handler serves both the adapter and the base class, through createHandler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new StudyHandler(this);

    // 开始答题
    void openStudy(String classId, boolean practiceMode) {
        Intent intent = new Intent(StudyActivity.this, WXEntryActivity.class);
        // The class id goes under the blank key; isCheck carries the practice flag and launcher 0
        // marks this screen as the caller.
        intent.putExtra("", classId);
        intent.putExtra("isCheck", practiceMode);
        intent.putExtra("launcher", 0);
        startActivity(intent);
    }

    @Override
    protected final void onResultState(boolean hasData, int titleId, int descriptionId) {
        showListState(listView, emptyLayout, hasData, titleId, descriptionId);
    }

    @Override
    protected final void bindClicks() {
        super.bindClicks();
        continueButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public final void initViews() {
        titleView.setText(R.string.study);
        rightImageButton.setImageResource(R.drawable.ico_title_search);
    }

    @Override
    protected final void findViews() {
        countView = (TextView) findViewById(R.id.tv_questions_count);
        timeView = (TextView) findViewById(R.id.tv_use_time);
        progressView = (TextView) findViewById(R.id.tv_progress_made);
        emptyLayout = (RelativeLayout) findViewById(android.R.id.empty);
        subjectNameView = (TextView) findViewById(R.id.tv_title);
        continueButton = (TextView) findViewById(R.id.study_tv_continue);
        listView = (ListView) findViewById(R.id.lv_content);
        studyList = new ArrayList();
        // The adapter is built before super.findViews, so the list already has its adapter when
        // the base class continues.
        adapter = new StudyAdapter(this, studyList, handler);
        listView.setAdapter(adapter);
        super.findViews();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_study;
    }

    @Override
    protected final void doSubmit() {
        // Nothing happens until a bank has been tapped. After that, submit reopens it in practice
        // mode (isCheck true).
        if (!AppUtils.isNull(selectedEntity)) {
            openStudy(selectedEntity.getId(), true);
        }
    }

    @Override
    protected final void doClear() {
    }

    @Override
    public final void onRightClick() {
        // SearchActivity starts with no extras, so it opens in native mode with no keyword.
        startActivity(new Intent(StudyActivity.this, SearchActivity.class));
    }

    // 刷新科目明细
    final void refreshStats() {
        // A fresh helper and connection are opened just for this lookup and closed right after it.
        if (AppUtils.isEmpty(currentSubjectName)) {
            KkbDbHelper helper = new KkbDbHelper(this);
            SQLiteDatabase database = helper.getReadableDatabase();

            try {
                currentSubjectName = DaoProvider.getInstance()
                        .getChannelDao()
                        .getChannelById(database, SysApplication.deviceId)
                        .getClassName();
            } catch (Exception e) {
                // Any exception in the lookup, including one thrown by the DAO chain, leaves the
                // name as an empty string.
                currentSubjectName = "";
            }

            database.close();
            helper.close();
        }

        // Time is summed only over entities that have a usage time, and progress only over those
        // with a non-empty progress string.
        Double progressMade = 0d;
        Double maxProgress = 0d;
        Long useMinutes = 0l;

        // Progress is stored as "done,total". For example "3,10" and "5,20" add up to 8/30, which
        // shows as 27%; a lone value (the table's default "0") counts against the bank's question count.
        for (QuestionsBankEntity entity : (List<QuestionsBankEntity>) studyList) {
            if (!AppUtils.isNull(entity.getUsedTime())) {
                useMinutes += entity.getUsedTime();
            }
            if (!AppUtils.isEmpty(entity.getProgress())) {
                String[] parts = entity.getProgress().split(",");
                progressMade += Double.parseDouble(parts[0]);
                maxProgress += parts.length > 1 ? Double.parseDouble(parts[1]) : entity.getArticleCount();
            }
        }

        // With no progress at all the divisor becomes 1, so an empty list shows 0/1 → "0%" instead
        // of dividing by zero.
        if (maxProgress == 0d) {
            maxProgress = 1d;
        }

        subjectNameView.setText(currentSubjectName);
        countView.setText(studyList.size() + "份");
        timeView.setText(AppConfig.formatDuration(useMinutes));
        // Math.round gives a whole percentage, for example 8/30 × 100 = 26.67 → 27.
        progressView.setText(Math.round(progressMade / maxProgress * 100) + "%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshStats();
    }

    @Override
    protected void onResume() {
        // The reload is requested before the stats are recomputed, so refreshStats reads whatever
        // studyList holds at that moment.
        dataLoader.loadData(null);
        refreshStats();
        super.onResume();
    }

    @Override
    protected final Handler createHandler() {
        return handler;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_tv_continue:
                // The stored subject id is reopened in non-practice mode (isCheck false).
                String classId = AppConfig.getContinueStudy(this);
                if (classId.equals("00000000-0000-0000-0000-000000000000")) {
                    Toast.makeText(this, "目前没有正在学习的科目", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    openStudy(classId, false);
                }
                break;
            case android.R.id.empty:
                // A tap on the empty page asks for a reload and then still passes to the base
                // handler.
                dataLoader.loadData(null);
                super.onClick(view);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped bank is remembered for doSubmit and opened right away in non-practice mode.
        selectedEntity = (QuestionsBankEntity) studyList.get(position);
        openStudy(selectedEntity.getId(), false);
    }
}
