/*
 * Feeds the fragment's locations list to the list view, one LocalEntity name per row. It reads the
 * list from the fragment on every call, so the rows show whatever the load task last stored there.
 */
package com.solveza.kkb.view.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveza.kkb.entity.LocalEntity;
import com.solveza.kkb.view.R;

final class LocationAdapter extends BaseAdapter {

	private CityListFragment fragment;

	LocationAdapter(CityListFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public final int getCount() {
		return fragment.locations.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.locations.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder = null;
		View itemView = convertView;
		// A fresh row inflates the item layout and keeps its name and divider views in a holder
		// stored as the view tag; a recycled row gets that holder back from the tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.activity_user_info_location_item, null);
			holder = new LocationViewHolder(fragment);
			holder.nameView = (TextView) itemView.findViewById(R.id.tv_info);
			holder.lineView = itemView.findViewById(R.id.v_line);
			itemView.setTag(holder);
		} else {
			holder = (LocationViewHolder) itemView.getTag();
		}

		// Last item
		if (fragment.locations.size() > 0 && fragment.locations.size() - 1 == position) {
			// Recycled rows keep their old visibility, so both branches must set it; with three
			// locations only position 2 hides its divider, and positions 0 and 1 show it.
			holder.lineView.setVisibility(View.INVISIBLE);
		} else {

			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(((LocalEntity) fragment.locations.get(position)).getName());

		return itemView;
	}

}
