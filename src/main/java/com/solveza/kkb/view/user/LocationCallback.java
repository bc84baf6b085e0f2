package com.solveza.kkb.view.user;

import android.view.View;

final class LocationCallback implements View.OnClickListener {
	private LocationFragment fragment;

	LocationCallback(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final void onClick(View v) {
		// Acts only after LocationResolver has set an id. The pick is final, with type 3.
		if (fragment.locationId != null && !"".equals(fragment.locationId)) {
			try {
				((UserInfoLocation) this.fragment.getActivity()).onLocationPicked(true, fragment.locationName, fragment.locationId, 3);
			} catch (Exception e) {
			}
		}
	}
}
