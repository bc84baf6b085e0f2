/*
 * Shows a province list under a header that displays the current location. The first view creation
 * starts a ProvinceLoader thread, which fills regions and posts message 0 to handler so the
 * adapter is attached. It also configures the application's location client with a
 * LocationResolver, which sets locationName and locationId and posts message 1 to update the
 * header. Item clicks go to ProvinceClickListener, and onDestroy stops the location client.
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
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

import java.util.List;

@SuppressLint("HandlerLeak")
public final class LocationFragment extends Fragment {

	RegionAdapter adapter;
	ListView listView;
	private View currentLocationView;// 当前位置点击视图
	TextView currentLocationText; // 当前位置文本视图
	/**
	 * Ids for which ProvinceClickListener passes true as the first argument of onLocationPicked.
	 */
	static String[] specialRegionIds = { "810000", "820000" };

	String locationName = "";// 省市区名称
	String locationId = "";// 省市区ID
	private boolean loaded = false;
	/**
	 * Filled by ProvinceLoader on a worker thread; the adapter and click listener read it only
	 * after message 0 attaches the adapter.
	 */
	List regions = null;
	private String initialLocation = "";

	private TextView positionText;

	/**
	 * LocationHandler runs on the thread that constructs the fragment, so background work changes
	 * widgets only through these messages.
	 */
	Handler handler = new LocationHandler(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.initialLocation = getArguments().getString("location");
		} catch (Exception e) {
		}
		adapter = new RegionAdapter(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list, container, false);
		listView = (ListView) view.findViewById(R.id.lv_content);

		// 头布局
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list_header, null);
		currentLocationView = header.findViewById(R.id.ll_current_location);
		currentLocationView.setOnClickListener(new CurrentLocationClickListener(this));
		currentLocationText = (TextView) header.findViewById(R.id.tv_current_location);
		positionText = (TextView) header.findViewById(R.id.tv_position);
		positionText.setText(this.initialLocation);
		// 尾布局
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_location_list_footer, null);

		// Added before any adapter is set, as older ListView versions require. The header takes
		// position 0, so the click listeners subtract 1.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		currentLocationText.setText(this.locationName);
		// Header text stays on the placeholder until message 1 replaces it; any failure while
		// setting up location is ignored and leaves the placeholder.
		if (!loaded) {
			// 加载省市区列表
			new Thread(new ProvinceLoader(this)).start();
			// 加载位置...
			currentLocationText.setText("定位中...");
			// 定位
			try {
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
				option.setCoorType("gcj02");// 返回的定位结果坐标类型为gcj02
				option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
				option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
				SysApplication app = (SysApplication) getActivity().getApplication();
				// Registered before start so that results reach this fragment's resolver, which
				// stops the client after the first usable result.
				app.setDataListener(new LocationResolver(this, app));
				app.locationClient.setLocOption(option);
				app.locationClient.start();
			} catch (Exception ignore) {
			}
		} else {
			loaded = true;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new ProvinceClickListener(this));
		return view;
	}

	@Override
	public final void onDestroy() {
		SysApplication app = (SysApplication) getActivity().getApplication();
		app.locationClient.stop();
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
