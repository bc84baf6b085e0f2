/*
 * Maps question bank JSON to QuestionsBankEntity objects. fillQuestionsBank copies fields from one
 * JSON object into a caller-supplied entity, resets its local status fields to false, zero or
 * empty, and returns that same entity. loadQuestionsBanks fetches a response over HTTP GET and
 * runs fillQuestionsBank on each element of its "list" array. Missing fields fall back to
 * defaults, so only an unreadable body, array or element spoils a load.
 */
package com.solveza.kkb.data.remote;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionsBankParser {

    /**
     * 解析题库
     * @param questionsBankEntity 空题库实体
     * @param dataObj json数据
     * @return 题库实体
     */
    public static QuestionsBankEntity fillQuestionsBank(
            QuestionsBankEntity questionsBankEntity,
            JSONObject dataObj) {

        // The id has no fallback: when "id" can't be read the error is only logged and the entity
        // keeps the id it already had.
        try {
            questionsBankEntity.setId(dataObj.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These local state fields are reset on every call instead of read from the JSON, so
        // refilling an existing entity clears its check, purchase, download, usage and paging
        // state.
        questionsBankEntity.setIsCheck(false);
        questionsBankEntity.setIsBuy(false);
        questionsBankEntity.setIsDown(false);
        questionsBankEntity.setUsedTime(0L);
        questionsBankEntity.setDownsDate("");
        questionsBankEntity.setDownProgress(0);
        questionsBankEntity.setProgress("");
        questionsBankEntity.setPage(0);
        questionsBankEntity.setPageCount(0);

        try {
            questionsBankEntity.setParentId(dataObj.getString("classid"));
        } catch (Exception e) {
            // Fixed placeholder parent id used when "classid" can't be read.
            questionsBankEntity.setParentId("00000000-0000-0000-0000-000000000000");
        }

        try {
            questionsBankEntity.setTitle(dataObj.getString("name"));
        } catch (Exception e) {
            questionsBankEntity.setTitle("");
        }

        try {
            questionsBankEntity.setIntro(dataObj.getString("remark"));
        } catch (Exception e) {
            questionsBankEntity.setIntro("");
        }

        try {
            questionsBankEntity.setCreateDate(dataObj.getString
                    ("createdate"));
        } catch (Exception e) {
            questionsBankEntity.setCreateDate("");
        }

        try {
            // Numeric fields fall back to 0 when their key is missing or its value can't be read
            // as an int.
            questionsBankEntity.setSourceSize(dataObj.getInt
                    ("length"));
        } catch (Exception e) {
            questionsBankEntity.setSourceSize(0);
        }

        try {
            questionsBankEntity.setArticleCount(dataObj.getInt
                    ("qcount"));
        } catch (Exception e) {
            questionsBankEntity.setArticleCount(0);
        }

        try {
            questionsBankEntity.setTotalDowns(dataObj.getInt("downloads"));
        } catch (Exception e) {
            questionsBankEntity.setTotalDowns(0);
        }

        try {
            // The "price" value is stored as the bean amount.
            questionsBankEntity.setBean(dataObj.getInt("price"));
        } catch (Exception e) {
            questionsBankEntity.setBean(0);
        }

        try {
            questionsBankEntity.setImageUrl(dataObj.getString("imageurl"));
        } catch (Exception e) {
            questionsBankEntity.setImageUrl("");
        }

        // Returns the same instance it was given, so loadQuestionsBanks can ignore the return
        // value.
        return questionsBankEntity;
    }

    /**
     *  获取题库列表
     * @param reqURL 地址
     * @param params 请求参数
     * @return 题库列表
     */
    public final List loadQuestionsBanks(String reqURL, Map params) {

        List questionsBankEntities = null;

        String url = AppConfig.buildUrlWithParams(reqURL, params, null);

        // Null is returned when the built URL is empty, the request throws or the body is empty.
        if (AppUtils.isEmpty(url)) {
            return questionsBankEntities;
        }

        String result;
        try {
            result = AppUtils.httpGetString(url.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return questionsBankEntities;
        }

        if (AppUtils.isEmpty(result)) {
            return questionsBankEntities;
        }

        try {
            JSONObject reObj = new JSONObject(result.trim());

            // Created before "list" is read: a body without that array gives an empty list, while
            // a body that isn't a JSON object gives null.
            questionsBankEntities = new ArrayList<>();

            JSONArray contentArray = reObj.getJSONArray("list");

            for (int i = 0; i < contentArray.length(); i++) {
                QuestionsBankEntity questionsBankEntity = new QuestionsBankEntity();
                fillQuestionsBank(questionsBankEntity, contentArray.getJSONObject(i));
                questionsBankEntities.add(questionsBankEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An element that isn't a JSON object drops the entries already added, so callers get
            // an empty list, never a partial one.
            if (questionsBankEntities != null) {
                questionsBankEntities.clear();
            }
        }

        return questionsBankEntities;
    }
}
