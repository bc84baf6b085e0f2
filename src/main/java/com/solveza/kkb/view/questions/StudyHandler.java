/*
 * Handles two messages for StudyActivity on the UI thread, writing directly to its fields. What 1
 * stores the chosen bank and either asks to restart it or opens it, and what 2 replaces the study
 * list and refreshes the counts, empty state and adapter.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.List;

/**
 * 我的学习处理
 */
final class StudyHandler extends Handler {
    
    /**
     * Holds a strong reference, so queued messages keep the activity reachable until they are
     * handled.
     */
    private StudyActivity activity;
    
    StudyHandler(StudyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // 选中
            // The selection is stored first, so the restart dialog's answer can use it later.
            activity.selectedEntity = (QuestionsBankEntity) msg.obj;
            if(AppUtils.isNull(activity.selectedEntity)){
                return; 
            }else {
                // Progress is a comma-separated string and only its first field counts: "3,10"
                // gives 3 and the restart dialog, while "0,10" opens the study at once.
                int progress = Integer.parseInt(activity.selectedEntity.getProgress().split(",")[0]);
                if(progress>0){//重新开始
                    activity.dialogHelper.setMessage(activity.getResources().getString(R.string.hint_article_restart));
                    activity.dialogHelper.showDoubleButton();
                }else {
                    activity.openStudy(activity.selectedEntity.getId(), false);
                }
            }
            break;
        
        case 2: // 查询
            // The list is cleared and refilled in place, so anything holding studyList sees the
            // new contents.
            activity.studyList.clear();
            activity.studyList.addAll((List) msg.obj);
            activity.refreshStats();
            if (activity.studyList.size() <= 0) {
                // An empty result shows the learning guide text; the adapter is still told to
                // redraw.
                activity.onResultState(false, R.string.guide_learning, R.string.guide_learning_content);
            }
            activity.adapter.notifyDataSetChanged();
            break;
        }
    }
}
