/*
 * Loads a user by HTTP POST and decodes the UTF-8 body twice: once whole into a UserEntity, and
 * once as JSON to turn its "pkinfo" object into a MealEntity attached to that user. Any failure in
 * either step gives null, so a user is returned only when the body also carries a "pkinfo" object.
 */
package com.solveza.kkb.data.remote;

import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.Map;

import org.json.JSONObject;

public final class UserParser {

    /**
     * 用户加载
     * @param reqURL 地址
     * @param params 请求参数
     * @return 用户实体
     */
    public static UserEntity loadUser(String reqURL, Map params) {
        UserEntity user = null;
        byte[] data;
        try {
            // Exceptions from the request are logged and give null.
            data = AppUtils.httpPost(reqURL, params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return user;
        }

        try {
            if (!AppUtils.isNull(data)) {
                user = (UserEntity) AppUtils.parseObject(new String(data, "UTF-8"), UserEntity.class);
                // The body is parsed again only to reach the nested "pkinfo" object.
                JSONObject reObj = new JSONObject(new String(data, "UTF-8"));
                MealEntity meal = (MealEntity) AppUtils.
                        parseObject(reObj.getJSONObject("pkinfo").toString(), MealEntity.class);
                // The meal is attached only when isNull(meal) is false.
                if (!AppUtils.isNull(meal)) {
                    user.setMeal(meal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return user;
    }


}
