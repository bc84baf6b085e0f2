/*
 * Loads the recharge event notice for the phone top-up screen. The JSON reply is parsed into an
 * ActivityInfoEntity, and its "list" array is parsed separately into Releve items. A non-empty
 * remark replaces the screen's default notice before the explain area is redrawn.
 */
package com.solveza.kkb.view.charge;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.bean.ActivityInfoEntity;
import com.solveza.kkb.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** 手机支付宝充值信息获取 */
final class ChargeInfoCallback implements FutureCallback {
	private ChargePhoneAlipayActivity phoneActivity;

	ChargeInfoCallback(ChargePhoneAlipayActivity activity) {
		phoneActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		phoneActivity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(e, result, phoneActivity,
				(com.a.a.a) null)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.getJSONArray("list");
				ActivityInfoEntity activityInfo = (ActivityInfoEntity) AppUtils
						.parseObject(result.toString(), ActivityInfoEntity.class);
				activityInfo
						.setList(AppUtils.parseList(array.toString(),
								ActivityInfoEntity.Releve.class));
				// An empty or missing remark keeps the default text that findViews set.
				if (activityInfo.getRemark() != null
						&& !activityInfo.getRemark().equals("")) {
					phoneActivity.remark = activityInfo.getRemark();
				}
				phoneActivity.refreshExplain();

			} catch (Exception e1) {
				// A parse error is only printed, so the screen keeps its default notice and
				// refreshExplain is not called.
				e1.printStackTrace();
			}
		}
	}
}
