package com.solveza.kkb.data.remote;

import java.util.Map;

import org.json.JSONObject;

import com.solveza.kkb.util.AppUtils;

/**
 * Description: state result checker
 */
public final class StateChecker {

    /**
     * Returns the boolean "state" of the response. It returns false when the request throws, when
     * isNull(data) is true, when the body is not JSON, or when "state" is missing or not a boolean.
     */
    public static boolean checkState(String reqURL, Map params) {
        boolean state = false;
        byte[] data;

        try {
            data = AppUtils.httpGet(reqURL, params, "UTF-8");
        } catch (Exception e) {
            return state;
        }

        try {
            if (!AppUtils.isNull(data)) {
                JSONObject reObj = new JSONObject(new String(data, "UTF-8"));
                state = reObj.getBoolean("state");
            }
        } catch (Exception e) {
            return state;
        }

        return state;
    }
}
