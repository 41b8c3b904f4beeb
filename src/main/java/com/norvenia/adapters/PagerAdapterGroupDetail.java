/*
 * Feeds a ViewPager the fragments given to addFragment, in the order they were added, with tab
 * titles taken from titleList at the same positions.
 */
package com.norvenia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the page details screen. The default item ids are kept, so each page is tagged
 * "android:switcher:<pager id>:<position>" in the fragment manager.
 */
public class PagerAdapterGroupDetail extends FragmentPagerAdapter {

    private List<Fragment> arrFragments = new ArrayList<>();
    private ArrayList<String> titleList;

    public PagerAdapterGroupDetail(FragmentManager fm, ArrayList<String> titleList) {
        super(fm);
        this.titleList = titleList;
    }

    public void addFragment(Fragment fragment) {
        arrFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return arrFragments.get(position);
    }

    @Override
    public int getCount() {
        return arrFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList needs at least as many entries as fragments were added; otherwise the title
        // lookup for a later tab throws IndexOutOfBoundsException.
        return titleList.get(position);
    }
}
