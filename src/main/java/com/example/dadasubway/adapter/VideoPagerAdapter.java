/*
 * Supplies three VideoItemFragment pages to a ViewPager. Each fragment is recorded as the pager
 * instantiates it, so getFragment lets callers reach a live page fragment by index.
 */
package com.example.dadasubway.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.dadasubway.main.VideoItemFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
	private List<VideoItemFragment> fragments = new ArrayList<VideoItemFragment>();

	public VideoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		// Entries are appended in instantiation order, so getFragment indexes this list rather
		// than asking the pager.
		fragments.add((VideoItemFragment) obj);
		return obj;
	}
	
	@Override
	public Fragment getItem(int index) {
		return VideoItemFragment.newInstance(index);		
	}

	@Override
	public int getCount() {
		return 3;
	}

	/**
	 * Returns null rather than throwing when nothing has been instantiated yet or the index is
	 * outside the recorded list.
	 */
	public VideoItemFragment getFragment(int index){
		if(fragments.isEmpty())
			return null;
		if(index < 0 || index >= fragments.size())
			return null;
		return fragments.get(index);
	}
}
