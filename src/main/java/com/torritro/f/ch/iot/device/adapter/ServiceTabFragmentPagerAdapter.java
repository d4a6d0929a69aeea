/*
 * Gives the pager the fragment at each position of the given list, and the list size as the page
 * count. The list is kept by reference. FragmentPagerAdapter keeps fragments it has already
 * created in the FragmentManager, so replacing a list entry later does not replace a page that was
 * already made.
 */
package com.torritro.f.ch.iot.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the service tabs, one fragment each.
 */
public class ServiceTabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ServiceTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
