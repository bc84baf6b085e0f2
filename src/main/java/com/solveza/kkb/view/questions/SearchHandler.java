/*
 * Applies the results of background search work to SearchActivity on the handler's thread,
 * selected by msg.what. The codes come from SearchTask (801 local, 100 and 101 server),
 * ArticleCollectTask (301 removals), and also 1 for a list refresh and 900 for keyword
 * suggestions. Any obj that is not a List is passed on as null.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 搜索UI处理
 */
final class SearchHandler extends Handler {
    
    /**
     * Holding the activity weakly keeps queued messages from keeping it alive; messages that
     * arrive after it is collected are dropped.
     */
    private final WeakReference activityRef;
    
    public SearchHandler(SearchActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        final SearchActivity activity = (SearchActivity) activityRef.get();
        if (activity != null) {
            Object result = msg.obj;
            switch (msg.what) {
            // 本地搜索结果 (query)
            case 801:
            {
                // SearchTask sends local search hits under this code, which replace the current
                // results.
                if (result instanceof List) {
                    activity.replaceResults((List) result);
                } else {
                    activity.replaceResults(null);
                }
                break;
            }
            case 1: {
                activity.refreshList();
                break;
            }
            
            // 查询服务器搜索结果(display)
            case 100: {
                // 新的搜索（第0页）从空列表开始，之后的页追加
                if (msg.arg1 == 0) {
                    // SearchTask puts the requested page in arg1, so page 0 clears and later pages
                    // are appended by showResults.
                    activity.results.clear();
                }
                if(result instanceof List){
                    activity.showResults((List) result);
                }else {
                    activity.showResults(null);
                }
                break;
            }
            // 服务器搜索失败
            case 101: {
                // Sent by SearchTask when the server list comes back null.
                activity.onSearchFailed();
                break;
            }
            // 本地已不存在的搜索结果
            case 301:
                if (result instanceof List) {
                    // ArticleCollectTask sends the results that no longer exist locally.
                    activity.removeResults((List) result);
                } else {
                    activity.removeResults(null);
                }
                break;
            
            // 关键字提示
            case 900:
                if (result instanceof List) {
                    // A non-List payload clears the suggestions by passing null.
                    activity.setKeySuggestions((List) result);
                } else {
                    activity.setKeySuggestions(null);
                }
                break;
            }
        }
    }
}
