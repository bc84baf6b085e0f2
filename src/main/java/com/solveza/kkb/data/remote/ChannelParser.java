/*
 * Fetches channel data over HTTP GET and maps JSON objects to ChannelEntity. loadChannel reads one
 * channel from the top-level object of the response, while loadChannels reads each element of the
 * "examlist" array. Both pass field mapping to fillChannel, so a channel gets the same defaults
 * whichever way it was loaded. Failures return null, except that an error inside the array walk
 * returns an emptied list.
 */
package com.solveza.kkb.data.remote;

import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 栏目解析
 */
public final class ChannelParser {

    /**
     * Reads each field in its own catch and writes that field's fallback on any failure, so a
     * partly filled JSON object still yields a complete entity and no JSON error leaves this
     * method.
     */
    private static void fillChannel(ChannelEntity channel, JSONObject contentObj) {
        channel.setDbInfo("");

        try {
            channel.setId(contentObj.getString("examclassid"));
        } catch (Exception e) {
            channel.setId("00000000-0000-0000-0000-000000000000");
        }

        try {
            channel.setParentId(contentObj.getString("parentid"));
        } catch (Exception e) {
            channel.setParentId("00000000-0000-0000-0000-000000000000");
        }

        try {
            channel.setClassName(contentObj.getString("examname"));
        } catch (Exception e) {
            channel.setClassName("");
        }

        try {
            channel.setColumnIndex(contentObj.getString("clidindex"));
        } catch (Exception e) {
            channel.setColumnIndex("");
        }

        try {
            // A missing "isnotchild" flag counts as true, while the counts below fall back to 0.
            channel.setNotChild(contentObj.getBoolean("isnotchild"));
        } catch (Exception e) {
            channel.setNotChild(true);
        }

        try {
            channel.setRemark(contentObj.getString("remark"));
        } catch (Exception e) {
            channel.setRemark("《 无 》");
        }

        try {
            channel.setQuestionsCount(contentObj.getInt("eqcount"));
        } catch (Exception e) {
            channel.setQuestionsCount(0);
        }

        try {
            channel.setChildCount(contentObj.getInt("childcount"));
        } catch (Exception e) {
            channel.setChildCount(0);
        }

        try {
            // Reads "articlecount" first and "qcount" second; an object with only qcount 12 gives
            // 12, and one with neither key gives 0.
            channel.setArticleCount(contentObj.getInt("articlecount"));
        } catch (Exception e) {
            try {
                channel.setArticleCount(contentObj.getInt("qcount"));
            } catch (Exception e1) {
                channel.setArticleCount(0);
            }
        }

        try {
            channel.setIcoUrl(contentObj.getString("picture"));
        } catch (Exception e) {
            channel.setIcoUrl("");
        }

        try {
            channel.setCreateDate(contentObj.getString("createDate"));
        } catch (Exception e) {
            channel.setCreateDate("");
        }

        try {
            channel.setHot(contentObj.getInt("hot"));
        } catch (Exception e) {
            channel.setHot(0);
        }
    }

    /**
     *  获取信息栏目
     * @param reqURL 地址
     * @param params 请求参数
     * @return 信息栏目
     */
    public final ChannelEntity loadChannel(String reqURL, Map params) {
        ChannelEntity channel = null;

        // Unlike loadChannels, this checks the raw address before the URL is built.
        if (AppUtils.isEmpty(reqURL)) {
            return channel;
        }

        String result;
        try {
            // Any exception, from building, trimming or fetching the URL, is logged and gives
            // null.
            result = AppUtils.httpGetString(AppConfig.buildUrlWithParams(reqURL, params, null).trim());
        } catch (Exception e) {
            e.printStackTrace();
            return channel;
        }

        // An empty body returns null before JSON parsing is tried.
        if (AppUtils.isEmpty(result)) {
            return null;
        }

        try {

            JSONObject reObj = new JSONObject(result.trim());

            // Created only after the body parses as a JSON object, so a malformed body never
            // returns a half-filled channel.
            channel = new ChannelEntity();

            fillChannel(channel, reObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return channel;
    }

    /**
     * 获取信息栏目列表
     * @param reqURL 地址
     * @param params 请求参数
     * @return 栏目列表
     */
    public final List loadChannels(String reqURL, Map params) {
        List channels = null;

        String url = AppConfig.buildUrlWithParams(reqURL, params, null);

        if (AppUtils.isEmpty(url)) {
            return channels;
        }

        String result;

        try {
            result = AppUtils.httpGetString(url.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return channels;
        }

        if (AppUtils.isEmpty(result)) {
            return channels;
        }

        try {
            JSONObject reObj = new JSONObject(result.trim());

            // Created before "examlist" is read, so a body without that array returns an empty
            // list, while a body that isn't a JSON object returns null.
            channels = new ArrayList<>();

            JSONArray contentArray = reObj.getJSONArray("examlist");

            for (int i = 0; i < contentArray.length(); i++) {
                ChannelEntity channel = new ChannelEntity();

                JSONObject contentObj = contentArray.getJSONObject(i);

                fillChannel(channel, contentObj);

                channels.add(channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // fillChannel never throws, so this runs when an element is not a JSON object;
            // channels already added are dropped, giving an empty list rather than a partial one.
            if (channels != null) {
                channels.clear();
            }
        }

        return channels;
    }


}
