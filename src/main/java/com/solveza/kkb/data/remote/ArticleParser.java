/*
 * Downloads an article list over HTTP GET and turns the JSON body into ArticleEntity objects.
 * loadArticles builds the URL from a base address and parameters, fetches the body, wraps it in a
 * JSONObject and passes it to parseArticles, which walks the "list" array and fills one entity per
 * element. The channelId given to the constructor is shared by every parse call and is written
 * onto each entity. Callers get null when the URL is empty, the request throws or the body is not
 * a JSON object, and an empty list when an element can't be read.
 */
package com.solveza.kkb.data.remote;

import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleParser {

    /**
     * Copied onto every parsed article, but only when non-null and non-empty; otherwise the entity
     * keeps its default channel id.
     */
    private String channelId;

    public ArticleParser(String channelId) {
        this.channelId = channelId;
    }

    /**
     *  获取题列表
     * @param reqURL 地址
     * @param params 请求参数
     * @return 试题列表
     */
    public final List loadArticles(String reqURL, Map params) {
        // Stays null on each early exit, so null means no usable response rather than zero
        // articles.
        List articles = null;

        String url = AppConfig.buildUrlWithParams(reqURL, params, null);

        if (AppUtils.isEmpty(url)) {
            return articles;
        }

        String result;
        try {
            // Any exception from the request, not only I/O errors, is logged and gives null.
            result = AppUtils.httpGetString(url.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return articles;
        }

        try {

            JSONObject reObj = new JSONObject(result);

            articles = parseArticles(reObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articles;
    }

    /**
     * 解析Articles
     * @param reObj JsonObject
     * @return 实体列表
     */
    public final List parseArticles (JSONObject reObj) {

        // Returns null before anything is read when isNull(reObj) is true.
        if (AppUtils.isNull(reObj)) return null;

        List articles = null;
        try {
            // A missing "list" array throws before the list exists, so the method returns null
            // rather than an empty list.
            JSONArray contentArray = reObj.getJSONArray("list");

            articles = new ArrayList<>();

            for (int i = 0; i < contentArray.length(); i++) {
                ArticleEntity article = new ArticleEntity();

                JSONObject contentObj = contentArray.getJSONObject(i);

                // The id has no fallback: a missing "qid" ends the whole loop through the outer
                // catch, unlike the per-field fallbacks below.
                article.setId(contentObj.getString("qid"));
                article.setCreateDate("");
                article.setUpdateDate("");
                article.setUpdateDate("");
                article.setIsCollect(false);
                if (channelId != null && !channelId.equals("")) {
                    article.setChannelId(channelId);
                }

                try {
                    article.setParentId(contentObj.getString("eqid"));
                } catch (Exception e) {
                    // When "eqid" can't be read, this fixed placeholder parent id is stored
                    // instead.
                    article.setParentId("00000000-0000-0000-0000-000000000000");
                }

                try {
                    article.setTitle(contentObj.getString("title"));
                } catch (Exception e) {
                    article.setTitle("");
                }

                try {
                    article.setAnalyse(contentObj.getString("analyse"));
                } catch (Exception e) {
                    article.setAnalyse("< 无 >");
                }

                try {
                    article.setErrmsg(contentObj.getString("errmsg"));
                } catch (Exception e) {
                    article.setErrmsg("< 无 >");
                }

                articles.add(article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing turns a partial parse into an empty list: with three elements where the
            // second lacks "qid", the result is empty, not one article.
            if (articles != null) {
                articles.clear();
            }
        }
        return articles;
    }
}
