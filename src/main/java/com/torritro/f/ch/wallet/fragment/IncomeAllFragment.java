/*
 * Hosts the wallet screen: a pager with two child tabs, plus header buttons that open the side
 * drawer or a customer-service web page. initView runs on every view creation. It fills the shared
 * fragment and title lists after the adapter has been given them, then notifies the adapter.
 * Wallet type 5 shows the tab strip; any other type shows a plain title, while both pages stay in
 * the pager.
 */
package com.torritro.f.ch.wallet.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class IncomeAllFragment extends BaseFragment {
    private ImageView iv_menu;
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Tab titles, index-aligned with `fragments`; both lists are passed by reference to the
     * adapter, so later changes are visible to it.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TextView tv_wallet_title;
    private ImageView iv_customer_service;

    private void initView(final View v) {
        iv_menu = (ImageView) v.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is looked up from the root of the hierarchy, outside this fragment's
                // layout; nothing happens when the host has no drawer.
                DrawerLayout drawerLayout = (DrawerLayout) v.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        tv_wallet_title = (TextView) v.findViewById(R.id.tv_wallet_title);
        tabLayout = (XTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) v.findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so this still keeps one neighbouring page alive.
        mViewPager.setOffscreenPageLimit(0);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The generic add-button view is reused as the customer-service button with its own icon.
        iv_customer_service = (ImageView) v.findViewById(R.id.iv_add);
        iv_customer_service.setImageResource(R.mipmap.ic_customer_service);
        iv_customer_service.setVisibility(View.VISIBLE);
        iv_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is opened through a VIEW intent only when the WeChat check passes;
                // otherwise a long toast is shown.
                if(RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)){
                    Intent intent=new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                    intent.setData(content_url);
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only wallet type 5 exposes the tab strip for switching between the two pages.
        if (ApplicationEx.getInstance().getWalletType() == 5) {
            tv_wallet_title.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tv_wallet_title.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }

        // The lists are instance fields that outlive the view, so they are cleared to avoid
        // duplicate tabs when the view is rebuilt.
        fragments.clear();
        fragmentTitles.clear();

        fragments.add(new MyWalletFragment());
        fragmentTitles.add("赚钱");
      fragments.add(IncomeDealerFragment.getInstance(2));
        fragmentTitles.add("经销商收入");
        // Required so the adapter and tab strip pick up the two pages added after setAdapter.
        mAdapter.notifyDataSetChanged();
    }

    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<>();
        private List<Fragment> fragments;

        /**
         * This constructor keeps the default empty title list, so it suits only callers that never
         * ask for page titles.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {

            // With no fragments the count is 0, and a null page is returned.
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position from the list given at construction; it must hold at
            // least as many entries as `fragments`.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // here.
        View view = inflater.inflate(R.layout.fragment_wallet_all, null);
        initView(view);
        return view;
    }

    public static IncomeAllFragment getInstance() {
        IncomeAllFragment allFragment = new IncomeAllFragment();
        return allFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Moves the pager to the given page; the page-change listener calls it with the page that is
     * already selected.
     */
    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }
}
