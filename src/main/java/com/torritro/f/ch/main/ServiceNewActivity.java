/*
 * Shows a device's service status and lets the user choose a service level to buy. onCreate reads
 * the device id and optional extras, then starts two independent request chains. One loads the
 * device's service info into the top section, with expiry and voice and SMS counts. The other
 * loads the service items, then the level list from selectDeviceDepositInfo, and finally builds
 * one tab and pager page per level in updateServiceView. The page in view sets selectLevel and the
 * subscribe button's text, and a tap passes the level, device and info on to one of three
 * follow-up screens. onResume reads a stored payment flag and either returns a result to the
 * caller or reloads the top section.
 */
package com.torritro.f.ch.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.device.activity.RechargeSMSVoiceActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceBatchActivity;
import com.torritro.f.ch.iot.device.activity.ServiceUnAgreementActivity;
import com.torritro.f.ch.iot.device.adapter.ServiceTabFragmentPagerAdapter;
import com.torritro.f.ch.iot.device.fragment.DeviceServiceItemFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceItemListResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceLevelListResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.ExpireDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 设备服务界面
 */

public class ServiceNewActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.tv_buy_sms_voice)
    public TextView tv_buy_sms_voice;
    @BindView(R.id.btn_subscribe)
    public Button btn_subscribe;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.tv_level_name)
    public TextView tv_level_name;
    @BindView(R.id.tv_level_des)
    public TextView tv_level_des;
    @BindView(R.id.ll_service_item_detail)
    public LinearLayout ll_service_item_detail;
    @BindView(R.id.tv_activity)
    public TextView tv_activity;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;
    @BindView(R.id.tv_gateway)
    public TextView tv_gateway;
    /**
     * Read from the "deviceId" extra and 0 when the extra is absent. Every request in this class
     * is sent with it.
     */
    private long deviceId;
    /**
     * Stays 0 unless the "expiredFlag" extra is present. Only the value 4 changes behavior, in the
     * back button handler.
     */
    private int expiredFlag;
    /**
     * Filled only by selectAllServiceItemByDevice. The same list is handed to every level's
     * fragment, and it must be non-empty before levels are requested at all.
     */
    private List<DeviceServiceItemListResponse.DataBean> serviceItemList = new ArrayList<>();
    /**
     * Filled by selectDeviceDepositInfo, one entry per tab and page. A page position is used
     * directly as an index into this list.
     */
    private List<DeviceServiceLevelListResponse.DataBean> serviceLevelList = new ArrayList<>();
    /**
     * The level whose page is in view. It is first set to index 0 while the tabs are built and is
     * reassigned on each page change.
     */
    private DeviceServiceLevelListResponse.DataBean selectLevel;
    /**
     * Present only when the caller passed "ecoData". It is forwarded to the purchase screens and
     * makes onResume return a result instead of refreshing.
     */
    private EcoInfoResponse.DataBean ecoData;
    /**
     * A non-empty list switches the screen to batch mode: the per-device sections are hidden and
     * the subscribe tap opens the batch screen.
     */
    private List<ExpireDeviceListResponse.DataBean.ListBean> selectDeviceList = new ArrayList<>();
    /**
     * Both activity dates come only from the first level in serviceLevelList and are cut to at
     * most 10 characters before display.
     */
    private String activityStartTime;
    private String activityEndTime;
    /**
     * Null until queryDeviceServiceInfo succeeds. Both click handlers and the tab focus logic
     * check it, because the two request chains can finish in either order.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_service_new);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Nothing checks for a 0 id, so a missing extra still sends requests with 0.
        deviceId = intent.getLongExtra("deviceId", 0);
        if (intent.getExtras().containsKey("ecoData")) {
            ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        }
        // In batch mode the current package and SMS/voice rows are made INVISIBLE rather than
        // GONE, so they keep their space in the layout.
        if (intent.getExtras().containsKey("selectDeviceList")) {
            selectDeviceList = (List<ExpireDeviceListResponse.DataBean.ListBean>) intent.getSerializableExtra("selectDeviceList");
            findViewById(R.id.ll_current_package).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_sms_voice).setVisibility(View.INVISIBLE);
        }
        if (intent.getExtras().containsKey("expiredFlag")) {
            expiredFlag = intent.getIntExtra("expiredFlag", 0);
        }
        // Listeners must exist before the responses arrive. The two requests below run
        // independently, and only the second one shows the loading indicator.
        initView();
        queryDeviceServiceInfo();
        selectAllServiceItemByDevice();
    }

    private void initView() {
        // Looks up the same view id that ButterKnife bound to this field above.
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_recharge));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With expiredFlag 4, leaving asks for confirmation first. Only the positive
                // button finishes the activity, and cancel just closes the dialog.
                if (expiredFlag == 4) {
                    new MaterialDialog.Builder(mContext).title(R.string.tip).content("确定放弃优惠吗？").positiveText(R.string.label_confirm).negativeText(R.string.label_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    finish();
                }
            }
        });

        tv_buy_sms_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the service info has loaded, since the SMS/voice screen receives
                // the whole info object.
                if (deviceServiceInfo != null) {
                    Map<String, Object> parms = new HashMap<>();
                    parms.put("deviceServiceInfo", deviceServiceInfo);
                    IntentUtil.startActivity(mContext, RechargeSMSVoiceActivity.class, parms);
                }
            }
        });
        //立即购买
        btn_subscribe.setOnClickListener(new View.OnClickListener() {
            // The tap does nothing until selectLevel and deviceServiceInfo are set. The first is set
            // only by updateServiceView, the second only by a successful queryDeviceServiceInfo.
            @Override
            public void onClick(View v) {
                if (selectLevel == null || deviceServiceInfo == null) {
                    return;
                }
                Map<String, Object> parms = new HashMap<>();
                parms.put("levelId", selectLevel.getLevelId());
                parms.put("packageId", selectLevel.getPackageId());
                parms.put("levelName", selectLevel.getLevelName());
                parms.put("deviceId", deviceId);
                // jcIccidStatus is sent on every path, so deviceServiceInfo must be non-null here,
                // which the guard above ensures.
                parms.put("jcIccidStatus", deviceServiceInfo.isJcIccidStatus());
                if (ecoData != null) {
                    parms.put("ecoData", ecoData);
                }
                // The batch check comes first. With a selected device list, agreementStatus is
                // never consulted and the batch screen gets the list instead of the info object.
                if (selectDeviceList != null && selectDeviceList.size() > 0) {
                    parms.put("selectDeviceList", selectDeviceList);
                    IntentUtil.startActivity(mContext, RechargeServiceBatchActivity.class, parms);
                } else {
                    // For a single device, a true agreementStatus routes to
                    // ServiceUnAgreementActivity together with the full info, and otherwise to
                    // RechargeServiceActivity with only the shared params.
                    if (deviceServiceInfo.isAgreementStatus()) {
                        parms.put("deviceServiceInfo", deviceServiceInfo);
                        IntentUtil.startActivity(mContext, ServiceUnAgreementActivity.class, parms);
                    } else {
                        IntentUtil.startActivity(mContext, RechargeServiceActivity.class, parms);
                    }
                }
            }
        });
    }

    /**
     * Loads the top section. It shows no loading indicator and ignores transport failures. It is
     * called again from onResume after a payment flag is seen.
     */
    private void queryDeviceServiceInfo() {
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
                // The body is parsed twice: first as BaseResponse to read the code, then as the
                // typed response once the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceServiceInfoResponse infoResponse = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                    // updateTopView reads fields of this object without a null check, so it relies
                    // on the server returning data when the code is 0.
                    deviceServiceInfo = infoResponse.getData();
                    updateTopView();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 status sends the user to log in again. Other error statuses are dropped
                // silently.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void selectAllServiceItemByDevice() {
        // Uses the inherited paramsMap rather than a local map, so it is cleared first. Here
        // deviceId is sent as a String, while the other requests send a long.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectAllServiceItemByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator started here stays up through selectDeviceDepositInfo.
                // Every end path of both requests calls removeLoad exactly once.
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
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                } else {
                    DeviceServiceItemListResponse response1 = JsonUtils.fromJson(result, DeviceServiceItemListResponse.class);
                    // The level request is chained only when at least one item exists. With no
                    // items, the detail block, subscribe button and gateway text are all hidden
                    // and the chain stops.
                    if (response1.getData() != null && response1.getData().size() > 0) {
                        serviceItemList.clear();
                        serviceItemList.addAll(response1.getData());
                        // Not calling removeLoad here keeps the indicator showing until the
                        // chained request finishes.
                        selectDeviceDepositInfo();
                    } else {
                        removeLoad();
                        ll_service_item_detail.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Second step of the chain and the source of serviceLevelList. On success it shows or hides
     * the activity period line and then builds the tabs.
     */
    private void selectDeviceDepositInfo() {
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
                // Removes the loading indicator first, so it goes away whatever code the response
                // carries.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // Only code 2307 changes the layout: the purchase controls are hidden and the
                    // server message is shown in tv_gateway. Other non-zero codes only toast.
                    if (baseResponse.getCode() == 2307) {
                        ll_service_item_detail.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_buy_sms_voice.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.VISIBLE);
                        tv_gateway.setText(baseResponse.getMessage());
                    }
                } else {
                    tv_gateway.setVisibility(View.GONE);
                    ll_service_item_detail.setVisibility(View.VISIBLE);
                    btn_subscribe.setVisibility(View.VISIBLE);
                    tv_buy_sms_voice.setVisibility(View.VISIBLE);
                    DeviceServiceLevelListResponse response1 = JsonUtils.fromJson(result, DeviceServiceLevelListResponse.class);
                    serviceLevelList.clear();
                    // addAll runs on the parsed list without a null check.
                    serviceLevelList.addAll(response1.getData());
                    if (serviceLevelList.size() > 0) {
                        DeviceServiceLevelListResponse.DataBean dataBean = serviceLevelList.get(0);
                        // Only the first level's activity decides whether the activity period line
                        // appears. Levels after index 0 are not checked.
                        if (dataBean.getActivityId() != null) {
                            tv_activity.setVisibility(View.VISIBLE);
                            activityStartTime = dataBean.getActivityStartTime();
                            // Strings longer than 10 characters are cut to their first 10. Shorter
                            // or empty values are shown unchanged, and a null value is printed as
                            // "null".
                            if (!TextUtils.isEmpty(activityStartTime) && activityStartTime.length() > 10) {
                                activityStartTime = activityStartTime.substring(0, 10);
                            }
                            activityEndTime = dataBean.getActivityEndTime();
                            if (!TextUtils.isEmpty(activityEndTime) && activityEndTime.length() > 10) {
                                activityEndTime = activityEndTime.substring(0, 10);
                            }
                            tv_activity.setText("活动有效期：" + activityStartTime + " 至 " + activityEndTime);
                        } else {
                            tv_activity.setVisibility(View.GONE);
                        }

                    } else {
                        tv_activity.setVisibility(View.GONE);
                    }
                    // Built only on this success path. If queryDeviceServiceInfo has not returned
                    // yet, levelId below stays 0.
                    updateServiceView();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds one tab, title and fragment per entry of serviceLevelList, marks the device's current
     * level, and wires tab styling and page changes to selectLevel and the button.
     */
    private void updateServiceView() {
        List<String> titles = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // focusLevelId holds a list index, not a level id. It is the position of the level
        // matching the device's levelId and stays 0 when nothing matches.
        int levelId = 0;
        int focusLevelId = 0;
        if (deviceServiceInfo != null) {
            levelId = deviceServiceInfo.getLevelId();
        }
        for (int i = 0; i < serviceLevelList.size(); i++) {
            DeviceServiceLevelListResponse.DataBean dataBean = serviceLevelList.get(i);
            titles.add(dataBean.getLevelName());
            icons.add(dataBean.getLevelIcon());
            fragments.add(DeviceServiceItemFragment.getInstance(dataBean, serviceItemList));
            // If several levels share the device's levelId, the last match wins.
            if (dataBean.getLevelId() == levelId) {
                focusLevelId = i;
            }
        }

        ServiceTabFragmentPagerAdapter adapter = new ServiceTabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // The pager-to-tab listener is added before setAdapter and setupWithViewPager so tab
        // selection follows swipes.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        view_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(view_pager);
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // Each tab gets a custom view, and the styling below reaches into its ll_tab,
                // tv_tab_title, iv_selected and v_line children.
                tabAt.setCustomView(R.layout.item_tab_device_service);
                LinearLayout linearLayout = (LinearLayout) tabAt.getCustomView().findViewById(R.id.ll_tab);
                TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setText(titles.get(i));
                ImageView imageView = (ImageView) tabAt.getCustomView().findViewById(R.id.iv_selected);
                // Tab 0 is drawn in the selected style and fills the level texts and button,
                // because the pager starts at page 0. setCurrentItem at the end moves to
                // focusLevelId, and onPageSelected then repeats this work for that level.
                if (i == 0) {
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_top_primary));
                    textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_42));
                    tabAt.getCustomView().findViewById(R.id.v_line).setVisibility(View.GONE);
                    selectLevel = serviceLevelList.get(i);
                    tv_level_name.setText(selectLevel.getLevelName());
                    tv_level_des.setText(selectLevel.getLevelDescribe());
                    int serviceFee = selectLevel.getServiceFee();
                    int dataFee = selectLevel.getDataFee();
                    // A zero service fee disables the button and greys it out, whatever the data
                    // fee is.
                    if (serviceFee == 0) {
                        btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(false);
                        btn_subscribe.setBackgroundResource(R.drawable.shape_round_gray_big_2);
                    } else {
                        String priceText = "";
                        String activityText = "";
                        if (selectLevel.getActivityId() != null) {
                            int preferentialType = selectLevel.getPreferentialType();//优惠类型：1-折扣，其他-赠送月份
                            int activityDiscount = selectLevel.getActivityDiscount();//折扣
                            int presentationMonth = selectLevel.getPresentationMonth();//增送月
                            if (preferentialType == 1) {
                                if (activityDiscount != 100) {
                                    // The discount is stored so that dividing by 10 gives the
                                    // label number. For example, 80 gives "8" by integer division,
                                    // 85 gives 8.5 through BigDecimal rounded half up to one
                                    // decimal, and 100 leaves the activity text empty.
                                    if (activityDiscount % 10 == 0) {
                                        activityText = "限时" + (activityDiscount / 10) + "折";
                                    } else {
                                        activityText = "限时" + BigDecimal.valueOf(activityDiscount / 10.0).setScale(1, RoundingMode.HALF_UP) + "折";
                                    }
                                }
                                // The fee sum is multiplied by the discount and divided by 10000
                                // in int arithmetic, so the result is truncated. For example, fees
                                // 9900 + 2000 at discount 85 give 11900 * 85 / 10000 = 101.
                                priceText = ((serviceFee + dataFee) * activityDiscount) / 10000 + getString(R.string.money_year);
                            } else {
                                activityText = "限时赠送" + presentationMonth + "月";

                                // Without a discount the fee sum is only divided by 100 and
                                // truncated. For example, 11900 gives 119. A gift-month activity
                                // changes only the label, not the price.
                                priceText = (serviceFee + dataFee) / 100 + getString(R.string.money_year);
                            }
                        } else {
                            activityText = "";
                            priceText = (serviceFee + dataFee) / 100 + getString(R.string.money_year);
                        }
                        // Must stay in step with the same pricing code in onPageSelected, which
                        // formats the button for every later page.
                        btn_subscribe.setText(priceText + " " + activityText + " " + getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(true);
                        btn_subscribe.setBackgroundResource(R.drawable.login_btn_selector);
                    }
                } else {
                    // Unselected tabs take their colors from the dark mode setting, matching
                    // onTabUnselected below.
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                        linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_top_white));
                    } else {
                        textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                        linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_top_black));

                    }
                }
                // iv_selected marks the device's current level and does not move with the selected
                // tab.
                if (i == focusLevelId) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
        // Only the visual style follows tab selection. selectLevel and the button are updated by
        // the pager listener below.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LinearLayout ll_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.ll_tab);
                TextView tv_tab_title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                ll_tab.setBackgroundResource(R.drawable.shape_round_top_primary);
                tv_tab_title.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_42));
                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout ll_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.ll_tab);
                TextView tv_tab_title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv_tab_title.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                    ll_tab.setBackgroundResource(R.drawable.shape_round_top_white);
                } else {
                    tv_tab_title.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    ll_tab.setBackgroundResource(R.drawable.shape_round_top_black);
                }
                // Unselected tabs use the smaller sp_36 text size and show v_line, the reverse of
                // onTabSelected.
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.sp_36));
                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                view_pager.setCurrentItem(position);
                // The page position indexes serviceLevelList directly, which works because
                // fragments were added in list order.
                selectLevel = serviceLevelList.get(position);
                tv_level_name.setText(selectLevel.getLevelName());
                tv_level_des.setText(selectLevel.getLevelDescribe());
                int serviceFee = selectLevel.getServiceFee();
                int dataFee = selectLevel.getDataFee();
                // Same pricing rules as the tab loop: a zero service fee disables the button, a
                // type 1 discount scales the price by activityDiscount / 10000, and other activity
                // types only add the gift-month label.
                if (serviceFee == 0) {
                    btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                    btn_subscribe.setEnabled(false);
                    btn_subscribe.setBackgroundResource(R.drawable.shape_round_gray_big_2);
                } else {
                    String priceText = "";
                    String activityText = "";
                    if (selectLevel.getActivityId() != null) {
                        int preferentialType = selectLevel.getPreferentialType();//优惠类型：1-折扣，其他-赠送月份
                        int activityDiscount = selectLevel.getActivityDiscount();//折扣
                        int presentationMonth = selectLevel.getPresentationMonth();//增送月
                        if (preferentialType == 1) {
                            if (activityDiscount != 100) {
                                if (activityDiscount % 10 == 0) {
                                    activityText = "限时" + (activityDiscount / 10) + "折";
                                } else {
                                    activityText = "限时" + BigDecimal.valueOf(activityDiscount / 10.0).setScale(1, RoundingMode.HALF_UP) + "折";
                                }
                            }
                            priceText = ((serviceFee + dataFee) * activityDiscount) / 10000 + getString(R.string.money_year);
                        } else {
                            activityText = "限时赠送" + presentationMonth + "月";
                            priceText = (serviceFee + dataFee) / 100 + getString(R.string.money_year);
                        }
                    } else {
                        activityText = "";
                        priceText = (serviceFee + dataFee) / 100 + getString(R.string.money_year);
                    }
                    btn_subscribe.setText(priceText + " " + activityText + " " + getString(R.string.btn_order_standard_service));
                    btn_subscribe.setEnabled(true);
                    btn_subscribe.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }
        });
        // Runs after the listeners are attached, so moving to a focus index other than 0 updates
        // selectLevel, the level texts and the button for that level.
        view_pager.setCurrentItem(focusLevelId);
    }

    /**
     * Fills the expiry date and counts from deviceServiceInfo, which must be non-null when this is
     * called.
     */
    private void updateTopView() {
        String serviceExpiredDate = deviceServiceInfo.getServiceExpiredDate();
        if (TextUtils.isEmpty(serviceExpiredDate)) {
            tv_service_expire.setText("--");
        } else {
            // Values of 10 characters or fewer are shown as they are. Longer ones are cut to 10
            // characters, unless their first four characters form a number of at least 2099, in
            // which case the fixed lifetime label is shown instead.
            if (serviceExpiredDate.length() > 10) {
                String yearText = serviceExpiredDate.substring(0, 4);
                if (FormatCheckUtil.isNumber(yearText) && Integer.parseInt(yearText) >= 2099) {
                    serviceExpiredDate = "终身有效";
                } else {
                    serviceExpiredDate = serviceExpiredDate.substring(0, 10);
                }
            }
            tv_service_expire.setText(serviceExpiredDate);
        }
        // The counts are printed as ":" + value + suffix, so a missing count would show as "null"
        // if its getter returns an object.
        tv_voice_count.setText(":" + deviceServiceInfo.getVoiceCount() + getString(R.string.check_sms_text3));
        tv_sms_count.setText(":" + deviceServiceInfo.getSmsCount() + getString(R.string.check_sms_text3));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Vip服务");
        // This class only reads the "payResult" preference and never writes or clears it. The
        // value is checked on every resume, including the first one right after onCreate.
        boolean payResult = PreferenceUtils.getPrefBoolean(this, "payResult", false);
        // When the caller passed ecoData, a set payment flag returns RESULT_OK with a "payResult"
        // extra and closes this screen. Without ecoData it only reloads the top section.
        if (ecoData != null) {
            if (payResult) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("payResult", true);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            if (payResult) {
                queryDeviceServiceInfo();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same page name.
        MobclickAgent.onPageEnd("Vip服务");
    }
}
