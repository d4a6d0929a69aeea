/*
 * Shows a device's PLC parameters as one tab per parameter group, each tab holding a
 * PlcParamSetFragment for that group's list. Arguments go into a Bundle in getInstance and are
 * read back in onCreate. The view is built once, and building it wires the tabs to the pager and
 * fires the list request. On a successful reply the shared fragments and fragmentTitles lists are
 * refilled in place and the adapter is told to refresh. Page start and end events are reported to
 * MobclickAgent on resume and pause.
 */
package com.torritro.f.ch.plc.param;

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
import com.torritro.f.ch.network.newModel.PlcParamListResponse;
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

public class PlcParamSetGroupFragment extends BaseFragment {

    private long deviceId;
    private View view;
    private int typeId;
    private int setStatus;
    private XTabLayout tabLayout;
    //tab标题数据集合
    private List<String> fragmentTitles= new ArrayList<>();
    /**
     * One child fragment per group, kept in the same order as fragmentTitles. The adapter holds
     * this very list instance, so it must be cleared and refilled, never replaced.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<DevicePermissionResponse.DataBean> permissionList;
    private String guid;
    private TextView tv_no_data;
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    public PlcParamSetGroupFragment() {
    }

    /**
     * Packs every argument into the Bundle so the values survive the fragment being recreated;
     * onCreate reads them back under the same keys. permissionList is cast to Serializable, so the
     * caller must pass a List implementation that really is serializable.
     */
    public static PlcParamSetGroupFragment getInstance(long deviceId, int typeId, List<DevicePermissionResponse.DataBean> permissionList, String guid, int setStatus){
        PlcParamSetGroupFragment fragment = new PlcParamSetGroupFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putInt("typeId", typeId);
        args.putSerializable("permissionList", (Serializable) permissionList);
        args.putString("guid", guid);
        args.putInt("setStatus",setStatus);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not null-checked, so the fragment must be created through getInstance
        // rather than the bare constructor.
        Bundle arguments = getArguments();
        deviceId = arguments.getLong("deviceId");
        typeId = arguments.getInt("typeId");
        permissionList = (List<DevicePermissionResponse.DataBean>) arguments.getSerializable("permissionList");
        guid = arguments.getString("guid");
        setStatus = arguments.getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a second onCreateView reuses it and does not
        // call initView or request the list again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    private void initView() {
        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        // The adapter gets the fragment's own fragments and fragmentTitles lists, which start
        // empty, so the pager has no pages until the request succeeds and notifyDataSetChanged
        // runs.
        mAdapter =  new TabFragmentPagerAdapter(getChildFragmentManager(),fragments,fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        // Only onPageSelected acts, forwarding the new position to selected().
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
        getPlcParamList();//获取PLC参数设置列表
    }

    //-----PLC参数设置列表-----------
    public void getPlcParamList() {
        // paramsMap is shared through BaseFragment, so it is cleared before the two query values
        // are put in.
        paramsMap.clear();
        paramsMap.put("deviceId",deviceId+"");
        paramsMap.put("readWriteType","2");

        APIAction.selectPlcParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>(){

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only a 401 status leads to relogin(); any other error just hides the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to check the code, then as
                // PlcParamListResponse once the code is 0. A non-zero code shows the server
                // message and leaves the current tabs unchanged.
                BaseResponse response = JsonUtils.fromJson(result,BaseResponse.class);
                if(response.getCode()!=0){
                    Toast.makeText(mContext,response.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    PlcParamListResponse plcParamListResponse = JsonUtils.fromJson(result,PlcParamListResponse.class);
                    // Both lists are cleared before the check below, so a null or empty data list
                    // removes every tab and falls through to the empty view.
                    fragments.clear();
                    fragmentTitles.clear();
                    if(plcParamListResponse.getData()!=null&&plcParamListResponse.getData().size()>0)
                    for(PlcParamListResponse.DataBean bean : plcParamListResponse.getData()){
                        String groupName = bean.getGroupName();
                        List<PlcParamListResponse.DataBean.ParamListBean> paramListBeans = bean.getParamList();
                        // Each group becomes one page. For example, groups "A" and "B" give two
                        // PlcParamSetFragments, titled "A" and "B", at indexes 0 and 1.
                        PlcParamSetFragment plcParamSetFragment = PlcParamSetFragment.getInstance(deviceId,paramListBeans,setStatus);
                        fragments.add(plcParamSetFragment);
                        fragmentTitles.add(groupName);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Shows either the pager or the no-data text, never both, depending on whether
                    // any group arrived.
                    if(fragments.size()>0){
                        tv_no_data.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_data.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置");
    }

    /**
     * Serves pages and tab titles straight from the caller's lists, so getCount follows whatever
     * those lists hold when the pager asks.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> mFragmentTitleList = new ArrayList<>();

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
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only when the list is empty; any other position is read directly and
            // must be below getCount().
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same index as fragments, so the title list must be at
            // least as long as the fragment list.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Moves the pager to the given page.
     */
    public void selected(int position){
        //切换tab状态
        mViewPager.setCurrentItem(position);
    }
}
