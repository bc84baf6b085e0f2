/*
 * Loads the regions for the fragment's locationId off the UI thread. It then either asks the
 * fragment's handler to show the list or ends the pick on the activity.
 */
package com.solveza.kkb.view.user;

import com.solveza.kkb.entity.LocalEntity;

/**
 * Load task
 * 
 */
final class LocationLoadTask implements Runnable {
	private CityListFragment fragment;

	LocationLoadTask(CityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		CityDatabase locationDb = ((UserInfoLocation) fragment.getActivity()).getLocationDb();
		if (locationDb != null) {
			try {
				fragment.locations = locationDb.getSiblingRegions(fragment.locationId);
				// With no regions under this id, the id itself is the final choice and goes
				// through the T_AREA branch of onLocationPicked.
				if (fragment.locations == null || fragment.locations.size() <= 0) {
					((UserInfoLocation) fragment.getActivity()).onLocationPicked(true, "",
							fragment.locationId, LocalEntity.T_AREA);
				} else {
					fragment.handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
			}
			locationDb.close();
		}
	}
}
