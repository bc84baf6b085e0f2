/*
 * Refreshes the search results against the local article database on a worker thread, copying each
 * found article's collect flag and channel id onto the result. Results with no local row are
 * gathered, queued for removal from the search index, and sent to the activity's handler as
 * message 301 so they can be dropped from the list.
 */
package com.solveza.kkb.view.questions;

import android.os.Message;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.SysApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果与本地数据收藏状态同步
 */
final class ArticleCollectTask implements Runnable {
    
    private SearchActivity activity;
    private final String rootTitle;
    
    ArticleCollectTask(SearchActivity activity, String rootTitle) {
        this.activity = activity;
        this.rootTitle = rootTitle;
    }
    
    @Override
    public final void run() {
        try {
            // Collects the results that have no local copy; it is sent to the handler even when
            // empty.
            List deleteList = new ArrayList();
            List tempList = new ArrayList();
            // Iterates over a copy, so changes to activity.results while the loop runs cannot
            // disturb the iteration.
            tempList.addAll(activity.results);
            ArticleDao dao = DaoProvider.getInstance().getSyncHelper(rootTitle);
            // The database is opened once before the loop and closed after it, not once per
            // article.
            dao.getReadableDatabase(activity);
            for (Iterator it = tempList.iterator(); it.hasNext();) {
                ArticleEntity result = (ArticleEntity) it.next();
                ArticleEntity localArticle = null;
                try {
                    localArticle = dao.findArticle(activity.getApplicationContext(), result.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed lookup skips this result, so it is neither updated nor treated as
                    // missing.
                    continue;
                }
                if (localArticle != null) {
                    result.setIsCollect(localArticle.getIsCollect());
                    result.setChannelId(localArticle.getChannelId());
                } else {
                    // 本地没有该文章
                    deleteList.add(result);
                }
            }
            dao.close();
            
            // 删除无效项的索引
            if (deleteList.size() > 0) {
                for (Iterator iterator = deleteList.iterator(); iterator.hasNext();) {
                    ArticleEntity articleEntity = (ArticleEntity) iterator.next();
                    // Each missing article's id is queued for deletion from the index under the
                    // current device id.
                    IndexService.queueDelete(SysApplication.deviceId, articleEntity.getId());
                }
            }
            
            // SearchHandler treats what 301 as results that no longer exist locally and passes obj
            // to removeResults.
            Message msg = new Message();
            msg.obj = deleteList;
            msg.what = 301;
            activity.handler.sendMessage(msg);
            
        } catch (DatabaseInitException e) {
            // When this exception is caught, no 301 message is sent and the activity shows its
            // database error instead.
            activity.showDatabaseError(true);
            e.printStackTrace();
        }
    }
}
