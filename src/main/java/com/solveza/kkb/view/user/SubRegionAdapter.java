/*
 * Adapts LocationListFragment.entities to list rows, reading the list from the fragment on every
 * call.
 */
package com.solveza.kkb.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveza.kkb.entity.LocalEntity;
import com.solveza.kkb.view.R;

final class SubRegionAdapter extends BaseAdapter {
	private LocationListFragment container;

	SubRegionAdapter(LocationListFragment locationListFragment) {
		this.container = locationListFragment;
	}

	@Override
	public final int getCount() {
		// Throws if entities is still null, so the adapter must not be attached before the loader
		// fills the list.
		return container.entities.size();
	}

	@Override
	public final Object getItem(int position) {
		return container.entities.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are cached in a ViewHolder tag; recycled rows reuse
		// the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(container.getActivity()).inflate(R.layout.activity_user_info_location_item, null);
			holder = new ViewHolder(container);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_info);
			holder.divider = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hides the divider only on the last row; with 5 entities, position 4 is hidden. Both
		// branches set visibility because recycled rows keep their previous state.
		if ((container.entities.size() > 0 && container.entities.size() - 1 == position)) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(((LocalEntity) container.entities.get(position)).getName());
		return convertView;
	}
}
