/*
 * Supplies ViewPager pages from a caller-given list: getItem casts the entry at a position to
 * Fragment and getCount reports the list size, so the list must be non-null and hold only
 * Fragments.
 */
package com.solveza.kkb.adapter.questions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的两页（首页、信息中心）**/
public class IndexViewPageAdapter extends FragmentPagerAdapter {
	private List fragments;

	public IndexViewPageAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
