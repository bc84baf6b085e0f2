package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.AdapterView;

import com.solveza.kkb.entity.LocalEntity;

final class ProvinceClickListener implements AdapterView.OnItemClickListener {
	private LocationFragment fragment;

	ProvinceClickListener(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// position - 1 skips the header. Ids listed in specialRegionIds are passed with true
		// (final); all others are passed with false, always with type T_PROVINCE.
		String[] ids = LocationFragment.specialRegionIds;
		int length = ids.length;
		boolean isSpecialRegion = false;
		int index = 0;
		while (true) {
			if (index >= length) {
				break;
			}
			if (ids[index].equals(((LocalEntity) fragment.regions.get(position - 1)).getId())) {
				isSpecialRegion = true;
				break;
			}
			index++;
		}
		try {
			LocalEntity localEntity = (LocalEntity) fragment.regions.get(position - 1);
			((UserInfoLocation) fragment.getActivity()).onLocationPicked(isSpecialRegion, localEntity.getName(), localEntity.getId(), LocalEntity.T_PROVINCE);
		} catch (Exception ignore) {
		}
	}
}
