/*
 * Lists the child regions of the id passed in the arguments under "id". View creation adds a
 * header and footer and starts a SubRegionLoader thread, which fills entities from getSubRegions
 * and posts message 0 to ListHandler to attach SubRegionAdapter. If nothing is found, the loader
 * reports the id itself as the pick. Clicks go to SubRegionClickListener.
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

@SuppressLint("HandlerLeak")
public final class LocationListFragment extends Fragment {

	SubRegionAdapter adapter;
	ListView listView;

	String locationId = "";// 省市区ID
	private boolean loaded = false;
	/**
	 * Must be non-null before the adapter is attached, since SubRegionAdapter.getCount
	 * dereferences it; ListHandler attaches the adapter only after the loader sets this.
	 */
	List entities = null;
	Handler handler = new ListHandler(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle arguments = getArguments();
			// Without arguments the exception is caught and locationId becomes "".
			this.locationId = arguments.getString("id");
		} catch (Exception e) {
			this.locationId = "";
		}
		adapter = new SubRegionAdapter(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list, container, false);
		listView = (ListView) view.findViewById(R.id.lv_content);

		// 头布局
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list_header_1, null);
		// 尾布局
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list_footer, null);

		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);

		if (!loaded) {
			new Thread(new SubRegionLoader(this)).start();
		} else {
			loaded = true;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new SubRegionClickListener(this));
		return view;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
