/*
 * Shows one device's detail page and lets the user edit it or act on it. Detail loads go through
 * queryDeviceDetailInfo: on the first onCreateView, on pull-to-refresh, in onResume when a
 * preference flag is set, after any activity result, and after deprecate or start/stop succeeds. A
 * successful load stores the result in device, renders it through initDataView, and chains the
 * scene, trade and time zone dictionary queries. Those queries fill parallel bean and label lists
 * that back the pickers. Rename, time zone, scene and trade edits post requests directly, while
 * the popup's share, transfer, deprecate, stop/start and delete actions pass through a
 * confirmation dialog and a server permission lookup. The manual PDF downloads on a worker thread
 * that hands its result back through the handler.
 */
package com.torritro.f.ch.plc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.BleConfigNetJsonActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceProbeListAdapter;
import com.torritro.f.ch.iot.device.model.BaiduReverseGeocoding;
import com.torritro.f.ch.iot.device.model.GoogleReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceScenesResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.TradeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

/**
 * 设备台板基本信息
 */
public class PlcBaseInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DeviceDetailFragment";
    /**
     * Looked up once in initView and filled by initDataView; mAdreessTv is also written later by
     * the reverse-geocoding callbacks when the device has no stored address.
     */
    private TextView mNameTv, mTypeTv, mState, mCreatorTv, mAdreessTv, mguidTv;
    private ListView mListView;
    private View view;
    private TextView tv_more;
    private TextView tv_charge;
    private LinearLayout ll_service_expire_time;
    private RelativeLayout rl_detail;
    private LinearLayout ll_detail;
    private ImageView iv_arrow;
    private SwipeRefreshLayout srl_detail;
    private TextView data_time_idTv;
    private ImageView iv_device_img;
    private ImageView iv_service_type;
    private ImageView iv_sim_or_wifi;
    private ImageView iv_battery;
    private LinearLayout ll_sms;
    private TextView tv_sms_count;
    private LinearLayout ll_voice;
    private TextView tv_voice_count;
    private TextView txtExpirationTime;
    private LinearLayout ll_timezone;
    private LinearLayout ll_scenes;
    private TextView tv_timezone;
    private TextView tv_scenes;
    private LinearLayout ll_trade;
    private TextView tv_trade;
    private LinearLayout ll_instructions;
    private TextView tv_instructions_view;

    // 适配器
    private DeviceProbeListAdapter mListAdapter;
    // 设备id
    private long deviceId;
    /**
     * These two lists are the same objects handed to DeviceProbeListAdapter in onCreateView;
     * initDataView clears and refills them in place, so assigning new lists to these fields would
     * leave the adapter showing stale data.
     */
    private ArrayList<DeviceDetailResponse.DataBeanX.ProbeListBean> probeListBean = new ArrayList<>();
    private ArrayList<DeviceDetailResponse.DataBeanX.DataBean> arrays = new ArrayList<>();
    /**
     * Null until the first successful detail query; the more-button branch checks for null, while
     * the other click branches and the popup read it directly.
     */
    private DeviceDetailResponse.DataBeanX device;
    /**
     * Filled from the fragment arguments in onCreate.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Kept in a field so that the item listeners built inside showPopup can dismiss the popup that
     * is currently showing.
     */
    private ActionPopupWindow popup;
    // 1有权限，0没有权限
    private int setStatus;
    /**
     * When true, showPopup hides the transfer item.
     */
    private boolean assetFlag = false;
    /**
     * Shared by three places: the manual click creates and shows it, the download thread updates
     * its progress, and the handler dismisses it.
     */
    private ProgressDialog mProgressDialog;
    //时区
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Labels in the same order as dataBeanList, built in one loop in queryTimeZoneDict; the picker
     * returns a label, and modifyDevice maps it back to a code through dataBeanList.
     */
    private List<String> timeZoneList = new ArrayList<>();
    /**
     * casesList and scenesList grow together in queryDeviceScenes, so the index the scene picker
     * returns selects the matching entry in casesList.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();
    private List<String> scenesList = new ArrayList<>();
    //所在行业
    private List<TradeResponse.DataBean> tradeBeanList = new ArrayList<>();
    /**
     * Labels in the same order as tradeBeanList, so the trade picker's index selects the matching
     * bean.
     */
    private List<String> tradeList = new ArrayList<>();

    /**
     * Message codes that the manual download thread sends to the handler below.
     */
    public final static int DOWNLOAD_SUCCESS_OPEN = 200;
    public final static int DOWNLOAD_ERROR = 203;

    /**
     * A Handler built without a looper argument binds to the looper of the thread that constructs
     * the fragment; the download thread posts here so that the dialog and file opening run on that
     * thread instead of the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has been detached, and getString throws when
            // it is not attached, so results that arrive late are dropped.
            if (isAdded()) {
                switch (msg.what) {
                    case DOWNLOAD_SUCCESS_OPEN:
                        // obj carries the file already renamed to its final name.
                        File file = (File) msg.obj;
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            // The file opens only while the progress dialog is still showing.
                            IntentUtil.toFileActivity(mContext, file.getPath());
                        }
                        break;
                    case DOWNLOAD_ERROR:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    //根据经纬度逆解析地址
    private void getAddressByLocationGoogle(String latlng) {
        // Reverse geocoding through the Google API: the formatted address of the first result is
        // shown when the status is "OK" and the result list is non-empty, and "--" otherwise;
        // network failures and errors leave the current text unchanged.
        APIAction.getAddressByLocationGoogle(latlng, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                GoogleReverseGeocoding googleReverseGeocoding = JsonUtils.fromJson(result, GoogleReverseGeocoding.class);
                if (googleReverseGeocoding.getStatus().equals("OK") && googleReverseGeocoding.getResults() != null && googleReverseGeocoding.getResults().size() > 0) {
                    mAdreessTv.setText(googleReverseGeocoding.getResults().get(0).getFormatted_address());
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    //根据经纬度逆解析地址
    private void getAddressByLocationBaidu(String latlng) {
        // Same as the Google variant but parses a BaiduReverseGeocoding; latlng is "lat,lng", and
        // a numeric status of 0 selects the formatted address, while any other status shows "--".
        APIAction.getAddressByLocationBaidu(latlng, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaiduReverseGeocoding baiduGeocoder = JsonUtils.fromJson(result, BaiduReverseGeocoding.class);
                if (baiduGeocoder.getStatus() == 0) {
                    mAdreessTv.setText(baiduGeocoder.getResult().getFormatted_address());
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * 根据经纬度获取地址信息
     */
    private String getAddress(double dLatitude, double dLongitude) {
        // Uses the platform Geocoder in the default locale and asks for at most one match; returns
        // "" when nothing matches or the lookup throws.
        String addr = "";
        List<Address> lstAddress = new ArrayList<>();
        try {
            Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
            lstAddress = gc.getFromLocation(dLatitude, dLongitude, 1);
            if (lstAddress.size() > 0) {
                try {
                    // The two address lines are joined with no separator; if either is null,
                    // concatenation inserts the text "null", which the replace below strips, e.g.
                    // "1 Main St" + null gives "1 Main Stnull" and then "1 Main St".
                    addr = lstAddress.get(0).getAddressLine(0) + lstAddress.get(0).getAddressLine(1);
                } catch (Exception e) {
                    addr = lstAddress.get(0).getAddressLine(0);
                }
            }
            addr = addr.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * Factory that packs the four values under the keys onCreate reads back, so the fragment has
     * to be created here rather than with the bare constructor; permissionList must be a
     * Serializable list such as ArrayList or the cast throws ClassCastException.
     */
    public static PlcBaseInfoFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus, boolean assetFlag) {
        PlcBaseInfoFragment detailsFragment = new PlcBaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        bundle.putBoolean("assetFlag", assetFlag);
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    /**
     * 修改设备
     */
    private void modifyDevice(String type, String value) {
        // paramsObjectMap is an inherited map shared by several requests, so it is cleared first
        // to keep keys such as typeScenes or tradeId out of this request.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        // The picker hands back a time zone label, but the server expects the dictionary code; the
        // loop does not break, so if two labels match, the last one wins, and with no match an
        // empty string is sent.
        if ("timeZone".equals(type)) {
            String timezone = "";
            for (DictListResponse.DataBean bean : dataBeanList) {
                if (bean.getLabel().equals(value)) {
                    timezone = bean.getDataCode();
                }
            }
            paramsObjectMap.put(type, timezone);
        } else {
            paramsObjectMap.put(type, value);
        }
        APIAction.modifyDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 is handled, by calling relogin(); other HTTP errors and network
                // failures show nothing.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the change succeeded.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // After a successful rename, the local device copy is updated and the whole
                    // view is redrawn without a new detail query; a successful time zone change
                    // only updates its label; other types need no local update.
                    if (type.equals("deviceName")) {
                        // Raises the shared "addDevice" preference flag after a change to the
                        // device, as the delete, deprecate and start/stop paths also do.
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                        device.setDeviceName(value);
                        initDataView();
                    }
                    else if (type.equals("timeZone")){
                        tv_timezone.setText(value);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped inside the query callbacks, not here.
        queryDeviceDetailInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Runs once, right after inflation in onCreateView; besides finding views and wiring
     * listeners, it hides the charge button, expiry row and device image until initDataView
     * decides what to show.
     */
    private void initView() {
        srl_detail = view.findViewById(R.id.srl_detail);
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);
        rl_detail = view.findViewById(R.id.rl_detail);
        rl_detail.setOnClickListener(this);
        ll_detail = view.findViewById(R.id.ll_detail);
        mAdreessTv = view.findViewById(R.id.device_address);
        mNameTv = view.findViewById(R.id.device_name);
        mNameTv.setOnClickListener(this);
        mTypeTv = view.findViewById(R.id.device_type);
        mState = (TextView) view.findViewById(R.id.device_state);
        mCreatorTv = view.findViewById(R.id.project_creator);
        mguidTv = view.findViewById(R.id.device_guid);
        // Lets the user select and copy the displayed GUID.
        mguidTv.setTextIsSelectable(true);
        data_time_idTv = view.findViewById(R.id.data_time_id);
        iv_service_type = view.findViewById(R.id.iv_service_type);
        iv_sim_or_wifi = view.findViewById(R.id.iv_sim_or_wifi);
        iv_battery = view.findViewById(R.id.iv_battery);
        iv_device_img = view.findViewById(R.id.iv_device_img);
        ll_sms = view.findViewById(R.id.ll_sms);
        tv_sms_count = view.findViewById(R.id.tv_sms_count);
        ll_voice = view.findViewById(R.id.ll_voice);
        tv_voice_count = view.findViewById(R.id.tv_voice_count);
        txtExpirationTime = view.findViewById(R.id.txtExpirationTime);
        mListView = view.findViewById(R.id.lv_probe_data);
        tv_more = view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tv_charge = view.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the row does not
        // shift when initDataView later shows it.
        tv_charge.setVisibility(View.INVISIBLE);
        ll_service_expire_time = view.findViewById(R.id.ll_service_expire_time);
        ll_service_expire_time.setVisibility(View.GONE);
        ll_timezone = (LinearLayout) view.findViewById(R.id.ll_timezone);
        ll_timezone.setOnClickListener(this);
        tv_timezone = (TextView) view.findViewById(R.id.tv_timezone);
        ll_scenes = (LinearLayout) view.findViewById(R.id.ll_scenes);
        ll_scenes.setOnClickListener(this);
        tv_scenes = (TextView) view.findViewById(R.id.tv_scenes);
        ll_trade = (LinearLayout) view.findViewById(R.id.ll_trade);
        ll_trade.setOnClickListener(this);
        tv_trade = (TextView) view.findViewById(R.id.tv_trade);
        ll_instructions = (LinearLayout) view.findViewById(R.id.ll_instructions);
        tv_instructions_view = (TextView) view.findViewById(R.id.tv_instructions_view);
        tv_instructions_view.setOnClickListener(this);
        iv_device_img.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so when onCreateView runs again for the same
        // instance, the inflation, view lookups, adapter setup and first detail query are skipped
        // and the existing view is returned.
        if (view == null) {
            // Inflated with no parent; the container attaches the returned view itself.
            view = inflater.inflate(R.layout.device_detail_fragment, null);
            initView();
            // The adapter receives the field lists directly, which is why initDataView mutates
            // them instead of replacing them.
            mListAdapter = new DeviceProbeListAdapter(getActivity(), mListView, arrays, probeListBean);
            mListView.setAdapter(mListAdapter);
            queryDeviceDetailInfo();
        }
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking; the page name must match the one passed to onPageStart in
        // onResume so the two calls pair up.
        MobclickAgent.onPageEnd("设备详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备详情");
        // The flag is cleared before reloading so that one setting of it causes exactly one extra
        // detail query.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_detail", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", false);
            queryDeviceDetailInfo();
        }
    }

    /**
     * 查询设备详情
     */
    private void queryDeviceDetailInfo() {
        // addLoad in onRequestBefore is matched by removeLoad in each of the three outcome
        // callbacks, and each outcome also stops the pull-to-refresh spinner, so neither indicator
        // is left running.
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                //是否正在刷新
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                //是否正在刷新
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                //是否正在刷新
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    // A response with no data leaves the previous device and the screen untouched.
                    if (deviceDetailResponse != null && deviceDetailResponse.getData() != null) {
                        device = deviceDetailResponse.getData();
                        // device is stored even when the fragment is detached, but rendering and
                        // the follow-up queries touch views and resources, so they run only while
                        // the fragment is attached.
                        if (isAdded()) {
                            initDataView();
                            // These three queries run after device is assigned because they read
                            // it: the scene query sends its GUID, the trade query compares against
                            // its trade id, and the time zone query preselects its zone.
                            queryDeviceScenes();
                            queryTradeDict();
                            queryTimeZoneDict(device.getTimeZone());
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requires a non-null device and views already found by initView; it is also called again
     * after a rename so the new name appears without reloading.
     */
    private void initDataView() {
        mNameTv.setText(device.getDeviceName());
        mTypeTv.setText(device.getDeviceTypeName());
        // Stop-use takes precedence over deprecated, and both take precedence over the online and
        // alarm text.
        if (device.isStopUse()) {
            mState.setText(R.string.device_state_stop_use);
        } else {
            if (device.isDeprecated()) {
                mState.setText(R.string.device_state_deprecated);
            } else {
                // Online without an alarm gives an empty string; offline with an alarm gives the
                // off-line text, a space, then the alarm text; online with an alarm starts with a
                // single space.
                String deviceState = device.isOnlineFlag() ? "" : getString(R.string.off_line);
                if (device.isAlarmFlag()) {
                    deviceState += " " + getString(R.string.device_alarm);
                }
                mState.setText(deviceState);
            }
        }
        mCreatorTv.setText(device.getCreatorName());
        mguidTv.setText(GuidUtil.getGuidToShow(device.getDeviceGuid()));
        if (!TextUtils.isEmpty(device.getGmtRealTimeData())) {
            data_time_idTv.setText(device.getGmtRealTimeData());
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        //节点类型为1时，才显示‘充值’按钮和服务到期时间
        if (device.getNodeType() == 1) {
            tv_charge.setVisibility(View.VISIBLE);
            ll_service_expire_time.setVisibility(View.VISIBLE);
        } else {
            tv_charge.setVisibility(View.INVISIBLE);
            ll_service_expire_time.setVisibility(View.GONE);
        }
        // The VIP block picks the expiry text, its color and the service-type icon.
        DeviceDetailResponse.DataBeanX.VipInfoBean vipInfoBean = device.getVipInfo();
        if (vipInfoBean != null && !TextUtils.isEmpty(vipInfoBean.getDeviceExpireDate())) {
            // Expects at least ten characters with the year first, e.g. "2099-12-31 00:00:00"
            // becomes "2099-12-31" and the year "2099".
            String deviceExpireDate = vipInfoBean.getDeviceExpireDate().substring(0, 10);
            String year = deviceExpireDate.substring(0, 4);
            // isNumber is checked before parseInt so a malformed year falls through to the raw
            // date instead of throwing; a year of 2099 or later shows the fixed lifetime text
            // instead of the date.
            if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099) {
                txtExpirationTime.setText("终身有效");
            } else {
                txtExpirationTime.setText(deviceExpireDate);
            }
            int state = vipInfoBean.getState();
            // State 2 selects the expired icon and the txt_vip color, state 1 selects the expiring
            // icon and the primary color, and any other state loads the level icon from its URL
            // with Glide.
            if (state == 2) {
                iv_service_type.setImageResource(R.mipmap.ic_service_expired);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else if (state == 1) {
                iv_service_type.setImageResource(R.mipmap.ic_service_expire);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                Glide.with(mContext).load(vipInfoBean.getLevelIcon()).into(iv_service_type);
            }
        } else {
            // With no expiry date, "--" is shown, and the level icon is still loaded when VIP info
            // exists.
            txtExpirationTime.setText("--");
            if (vipInfoBean != null) {
                Glide.with(mContext).load(vipInfoBean.getLevelIcon()).into(iv_service_type);
            }
        }

        // 显示短信条数和语音条数
        Integer smsCount = device.getSmsCount();
        // A null count leaves the previous text in place rather than clearing it.
        if (smsCount != null) {
            // remain_count is a format string filled with the count, e.g. a count of 12 is
            // substituted into its placeholder.
            tv_sms_count.setText(String.format(getString(R.string.remain_count), smsCount));
        }
        Integer voiceCount = device.getVoiceCount();
        if (voiceCount != null) {
            tv_voice_count.setText(String.format(getString(R.string.remain_count), voiceCount));
        }
        // Loaded with a placeholder even though initView hides this image view.
        Glide.with(mContext).asBitmap().load(device.getDeviceImg()).fitCenter().placeholder(R.mipmap.ic_device_default).into(iv_device_img);

            // Battery and network icons appear only for a device that is in use, not stopped and
            // not deprecated; otherwise both are hidden.
            if (!device.isStopUse() && device.isUseFlag() && !device.isDeprecated()) {
                if (device.isOnlineFlag()) {
                    if (device.getDevicePower()!=null){
                        Integer devicePower = device.getDevicePower();
                        iv_battery.setVisibility(View.VISIBLE);
                        // Battery bands: above 75 shows four bars, 51–75 three, 26–50 two, 1–25
                        // one, and 0 or below empty; e.g. 76 gives four bars, and exactly 75 gives
                        // three.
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
                    }else {
                        iv_battery.setVisibility(View.GONE);
                    }

                    // A null signal value skips the banded icons and shows the full-strength icon
                    // for the net type instead.
                    if (device.getSignalStrength()!=null) {
                        Integer signalStrength = device.getSignalStrength();
                        // Net type 2 uses the SIM icon set and net type 1 the Wi-Fi icon set; any
                        // other type hides the icon. Signal bands differ from battery: 80 or more
                        // is four bars, 51–79 three, 21–50 two, 1–20 one, e.g. 80 gives four and
                        // 79 three.
                        if (device.getNetType() == 2) {
                            iv_sim_or_wifi.setVisibility(View.VISIBLE);
                            if (signalStrength >= 80) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                            } else if (signalStrength > 50) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                            } else if (signalStrength > 20) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                            } else if (signalStrength > 0) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                            } else {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                            }
                        } else if (device.getNetType() == 1) {
                            // Only the Wi-Fi icon is made clickable; its click opens a network
                            // configuration screen chosen by wifiType in onClick.
                            iv_sim_or_wifi.setOnClickListener(this);
                            iv_sim_or_wifi.setVisibility(View.VISIBLE);
                            if (signalStrength >= 80) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                            } else if (signalStrength > 50) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                            } else if (signalStrength > 20) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                            } else if (signalStrength > 0) {
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                            } else {
                                // A Wi-Fi signal of zero or less shows the configuration icon
                                // instead of an empty-bars icon, inviting the user to tap and
                                // reconfigure.
                                iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_offline_config);
                            }
                        } else {
                            iv_sim_or_wifi.setVisibility(View.GONE);
                        }
                    } else {
                        if (device.getNetType() == 1) {
                            iv_sim_or_wifi.setOnClickListener(this);
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                        } else {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                        }
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An offline device shows the Wi-Fi configuration icon (clickable) for net
                    // type 1 or the empty SIM icon otherwise, and its battery is hidden.
                    if (device.getNetType() == 1) {
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_offline_config);
                    } else {
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                    }
                    iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    iv_battery.setVisibility(View.GONE);
                }
            } else {
                iv_sim_or_wifi.setVisibility(View.GONE);
                iv_battery.setVisibility(View.GONE);
            }
        //地址为空时，如果经纬度不为空，根据经纬度获取地址
        if (TextUtils.isEmpty(device.getDeviceAddress())) {
            // Reverse geocoding runs only when both coordinates are present, e.g. 31.2 and 121.5
            // are joined as "31.2,121.5"; with either one missing, "--" is shown immediately.
            if (!(device.getGaodeLatitude() == null || device.getGaodeLongitude() == null)) {
                //百度坐标
                getAddressByLocationBaidu(device.getGaodeLatitude() + "," + device.getGaodeLongitude());
            } else {
                mAdreessTv.setText("--");
            }
        } else {
            mAdreessTv.setText(device.getDeviceAddress());
        }
        // Both lists are emptied first and refilled only when the data and the probe list are both
        // non-null; if either is null, the table ends up empty.
        arrays.clear();
        probeListBean.clear();
        if (device.getData() != null && device.getProbeList() != null) {
            arrays.addAll(device.getData());
            probeListBean.addAll(device.getProbeList());
        }
        mListAdapter.notifyDataSetChanged();
        // The manual row is shown only when the device has a manual URL, which the manual click
        // later downloads.
        if (TextUtils.isEmpty(device.getManualUrl())) {
            ll_instructions.setVisibility(View.GONE);
        } else {
            ll_instructions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views registered in initView and initDataView route through this single
        // dispatcher by view id.
        int id = v.getId();
        if (id == R.id.device_name) {
            // setStatus comes from the fragment arguments; 1 allows renaming, and any other value
            // shows the permission-denied toast.
            if (setStatus == 1) {
                renameDialog();
            } else {
                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ll_scenes) {
            // Nothing happens until the scene dictionary has loaded at least one labelled case.
            if (scenesList.size() > 0) {
                PickerUtils.onSinglePicker(getActivity(), tv_scenes, scenesList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int select, String name) {
                        // select indexes casesList, which stays aligned with scenesList because
                        // queryDeviceScenes adds to both together.
                        DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(select);
                        tv_scenes.setText(casesBean.getLabel());
                        int scenes = casesBean.getDataValue();
                        // Picking the scene the device already has sends no request.
                        if (scenes != device.getTypeScenes()) {
                            changeDeviceScenes(scenes);
                        }
                    }
                });
            }
        } else if (id == R.id.ll_timezone) {
            if (setStatus == 1) {
                // An empty time zone list means the dictionary has not loaded yet, so the tap is
                // ignored.
                if (timeZoneList.size() > 0) {
                    try {
                        PickerUtils.onPickerTimezone(getActivity(), tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String timezoneName) {
                                //修改设备时区
                                modifyDevice("timeZone", timezoneName);
                            }
                        });
                    } catch (Exception e) {
                        // A picker failure is swallowed, so the tap just has no effect.
                        e.toString();
                    }
                }
            } else {
                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ll_trade) {
            // Ignored until the trade dictionary has loaded.
            if (tradeList.size() > 0) {
                PickerUtils.onSinglePicker(getActivity(), tv_trade, tradeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int select, String name) {
                        TradeResponse.DataBean tradeBean = tradeBeanList.get(select);
                        tv_trade.setText(tradeBean.getLabel());
                        int newTradeId = tradeBean.getDataValue();
                        // A device with no trade yet counts as changed; otherwise the stored
                        // Integer is unboxed and compared with the picked value.
                        if (device.getTradeId() == null || newTradeId != device.getTradeId()) {
                            changeTrade(newTradeId);
                        }
                    }

                });
            }
        } else if (id == R.id.tv_more) {
            /* 点击更多事件 */
            if (device != null) {
                // The popup reads device while it is built, hence the null check above.
                showPopup();
            } else {
                Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_charge) {
            //进入充值页面
            NoScrollViewPager noScrollViewPager = (NoScrollViewPager) getActivity().findViewById(R.id.viewpager);
            // Jumps the host activity's pager to its last page, e.g. index 2 when the adapter has
            // three pages; this requires the host layout to contain a NoScrollViewPager with id
            // viewpager.
            noScrollViewPager.setCurrentItem(noScrollViewPager.getAdapter().getCount() - 1);
        } else if (id == R.id.tv_instructions_view) {
            // Manuals are cached under a Manual folder in the app's external files directory,
            // created on demand.
            File dir = new File(getActivity().getExternalFilesDir(null).getPath() + "/Manual");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The cache is keyed by device type name, so devices of the same type share one PDF,
            // and a non-empty cached file is opened without downloading.
            String fileName = device.getDeviceTypeName() + ".pdf";
            File file = new File(dir, fileName);
            if (file.exists() && file.length() > 0) {
                IntentUtil.toFileActivity(mContext, file.getPath());
            } else {
                // A non-cancelable horizontal progress dialog from 0 to 100; downLoad updates it
                // from the worker thread, and the handler dismisses it.
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
                mProgressDialog.show();
                // The network download runs off the calling thread, and the result returns through
                // the handler as a DOWNLOAD_SUCCESS_OPEN or DOWNLOAD_ERROR message.
                new Thread() {
                    @Override
                    public void run() {
                        // Downloads to a "_temp" file first and renames it only after a complete
                        // download, so a partial file never carries the final name that the cache
                        // check above accepts.
                        String tempFileName = device.getDeviceTypeName() + "_temp.pdf";
                        File tempFile = new File(dir, tempFileName);
                        File file = downLoad(device.getManualUrl(), tempFile.getAbsolutePath(), mProgressDialog);
                        Message message = Message.obtain();
                        if (file != null) {
                            File file1 = new File(dir, fileName);
                            // If the rename fails, the temp file is deleted and the error path is
                            // taken, the same as when the download itself fails.
                            boolean renameTo = file.renameTo(file1);
                            if (renameTo) {
                                message.obj = file1;
                                message.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                message.what = DOWNLOAD_ERROR;
                            }
                        } else {
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            message.what = DOWNLOAD_ERROR;
                        }
                        // sendMessage hands the result to the handler's thread, where isAdded
                        // decides whether it is still used.
                        handler.sendMessage(message);
                    }
                }.start();
            }
        } else if (id == R.id.rl_detail) {
            // Toggles the extra detail section, rotating the arrow to 180 degrees while it is open
            // and back to 0 when it is closed.
            if (ll_detail.getVisibility() == View.VISIBLE) {
                ll_detail.setVisibility(View.GONE);
                iv_arrow.animate().rotation(0);
            } else {
                ll_detail.setVisibility(View.VISIBLE);
                iv_arrow.animate().rotation(180);
            }
        } else if (id == R.id.iv_sim_or_wifi) {
            // wifiType selects which network configuration screen to open; a null value makes the
            // tap do nothing.
            Integer wifiType = device.getWifiType();
            if (!(wifiType == null)) {
                // Every branch starts its screen with request code 1001, and onActivityResult
                // reloads the device details whatever comes back.
                switch (wifiType) {
                    case 1:
                        //wifi智能配置
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                        break;
                    case 2:
                        //wifi一键配置
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                        break;
                    case 4:
                        // Types 4, 6, 7 and 8 pass the device GUID to their screens; the others
                        // start with no parameters.
                        Map<String, Object> smartlinkV2 = new HashMap<>();
                        smartlinkV2.put("guid", device.getDeviceGuid());
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivityNew.class, smartlinkV2, true, 1001);
                        break;
                    case 5:
                        //蓝牙配网
                        IntentUtil.startActivity(mContext, BleConfigNetActivity.class, true, 1001);
                        break;
                    case 6:
                        Map<String, Object> espBluFiParams = new HashMap<>();
                        espBluFiParams.put("guid", device.getDeviceGuid());
                        IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class, espBluFiParams, true, 1001);
                        break;
                    case 7:
                        //json配网
                        Map<String, Object> blejson = new HashMap<>();
                        blejson.put("guid", device.getDeviceGuid());
                        IntentUtil.startActivity(mContext, BleConfigNetJsonActivity.class, blejson, true, 1001);
                        break;
                    case 8:
                        Map<String, Object> bledtu = new HashMap<>();
                        bledtu.put("guid", device.getDeviceGuid());
                        IntentUtil.startActivity(mContext, BleConfigNetDTUScanActivity.class, bledtu, true, 1001);
                        break;
                    default:
                        // Any wifiType value outside 1–8 falls back to the general Wi-Fi
                        // configuration screen.
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                        break;
                }
            }
        }
    }

    /**
     * 下载文件
     *
     * @param urlString     下载地址
     * @param filename      下载完成后保存的文件路径名称
     * @param progressDialog 下载显示进度的进度条对话框
     */
    public static File downLoad(String urlString, String filename, ProgressDialog progressDialog)  {
        // Static, so it touches no fragment state; it returns the written file on HTTP 200 and
        // null on any other status or exception, and the caller's temp-file handling relies on
        // that null.
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 5000 ms; reads use the connection's default.
            conn.setConnectTimeout(5 * 1000);
            // Any status other than 200 skips writing and falls through to return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取文件大小
                int max = conn.getContentLength();

                is = conn.getInputStream();
                // The target file is created or truncated only after a 200 response.
                File file = new File(filename);
                fos = new FileOutputStream(file);
                int len = 0;
                int donwLoad = 0;
                byte[] buffer = new byte[1024];
                //循环读取流
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    donwLoad += len;
                    // getContentLength returns -1 when the length is unknown, so progress is
                    // updated only for a positive length, which also avoids dividing by zero.
                    if (max > 0) {
                        // The 100L promotes the product to long so it cannot overflow int for
                        // files above about 21 MB; e.g. 512000 of 1024000 bytes gives 50.
                        progressDialog.setProgress((int) (donwLoad * 100L / max));
                    }
                }
                // The streams are closed before the file is returned; the finally block's quiet
                // closes cover the paths where an exception skipped these lines.
                fos.flush();    //刷新流
                fos.close();
                is.close();
                return file;
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the method returns null so the caller takes its
            // error path.
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(fos);
            Utils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Builds the "more" popup from device's current state each time it opens, so labels and hidden
     * items reflect the latest detail load.
     */
    private void showPopup() {
        View popupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_device_detail_action, null);
        TextView tv_share = popupView.findViewById(R.id.tv_share);
        // Each item dismisses the popup first, then starts its action; share goes straight to the
        // permission check without a confirmation dialog.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        TextView tv_deprecate = popupView.findViewById(R.id.tv_deprecate);
        tv_deprecate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // An already deprecated device gets a toast instead of the confirmation dialog.
                if (device.isDeprecated()) {
                    Toast.makeText(mContext, R.string.toast_device_deprecated, Toast.LENGTH_SHORT).show();
                } else {
                    showActionDialog("DEVICE_DETAIL_SCRAP", String.format(getString(R.string.device_deprecated_title), device.getDeviceName()), getString(R.string.device_deprecated_content));
                }
            }
        });
        TextView tv_stop_use = popupView.findViewById(R.id.tv_stop_use);
        // The stop-use item shows the email_push_status string when the device is stopped or not
        // in use, and the stop-use string only for an in-use, running device.
        if (device.isUseFlag()) {
            if (device.isStopUse()) {
                tv_stop_use.setText(R.string.email_push_status);
            } else {
                tv_stop_use.setText(R.string.device_state_stop_use);
            }
        } else {
            tv_stop_use.setText(R.string.email_push_status);
        }
        tv_stop_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // For an in-use device, the confirmation dialog is labelled start or stop
                // according to isStopUse, and both lead to the DEVICE_DETAIL_USE_STATUS permission
                // check.
                if (device.isUseFlag()) {
                    if (device.isStopUse()) {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_start_use_title), device.getDeviceName()), getString(R.string.device_start_use_content));
                    } else {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_stop_use_title), device.getDeviceName()), getString(R.string.device_stop_use_content));
                    }
                } else {
                    // A device that is not in use is toggled directly, without a confirmation
                    // dialog or permission lookup.
                    startAndStoUseDevice();
                }
            }
        });
        TextView tv_transfer = popupView.findViewById(R.id.tv_transfer);
        tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_TRANSFER");
            }
        });
        // Delete stays visible for deprecated devices, unlike the four items hidden below.
        TextView tv_delete = popupView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                String title = String.format(getString(R.string.delete_device_title), device.getDeviceName());
                String content = getString(R.string.delete_device_content);
                showActionDialog("DEVICE_DETAIL_DELETE", title, content);
            }
        });
        // A deprecated device keeps only the delete item.
        if (device.isDeprecated()) {
            tv_share.setVisibility(View.GONE);
            tv_deprecate.setVisibility(View.GONE);
            tv_stop_use.setVisibility(View.GONE);
            tv_transfer.setVisibility(View.GONE);
        }
        // Hides transfer when assetFlag from the arguments is set, regardless of deprecation.
        if (assetFlag) {
            tv_transfer.setVisibility(View.GONE);
        }
        // The content and the window are both 150 dp wide, with height wrapping the content.
        popupView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(popupView);
        popup.setGravity(1);
        // Anchored to the "more" button that opened it.
        popup.show(tv_more);
    }

    /**
     * 操作确认对话框
     */
    public void showActionDialog(final String actionType, String title, String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        // The dialog is shown first, and its window is then given the rounded background and
        // resized.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        {
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // The dialog takes 80% of the display width, e.g. 864 px on a 1080 px wide screen,
            // with wrapped height.
            p.width = (int) (d.getWidth() * 0.8);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first, then queries permissions for actionType, the step that actually
        // performs the action.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectDevicePermission(actionType);
            }
        });
    }

    /**
     * 设备修改名称dialog
     */
    private void renameDialog() {
        // Without loaded details there is no current name to prefill, so the tap is ignored.
        if (device == null) {
            return;
        }
        // The input is prefilled with the current name, limited by the dialog to 1–50 characters,
        // and the dialog cannot be cancelled by tapping outside.
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input(device.getDeviceName(), device.getDeviceName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString();

                        // Names containing emoji are rejected with a toast, and the dialog stays
                        // open.
                        if (!ContainsEmojiEditText.containsEmoji(newName)) {
                            if (!TextUtils.isEmpty(device.getDeviceName())) {
                                // Submitting the unchanged name only dismisses the dialog; no
                                // request is sent.
                                if (!device.getDeviceName().equals(newName)) {
                                    //输入值不为空
                                    if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.trim())) {
                                        // A whitespace-only name is rejected above, and a name
                                        // over 50 characters gets a toast here; the dialog stays
                                        // open in both cases.
                                        if (newName.length() > 50) {
                                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            //修改设备名称
                                            modifyDevice("deviceName", newName);
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                //原名称为空
                                if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.trim())) {
                                    // Same checks as the branch above, used when the device had no
                                    // name yet, so any non-blank new name counts as a change.
                                    if (newName.length() > 50) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        dialog.dismiss();
                                        //修改设备名称
                                        modifyDevice("deviceName", newName);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel closes the dialog without any request.
                        dialog.cancel();
                    }
                })
                .cancelable(false).show();
    }

    /**
     * 设备时区
     */
    public void queryTimeZoneDict(final String selectTimezone) {
        // paramsMap is an inherited map shared with the other dictionary and permission queries,
        // so it is cleared before this query's key is set.
        paramsMap.clear();
        paramsMap.put("dataType", "TIME_ZONE");
        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // The label list is rebuilt from scratch on each successful response, so
                    // repeated detail loads do not duplicate picker entries.
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }
                    if (!TextUtils.isEmpty(selectTimezone)) {
                        // When no dictionary code matches the device's zone, the first entry's
                        // label is shown.
                        int timezonePosition = 0;
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            DictListResponse.DataBean dataBean = dataBeanList.get(i);
                            String key = dataBean.getDataCode();
                            if (key.equals(selectTimezone)) {
                                timezonePosition = i;
                                break;
                            }
                        }
                        tv_timezone.setText(timeZoneList.get(timezonePosition));
                    } else {
                        // A device with no zone shows this fixed label without changing the
                        // device's stored value.
                        tv_timezone.setText("(GMT+08:00)Shanghai");
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 所在行业
     */
    public void queryTradeDict() {
        // Uses the shared paramsMap with the trade dictionary type.
        paramsMap.clear();
        paramsMap.put("dataType", "TRADE_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    TradeResponse tradeResponse = JsonUtils.fromJson(result, TradeResponse.class);
                    tradeBeanList.clear();
                    tradeList.clear();
                    if (tradeResponse.getData() != null && tradeResponse.getData().size() > 0) {
                        tradeBeanList.addAll(tradeResponse.getData());
                        // Reads device, so it relies on being called after the detail query has
                        // stored it; the label list is rebuilt each time.
                        Integer tradeId = device.getTradeId();
                        for (TradeResponse.DataBean tradeBean : tradeBeanList) {
                            tradeList.add(tradeBean.getLabel());
                            if (tradeId != null) {
                                // The Integer trade id is unboxed for the comparison; if no entry
                                // matches, tv_trade keeps its previous text.
                                if (tradeBean.getDataValue() == tradeId) {
                                    tv_trade.setText(tradeBean.getLabel());
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        List<Long> deviceIds = new ArrayList<Long>();
        deviceIds.add(deviceId);
        // The single id is sent as the list's string form, e.g. "[42]".
        String deviceIdStr = deviceIds.toString();
        APIAction.deleteDevice(mContext, mOkHttpHelper, deviceIdStr, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    // On success it raises the "addDevice" flag, posts a "project_modify" event on
                    // the default EventBus, and closes the host activity, since the device no
                    // longer exists.
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 弃用设备
     */
    private void deprecateDevice() {
        List<Long> deviceIds = new ArrayList<Long>();
        deviceIds.add(deviceId);
        // Same "[id]" string form as deleteDevice; a successful deprecation reloads the details so
        // state text, icons and popup items update.
        String deviceIdStr = deviceIds.toString();
        APIAction.deprecateDevice(mContext, mOkHttpHelper, deviceIdStr, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //刷新
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }

        });
    }

    /**
     * 启用/停用设备
     */
    private void startAndStoUseDevice() {
        List<Long> deviceIds = new ArrayList<Long>();
        deviceIds.add(deviceId);
        // Toggles between started and stopped on the server side; the same "[id]" form is sent,
        // and success reloads the details.
        String deviceIdStr = deviceIds.toString();
        APIAction.startAndStoUseDevice(mContext, mOkHttpHelper, deviceIdStr, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //刷新
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }

        });
    }

    /**
     * 查询设备场景
     */
    private void queryDeviceScenes() {
        // Sends the device GUID, so it must run after device is set, as it does from the detail
        // success callback.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getDeviceGuid());
        APIAction.queryDeviceScenes(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceScenesResponse dictListResponse = JsonUtils.fromJson(result, DeviceScenesResponse.class);
                    casesList.clear();
                    scenesList.clear();
                    List<DeviceScenesResponse.DataBean.CasesBean> beanList = dictListResponse.getData().getCases();
                    if (beanList != null && beanList.size() > 0) {
                        // The current scene is unboxed to an int for comparison with each case
                        // value.
                        int oldScenes = device.getTypeScenes();
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : beanList) {
                            // Cases with empty labels are left out of both lists together, which
                            // keeps the picker index aligned with casesList.
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                scenesList.add(casesBean.getLabel());
                                casesList.add(casesBean);
                            }
                            // The display match runs even for a case left out of the picker, so an
                            // empty-labelled current scene would set empty text.
                            if (casesBean.getDataValue() == oldScenes) {
                                tv_scenes.setText(casesBean.getLabel());
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 修改设备场景
     */
    private void changeDeviceScenes(int scenesType) {
        paramsObjectMap.clear();
        // Keyed by device.getId() from the loaded details rather than the deviceId argument.
        paramsObjectMap.put("deviceId", device.getId());
        paramsObjectMap.put("typeScenes", scenesType);
        APIAction.changeDeviceScenes(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //刷新
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    // A successful scene change raises the "addDevice" flag and closes the host
                    // activity instead of reloading this page.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 修改设备所在行业
     */
    private void changeTrade(int tradeId) {
        paramsObjectMap.clear();
        // The trade update sends the id under the key "id"; success only shows the server message,
        // and device's local trade id is not updated.
        paramsObjectMap.put("id", device.getId());
        paramsObjectMap.put("tradeId", tradeId);
        APIAction.manageDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询设备操作权限
     */
    private void selectDevicePermission(final String permissionCode) {
        // Every guarded action asks the server for the current permission list first rather than
        // relying on the list passed in the arguments.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                //解析json
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    boolean permissionFlag = false;
                    // Permission is granted only when an entry with the exact code has setStatus
                    // 1; a matching code with any other status is treated as denied.
                    for (DevicePermissionResponse.DataBean dataBean : permissionResponse.getData()) {
                        if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                            permissionFlag = true;
                            break;
                        }
                    }
                    if (permissionFlag) {
                        //有权限
                        switch (permissionCode) {
                            case "DEVICE_DETAIL_USE_STATUS":
                                startAndStoUseDevice();
                                break;
                            case "DEVICE_DETAIL_DELETE":
                                deleteDevice();
                                break;
                            case "DEVICE_DETAIL_SHARE": {
                                //分享
                                Map<String, Object> shareParams = new HashMap<>();
                                shareParams.put("deviceId", device.getId());
                                // Share and transfer open the same screen and differ only by
                                // actionFlag, 1 for share and 2 for transfer.
                                shareParams.put("actionFlag", 1);
                                shareParams.put("scenesType", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, shareParams);
                            }
                            break;
                            case "DEVICE_DETAIL_TRANSFER": {
                                //移交
                                Map<String, Object> transferParams = new HashMap<>();
                                transferParams.put("deviceId", device.getId());
                                transferParams.put("actionFlag", 2);
                                transferParams.put("scenesType", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, transferParams);
                            }
                            break;
                            case "DEVICE_DETAIL_SCRAP":
                                deprecateDevice();
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a reload, whatever the request or result code, so
        // screens started from here such as network configuration are reflected on return.
        queryDeviceDetailInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the values getInstance stored; getArguments is assumed non-null, so the
        // fragment must be created through getInstance.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
        assetFlag = getArguments().getBoolean("assetFlag");
    }

}
