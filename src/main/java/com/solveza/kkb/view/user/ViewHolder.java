/*
 * Holds a row's name text view and divider view for SubRegionAdapter.
 */
package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
	public TextView nameView;
	public View divider;

	ViewHolder(LocationListFragment locationListFragment) {
	}
}
