/*
 * Handles the package-list reply for MemberActivity. A successful reply's "list" array becomes
 * MealEntity objects that are appended to meals, and the price hint is updated. An empty list
 * disables the count field and submit button and shows a red notice. A parse error or a failed
 * result both offer the VIP explanation dialog, but only while shouldShow allows it under
 * "vip_explain_hint", which saveRememberState then records.
 */
package com.solveza.kkb.view.charge;

import android.text.Html;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class MemberMealCallback implements FutureCallback {
	private MemberActivity memberActivity;

	MemberMealCallback(MemberActivity activity) {
		memberActivity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		memberActivity.getLoadingDialog().dismiss();
		// Unlike the other callbacks here, the screen's toast is passed to checkResult rather than
		// null.
		if (AppUtils.checkResult(e, result, memberActivity,
				memberActivity.getToast())) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.getJSONArray("list");
				ArrayList packages = AppUtils
						.toList(MealEntity.class, array);
				if (packages != null && packages.size() > 0) {
					// addAll appends, so meals keeps any earlier entries; the price shown is
					// always taken from index 0.
					memberActivity.meals.addAll(packages);
					memberActivity.priceView.setText("(本科VIP每月需要"
							+ ((MealEntity) memberActivity.meals.get(0)).getPrice()
							+ "颗考豆购买)");
				} else {
					memberActivity.priceView.setText(Html
							.fromHtml("<span color=\"#eaeaea\">("
									+ "</span><font color=\"#FF0000\">"
									+ "本科无可用VIP信息"
									+ "</font><span color=\"#eaeaea\">)"
									+ "</span>"));
					// With no package, the field and the button are both disabled and the button
					// is restyled as unavailable, so no order can be started.
					memberActivity.submitButton.setTextColor(memberActivity
							.getResources().getColor(R.color.threme_colors));
					memberActivity.countField.setEnabled(false);
					memberActivity.submitButton.setEnabled(false);
					memberActivity.submitButton
							.setBackgroundResource(R.drawable.bg_btn_unavailable);
				}
			} catch (Exception e1) {
				// Reached when the JSON has no "list" array or cannot be parsed; it offers the
				// same hint as the failure branch.
				if (memberActivity.dialogHelper
						.shouldShow("vip_explain_hint")) {
					memberActivity.dialogHelper
							.setMessage(memberActivity
									.getResources()
									.getString(
											R.string.dialog_info_vip_explain));
					memberActivity.dialogHelper.setSubmitText("我知道了");
					memberActivity.dialogHelper.setCancelable(true);
					memberActivity.dialogHelper
							.saveRememberState(memberActivity, "vip_explain_hint", true);
					memberActivity.dialogHelper.showSingleButton();
				}
			}
		} else {
			if (memberActivity.dialogHelper
					.shouldShow("vip_explain_hint")) {
				memberActivity.dialogHelper.setMessage(memberActivity
						.getResources().getString(
								R.string.dialog_info_vip_explain));
				memberActivity.dialogHelper.setSubmitText("我知道了");
				memberActivity.dialogHelper.setCancelable(true);
				memberActivity.dialogHelper
						.saveRememberState(memberActivity, "vip_explain_hint", true);
				memberActivity.dialogHelper.showSingleButton();
			}
		}
	}

}
