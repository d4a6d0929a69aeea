/*
 * Pager adapter over a replaceable list of fragments with a parallel title list. setFragments
 * swaps in a new list and makes the pager rebuild every page.
 */
package com.torritro.f.ch.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;

    private FragmentManager fm;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fm = fm;
        mTitleList = titleList;
        this.mFragmentList = fragmentList;
    }

    /**
     * Removes every old fragment from the manager and runs that transaction at once before storing
     * the new list. Without this, the base adapter would find cached fragments by their tags and
     * show them instead of the new ones.
     */
    public void setFragments(List<Fragment> fragments) {
        if (this.mFragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mFragmentList) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.mFragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-request every page, so the new list
        // is actually shown.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same positions as the fragments, so the title list must be at
        // least as long as the fragment list.
        return mTitleList.get(position);
    }
}
