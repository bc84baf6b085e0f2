/*
 * Region picker that walks the province, city and district levels as fragments swapped in one
 * container. It ends with result code 1, the chosen id and a space-joined location name. Each
 * level reports a choice through onLocationPicked, which either pushes the next level or finishes.
 * stackDepth counts pushed levels so that a back press pops one level at a time before leaving.
 * The region database is opened on first use, shared by the level fragments and closed in
 * onDestroy.
 */
package com.solveza.kkb.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solveza.kkb.entity.LocalEntity;
import com.solveza.kkb.view.R;

public class UserInfoLocation extends FragmentActivity {

	private int stackDepth = 0;// Fragment stack depth, pop one fragment activity stack depth-1
	private String initialLocation = "";

	// ==========================FRAGMENT===================================
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	// ==================LOCATION INFORMATION==============================

	private String province = "";
	private String city = "";
	private String district = "";
	private CityDatabase locationDb;

	/**
	 * Pop the fragment
	 */
	final void goBack() {
		// At depth 0 the first level is showing, so back closes the activity instead of popping.
		if (stackDepth > 0) {
			// Pop the fragment stack
			// Decrement the Fragment depth by 1
			stackDepth = stackDepth - 1;
			if (fragmentManager != null)
				fragmentManager.popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * Opens the region database on first use.
	 */
	public final CityDatabase getLocationDb() {
		if (locationDb == null)
			locationDb = new CityDatabase(this);
		return locationDb;
	}

	public final void onLocationPicked(boolean isFinal, String name, String id, int mode) {
		// The launching intent is reused as the result intent, so every mode puts the id extra on
		// it.
		Intent intent = getIntent();
		intent.putExtra("id", id);

		switch (mode) {
		// Province
		case LocalEntity.T_PROVINCE:
			// A null or empty name keeps the stored value for that level.
			if (name != null && !"".equals(name)) {
				province = name;
			}

			// Either open the next level or finish with the picked name
			if (!isFinal) {

				transaction = fragmentManager.beginTransaction();
				Fragment fragment = new LocationListFragment();
				Bundle arguments = new Bundle();
				arguments.putString("id", id);
				fragment.setArguments(arguments);
				transaction.replace(R.id.ll_content, fragment);
				transaction.addToBackStack("city");
				transaction.commit();
				// Depth is set to a fixed value: 1 once the city list is pushed, 2 once the
				// district list is pushed.
				stackDepth = 1;
			} else {
				intent.putExtra("location", province);

				setResult(1, intent);
				finish();
			}

			break;
		// City
		case LocalEntity.T_CITY:
			if (name != null && !"".equals(name)) {
				city = name;
			}

			// Either open the next level or finish with the picked name
			if (!isFinal) {

				transaction = fragmentManager.beginTransaction();
				Fragment fragment = new CityListFragment();
				Bundle arguments = new Bundle();
				arguments.putString("id", id);
				fragment.setArguments(arguments);
				transaction.replace(R.id.ll_content, fragment);
				transaction.addToBackStack("city");
				transaction.commit();

				stackDepth = 2;
			} else {
				intent.putExtra("location", province + " " + city);

				setResult(1, intent);
				finish();
			}
			break;
		// District
		case LocalEntity.T_AREA:
			if (name != null && !"".equals(name)) {
				district = name;
			}
			// Example: province A, city B and district C give "A B C"; a pick that ends at the
			// city level gives "A B".
			intent.putExtra("location", province + " " + city + " " + district);

			setResult(1, intent);
			finish();
			break;
		case LocalEntity.T_BAIDU:

			// This mode returns the given name as the whole location and ignores the stored
			// levels.
			intent.putExtra("location", name);

			setResult(1, intent);
			finish();
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including one after a pick, plays the shove-back animation.
		overridePendingTransition(R.anim.activity_shove_back_in_anim,
				R.anim.activity_shove_back_out_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra leaves initialLocation null, and that value is passed on to
			// LocationFragment unchanged.
			initialLocation = getIntent().getStringExtra("location");
		} catch (Exception e) {
		}
		super.setContentView(R.layout.activity_user_info_location);
		fragmentManager = super.getSupportFragmentManager();
		TextView titleView = (TextView) super.findViewById(R.id.tv_app_title);
		titleView.setText(getResources().getString(R.string.info_center_grzl));
		super.findViewById(R.id.ibtn_return).setOnClickListener(new LocationCancelListener(this));

		transaction = fragmentManager.beginTransaction();
		Fragment fragment = new LocationFragment();

		Bundle arguments = new Bundle();
		arguments.putString("location", initialLocation);
		fragment.setArguments(arguments);
		transaction.replace(R.id.ll_content, fragment);
		transaction.addToBackStack("province");
		transaction.commit();

		// The first level counts as depth 0, even though its transaction is also on the back
		// stack.
		stackDepth = 0;

	}

	@Override
	protected void onDestroy() {
		// The database is closed only if some level opened it through getLocationDb.
		if (locationDb != null)
			locationDb.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it steps through the levels with goBack instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
