/*
 * Reads fragment.regions live on every call instead of keeping a copy, so after that list changes
 * notifyDataSetChanged must be called for the ListView to match. Rows are inflated once and then
 * reused through the RegionViewHolder kept in each row's tag.
 */
package com.solveza.kkb.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveza.kkb.entity.LocalEntity;
import com.solveza.kkb.view.R;

/**
 * Shows fragment.regions (the provinces) by name.
 */
final class RegionAdapter extends BaseAdapter {
	private LocationFragment fragment;

	RegionAdapter(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final int getCount() {
		return fragment.regions.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.regions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.activity_user_info_location_item, null);
			holder = new RegionViewHolder(fragment);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_info);
			holder.divider = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}
		// The last row hides its divider.
		if (fragment.regions.size() > 0 && fragment.regions.size() - 1 == position) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(((LocalEntity) fragment.regions.get(position)).getName());
		return convertView;
	}
}
