/*
 * Turns a tap on a district row into a final pick on the hosting UserInfoLocation, passing the
 * row's isNext flag, name and id in T_AREA mode.
 */
package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.AdapterView;

import com.solveza.kkb.entity.LocalEntity;

/**
 * 列表监听器
 * 
 */
final class LocationItemClickListener implements AdapterView.OnItemClickListener {
	private CityListFragment fragment;

	LocationItemClickListener(CityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			// Position 0 is the header, so row n reads index n - 1; a footer tap falls outside the
			// list and ends in the empty catch.
			LocalEntity region = (LocalEntity) fragment.locations.get(position - 1);
			((UserInfoLocation) fragment.getActivity()).onLocationPicked(region.isNext(),
					region.getName(), region.getId(), LocalEntity.T_AREA);
		} catch (Exception e) {
		}
	}
}
