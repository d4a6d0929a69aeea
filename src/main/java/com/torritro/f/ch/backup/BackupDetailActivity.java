/*
 * Shows one backup item, passed in as the Serializable "data" extra, in two tabs: its backup
 * records, looked up by the item id, and its settings, which receive the whole bean. initView
 * builds the fragment list and the title list in the same order, hands both to a
 * FragmentPagerAdapter, and links the tab layout to the pager so each tab shows the title at its
 * index.
 */
package com.torritro.f.ch.backup;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BackupListResponse;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class BackupDetailActivity extends BaseActivity {
    private NavigationBar mNav;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;

    private NewTabFragmentPagerAdapter mAdapter;

    private BackupListResponse.DataBean.ListBean backupData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_detail);
        // The extra must be present, because initView reads the report name and id from it without
        // a null check.
        backupData = (BackupListResponse.DataBean.ListBean) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mNav = (NavigationBar)findViewById(R.id.nav_bar);
        mNav.setTitleString(backupData.getReportName());
        // Both lists are cleared together, so index 0 is the records page and index 1 the settings
        // page in each list.
        fragments.clear();
        fragmentTitles.clear();
        //备份列表
        fragments.add(BackupReportListFragment.getInstance(backupData.getId()));
        fragmentTitles.add(getString(R.string.backup_records));
        //备份设置
        fragments.add(BackupSettingFragment.getInstance(backupData));
        fragmentTitles.add(getString(R.string.device_set));

        tabLayout = (XTabLayout)findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager)findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        // Passing false keeps swiping between the two pages enabled.
        mViewPager.setNoScroll(false);//不禁止页面滑动
        mViewPager.setAdapter(mAdapter);

        // Linked after setAdapter, so the pager already has both pages and their titles when the
        // tabs are built from it.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Serves pages and titles from lists that are held by reference, so fragments.get(i) is paired
     * with titles.get(i).
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {


        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * This form leaves the title list empty, so getPageTitle would throw
         * IndexOutOfBoundsException; this screen uses the three-argument form instead.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mFragmentList = list;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
            super(fm);
            this.mFragmentList = list;
            this.mFragmentTitleList = titles;
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title list must be at least as long as the fragment list, because getCount is
            // based on the fragments.
            return mFragmentTitleList.get(position);
        }
    }

}
