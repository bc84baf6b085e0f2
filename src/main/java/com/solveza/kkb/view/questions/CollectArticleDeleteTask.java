/*
 * Removes a snapshot of the article fragment's selection from the stored collections on a worker
 * thread. It then has the fragment's handler drop those rows from its lists and redraw.
 */
package com.solveza.kkb.view.questions;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

final class CollectArticleDeleteTask implements Runnable {
    private CollectArticleFragment fragment;
    private final List selected;

    CollectArticleDeleteTask(CollectArticleFragment f) {
        fragment = f;
        // 在主线程复制选中项，后台线程不读写适配器的列表
        selected = new ArrayList(f.selectedArticles);
    }

    @Override
    public final void run() {
        // Makes one removeCollect call per snapshot entry, each keyed by the host activity's
        // device id. For example, 3 selected articles give 3 calls.
        for (Object obj : selected) {
            DaoProvider.getInstance().getCollectDao().removeCollect(fragment.hostActivity, AppConfig.getDeviceId(fragment.hostActivity), ((ArticleEntity) obj).copyToCollect());
        }
        // The removal runnable is posted before message 1 on the same handler, so the queue runs
        // it first and refreshList sees the shortened lists.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.articles.removeAll(selected);
                fragment.selectedArticles.clear();
            }
        });
        fragment.handler.sendEmptyMessage(1);
    }
}
