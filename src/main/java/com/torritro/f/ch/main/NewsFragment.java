/*
 * Shows a two-tab message screen inside a pager whose pages are built only after a dictionary
 * query succeeds. initView wires the menu icon to open the drawer found in the root view, links
 * the tabs to the pager, and gives the pager an adapter that shares this fragment's fragments and
 * fragmentTitles lists; it then starts the query. On success both lists are refilled and the
 * adapter is told to refresh, which makes the tabs appear. Until then both lists are empty and the
 * pager has no pages. Page start and end are reported to the analytics agent in onResume and
 * onPause.
 */
package com.torritro.f.ch.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.news.AllAlarmListFragment;
import com.torritro.f.ch.iot.news.SystemNewsListFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class NewsFragment extends BaseFragment {
    private ImageView iv_menu;
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * These lists are shared by reference with the adapter, so refilling them and then calling
     * notifyDataSetChanged is how pages get added.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Reads the lists it is given directly rather than copying them, so the owner's later changes
     * show up here.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<>();
        private List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a null or empty list; getCount then returns 0 as well, so the pager
            // does not ask for an item.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }

        /**
         * The title list is indexed by the same positions as the fragments, so it must be at least
         * as long.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips_new, null);
        initView(view);
        return view;
    }

    private void initView(final View v) {
        iv_menu = (ImageView) v.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer belongs to the hosting layout, so it is looked up from the root view
                // when tapped; nothing happens if none is found.
                DrawerLayout drawerLayout = (DrawerLayout) v.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null)
                    drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        tabLayout = (XTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) v.findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                selected(arg0);
            }
        });
        // Called last, so the adapter already exists when the response refreshes it.
        queryTimeZoneDict();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警设备列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警设备列表");
    }

    /**
     * Requests the dictionary of type SYS_MSG_TYPE. A nonzero code shows the server message and
     * builds no tabs. Code 0 replaces both lists with the alarm tab first and the
     * system-information tab second, and hands the dictionary data to the system tab. Failures do
     * nothing, and a 401 error triggers relogin.
     */
    public void queryTimeZoneDict() {
        paramsMap.clear();
        paramsMap.put("dataType", "SYS_MSG_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }


            @Override
            public void onSuccess(Response response, String result) {
                // The answer can come after the user has left the screen. getString needs an
                // attached fragment, so it is dropped then.
                if (!isAdded()) {
                    return;
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // Both lists are cleared before adding, so a repeated query again yields two
                    // tabs, not four.
                    fragments.clear();
                    fragmentTitles.clear();

                    fragments.add(new AllAlarmListFragment());
                    fragmentTitles.add(getString(R.string.alarm_message));

                    fragments.add(SystemNewsListFragment.getInstance(dictListResponse.getData()));
                    fragmentTitles.add(getString(R.string.system_information));

                    // Lets the pager pick up the new count and create the pages.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Plain factory that sets no arguments.
     */
    public static NewsFragment getInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 切换到指定页面
     */
    public void selected(int index) {
        mViewPager.setCurrentItem(index);
    }
}
