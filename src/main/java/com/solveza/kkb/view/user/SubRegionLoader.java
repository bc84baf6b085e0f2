/*
 * Loads sub-regions for locationId on a worker thread. A non-empty result posts message 0 to show
 * the list. An empty or null result reports locationId itself, with an empty name and T_CITY, by
 * calling onLocationPicked directly on this thread. Errors are swallowed, and the database is
 * closed at the end.
 */
package com.solveza.kkb.view.user;

import com.solveza.kkb.entity.LocalEntity;

final class SubRegionLoader implements Runnable {
	private LocationListFragment container;

	SubRegionLoader(LocationListFragment locationListFragment) {
		this.container = locationListFragment;
	}

	@Override
	public final void run() {
		CityDatabase db = ((UserInfoLocation) container.getActivity()).getLocationDb();
		if (db != null) {
			try {
				container.entities = db.getSubRegions(container.locationId);
				if (container.entities != null && container.entities.size() > 0) {
					container.handler.sendEmptyMessage(0);
				} else {
					((UserInfoLocation) container.getActivity()).onLocationPicked(true, "", container.locationId, LocalEntity.T_CITY);
				}
			} catch (Exception e) {
			}
			db.close();
		}
	}
}
