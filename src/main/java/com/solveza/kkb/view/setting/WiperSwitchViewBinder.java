/*
 * Binds the "wiper_switch" column of SoftSettingActivity's list rows. For a WiperSwitch target it
 * reads the row title from the switch's parent. Depending on the title, it either hides the switch
 * and shows the right-hand icon, or rewrites the description with a ":" suffix, checks the switch
 * when the data is "1" and attaches a SettingSwitchListener. Returning false for any other view
 * lets SimpleAdapter bind that view itself.
 */
package com.solveza.kkb.view.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solveza.kkb.view.R;
import com.xs.common.component.WiperSwitch;

/**
 * 【软件设置】列表中开关视图的绑定
 */
final class WiperSwitchViewBinder implements SimpleAdapter.ViewBinder {

	/**
	 * Package-visible, so classes given this binder, such as the SettingSwitchListener built
	 * below, can reach the activity.
	 */
	SoftSettingActivity settingActivity;

	WiperSwitchViewBinder(SoftSettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public final boolean setViewValue(final View target, Object data,
			String textRepresentation) {
		boolean result = true;
		if (target instanceof WiperSwitch) {
			WiperSwitch switchView = (WiperSwitch) target;
			// The title, icon and description are found through the switch's parent, so the switch
			// must sit directly in the row layout holding those views.
			View rootView = (View) switchView.getParent();
			String title = ((TextView) rootView
					.findViewById(R.id.tv_soft_settiong_item)).getText()
					.toString();// 标题
			ImageView iconView = (ImageView) rootView
					.findViewById(R.id.soft_setting_iv_right_ico);
			if (title.equals("")) {
				switchView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
			}

			else {

				TextView descTypeView = (TextView) rootView
						.findViewById(R.id.tv_soft_settiong_item_state);
				// SimpleAdapter binds columns in the order of its from array, so setting_state has
				// already filled this view when wiper_switch is bound.
				descTypeView.setText(descTypeView.getText().toString()
						.replaceAll("", "").replaceAll("", "")
						+ ":" + (data.equals("1") ? "" : ""));

				switchView.setChecked(data.equals("1"));
				switchView.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.GONE);
				switchView.setOnSwitchChangeListener(new SettingSwitchListener(this));
			}

		} else {
			result = false;
		}

		return result;
	}

}
