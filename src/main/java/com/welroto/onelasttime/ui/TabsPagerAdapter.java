/*
 * Supplies a view pager with the fragments registered through addFragment, in the order they were
 * added, and uses their titles as page titles. The page count follows the number of fragments
 * added.
 */
package com.welroto.onelasttime.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	final int tabCount = 2;
	private Context context;
	private String tabNames[] = new String[]{ "Tab1", "Tab2" };
	/**
	 * fragments and titles are parallel lists: addFragment appends one of each, so index i in both
	 * refers to the same page.
	 */
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	
	public TabsPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.context = context;
	}

	public void addFragment(Fragment fragment, String title) {
	    fragments.add(fragment);
	    titles.add(title);
	}
	 
	// Every item position is marked as changed so pages are recreated
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int index) {
		  // A position at or past the number of added fragments throws IndexOutOfBoundsException.
		  return fragments.get(index);
	}

	@Override
	public int getCount() {
		// The count comes from the added fragments, not from tabCount.
		return fragments.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
	      return titles.get(position);
	}

}
