/*
 * Loads a device's parameter groups and builds one tab per group, each page a PlcRealDataFragment
 * for this deviceId and that group's id, inside a NoScrollViewPager linked to an XTabLayout.
 * onCreate reads the arguments, and onCreateView builds the view once through initView. initView
 * wires the pager adapter to the fragments and fragmentTitles lists by reference and then requests
 * the groups. On success both lists are rebuilt in step, the adapter is notified, and the empty
 * text or the pager is shown. A page-start and page-end analytics event bracket each resume and
 * pause.
 */
package com.torritro.f.ch.plc.realData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.PlcParamGroupListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class PlcRealDataGroupFragment extends BaseFragment {
    private View view;
    private TabFragmentPagerAdapter mAdapter;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * fragmentTitles and fragments are parallel: the title at index i labels page i. The adapter
     * holds both lists by reference, so they are mutated in place and together.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private long deviceId;
    private String guid;
    private int typeId;
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TextView tv_no_data;

    @Override
    public void onResume() {
        super.onResume();
        // The page-start here and the page-end in onPause use the same page name so the two events
        // pair up.
        MobclickAgent.onPageStart("参数设置");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("参数设置");
    }

    public static PlcRealDataGroupFragment getInstance(long deviceId, int typeId,List<DevicePermissionResponse.DataBean> permissionList,String guid) {
        PlcRealDataGroupFragment plcParamGroupFragment = new PlcRealDataGroupFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId",deviceId);
        args.putInt("typeId", typeId);
        // The cast needs the passed list to really be Serializable at runtime, such as an
        // ArrayList, or it throws ClassCastException.
        args.putSerializable("permissionList", (Serializable) permissionList);
        args.putString("guid", guid);
        plcParamGroupFragment.setArguments(args);
        return plcParamGroupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        // Unchecked cast back to the list type that getInstance stored.
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        guid = getArguments().getString("guid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    private void initView() {
        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        // ViewPager raises a limit below 1 to its default of 1, so the neighbouring page is still
        // created and its PlcRealDataFragment starts its own load when its view is first built.
        mViewPager.setOffscreenPageLimit(0);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle, so they follow fragmentTitles each time
        // the adapter is notified.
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
        tv_no_data = view.findViewById(R.id.tv_no_data);
        // The group list is requested once per view creation, because initView runs only while
        // view is still null.
        getPlcParamGroupList();
    }

    public void getPlcParamGroupList() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deletedFlag", "false");
        APIAction.selectPlcParamGroupList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                PlcParamGroupListResponse realDataGroupListResponse = JsonUtils.fromJson(result, PlcParamGroupListResponse.class);
                // Both lists are cleared and refilled in the same loop so that indexes stay
                // aligned. PlcRealDataFragment takes an int group id, so getId() is narrowed with
                // intValue().
                fragments.clear();
                fragmentTitles.clear();
                for(PlcParamGroupListResponse.DataDTO data:realDataGroupListResponse.getData()){
                    String name = data.getGroupName();
                    fragments.add(PlcRealDataFragment.getInstance(deviceId, data.getId().intValue()));
                    fragmentTitles.add(name);
                }
                // The adapter is notified only after both lists are complete, so the pager and the
                // tabs see matching counts.
                mAdapter.notifyDataSetChanged();
                if(fragments.size()>0){
                    tv_no_data.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                }else{
                    tv_no_data.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Request request, Exception error) {
                // On failure the existing tabs stay as they were; only the loading state is
                // cleared.
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                removeLoad();
                // As in the list fragment, only HTTP 401 leads to relogin.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * len is the page position and is passed directly to setCurrentItem.
     */
    public void selected(final int len) {
        mViewPager.setCurrentItem(len);//选择所点项。
    }

    //FragmentPagerAdapter适合于页面较少的情况；FragmentStatePagerAdapter使用更少的内存来保存页面的状态。
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The caller's list object, kept by reference, so changes the caller makes show up after
         * notifyDataSetChanged.
         */
        private List<Fragment> fragments;
        private List<String> mFragmentTitleList = new ArrayList<String>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            // With a null or empty list getCount reports 0, which is the only case where null is
            // returned here.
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
            // Titles are read by position, so the title list must be as long as the fragment list;
            // the two-argument constructor leaves it empty and gives no titles.
            return mFragmentTitleList.get(position);
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
    }

}
