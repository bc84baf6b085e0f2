package com.solveza.kkb.view.questions;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.xs.common.AppConfig;

final class CollectArticleDeleteTask implements Runnable {
    private CollectArticleFragment fragment;

    CollectArticleDeleteTask(CollectArticleFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.articles.removeAll(fragment.selectedArticles);
        for (Object obj : fragment.selectedArticles) {
            DaoProvider.getInstance().getAnswerDao().removeCollect(fragment.hostActivity, AppConfig.getDeviceId(fragment.hostActivity), ((ArticleEntity) obj).copyToCollect());
        }
        fragment.selectedArticles.clear();
        fragment.handler.sendEmptyMessage(1);
    }
}
