/*
 * Runs one search off the UI thread and posts its outcome to the activity's handler. A NATIVE
 * search queries the local index for the device and posts 801; a SERVICE search loads the
 * requested page from the server endpoint and posts 100 with the page in arg1, or 101 when nothing
 * came back.
 */
package com.solveza.kkb.view.questions;

import com.solveza.kkb.data.remote.ArticleParser;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.SysApplication;

import java.util.List;

/**
 * 搜索
 */
final class SearchTask implements Runnable {
    
    private SearchActivity activity;
    private final String keyword;
    /**
     * Used only by SERVICE searches; the local search always starts at offset 0.
     */
    private final int page;
    
    SearchTask(SearchActivity activity, String keyword, int page) {
        this.activity = activity;
        this.keyword = keyword;
        this.page = page;
    }
    
    @Override
    public final void run() {
        try {
            // Search types other than NATIVE and SERVICE post nothing.
            switch (activity.searchType) {
            case NATIVE:
                // The local search ignores page and passes 0 as its third argument.
                List list = IndexService.search(SysApplication.deviceId, keyword, 0, activity.searchType);
                // 本地搜索结果
                activity.handler.sendMessage(activity.handler.obtainMessage(801, list));
                break;
            case SERVICE:
                ArticleParser parser = new ArticleParser(SysApplication.deviceId);
                // Request parameters for this keyword and page are built by the activity.
                list = parser.loadArticles("https://www.quizbank.example/JsonAPI/QuestionByJson/ListBySearch",
                        activity.getSearchParams(keyword, page));
                // A null list counts as a failed request, so the handler gets 101 instead of an
                // empty result.
                if (list == null) {
                    // 服务器搜索失败
                    activity.handler.sendMessage(activity.handler.obtainMessage(101));
                } else {
                    // 服务器搜索结果
                    activity.handler.sendMessage(activity.handler.obtainMessage(100, page, 0, list));
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so no message is posted and the screen gets no
            // result.
            e.printStackTrace();
        }
    }
}
