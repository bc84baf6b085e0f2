/*
 * Click listener that calls goBack on the location screen it was built with.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class LocationCancelListener implements View.OnClickListener {
	
	private UserInfoLocation location;

	LocationCancelListener(UserInfoLocation userInfoLocation) {
		this.location = userInfoLocation;
	}

	@Override
	public final void onClick(View v) {
		location.goBack();
	}

}
