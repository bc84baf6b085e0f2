package com.solveza.kkb.view.user;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one row's name text and divider view.
 */
final class LocationViewHolder2 {
	public TextView nameView;
	public View divider;

	LocationViewHolder2(LocationFragment locationFragment) {
	}
}
