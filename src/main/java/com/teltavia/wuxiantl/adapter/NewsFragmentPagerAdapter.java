/*
 * Pager adapter whose pages are exactly the fragments in the list it holds. Page ids and positions
 * come from the fragment objects themselves. After the list is reordered and notifyDataSetChanged
 * is called, kept pages reuse their fragments and removed ones are dropped.
 */
package com.teltavia.wuxiantl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 栏目页：页面即所持列表，列表重排后按新顺序显示，保留的页面沿用原Fragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	// 以Fragment本身区分页面，而不是位置
	@Override
	public long getItemId(int position) {
		// The fragment manager tags each page with this id, so a fragment at a new position is
		// found again under the same tag.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns the fragment's current index so the pager can move it. A fragment that is no
		// longer in the list gets POSITION_NONE and is removed.
		int position = fragments.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}
}
