/*
 * Shows the devices picked so far as a list where each row can be removed, with a button to clear
 * them all. selectDeviceList is the single backing list for the adapter. Each change rewrites the
 * count on the activity's second tab, refreshes the adapter and toggles the empty hint. Changes
 * are then pushed to the first fragment of AssetsSelectDeviceListActivity so both pages show the
 * same selection. initView runs once, when the view is first created, and setSelectDeviceList
 * needs it to have run.
 */
package com.torritro.f.ch.assets.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.assets.activity.AssetsSelectDeviceListActivity;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.SelectAssetsDeviceListResponse;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AssetsSelectedDeviceFragment extends BaseFragment {

    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    @BindView(R.id.lv_device)
    public ListView mListView;
    @BindView(R.id.ll_delete_all)
    public LinearLayout ll_delete_all;

    private View view;

    /**
     * Built in initView, so it stays null until the view has been created.
     */
    public CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> commonAdapter;
    /**
     * The adapter holds this exact instance, so it must be cleared and refilled rather than
     * replaced, or the list on screen would stop tracking it.
     */
    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> selectDeviceList = new ArrayList<>();

    public AssetsSelectedDeviceFragment() {
        // Required empty public constructor
    }

    public CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> getCommonAdapter() {
        return commonAdapter;
    }

    public void setCommonAdapter(CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> commonAdapter) {
        this.commonAdapter = commonAdapter;
    }

    private void initView(){

        XTabLayout tableLayout = getActivity().findViewById(R.id.tabs);
        // The tab label comes from the select_count format filled with the list size, so three
        // devices give the text with 3 in place of the placeholder.
        tableLayout.getTabAt(1).setText(String.format(getString(R.string.select_count), selectDeviceList.size()));

        commonAdapter = new CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean>(
                mContext, R.layout.item_assets_selected_device, selectDeviceList) {
            @Override
            public void convert(ViewHolder holder, final SelectAssetsDeviceListResponse.DataBean.ListBean listBean) {
                holder.setText(R.id.tv_name, listBean.getDeviceName());
                holder.setText(R.id.tv_guid, GuidUtil.getGuidToShow(listBean.getDeviceGuid()));
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first entry equal to the bound item, then the count, list
                        // and empty hint are brought up to date in turn.
                        selectDeviceList.remove(listBean);
                        XTabLayout tableLayout = getActivity().findViewById(R.id.tabs);
                        tableLayout.getTabAt(1).setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                        commonAdapter.notifyDataSetChanged();
                        showNull(selectDeviceList.size() == 0);
                        // Assumes the host is AssetsSelectDeviceListActivity and that its first
                        // fragment is the selection page; the cast fails otherwise.
                        AssetsSelectDeviceFragment fm = (AssetsSelectDeviceFragment) ((AssetsSelectDeviceListActivity)getActivity()).getFragments().get(0);
                        fm.setSelectDeviceList(selectDeviceList);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        showNull(selectDeviceList.size() == 0);
        ll_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list in place, then syncs the tab count, adapter, hint and
                // first fragment, as a single-row delete does.
                selectDeviceList.clear();
                XTabLayout tableLayout = getActivity().findViewById(R.id.tabs);
                tableLayout.getTabAt(1).setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                commonAdapter.notifyDataSetChanged();
                showNull(true);
                AssetsSelectDeviceFragment fm = (AssetsSelectDeviceFragment) ((AssetsSelectDeviceListActivity)getActivity()).getFragments().get(0);
                fm.setSelectDeviceList(selectDeviceList);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The inflated tree is cached in view, so a later onCreateView returns it without
            // binding again or rerunning initView.
            view = inflater.inflate(R.layout.fragment_assets_device_selected, null);
            ButterKnife.bind(this, view);
            initView();
        }
        return view;
    }

    /**
     * Copies the given items into the existing list rather than keeping the reference. It uses
     * commonAdapter and nullTip, so the view must already exist.
     */
    public void setSelectDeviceList(List<SelectAssetsDeviceListResponse.DataBean.ListBean> list){
        selectDeviceList.clear();
        selectDeviceList.addAll(list);
        commonAdapter.notifyDataSetChanged();
        showNull(list.size() == 0);
    }

    /**
     * Shows the empty hint when true and removes it from the layout with GONE when false.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> getSelectDeviceList() {
        return selectDeviceList;
    }
}
