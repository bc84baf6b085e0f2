/*
 * Supplies the pages of the first-run guide pager and handles the start button on the last page.
 * Pressing start records in the "run" preferences that the guide was seen, along with the app
 * version code. It then opens login, channel selection or the index screen, depending on
 * SysApplication state, and finishes the guide activity.
 */
package com.solveza.kkb.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solveza.kkb.R;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;

import java.util.List;

public final class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * Each element must be a View; instantiateItem and destroyItem cast elements and objects to
	 * View.
	 */
	private List views;

	private Activity activity;

	public GuidePagerAdapter(final List views, final Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		container.addView((View) views.get(position));
		// Only the last page is checked for the start button, so its layout must contain
		// guide_start_app. The lookup searches the whole container, which already holds the page
		// added on the line above. With three views, position 2 gets the listener.
		if (views.size() - 1 == position) {
			container.findViewById(R.id.guide_start_app).setOnClickListener(this);
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

	@Override
	public void onClick(final View v) {
		Integer version;

		try {
			version = activity.getApplication().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the stored version falls back to 1.
			version = 1;
			e.printStackTrace();
		}

		// 获取程序当前版本，保存首次运行标示和版本号

		final SharedPreferences preferences = activity.getSharedPreferences("run", Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		editor.putInt("ver", version);
		// commit writes synchronously before the next screen starts, so that screen sees isFirst
		// false.
		editor.commit();

		// 进入程序
		Intent intent = new Intent();

		final String deviceId = SysApplication.deviceId;
		// firstRun takes priority. Otherwise a null deviceId, or one equal to the constant string
		// below, leads to channel selection, and any other id goes to the index screen.
		if (SysApplication.firstRun) {
			intent.setClass(activity, LoginAcitvity.class);
		} else if (deviceId == null || deviceId.equals("00000000-0000-0000-0000-000000000000")) {
			intent.setClass(activity, ChannelActivity.class);
		} else {
			intent.setClass(activity, IndexActivity.class);
		}

		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finishing removes the guide from the back stack, so Back from the next screen does not
		// return to it.
		activity.finish();
	}
}
