/*
 * Hosts an asset's detail tabs in a pager. It reads the asset from its arguments, builds three
 * child pages at once, and adds a fourth, the operation log, only after a dictionary request
 * succeeds. The fragment list and the title list are filled in step, so index i of one matches
 * index i of the other, and the pager adapter reads both lists directly. The pager gets its
 * adapter only on that success path, so before then, or after a failed or rejected reply, it has
 * no adapter and the tabs are not linked to it.
 */
package com.torritro.f.ch.assets.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.activity.AssetsDetailActivity;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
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

public class AssetsOverviewFragment extends BaseFragment {

    public NoScrollViewPager mViewPager;
    public ImageView iv_more_action;

    private AssetsListResponse.DataBeanX.ListBean assetsBean;

    public List<Fragment> fragments = new ArrayList<>();
    public List<String> fragmentTitles = new ArrayList<>();
    public XTabLayout tabLayout;
    private NewTabFragmentPagerAdapter mAdapter;

    private View view;

    /**
     * Stores the asset under the key "assets", which onCreate reads back, so the two keys must
     * stay equal; the bean must be Serializable for putSerializable to accept it.
     */
    public static AssetsOverviewFragment getInstance(AssetsListResponse.DataBeanX.ListBean assetsBean) {
        AssetsOverviewFragment fragment = new AssetsOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("assets", assetsBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // Clearing first stops the lists from growing if setup runs again, and it keeps these
        // three pages at positions 0 to 2, ahead of the log page.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(AssetsProbeDataFragment.getInstance(assetsBean));
        fragmentTitles.add(getString(R.string.probe_data));

        fragments.add(AssetsPushSetFragment.getInstance(assetsBean.getCombId()));
        fragmentTitles.add(getString(R.string.device_detail_push));

        fragments.add(AssetsInfoFragment.getInstance(assetsBean));
        fragmentTitles.add(getString(R.string.asset_info));

        // Views are looked up on the cached root, so onCreateView must assign view before this
        // runs.
        iv_more_action = (ImageView) view.findViewById(R.id.iv_more_action);

        tabLayout = (XTabLayout) view.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);

        // The tap hands the tapped view to the host activity, which must be an
        // AssetsDetailActivity or the cast fails.
        iv_more_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AssetsDetailActivity)getActivity()).setPopup(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Expects the arguments that getInstance builds; without them getArguments returns null
        // and this line throws.
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) bundle.getSerializable("assets");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so inflation, setup and the dictionary
        // request happen only on the first call; later calls return the same view.
        if(null == view) {
            view = inflater.inflate(R.layout.fragment_assets_overview, null);
            initView();
            queryTimeZoneDict();
        }
        return view;
    }

    /**
     * Each successful reply appends one log page, so a second successful call would add a second
     * log page; only initView resets the lists.
     */
    public void queryTimeZoneDict() {
        paramsMap.clear();
        // paramsMap is a shared field, cleared here so keys from an earlier request are not sent
        // along.
        paramsMap.put("dataType", "ASSET_OPRETE_LOG");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 is acted on, by logging in again; other errors and transport failures
                // are ignored and leave the pager without an adapter.
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The answer can come after the user has left the screen. The tab title and the
                // child fragment manager need an attached fragment, so it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                // The reply is parsed twice: first as a BaseResponse to read the status code,
                // where any code but 0 shows the server message, then as a DictListResponse for
                // the data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    List<DictListResponse.DataBean> list = dictListResponse.getData();
                    List<DictListResponse.DataBean> list2 = new ArrayList<>();

                    // A null data list becomes an empty list, so the log page always gets a
                    // non-null list that is separate from the parsed reply.
                    if (list != null) {
                        list2.addAll(list);
                    }
                    fragments.add(AssetsLogListFragment.getInstance(assetsBean.getCombId(), list2));
                    fragmentTitles.add(getString(R.string.tab_operate_log));
                    mAdapter = new NewTabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);

                    // With four pages, a limit of 3 keeps every other page retained beside the
                    // current one, so all four stay created while tabs are switched.
                    mViewPager.setOffscreenPageLimit(3);
                    mViewPager.setNoScroll(true);
                    mViewPager.setAdapter(mAdapter);
                    // Called after setAdapter, so the tabs are built from the adapter's titles in
                    // list order.
                    tabLayout.setupWithViewPager(mViewPager);
                    tabLayout.setTabMode(0);

                }
            }
        });
    }

    public List<String> getFragmentTitles() {
        return fragmentTitles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Replacing a list only changes this field; an adapter that is already built keeps the list it
     * was given.
     */
    public void setFragmentTitles(List<String> fragmentTitles) {
        this.fragmentTitles = fragmentTitles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Serves pages and titles by position straight from the lists it is given, so both lists need
     * an entry for every position the pager asks about.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * With this constructor the title list stays empty, so getPageTitle has no entry for any
         * position.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragmentList = fragments;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.mFragmentList = fragments;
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

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
