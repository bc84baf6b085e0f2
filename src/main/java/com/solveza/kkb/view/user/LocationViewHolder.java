package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.TextView;

/**
 * View holder for a location list row
 * 
 */
final class LocationViewHolder {

	public View lineView;
	public TextView nameView;

	LocationViewHolder(CityListFragment fragment) {
	}
}
