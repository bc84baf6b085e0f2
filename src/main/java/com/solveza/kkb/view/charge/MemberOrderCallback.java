/*
 * Handles the reply to a VIP order submitted from MemberActivity. A parsed OrderEntity gets its
 * "pklist" array as MealEntity objects. It is then passed, together with the user, to
 * MemberOrderActivity, which replaces this screen. A failed result sets needRetry so the next
 * submit resends the order.
 */
package com.solveza.kkb.view.charge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** VIP订单提交服务器 */
final class MemberOrderCallback implements FutureCallback {
	private MemberActivity memberActivity;

	MemberOrderCallback(MemberActivity activity) {
		memberActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		memberActivity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(e, result, memberActivity,
				(Toast) null)) {
			OrderEntity entity = (OrderEntity) AppUtils.parseObject(result,
					OrderEntity.class);
			// A reply that passes checkResult but doesn't parse leaves the screen open and
			// needRetry unchanged.
			if (entity != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray array = jsonObject.getJSONArray("pklist");
					entity.setPklist(AppUtils.toList(MealEntity.class,
							array));
				} catch (JSONException e1) {
					// If pklist can't be read, the order screen still opens with whatever pklist
					// the parsed entity already holds.
					e1.printStackTrace();
				}
				memberActivity.startActivity(new Intent(memberActivity,
						MemberOrderActivity.class).putExtra("OrderEntity", entity)
						.putExtra("user", memberActivity.user)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				memberActivity.finishActivity(false);
				memberActivity.needRetry = false;
			}

		} else {
			memberActivity.needRetry = true;
		}
	}
}
