/*
 * Turns a province, city and district result into a region id for LocationFragment. Trimmed parts
 * are joined with spaces for display. Once any part is present, the location client is stopped and
 * the names are looked up, most specific first. The first non-empty id is stored with the joined
 * name, and message 1 refreshes the header.
 */
package com.solveza.kkb.view.user;

import com.solveza.kkb.view.LocationCallback;
import com.solveza.kkb.view.SysApplication;

final class LocationResolver implements LocationCallback {
	private LocationFragment fragment;
	private final SysApplication application;

	LocationResolver(LocationFragment locationFragment, SysApplication sysApplication) {
		this.fragment = locationFragment;
		this.application = sysApplication;
	}

	@Override
	public final void onLocationResult(String province, String city, String district) {

		synchronized (this) {
			StringBuilder sb = new StringBuilder();
			boolean isInvalid = true;

			// Emptiness is checked before trimming, so an all-blank part passes and is appended as
			// an empty string.
			if (province != null && !"".equals(province)) {
				province = province.trim();
				sb.append(province).append(" ");
				isInvalid = false;
			}
			if (city != null && !"".equals(city)) {
				city = city.trim();
				sb.append(city).append(" ");
				isInvalid = false;
			}
			if (district != null && !"".equals(district)) {
				district = district.trim();
				sb.append(district);
				isInvalid = false;
			}

			if (isInvalid == false) {
				application.locationClient.stop();
				CityDatabase db = ((UserInfoLocation) fragment.getActivity()).getLocationDb();
				if (db != null) {
					try {
						String regionId = null;
						// For province "A", city "B" and a null district, the display name is "A B
						// " and "B" is looked up before "A".
						if (district != null && !"".equals(district)) {
							regionId = db.getIdByName(district);
							if (regionId != null && !"".equals(regionId)) {
								fragment.locationId = regionId;
								fragment.locationName = sb.toString();
								fragment.handler.sendEmptyMessage(1);
								return;
							}
						}
						if (city != null && !"".equals(city)) {
							regionId = db.getIdByName(city);
							if (regionId != null && !"".equals(regionId)) {
								fragment.locationId = regionId;
								fragment.locationName = sb.toString();
								fragment.handler.sendEmptyMessage(1);
								return;
							}
						}
						if (province != null && !"".equals(province)) {
							regionId = db.getIdByName(province);
							if (regionId != null && !"".equals(regionId)) {
								fragment.locationId = regionId;
								fragment.locationName = sb.toString();
								fragment.handler.sendEmptyMessage(1);
								return;
							}
						}
					} catch (Exception ignore) {
					}
					// Reached only when no lookup produced an id or one threw; each success path
					// returns before it.
					db.close();
				}
			}
		}
	}
}
