package com.solveza.kkb.data.remote;

import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.user.UserEntity;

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
            data = com.alipay.android.app.a.a.a(reqURL, params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return user;
        }

        try {
            if (!com.alipay.android.app.a.a.a((Object) data)) {
                user = (UserEntity) com.alipay.android.app.a.a.b(new String(data, "UTF-8"), UserEntity.class);
                JSONObject reObj = new JSONObject(new String(data, "UTF-8"));
                MealEntity meal = (MealEntity) com.alipay.android.app.a.a.
                        b(reObj.getJSONObject("pkinfo").toString(), MealEntity.class);
                // The meal is attached only when a(meal) is false.
                if (!com.alipay.android.app.a.a.a(meal)) {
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
