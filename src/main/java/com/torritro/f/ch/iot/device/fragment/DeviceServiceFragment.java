/*
 * Shows a device's subscription status and the service levels it can sign up for, and sends the
 * user on to recharge or subscription screens. onCreateView starts two requests at once: one for
 * the device's current service info and one for its manageable service items. When the item list
 * comes back non-empty, it goes on to fetch the signable levels. Those levels then become one tab
 * and pager page each, and the pages share the item list. The current-level marker on the tabs is
 * set by whichever of the info or level responses arrives last. selectLevel tracks the page being
 * viewed, and the subscribe button reads it.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.RechargeSMSVoiceActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.device.activity.ServiceUnAgreementActivity;
import com.torritro.f.ch.iot.device.adapter.ServiceTabFragmentPagerAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceItemListResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceLevelListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceServiceFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate and sent with every request and with the subscribe
     * intents.
     */
    private long deviceId;
    private String deviceName;

    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_buy_sms_voice)
    public TextView tv_buy_sms_voice;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.tv_level_name)
    public TextView tv_level_name;
    @BindView(R.id.tv_level_des)
    public TextView tv_level_des;
    @BindView(R.id.tv_activity)
    public TextView tv_activity;
    @BindView(R.id.tv_gateway)
    public TextView tv_gateway;
    @BindView(R.id.btn_subscribe)
    public Button btn_subscribe;

    /**
     * Filled from the item query and passed whole to every level page. It is cleared before each
     * refill, so it always holds the latest response only.
     */
    private List<DeviceServiceItemListResponse.DataBean> serviceItemList = new ArrayList<>();
    /**
     * One entry per tab and pager page, in the same order. onPageSelected relies on this to map a
     * page index straight to a level.
     */
    private List<DeviceServiceLevelListResponse.DataBean> serviceLevelList = new ArrayList<>();
    /**
     * Stays null until the info query succeeds. Both click handlers check for null so nothing
     * launches before then.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    /**
     * The level on the page being viewed. It is set first to entry 0 while the tabs are built,
     * then changed on each page selection.
     */
    private DeviceServiceLevelListResponse.DataBean selectLevel;

    /**
     * Kept as the first 16 characters of the server values when those are longer.
     */
    private String activityStartTime, activityEndTime;

    /**
     * Use this to create the fragment: onCreate reads both values back from the arguments Bundle
     * and expects them to be there.
     */
    public static DeviceServiceFragment getInstance(long deviceId, String deviceName) {
        DeviceServiceFragment mFragment = new DeviceServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("deviceName", deviceName);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was made with getInstance.
        deviceId = getArguments().getLong("deviceId");
        deviceName = getArguments().getString("deviceName");
    }

    /**
     * Keeps the inflated layout so a view re-creation reuses it. Without it, the bindings would be
     * rebuilt and all requests sent again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later onCreateView calls this block is skipped, so no new requests go out.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_service, null);
            ButterKnife.bind(this, view);
            initView();
            // The two queries run at the same time and their responses can come back in either
            // order. Both update methods therefore check what the other has already filled in.
            queryDeviceServiceInfo();
            selectAllServiceItemByDevice();
        }
        return view;
    }

    private void initView() {
        // Does nothing on click until the info query has succeeded, because the recharge screen
        // gets the whole info object.
        tv_buy_sms_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceServiceInfo != null) {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("deviceServiceInfo", deviceServiceInfo);
                    IntentUtil.startActivity(mContext, RechargeSMSVoiceActivity.class, paramsMap);
                }
            }
        });
        btn_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the info and a chosen level. Before both exist, the else branch shows
                // a "loading, please wait" toast.
                if (deviceServiceInfo != null && selectLevel != null) {
                    Map<String, Object> paramsMap = new HashMap<>();
                    // If an agreement is already in place, the user goes to the agreement screen
                    // with the info object. Otherwise they go to the recharge screen with the
                    // chosen level's ids and name.
                    if (deviceServiceInfo.isAgreementStatus()) {
                        paramsMap.put("deviceServiceInfo", deviceServiceInfo);
                        paramsMap.put("deviceId", deviceId);
                        IntentUtil.startActivity(mContext, ServiceUnAgreementActivity.class, paramsMap);
                    } else {
                        paramsMap.put("levelId", selectLevel.getLevelId());
                        paramsMap.put("packageId", selectLevel.getPackageId());
                        paramsMap.put("levelName", selectLevel.getLevelName());
                        paramsMap.put("deviceId", deviceId);
                        paramsMap.put("jcIccidStatus", deviceServiceInfo.isJcIccidStatus());
                        IntentUtil.startActivity(mContext, RechargeServiceActivity.class, paramsMap);
                    }
                } else {
                    Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*查询设备服务详情*/
    private void queryDeviceServiceInfo() {
        // Called on first view creation and again from onResume when the stored payment-result
        // flag is true. This refreshes the expiry and counts after a payment.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", deviceId);
        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Any non-zero code shows the server message and leaves deviceServiceInfo as it
                // was.
                if (baseResponse.getCode() != 0) {
                    //查询失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    //查询成功
                    DeviceServiceInfoResponse serviceInfoResponse = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                    deviceServiceInfo = serviceInfoResponse.getData();
                    // updateTopView uses getString, so it runs only while the fragment is
                    // attached. A late response still stores the info for the click handlers.
                    if (isAdded()) {
                        updateTopView();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 sends the user to log in again. For other errors and failures of this
                // query the user sees only the request layer's server-error toast.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /*查询设备可管理的服务项详情(服务项明细)*/
    private void selectAllServiceItemByDevice() {
        // Uses the paramsMap field, not a local one, so it is cleared first. The id is sent as a
        // String here, while the other two queries send it as a long.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectAllServiceItemByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator shown here covers both this query and the level query.
                // Every path either removes it here or hands off to selectDeviceDepositInfo, which
                // removes it in each of its callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    //查询失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                } else {
                    //查询成功
                    DeviceServiceItemListResponse itemListResponse = JsonUtils.fromJson(result, DeviceServiceItemListResponse.class);
                    // A null or empty item list means there is nothing to subscribe to. The level
                    // query is skipped and the tabs, pager, button and gateway text are all
                    // hidden.
                    if (itemListResponse.getData() != null && itemListResponse.getData().size() > 0) {
                        serviceItemList.clear();
                        serviceItemList.addAll(itemListResponse.getData());
                        // The chain goes on only after serviceItemList is filled, because
                        // updateServiceView hands that list to every level page.
                        selectDeviceDepositInfo();
                    } else {
                        removeLoad();
                        tabLayout.setVisibility(View.GONE);
                        view_pager.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /*查询企业可签约的服务项等级详情(服务项等级列表)*/
    private void selectDeviceDepositInfo() {
        // Runs only from a successful, non-empty item query, so serviceItemList is already filled.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", deviceId);
        APIAction.selectDeviceDepositInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Removed first so that every success path, error code or not, hides the indicator
                // from the item query.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    //查询失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // For server code 2307 the subscribe area is replaced by the server message in
                    // tv_gateway. Other error codes show only the toast.
                    if (baseResponse.getCode() == 2307) {
                        tabLayout.setVisibility(View.GONE);
                        view_pager.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.VISIBLE);
                        tv_gateway.setText(baseResponse.getMessage());
                    }
                } else {
                    //查询成功
                    tv_gateway.setVisibility(View.GONE);
                    // The level area is shown before the list is parsed. With an empty level list,
                    // the tabs and pager stay visible with no pages.
                    tabLayout.setVisibility(View.VISIBLE);
                    view_pager.setVisibility(View.VISIBLE);
                    btn_subscribe.setVisibility(View.VISIBLE);

                    DeviceServiceLevelListResponse levelListResponse = JsonUtils.fromJson(result, DeviceServiceLevelListResponse.class);
                    serviceLevelList.clear();
                    // The activity period and the tabs both come from the first level only. The
                    // later levels are not checked for an activity.
                    serviceLevelList.addAll(levelListResponse.getData());
                    if (serviceLevelList.size() > 0) {
                        DeviceServiceLevelListResponse.DataBean dataBean = serviceLevelList.get(0);
                        Integer activityId = dataBean.getActivityId();
                        if (activityId != null) {
                            tv_activity.setVisibility(View.VISIBLE);
                            activityStartTime = dataBean.getActivityStartTime();
                            // Cuts each time to its first 16 characters when longer. A null or
                            // empty time is kept and joined as it is into the activity text.
                            if (!TextUtils.isEmpty(activityStartTime) && activityStartTime.length() > 16)
                                activityStartTime = activityStartTime.substring(0, 16);
                            activityEndTime = dataBean.getActivityEndTime();
                            if (!TextUtils.isEmpty(activityEndTime) && activityEndTime.length() > 16)
                                activityEndTime = activityEndTime.substring(0, 16);
                            tv_activity.setText("活动有效期：" + activityStartTime + " 至 " + activityEndTime);
                        } else {
                            tv_activity.setVisibility(View.GONE);
                        }
                    } else {
                        tv_activity.setVisibility(View.GONE);
                    }
                    // updateServiceView needs an attached fragment, so a response that arrives
                    // after detach only stores the data.
                    if (isAdded()) {
                        updateServiceView();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds one DeviceServiceItemFragment per level, attaches them to the pager, and styles each
     * tab's custom view. Tab 0 gets the selected look and fills the level name, description and
     * button. It then jumps to the device's current level, which fires onPageSelected and updates
     * the button for that level.
     */
    private void updateServiceView() {
        List<String> titles = new ArrayList<>();//tab标题
        List<String> icons = new ArrayList<>();//icons
        List<Fragment> fragments = new ArrayList<>();
        // Stays 0 if the info query has not answered yet. The marker then falls to tab 0 until
        // updateTopView corrects it.
        int level = 0;
        if (deviceServiceInfo != null) {
            level = deviceServiceInfo.getLevelId();
        }
        // Index of the level matching the device's level. If no level matches it stays 0. If
        // several match, the last match wins.
        int n = 0;//默认从第0项开始选中
        for (int i = 0; i < serviceLevelList.size(); i++) {
            DeviceServiceLevelListResponse.DataBean mDataBean = serviceLevelList.get(i);
            titles.add(mDataBean.getLevelName());
            icons.add(mDataBean.getLevelIcon());
            // Every page gets the same item list together with its own level entry.
            DeviceServiceItemFragment itemFragment = DeviceServiceItemFragment.getInstance(mDataBean, serviceItemList);
            fragments.add(itemFragment);
            if (mDataBean.getLevelId() == level) {
                n = i;
            }
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        ServiceTabFragmentPagerAdapter pagerAdapter = new ServiceTabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        view_pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(view_pager);
        // Tabs come from setupWithViewPager. Each one gets the custom layout that the tab
        // listeners below look up through getCustomView.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_tab_device_service);
                LinearLayout ll_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.ll_tab);
                TextView tv_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                tv_tab.setText(titles.get(i));
                ImageView iv_selected = (ImageView) tab.getCustomView().findViewById(R.id.iv_selected);
                // Tab 0 is styled as selected here because the pager starts on page 0. The button
                // and level text are filled for it as if onPageSelected had run.
                if (i == 0) {
                    ll_tab.setBackground(getResources().getDrawable(R.drawable.shape_round_top_primary));
                    tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_40));
                    tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.GONE);
                    // Same price logic as onPageSelected. Any change to one must be made in both.
                    selectLevel = serviceLevelList.get(i);
                    tv_level_name.setText(selectLevel.getLevelName());
                    tv_level_des.setText(selectLevel.getLevelDescribe());
                    String servicePrice = "";
                    String discount = "";
                    int servicePriceInt = selectLevel.getServiceFee();
                    int dataPriceInt = selectLevel.getDataFee();
                    // A level with a zero service fee disables the button and grays it out,
                    // whatever its data fee.
                    if (servicePriceInt == 0) {
                        btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(false);
                        btn_subscribe.setBackgroundResource(R.drawable.shape_round_gray_big_2);
                    } else {
                        Integer activityId = selectLevel.getActivityId();
                        if (activityId != null) {
                            int preferentialType = selectLevel.getPreferentialType();
                            int preferentialRate = selectLevel.getActivityDiscount();
                            int activityFreeMonth = selectLevel.getPresentationMonth();
                            // Type 1 is a rate discount. Any other type with an activity is shown
                            // as free months and leaves the price unchanged.
                            if (preferentialType == 1) {
                                // A rate of 100 adds no discount label but still goes through the
                                // rate formula below, which gives the plain price.
                                if (preferentialRate != 100) {
                                    // Rates divisible by 10 show a whole number: a rate of 80
                                    // gives the label "限时8折".
                                    if (preferentialRate % 10 == 0) {
                                        discount = "限时" + preferentialRate / 10 + "折";
                                    } else {
                                        // Other rates get one decimal: 85 becomes 8.5 and gives
                                        // "限时8.5折". BigDecimal.valueOf keeps the decimal form of
                                        // the double before HALF_UP rounding.
                                        double a = preferentialRate / 10.0;
                                        BigDecimal bigDecimal = BigDecimal.valueOf(a);
                                        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
                                        discount = "限时" + bigDecimal + "折";
                                    }
                                }
                                // Integer arithmetic with truncation. With a service fee of 19900,
                                // a data fee of 10000 and a rate of 85: 29900 × 85 = 2541500, and
                                // dividing by 10000 gives 254. Very large fees times the rate
                                // could overflow an int.
                                servicePrice = (servicePriceInt + dataPriceInt) * preferentialRate / 10000 + getString(R.string.money_year);
                            } else {
                                // The free months are only shown in the label. The price is the
                                // full sum divided by 100.
                                discount = "限时赠送" + activityFreeMonth + "月";
                                servicePrice = (servicePriceInt + dataPriceInt) / 100 + getString(R.string.money_year);
                            }
                        } else {
                            // With no activity the price is the two fees added and divided by 100,
                            // truncated: 29900 gives 299.
                            servicePrice = (servicePriceInt + dataPriceInt) / 100 + getString(R.string.money_year);
                        }
                        // When there is no discount, the label is an empty string, so the text has
                        // two spaces in a row.
                        btn_subscribe.setText(servicePrice + " " + discount + " " + getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(true);
                        btn_subscribe.setBackgroundResource(R.drawable.login_btn_selector);
                    }
                } else if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                    ll_tab.setBackground(getResources().getDrawable(R.drawable.shape_round_top_white));
                } else {
                    tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    ll_tab.setBackground(getResources().getDrawable(R.drawable.shape_round_top_black));
                }
                // iv_selected marks the device's current level, which is not always the tab being
                // viewed.
                if (i == n) {
                    iv_selected.setVisibility(View.VISIBLE);
                } else {
                    iv_selected.setVisibility(View.GONE);
                }
            }
        }
        // Only restyles the tabs. Level and price changes come from the pager listener below, so
        // swipes and tab taps both reach them.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LinearLayout ll_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.ll_tab);
                TextView tv_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                ll_tab.setBackgroundResource(R.drawable.shape_round_top_primary);
                tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_40));
                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Same dark-mode choice as the initial styling, plus the smaller sp_36 size and a
                // visible divider. This is the reverse of onTabSelected.
                LinearLayout ll_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.ll_tab);
                TextView tv_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                    ll_tab.setBackgroundResource(R.drawable.shape_round_top_white);
                } else {
                    tv_tab.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    ll_tab.setBackgroundResource(R.drawable.shape_round_top_black);
                }
                tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_36));
                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Moves selectLevel to the new page and redraws the level text and subscribe button.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                view_pager.setCurrentItem(i);
                // Page index i matches the level's index in serviceLevelList because the pages
                // were built in that order.
                selectLevel = serviceLevelList.get(i);
                tv_level_name.setText(selectLevel.getLevelName());
                tv_level_des.setText(selectLevel.getLevelDescribe());
                String servicePrice = "";
                String discount = "";
                int servicePriceInt = selectLevel.getServiceFee();
                int dataPriceInt = selectLevel.getDataFee();
                // Keep this block the same as the tab-0 block above. A zero service fee disables
                // subscribing here as well.
                if (servicePriceInt == 0) {
                    btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                    btn_subscribe.setEnabled(false);
                    btn_subscribe.setBackgroundResource(R.drawable.shape_round_gray_big_2);
                } else {
                    Integer activityId = selectLevel.getActivityId();
                    if (activityId != null) {
                        int preferentialType = selectLevel.getPreferentialType();
                        int preferentialRate = selectLevel.getActivityDiscount();
                        int activityFreeMonth = selectLevel.getPresentationMonth();
                        if (preferentialType == 1) {
                            if (preferentialRate != 100) {
                                if (preferentialRate % 10 == 0) {
                                    discount = "限时" + preferentialRate / 10 + "折";
                                } else {
                                    double a = preferentialRate / 10.0;
                                    BigDecimal bigDecimal = BigDecimal.valueOf(a);
                                    bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
                                    discount = "限时" + bigDecimal + "折";
                                }
                            }
                            // Truncated integer result of fee sum × rate ÷ 10000, as worked in the
                            // tab-0 block.
                            servicePrice = (servicePriceInt + dataPriceInt) * preferentialRate / 10000 + getString(R.string.money_year);
                        } else {
                            discount = "限时赠送" + activityFreeMonth + "月";
                            servicePrice = (servicePriceInt + dataPriceInt) / 100 + getString(R.string.money_year);
                        }
                    } else {
                        servicePrice = (servicePriceInt + dataPriceInt) / 100 + getString(R.string.money_year);
                    }
                    btn_subscribe.setText(servicePrice + " " + discount + " " + getString(R.string.btn_order_standard_service));
                    btn_subscribe.setEnabled(true);
                    btn_subscribe.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // If n is not 0, this triggers onPageSelected and the tab listener, so the button and tab
        // styling match the device's level. If n is 0, the tab-0 setup already did this.
        view_pager.setCurrentItem(n);
    }

    /*更新顶部数据*/
    private void updateTopView() {
        //更新服务到期时间
        String serviceExpiredDate = deviceServiceInfo.getServiceExpiredDate();
        // An empty or null expiry shows "--".
        if (TextUtils.isEmpty(serviceExpiredDate))
            tv_service_expire.setText("--");
        else {
            // Strings of 10 characters or fewer are shown as they are. Longer ones are either cut
            // to 10 characters or replaced, depending on their first four characters.
            if (serviceExpiredDate.length() > 10) {
                String year = serviceExpiredDate.substring(0, 4);
                // If the first four characters form a year of 2099 or later, "终身有效" is shown
                // instead of the date. A non-numeric prefix falls back to the 10-character cut.
                if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099)
                    serviceExpiredDate = "终身有效";
                else
                    serviceExpiredDate = serviceExpiredDate.substring(0, 10);
            }
            tv_service_expire.setText(serviceExpiredDate);
        }
        //更新语音、短信条数
        tv_voice_count.setText(":" + deviceServiceInfo.getVoiceCount() + getString(R.string.check_sms_text3));
        // Both counts use the same suffix string and are prefixed with a colon.
        tv_sms_count.setText(":" + deviceServiceInfo.getSmsCount() + getString(R.string.check_sms_text3));
        //更新套餐信息
        if (serviceLevelList.size() > 0) {
            // Runs only when the level response has already built the tabs. Otherwise
            // updateServiceView places the marker itself once the levels arrive.
            if (tabLayout.getTabCount() > 0) {
                int level = 0;
                if (deviceServiceInfo != null) {
                    level = deviceServiceInfo.getLevelId();
                }
                int n = 0;//默认从第0项开始选中
                for (int i = 0; i < serviceLevelList.size(); i++) {
                    // Same match rule as updateServiceView: if no level matches, the marker goes
                    // to index 0. Only the marker moves; the page being viewed and selectLevel
                    // stay as they are.
                    if (serviceLevelList.get(i).getLevelId() == level) n = i;
                }
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        ImageView iv_selected = (ImageView) tab.getCustomView().findViewById(R.id.iv_selected);
                        if (i == n) {
                            iv_selected.setVisibility(View.VISIBLE);
                        } else {
                            iv_selected.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Vip服务"); //统计页面
        // Re-queries the service info when the stored payment-result flag is true, so the expiry
        // and counts refresh after a recharge. The flag is not reset here, so the query repeats on
        // every resume while it stays true.
        if (PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false)) queryDeviceServiceInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume started, using the same page name.
        MobclickAgent.onPageEnd("Vip服务");
    }
}
