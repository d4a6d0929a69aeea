/*
 * Shows a paged, pull-to-refresh list of assets fetched from the server, where each row has a
 * horizontal strip of its bound devices and each device card has its temperature and humidity
 * readings. onQuery fills the shared arrays list that the row adapter built in initView reads, and
 * the page counter moves forward only when a response says more pages remain. The row action
 * popup, the plus button and the row detail click start other screens with
 * REQUEST_CODE_ADD_ASSETS, and onActivityResult reloads from page one when such a screen returns
 * RESULT_OK. Tapping a device or probe first asks the server for that device's permissions and
 * opens the device detail screen only if it returns some. initView needs the ButterKnife-bound
 * views, so onCreate binds before calling it.
 */
package com.torritro.f.ch.assets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.fragment.AssetsDeviceDetailActivity;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 资产列表
 */
public class AssetsListActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_query)
    public TextView tv_query;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    /**
     * Next page number to request, starting at 1. A refresh resets it to 1, and onQuery adds one
     * only after a page that is not the last one loads.
     */
    public int page = 1;
    /**
     * Built in code by initView and added to the container view, not bound by ButterKnife, so it
     * stays null until initView has run.
     */
    private XListView mListView;
    private CommonAdapter<AssetsListResponse.DataBeanX.ListBean> commonAdapter;
    /**
     * Holds the popup most recently built by setPopup so that its menu item handlers can dismiss
     * it. Each call to setPopup replaces it.
     */
    private ActionPopupWindow popup;
    /**
     * Sent as pageSize on every list query. It does not change at runtime.
     */
    private int pageSize = 10;
    /**
     * One request code shared by the add, edit, bind, manage, stop-use and detail screens. Any of
     * them returning RESULT_OK with it makes onActivityResult reload the whole list.
     */
    private static final int REQUEST_CODE_ADD_ASSETS = 201;
    /**
     * Backing list handed to commonAdapter in initView. onQuery appends to it or clears it and
     * deleteAssets removes from it, and each change is followed by notifyDataSetChanged so the
     * list view stays in step.
     */
    private List<AssetsListResponse.DataBeanX.ListBean> arrays = new ArrayList<>();

    /**
     * Deletes one asset by sending the raw form string id=<asset id>. The server message is
     * toasted whether or not the delete succeeded, and only a code of 0 removes the row locally,
     * with no refetch.
     */
    private void deleteAssets(AssetsListResponse.DataBeanX.ListBean bean) {
        String params = "id=" + bean.getId();
        APIAction.deleteAssets(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator before the request. Every callback path below
                // removes it again.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Only the code and message are read here, so the generic BaseResponse shape is
                // enough.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Removes by equals on the same bean object this row was bound with, so the
                    // matching row disappears without reloading the page.
                    arrays.remove(bean);
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 sends the user through relogin(). Any other error code only hides the
                // loader.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and there is a focused view
     * that has a window token. Otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Sets up the navigation bar and search entry, creates the list view, and defines the
     * two-level row adapter. It must run once, after ButterKnife.bind, because it uses nav_bar and
     * tv_query.
     */
    private void initView() {
        nav_bar.setTitleString(getString(R.string.app_service_assets));
        nav_bar.setBtnRight(R.drawable.ic_add_normal);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shared request code so that a successful add triggers a reload in
                // onActivityResult.
                IntentUtil.startActivity(mContext, AssetsAddActivity.class, true, REQUEST_CODE_ADD_ASSETS);
            }
        });
        tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so coming back from search never refreshes this
                // list.
                IntentUtil.startActivity(mContext, SearchAssetsActivity.class);
            }
        });
        mListView = new XListView(mContext);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Both pull-to-refresh and load-more start enabled. onRefresh and onQuery later switch
        // load-more on and off depending on whether the last page has been reached.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable with a divider height of 30 leaves a transparent 30-pixel gap
        // between asset rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        // The list is added to the container view in activity_assets_list, so that layout must
        // provide R.id.container as a ViewGroup.
        ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        container.addView(mListView);

        // Called for each asset row. It fills the name and number, the state, and the more button,
        // then builds a fresh horizontal device strip for the row.
        commonAdapter = new CommonAdapter<AssetsListResponse.DataBeanX.ListBean>(mContext, R.layout.item_assets, arrays) {
            @Override
            public void convert(ViewHolder viewHolder, AssetsListResponse.DataBeanX.ListBean item) {
                viewHolder.setText(R.id.tv_name, item.getCombName());
                viewHolder.setText(R.id.tv_number, item.getCombNum());
                // combState 1 shows the logger_normal text in green. Any other value, including 0
                // or an unexpected number, shows the stop-use text in red.
                if (item.getCombState() == 1) {
                    viewHolder.setText(R.id.tv_state,getString(R.string.logger_normal));
                    viewHolder.setTextColor(R.id.tv_state,getResources().getColor(R.color.green));
                } else {
                    viewHolder.setText(R.id.tv_state,getString(R.string.device_state_stop_use));
                    viewHolder.setTextColor(R.id.tv_state,getResources().getColor(R.color.red));
                }
                if (getDarkModeStatus(mContext)) {
                    viewHolder.setImageResource(R.id.iv_more,R.mipmap.ic_more_white);
                } else {
                    viewHolder.setImageResource(R.id.iv_more,R.mipmap.ic_more_black);
                }
                // The listener is set again on every bind, so a reused row view always opens the
                // popup for the item it currently shows.
                viewHolder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPopup(v, item);
                    }
                });
                // Copies the device list into a new list, so a null list becomes an empty strip
                // and the detail click below can check its size safely.
                List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> deviceList = new ArrayList<>();
                if (item.getDeviceList() != null) {
                    deviceList.addAll(item.getDeviceList());
                }
                RecyclerView rv_device = (RecyclerView) viewHolder.getView(R.id.rv_device);
                // A new horizontal layout manager and device adapter are created on every bind, so
                // a recycled row never shows the previous asset's devices.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                final CommonRecycleAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> deviceCommonAdapter = new CommonRecycleAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean>(mContext, R.layout.item_assets_device, deviceList) {
                    @Override
                    public void convert(ViewHolderRecycle viewHolderRecycle, AssetsListResponse.DataBeanX.ListBean.DeviceListBean deviceBean) {
                        viewHolderRecycle.setText(R.id.tv_deviceName, deviceBean.getDeviceName());
                        viewHolderRecycle.setText(R.id.tv_device_type, deviceBean.getDeviceTypeName());
                        // With no vipInfo the badge is made INVISIBLE, which keeps its space so
                        // the card layout does not shift. State 2 and state 1 use bundled icons,
                        // and any other state loads the level icon URL with Glide.
                        AssetsListResponse.DataBeanX.ListBean.DeviceListBean.VipInfoBean vipInfo = deviceBean.getVipInfo();
                        if (vipInfo != null) {
                            viewHolderRecycle.setVisibility(R.id.iv_service_type,View.VISIBLE);
                            int state = vipInfo.getState();
                            if (state == 2) {
                                viewHolderRecycle.setImageResource(R.id.iv_service_type,R.mipmap.ic_service_expired);
                            } else if (state == 1) {
                                viewHolderRecycle.setImageResource(R.id.iv_service_type,R.mipmap.ic_service_expire);
                            } else {
                                Glide.with(mContext).load(vipInfo.getLevelIcon()).into((ImageView) viewHolderRecycle.getView(R.id.iv_service_type));
                            }
                        } else {
                            viewHolderRecycle.setVisibility(R.id.iv_service_type,View.INVISIBLE);
                        }
                        ImageView iv_battery = (ImageView) viewHolderRecycle.getView(R.id.iv_battery);
                        ImageView iv_sim_wifi = (ImageView) viewHolderRecycle.getView(R.id.iv_sim_or_wifi);
                        // Battery and signal icons appear only for online devices. An offline
                        // device hides both with GONE.
                        if (deviceBean.isOnlineFlag()) {
                            if (deviceBean.getDevicePower() != null) {
                                Integer devicePower = deviceBean.getDevicePower();
                                iv_battery.setVisibility(View.VISIBLE);
                                // Maps battery power to one of five icons using strict thresholds.
                                // For example, 80 gives level 4, 75 gives level 3, 30 gives level
                                // 2, 1 gives level 1, and 0 or a negative value gives level 0.
                                if (devicePower > 75) {
                                    iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                                } else if (devicePower > 50) {
                                    iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                                } else if (devicePower > 25) {
                                    iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                                } else if (devicePower > 0) {
                                    iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                                } else {
                                    iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                                }
                            } else {
                                iv_battery.setVisibility(View.GONE);
                            }
                            if (deviceBean.getSignalStrength() != null) {
                                Integer signalStrength = deviceBean.getSignalStrength();
                                // netType 2 uses the SIM icon set and netType 1 uses the Wi-Fi
                                // icon set. A null or other netType, or a null signal strength,
                                // hides the icon. The top level starts at 80 inclusive and the
                                // others use strict bounds, so 80 gives level 4, 50 gives level 2
                                // and 21 gives level 2.
                                if (deviceBean.getNetType() != null) {
                                    if (deviceBean.getNetType() == 2) {
                                        iv_sim_wifi.setVisibility(View.VISIBLE);
                                        if (signalStrength >= 80) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                                        } else if (signalStrength > 50) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                                        } else if (signalStrength > 20) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                                        } else if (signalStrength > 0) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                                        } else {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                                        }
                                    } else if (deviceBean.getNetType() == 1) {
                                        iv_sim_wifi.setVisibility(View.VISIBLE);
                                        if (signalStrength >= 80) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                                        } else if (signalStrength > 50) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                                        } else if (signalStrength > 20) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                                        } else if (signalStrength > 0) {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                                        } else {
                                            iv_sim_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                                        }
                                    } else {
                                        iv_sim_wifi.setVisibility(View.GONE);
                                    }
                                } else {
                                    iv_sim_wifi.setVisibility(View.GONE);
                                }
                            } else {
                                iv_sim_wifi.setVisibility(View.GONE);
                            }
                        } else {
                            iv_sim_wifi.setVisibility(View.GONE);
                            iv_battery.setVisibility(View.GONE);
                        }
                        TextView tv_state = (TextView) viewHolderRecycle.getView(R.id.tv_state);

                        // The text colour is reset from the theme on every bind because views are
                        // recycled. Only the online/alarm branch below replaces it with green or
                        // red, so the stop-use and deprecated texts keep the theme colour.
                        if (getDarkModeStatus(mContext)) {
                            tv_state.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            tv_state.setTextColor(getResources().getColor(R.color.black));
                        }

                        // Stop-use takes priority over deprecated, and both take priority over the
                        // online and alarm status.
                        if (deviceBean.isStopUse()) {
                            tv_state.setText(R.string.device_state_stop_use);
                        } else if (deviceBean.isDeprecated()) {
                            tv_state.setText(R.string.device_state_deprecated);
                        } else {
                            // Builds the status text from the offline and alarm flags. Offline
                            // with an alarm gives "<off_line> <device_alarm>", and online with an
                            // alarm gives " <device_alarm>" with a leading space. Both are
                            // non-empty, so they show in red, and only the empty case falls back
                            // to logger_normal in green.
                            String deviceState = "";
                            if (!deviceBean.isOnlineFlag()) {
                                deviceState = getString(R.string.off_line);
                            }
                            if (deviceBean.isAlarmFlag()) {
                                deviceState = deviceState + " " + getString(R.string.device_alarm);
                            }
                            if (TextUtils.isEmpty(deviceState)) {
                                deviceState = getString(R.string.logger_normal);
                                tv_state.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                tv_state.setTextColor(getResources().getColor(R.color.red));
                            }
                            tv_state.setText(deviceState);
                        }
                        // Keeps only data entries whose first detail has the unit ℃, ℉ or %RH.
                        // Entries with a null or empty detail list are skipped, which is what lets
                        // the probe adapter below call get(0) without a check.
                        List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean> dataBeanList = new ArrayList<>();

                        if (deviceBean.getData() != null && deviceBean.getData().size() > 0) {
                            for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean dataBean : deviceBean.getData()) {
                                if (dataBean.getDataDetailList() != null && dataBean.getDataDetailList().size() > 0) {
                                    AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean.DataDetailListBean dataDetailListBean = dataBean.getDataDetailList().get(0);
                                    String unitCode = dataDetailListBean.getUnitCode();
                                    if (!TextUtils.isEmpty(unitCode) && (unitCode.equals("℃") || unitCode.equals("℉") || unitCode.equals("%RH"))) {
                                        dataBeanList.add(dataBean);
                                    }
                                }
                            }
                        }

                        RecyclerView rv_probe = (RecyclerView) viewHolderRecycle.getView(R.id.rv_probe);
                        rv_probe.setAdapter(new CommonRecycleAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean>(mContext, R.layout.item_assets_device_probe, dataBeanList) {
                            @Override
                            public void convert(ViewHolderRecycle viewHolderRecycle, AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean dataBean) {
                                // Safe to call get(0) here because the filter above admitted only
                                // entries with at least one detail.
                                AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean.DataDetailListBean dataDetailListBean = dataBean.getDataDetailList().get(0);
                                String value = dataDetailListBean.getValue();
                                // An empty value is shown as "--". Whenever
                                // FormatCheckUtil.isNumber rejects the displayed value, the unit
                                // is blanked so that no unit is shown next to a non-numeric text.
                                if (TextUtils.isEmpty(value)) {
                                    value = "--";
                                }
                                String unitCode = dataDetailListBean.getUnitCode();
                                if (TextUtils.isEmpty(unitCode)) {
                                    unitCode = "";
                                }

                                if (!FormatCheckUtil.isNumber(value)) {
                                    unitCode = "";
                                }
                                ImageView iv_probe_image = (ImageView) viewHolderRecycle.getView(R.id.iv_probe_image);
                                TextView tv_probe_value = (TextView) viewHolderRecycle.getView(R.id.tv_probe_value);
                                TextView tv_probe_unit = (TextView) viewHolderRecycle.getView(R.id.tv_probe_unit);
                                // States 1 and 2 colour the value and unit red, and state 3
                                // colours them orange, each showing the alarm picture. Any other
                                // state shows the unit picture in the theme text colour. An empty
                                // picture URL hides the icon with INVISIBLE instead of loading it.
                                int state = dataDetailListBean.getState();
                                if (state == 1) {
                                    if (TextUtils.isEmpty(dataDetailListBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(dataDetailListBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                                } else if (state == 2) {
                                    if (TextUtils.isEmpty(dataDetailListBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(dataDetailListBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                                } else if (state == 3) {
                                    if (TextUtils.isEmpty(dataDetailListBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(dataDetailListBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.orange));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.orange));
                                } else {
                                    if (TextUtils.isEmpty(dataDetailListBean.getUnitPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(dataDetailListBean.getUnitPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    if (getDarkModeStatus(mContext)) {
                                        tv_probe_value.setTextColor(getResources().getColor(R.color.main_text_color_dark));
                                        tv_probe_unit.setTextColor(getResources().getColor(R.color.main_text_color_dark));
                                    } else {
                                        tv_probe_value.setTextColor(getResources().getColor(R.color.main_text_color_light));
                                        tv_probe_unit.setTextColor(getResources().getColor(R.color.main_text_color_light));
                                    }
                                }
                                tv_probe_value.setText(value);
                                tv_probe_unit.setText(unitCode);

                                // Tapping a probe does the same as tapping its device card: it
                                // runs the permission check and then opens the device detail.
                                viewHolderRecycle.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectDevicePermission(deviceBean);
                                    }
                                });
                            }
                        });

                        viewHolderRecycle.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectDevicePermission(deviceBean);
                            }
                        });
                    }
                };
                // The device strip gets a new layout manager and adapter on every bind of the
                // asset row.
                rv_device.setLayoutManager(layoutManager);
                rv_device.setAdapter(deviceCommonAdapter);
                // Opens the asset detail screen only when the row has at least one device. An
                // empty or null device list shows a toast instead.
                viewHolder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deviceList.size() > 0) {
                            Map map = new HashMap();
                            map.put("assets", item);
                            IntentUtil.startActivity(mContext, AssetsDetailActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_add_device, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        // Attaches the adapter. It stays empty until onQuery fills arrays.
        mListView.setAdapter(commonAdapter);
    }

    /**
     * Asks the server what the current user may do on one device, then opens the device detail
     * screen with the device fields and the returned permissions.
     */
    private void selectDevicePermission(AssetsListResponse.DataBeanX.ListBean.DeviceListBean deviceBean) {
        // paramsMap is also used by onQuery, so it is cleared first to keep its pageSize and start
        // keys out of this request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {

                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code only toasts the server message. A zero code parses the same body
                // again as DevicePermissionResponse to read its data.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse deviceResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // A null permission payload is treated as no access and shows the
                    // permission_denied toast instead of opening the detail screen.
                    if (deviceResponse.getData() != null) {
                        // Everything the detail screen receives is copied from the tapped device
                        // bean, and the permission data comes from this response.
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceBean.getId());
                        map.put("typeId", deviceBean.getTypeId());
                        map.put("deviceName", deviceBean.getDeviceName());
                        map.put("deviceGuid", deviceBean.getDeviceGuid());
                        map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                        map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                        map.put("nodeType", deviceBean.getNodeType());
                        map.put("permission", deviceResponse.getData());
                        IntentUtil.startActivity(mContext, AssetsDeviceDetailActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // On 401 this request opens LoginActivityNew directly with FLAG_ACTIVITY_CLEAR_TOP,
                // while the other requests here call relogin().
                if (response.code() == 401) {
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Builds a new 150 dp action popup for one asset on every tap and anchors it to the tapped
     * more button. The visibility and label of each menu item depend on the asset's combState and
     * device count.
     */
    private void setPopup(View anchorView, AssetsListResponse.DataBeanX.ListBean item) {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_popup_assets_action, null);
        TextView tv_edit = contentView.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu handler dismisses the current popup before starting its screen or
                // dialog.
                popup.dismiss();
                Map map = new HashMap();
                map.put("assets", item);
                IntentUtil.startActivity(mContext, AssetsAddActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });

        TextView tv_bind_device = contentView.findViewById(R.id.tv_bind_device);
        // Bind-device is offered only while combState is 1 and the asset has fewer than 5 devices.
        // For example, 4 devices show the item, 5 hide it, and a null list counts as none and
        // shows it. Its click handler is attached only in this branch.
        if (item.getCombState() == 1) {
            if (item.getDeviceList() != null && item.getDeviceList().size() >= 5) {
                tv_bind_device.setVisibility(View.GONE);
            } else {
                tv_bind_device.setVisibility(View.VISIBLE);
            }
            tv_bind_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Map map = new HashMap();
                    map.put("assets", item);
                    IntentUtil.startActivity(mContext, AssetsSelectDeviceListActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
                }
            });
        } else {
            tv_bind_device.setVisibility(View.GONE);
        }

        TextView tv_manage_device = contentView.findViewById(R.id.tv_manage_device);
        // Manage-device appears only when the asset has one or more devices. Its handler is
        // attached in every case, but a hidden item cannot be tapped.
        if (item.getDeviceList() != null && item.getDeviceList().size() >= 1) {
            tv_manage_device.setVisibility(View.VISIBLE);
        } else {
            tv_manage_device.setVisibility(View.GONE);
        }
        tv_manage_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Map map = new HashMap();
                map.put("assets", item);
                IntentUtil.startActivity(mContext, AssetsDeviceManageActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });

        TextView tv_stop_use = contentView.findViewById(R.id.tv_stop_use);

        // The same item reads as stop-use when combState is 1 and uses the email_push_status text
        // otherwise. The current combState goes to AssetsManageActivity as type, so that screen
        // receives which of the two actions was chosen.
        if (item.getCombState() == 1) {
            tv_stop_use.setText(R.string.device_state_stop_use);
        } else {
            tv_stop_use.setText(R.string.email_push_status);
        }
        tv_stop_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Map map = new HashMap();
                map.put("combName", item.getCombName());
                map.put("id", item.getId());
                map.put("type", item.getCombState());
                IntentUtil.startActivity(mContext, AssetsManageActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });

        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        // Delete asks for confirmation in a MaterialDialog first. Only the positive button calls
        // deleteAssets, and the negative button just closes the dialog.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_nearby_foot_delete)
                        .content(R.string.dialog_content_delete_assets)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                deleteAssets(item);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });
        // Converts 150 dp to pixels for both the content view and the popup window so their widths
        // match. The height wraps the visible items.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(contentView);
        popup.setShowMode(1);
        popup.show(anchorView);
    }

    /**
     * Pull-to-refresh and load-more callbacks from the list view, both routed through onQuery.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Resets paging and hides the empty tip. Load-more is turned off until the response
            // decides whether another page exists.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Requests the current value of page, which the previous successful response already
            // moved past the page it loaded.
            onQuery(false);
        }
    };

    /**
     * Loads one page of assets. A refresh restarts from page 1 and replaces the rows, while
     * load-more appends the next page. The start parameter carries the page number, not an item
     * offset.
     */
    public void onQuery(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("start", String.valueOf(page));
        APIAction.getAssetsList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The full-screen loader is shown only for a refresh. A load-more request shows no
                // loader of its own here.
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both stopRefresh and stopLoadMore are called on every outcome, since either
                // gesture may have started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsListResponse response1 = JsonUtils.fromJson(result, AssetsListResponse.class);
                    // For example, with pageSize 10, a refresh at page 1 that returns 10 rows and
                    // is not the last page leaves 10 rows and sets page to 2, and the next
                    // load-more sends start=2. Reaching the last page disables load-more and
                    // leaves page unchanged.
                    if (response1.getData().getList() != null) {
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(response1.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        // The empty tip follows the total row count, so it shows only when a
                        // refresh returns an empty list.
                        showNull(arrays.size() == 0);
                        if (response1.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page += 1;
                        }
                    } else {
                        // A null list clears the rows and shows the empty tip only on a refresh.
                        // On load-more the existing rows and page number are left as they are.
                        if (isRefresh) {
                            arrays.clear();
                            commonAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // A 401 goes through relogin(). Any other error only stops the list animations and
                // hides the loader.
                if (response.code() == 401) {
                    relogin();
                }

            }
        });
    }


    /**
     * Any screen started with the shared request code that finishes with RESULT_OK reloads the
     * list from page 1. Other results, such as a cancel, leave the current rows as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_ASSETS) {
            onQuery(true);
        }
    }

    /**
     * The layout has to be set before ButterKnife.bind, and bind has to run before initView
     * touches the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_list);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Checks the stored payResult and addDevice flags on each resume. If either is set, both are
     * cleared so the reload happens only once, and mListView.firstLoad is called. An addDevice
     * flag also sets addScenes to true before the flags are cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean payResult = PreferenceUtils.getPrefBoolean(mContext, "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(mContext, "addDevice", false);
        if (addDevice) {
            PreferenceUtils.setPrefBoolean(mContext, "addScenes", true);
        }
        if (addDevice || payResult) {
            PreferenceUtils.setPrefBoolean(mContext, "payResult", false);
            PreferenceUtils.setPrefBoolean(mContext, "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * Shows or hides the empty-list tip. onQuery calls it after each refresh, and onRefresh calls
     * it to hide the tip at the start of a reload.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
