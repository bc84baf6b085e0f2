/*
 * Runs on a worker thread to read the provinces into fragment.regions. It posts message 0 only for
 * a non-empty list, so an empty or failed load never attaches the adapter. Errors are swallowed,
 * and the database is closed at the end.
 */
package com.solveza.kkb.view.user;

final class ProvinceLoader implements Runnable {
	private LocationFragment fragment;

	ProvinceLoader(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final void run() {
		CityDatabase db = ((UserInfoLocation) this.fragment.getActivity()).getLocationDb();
		if (db != null) {
			try {
				fragment.regions = db.getProvinces();
				if (fragment.regions != null && fragment.regions.size() > 0) {
					fragment.handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
			}
			db.close();
		}
	}
}
