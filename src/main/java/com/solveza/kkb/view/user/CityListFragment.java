/*
 * Shows one level of regions, the children of the parent id given in the "id" argument, in a list
 * with a fixed header and footer. A background LocationLoadTask fills the shared locations field
 * and posts message 0 to the handler, which binds the LocationAdapter on the handler's thread. Row
 * taps go to LocationItemClickListener. The adapter, task, listener and handler all read and write
 * this fragment's package-level fields directly.
 */
package com.solveza.kkb.view.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solveza.kkb.view.R;

import java.util.List;

/**
 * 
 * City Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public final class CityListFragment extends Fragment {

	ListView listView;
	LocationAdapter adapter;
	String locationId = "";

	private boolean loaded = false;
	List locations = null;
	// Callback
	Handler handler = new AdapterUpdateHandler(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without arguments getArguments() returns null, and the catch falls back to an empty
			// id.
			locationId = getArguments().getString("id");
		} catch (Exception e) {
			locationId = "";
		}
		adapter = new LocationAdapter(this);

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.activity_user_info_location_list, container,
				false);
		listView = (ListView) view.findViewById(R.id.lv_content);
		// The header is added as non-selectable but still takes list position 0, so row positions
		// are one higher than location indexes.
		listView.addHeaderView(layoutInflater.inflate(
				R.layout.activity_user_info_location_list_header_1, null), null, false);
		listView.addFooterView(
				layoutInflater.inflate(R.layout.activity_user_info_location_list_footer, null),
				null, false);
		if (!loaded)
			new Thread(new LocationLoadTask(this)).start();
		else {
			loaded = true;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		listView.setOnItemClickListener(new LocationItemClickListener(this));

		return view;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
}
