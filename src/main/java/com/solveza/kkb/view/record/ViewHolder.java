/*
 * Holds the five widgets of one record row, found once when the row is inflated. This lets
 * RecordAdapter refill a recycled row without calling findViewById again.
 */
package com.solveza.kkb.view.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.view.R;

final class ViewHolder {
	TextView dateView;
	TextView titleView;
	TextView stateView;
	TextView typeView;
	ImageView hintView;

	public ViewHolder(final RecordAdapter adapter, View view, int dateId, int titleId, int stateId, int typeId,
			int hintId) {
		dateView = (TextView) view.findViewById(R.id.charge_tv_date);
		titleView = (TextView) view.findViewById(R.id.charge_tv_title);
		stateView = (TextView) view.findViewById(R.id.charge_tv_charge_state);
		typeView = (TextView) view.findViewById(R.id.charge_tv_charge_type);
		hintView = (ImageView) view.findViewById(R.id.item_new_hint);
	}

}
