/*
 * Holds references to a list row's name text view and divider view.
 */
package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.TextView;

final class RegionViewHolder {
	public TextView nameView;
	public View divider;

	RegionViewHolder(LocationFragment locationFragment) {
	}
}
