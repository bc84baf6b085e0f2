package com.solveza.kkb.view.user;

import android.view.View;

import com.solveza.kkb.entity.LocalEntity;

final class CurrentLocationClickListener implements View.OnClickListener {
	private LocationFragment fragment;

	CurrentLocationClickListener(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final void onClick(View v) {
		// Acts only after LocationResolver has set an id. The pick is final, with type T_BAIDU.
		if (fragment.locationId != null && !"".equals(fragment.locationId)) {
			try {
				((UserInfoLocation) this.fragment.getActivity()).onLocationPicked(true, fragment.locationName, fragment.locationId, LocalEntity.T_BAIDU);
			} catch (Exception e) {
			}
		}
	}
}
