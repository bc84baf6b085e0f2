/*
 * Reports a tapped sub-region to UserInfoLocation with T_CITY, subtracting 1 from the position to
 * skip the header. The first argument is true for entries whose next flag is false, as set by
 * getSubRegions' fallback query. Exceptions are swallowed.
 */
package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.AdapterView;

import com.solveza.kkb.entity.LocalEntity;

final class SubRegionClickListener implements AdapterView.OnItemClickListener {
	private LocationListFragment container;

	SubRegionClickListener(LocationListFragment locationListFragment) {
		this.container = locationListFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			LocalEntity localEntity = (LocalEntity) container.entities.get(position - 1);
			((UserInfoLocation) container.getActivity()).onLocationPicked(!localEntity.isNext(), localEntity.getName(), localEntity.getId(), LocalEntity.T_CITY);
		} catch (Exception e) {
		}
	}
}
