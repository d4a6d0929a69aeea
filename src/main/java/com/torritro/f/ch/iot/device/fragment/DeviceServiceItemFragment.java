/*
 * Shows the service items that belong to one service level in a list. getInstance packs the level
 * bean and the full item list into the arguments, and onCreate reads them back. The first
 * onCreateView inflates the layout, binds lv_service_item, attaches an adapter over
 * serviceItemList and calls initData. lazyLoad also calls initData. When the fragment is prepared
 * and visible, initData keeps only the items whose code appears in the level's relation list,
 * marks or annotates each kept item, and refreshes the list.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.DeviceServiceItemListResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceLevelListResponse;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目
 */

public class DeviceServiceItemFragment extends LazyBaseFragment {
    private CommonAdapter<DeviceServiceItemListResponse.DataBean> itemAdapter;
    @BindView(R.id.lv_service_item)
    public ListView lv_service_item;
    private boolean isPrepared;//是否初始化完成
    private boolean mHasLoadedOnce;//是否加载过一次
    private List<DeviceServiceItemListResponse.DataBean> serviceItemList;//服务项目
    private DeviceServiceLevelListResponse.DataBean dataBean;
    private List<DeviceServiceItemListResponse.DataBean> oldItemList;

    private View view;

    /**
     * The list is cast to Serializable, so callers must pass a serializable list such as an
     * ArrayList, or the cast throws ClassCastException.
     */
    public static DeviceServiceItemFragment getInstance(DeviceServiceLevelListResponse.DataBean fightingGroupBean, List<DeviceServiceItemListResponse.DataBean> itemList) {
        DeviceServiceItemFragment m = new DeviceServiceItemFragment();
        Bundle b = new Bundle();
        b.putSerializable("dataBean", fightingGroupBean);
        b.putSerializable("serviceItemList", (Serializable) itemList);
        m.setArguments(b);
        return m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are only set in getInstance, so a fragment created any other way has no
        // arguments to read here.
        oldItemList = (List<DeviceServiceItemListResponse.DataBean>) this.getArguments().getSerializable("serviceItemList");
        dataBean = (DeviceServiceLevelListResponse.DataBean) this.getArguments().getSerializable("dataBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so inflation, binding and adapter setup run once per
        // fragment instance, and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_service_item_list, null);
            ButterKnife.bind(this, view);
            initView2();
            // isPrepared is set before initData so that the first call can load at once if the
            // fragment is already visible.
            isPrepared = true;
            initData();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }


    private void initView2() {
        serviceItemList = new ArrayList<>();
        // The adapter renders serviceItemList, so initData refills that same list object instead
        // of assigning a new one.
        itemAdapter = new CommonAdapter<DeviceServiceItemListResponse.DataBean>(getContext(), R.layout.item_device_service_item_new, serviceItemList) {

            @Override
            public void convert(ViewHolder holder, DeviceServiceItemListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getItemName());
                String itemSupplement = dataBean.getItemSupplement();
                // Both branches set the view's state, so a row never depends on what it showed
                // before.
                if (TextUtils.isEmpty(itemSupplement)) {
                    holder.setVisibility(R.id.tv_supplement, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_supplement, View.VISIBLE);
                    holder.setText(R.id.tv_supplement, itemSupplement);
                }
                String itemLabel = dataBean.getItemLabel();
                if (TextUtils.isEmpty(itemLabel)) {
                    holder.setText(R.id.tv_label, "");
                    holder.setVisibility(R.id.tv_label, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_label, View.VISIBLE);
                    holder.setText(R.id.tv_label, itemLabel);
                }
                // initData fills rightValue; for example, "30 days" is shown as " - 30 days", and
                // an empty value shows nothing.
                String rightValue = dataBean.getRightValue();
                if (TextUtils.isEmpty(rightValue)) {
                    holder.setText(R.id.tv_time, "");
                } else {
                    holder.setText(R.id.tv_time, " - " + rightValue);
                }
            }
        };
        lv_service_item.setAdapter(itemAdapter);
    }

    @Override
    public void initData() {
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {
                // The list is cleared first so that a repeated run does not append duplicates.
                serviceItemList.clear();
                List<DeviceServiceLevelListResponse.DataBean.ItemLevelRelListBean> itemLevelRelList = dataBean.getItemLevelRelList();
                // Each item is matched to the first relation with an equal item code. The result
                // keeps the order of oldItemList, holds each item at most once, and drops items
                // that have no matching code.
                for (int j = 0; j < oldItemList.size(); j++) {
                    DeviceServiceItemListResponse.DataBean itemBean = oldItemList.get(j);
                    for (DeviceServiceLevelListResponse.DataBean.ItemLevelRelListBean item : itemLevelRelList) {
                        if (itemBean.getItemCode().equals(item.getItemCode())) {
                            // An equal id sets the flag. Otherwise rightValue takes the text
                            // inside the relation name's parentheses: "Plan (30 days)" gives "30
                            // days", and a name without "(" gives "".
                            if (itemBean.getItemId() == item.getItemId()) {
                                itemBean.setRightFlag(true);
                            } else {
                                String upItemName = item.getItemName();
                                itemBean.setRightValue(TextUtils.isEmpty(upItemName) ? "" : upItemName.contains("(") ? upItemName.substring(upItemName.indexOf("(") + 1, upItemName.indexOf(")")) : "");
                            }
                            // The bean from oldItemList is changed and added as it is, so
                            // oldItemList holds the same changed objects.
                            serviceItemList.add(itemBean);
                            break;
                        }
                    }
                }

                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
