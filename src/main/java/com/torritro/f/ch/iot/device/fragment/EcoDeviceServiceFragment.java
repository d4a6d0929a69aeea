/*
 * Loads three things for one device, and the shared fields tie them together. On first view
 * creation, the service-info query and the service-item query are sent. The item answer then
 * starts the level query, so levels are only read once items are stored. The level answer builds
 * one tab and one child fragment per level and selects the first. Each tab change resets
 * selectLevel. subscribe acts only when deviceServiceInfo and selectLevel are both loaded. Every
 * request goes through the inner Callback, which turns a non-zero server code into a toast.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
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
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service tab of an energy-saving (eco) device: its service level, expiry and SMS and voice
 * counts on top, then one tab per level the device may subscribe to, with that level's service
 * items. Subscribing opens the renewal screen, or the cancel-agreement screen while an agreement
 * runs.
 */
public class EcoDeviceServiceFragment extends BaseFragment {

    /**
     * These fields are null until ButterKnife.bind in onCreateView fills them. They must not be
     * touched earlier.
     */
    @BindView(R.id.tv_level_name)
    public TextView tv_level_name;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.tv_level_des)
    public TextView tv_level_des;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_buy_sms_voice)
    public TextView tv_buy_sms_voice;
    @BindView(R.id.btn_subscribe)
    public Button btn_subscribe;
    @BindView(R.id.tv_gateway)
    public TextView tv_gateway;
    @BindView(R.id.ll_service_item_detail)
    public LinearLayout ll_service_item_detail;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;

    /**
     * Read from the arguments in onCreate. Every query sends it.
     */
    private long deviceId;
    /**
     * The view is inflated once and kept. Later calls to onCreateView return it as is, so the
     * bindings, listeners and queries are set up only the first time.
     */
    private View view;
    /**
     * Null until the service-info answer arrives. Until then the SMS/voice link does nothing and
     * subscribe only shows a toast.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    /**
     * The level of the tab on show. It is null until the level answer selects its first tab, and
     * stays null if no levels come back.
     */
    private DeviceServiceLevelListResponse.DataBean selectLevel;
    /**
     * Filled before the level query runs. Every level's child fragment is created with this same
     * list.
     */
    private final List<DeviceServiceItemListResponse.DataBean> serviceItemList = new ArrayList<>();
    private final List<DeviceServiceLevelListResponse.DataBean> serviceLevelList = new ArrayList<>();

    /**
     * The only place that sets the "deviceId" argument read in onCreate.
     */
    public static EcoDeviceServiceFragment getInstance(long deviceId) {
        EcoDeviceServiceFragment fragment = new EcoDeviceServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment not created through getInstance, so this line needs
        // that factory.
        deviceId = getArguments().getLong("deviceId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_eco_device_service, null);
            ButterKnife.bind(this, view);
            // Taps are ignored until the service info has loaded, because the purchase screen is
            // given that whole object.
            tv_buy_sms_voice.setOnClickListener(v -> {
                if (deviceServiceInfo != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("deviceServiceInfo", deviceServiceInfo);
                    IntentUtil.startActivity(mContext, RechargeSMSVoiceActivity.class, map);
                }
            });
            btn_subscribe.setOnClickListener(v -> subscribe());
            // The two queries run side by side. Only the levels depend on the items, so that chain
            // is started inside queryServiceItems.
            queryServiceInfo();
            queryServiceItems();
        }
        return view;
    }

    private void subscribe() {
        // Both are needed: the info decides which screen opens, and the level supplies the ids
        // sent to the renewal screen.
        if (deviceServiceInfo == null || selectLevel == null) {
            Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // While an agreement is running, the cancel-agreement screen opens with the whole info.
        // Otherwise the renewal screen gets the chosen level's id, package and name, the device id
        // and the flag from isJcIccidStatus.
        if (deviceServiceInfo.isAgreementStatus()) {
            map.put("deviceServiceInfo", deviceServiceInfo);
            IntentUtil.startActivity(mContext, ServiceUnAgreementActivity.class, map);
        } else {
            map.put("levelId", selectLevel.getLevelId());
            map.put("packageId", selectLevel.getPackageId());
            map.put("levelName", selectLevel.getLevelName());
            map.put("deviceId", deviceId);
            map.put("jcIccidStatus", deviceServiceInfo.isJcIccidStatus());
            IntentUtil.startActivity(mContext, RechargeServiceActivity.class, map);
        }
    }

    private void queryServiceInfo() {
        // deviceId goes as a long in a map of its own. queryServiceItems sends it as a string in
        // the shared paramsMap.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, map, new Callback() {
            @Override
            void onData(String result) {
                deviceServiceInfo = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class).getData();
                String expire = deviceServiceInfo.getServiceExpiredDate();
                // An empty or null value shows "--". A value longer than ten characters keeps only
                // its first ten, so a 19-character value is cut to 10.
                tv_service_expire.setText(TextUtils.isEmpty(expire) ? "--" : expire.length() > 10 ? expire.substring(0, 10) : expire);
                // Each count is shown after a colon, so a voice count of 5 displays as ":5".
                tv_voice_count.setText(":" + deviceServiceInfo.getVoiceCount());
                tv_sms_count.setText(":" + deviceServiceInfo.getSmsCount());
            }
        });
    }

    private void queryServiceItems() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectAllServiceItemByDevice(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(String result) {
                List<DeviceServiceItemListResponse.DataBean> items = JsonUtils.fromJson(result, DeviceServiceItemListResponse.class).getData();
                // With no items, the detail section and the subscribe button are hidden and no
                // levels are queried. selectLevel therefore stays null.
                if (items == null || items.isEmpty()) {
                    ll_service_item_detail.setVisibility(View.GONE);
                    btn_subscribe.setVisibility(View.GONE);
                    return;
                }
                serviceItemList.clear();
                serviceItemList.addAll(items);
                // Called only after serviceItemList is refilled, because every level fragment is
                // built from it.
                queryLevels();
            }
        });
    }

    private void queryLevels() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        APIAction.selectDeviceDepositInfo(mContext, mOkHttpHelper, map, new Callback() {
            // Called after Callback has already shown the server's message. Codes other than 2307
            // only get that toast.
            @Override
            void onRefused(BaseResponse baseResponse) {
                // 2307: the device hangs on a gateway, whose service covers it
                if (baseResponse.getCode() == 2307) {
                    ll_service_item_detail.setVisibility(View.GONE);
                    btn_subscribe.setVisibility(View.GONE);
                    tv_gateway.setVisibility(View.VISIBLE);
                    tv_gateway.setText(baseResponse.getMessage());
                }
            }

            @Override
            void onData(String result) {
                // Hides the gateway note that a 2307 refusal may have shown.
                tv_gateway.setVisibility(View.GONE);
                serviceLevelList.clear();
                serviceLevelList.addAll(JsonUtils.fromJson(result, DeviceServiceLevelListResponse.class).getData());
                List<Fragment> fragments = new ArrayList<>();
                for (DeviceServiceLevelListResponse.DataBean level : serviceLevelList) {
                    // One child fragment per level, in the same order as serviceLevelList, so page
                    // i belongs to level i.
                    fragments.add(DeviceServiceItemFragment.getInstance(level, serviceItemList));
                }
                view_pager.setAdapter(new ServiceTabFragmentPagerAdapter(getChildFragmentManager(), fragments));
                // setupWithViewPager makes one tab per page. The loop below then names tab i after
                // level i, since the indexes match.
                tabLayout.setupWithViewPager(view_pager);
                for (int i = 0; i < serviceLevelList.size(); i++) {
                    tabLayout.getTabAt(i).setText(serviceLevelList.get(i).getLevelName());
                }
                // Each page change reselects the level. That updates the header and the button and
                // resets what subscribe sends.
                view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        selectLevel(position);
                    }
                });
                // Setting the adapter does not report the first page as selected, so level 0 is
                // selected here. The check skips this when the list is empty, where get(0) would
                // fail.
                if (!serviceLevelList.isEmpty()) selectLevel(0);
            }
        });
    }

    /**
     * Shows the level on top, and its yearly price (service and data fee, in cents) on the button.
     */
    private void selectLevel(int position) {
        selectLevel = serviceLevelList.get(position);
        tv_level_name.setText(selectLevel.getLevelName());
        tv_level_des.setText(selectLevel.getLevelDescribe());
        if (!TextUtils.isEmpty(selectLevel.getLevelIcon())) {
            // With no icon, the icon of the previously shown level stays in place.
            Glide.with(this).load(selectLevel.getLevelIcon()).into(iv_level);
        }
        // A level with no service fee gets the plain label and a disabled button, so it cannot be
        // subscribed to. Example of a priced level: service fee 9900 plus data fee 1000 gives
        // 10900, and 10900 / 100 = 109. The button reads 109, then the per-year text, a space and
        // the label.
        if (selectLevel.getServiceFee() == 0) {
            btn_subscribe.setText(R.string.btn_order_standard_service);
            btn_subscribe.setEnabled(false);
        } else {
            btn_subscribe.setText((selectLevel.getServiceFee() + selectLevel.getDataFee()) / 100
                    + getString(R.string.money_year) + " " + getString(R.string.btn_order_standard_service));
            btn_subscribe.setEnabled(true);
        }
    }

    /**
     * The answer's code decides: 0 hands the body on, any other shows the server's message.
     */
    private abstract class Callback extends BaseCallback<String> {
        /**
         * Every request of this fragment uses this callback, so they all share the code check and
         * the 401 handling.
         */
        Callback() {
            // the subclasses' own superclass is not BaseCallback<String>: the body stays text
            mType = String.class;
        }

        /**
         * Receives the full body text, which each subclass parses into its own response type.
         */
        abstract void onData(String result);

        /**
         * Does nothing by default. Only the level query overrides it.
         */
        void onRefused(BaseResponse baseResponse) {
        }

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
        }

        @Override
        public void onSuccess(Response response, String result) {
            // Only the code and message are read here. Once code 0 is confirmed, onData parses the
            // same text again.
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                onRefused(baseResponse);
            } else if (isAdded()) {
                onData(result);
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // A 401 leads to sign-in again. Other HTTP errors are ignored.
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
