/*
 * Shows one device's detail page: it loads the device record by id, fills the header, status
 * icons, expiry, address and probe list, and lets the user rename the device, change its time
 * zone, trade and scene, open its manual, re-run network setup, or share, transfer, deprecate,
 * stop or delete it. onCreateView starts queryDeviceDetailInfo, whose success stores the record in
 * device, renders it with initDataView and only then chains the scene, trade and time zone
 * dictionary queries, because each of them reads fields of device. Most actions either send a
 * change request and re-query the details, or set the "addDevice" preference flag and close the
 * host activity. Destructive actions from the popup go through showActionDialog and then
 * selectDevicePermission, which checks the server's current permissions before it runs the action.
 * The probe lists, the three dictionary lists and the inherited paramsMap are shared across these
 * calls.
 */
package com.torritro.f.ch.iot.device.fragment;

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
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;

public class DeviceDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DeviceDetailFragment";
    private SwipeRefreshLayout srl_detail;
    private View view;
    private ImageView iv_service_type;
    private ImageView iv_sim_or_wifi;
    private ImageView iv_battery;
    private ImageView iv_device_img;
    private ListView mListView;
    private DeviceProbeListAdapter mListAdapter;
    /**
     * These two lists are the same instances that the probe list adapter receives in onCreateView.
     * initDataView therefore clears and refills them in place and then calls notifyDataSetChanged.
     * If a new list were assigned to either field, the adapter would stop seeing the updates.
     */
    private ArrayList<DeviceDetailResponse.DataBeanX.ProbeListBean> probeListBean = new ArrayList<>();
    private ArrayList<DeviceDetailResponse.DataBeanX.DataBean> arrays = new ArrayList<>();
    private RelativeLayout rl_detail;
    private LinearLayout ll_detail;
    private ImageView iv_arrow;
    private TextView tv_more;
    private TextView tv_charge;
    private LinearLayout ll_service_expire_time;
    private TextView tv_scenes;
    private LinearLayout ll_scenes;
    private LinearLayout ll_timezone;
    private TextView tv_timezone;
    private TextView txtExpirationTime;//有效期
    private LinearLayout ll_sms;
    private LinearLayout ll_voice;
    private TextView tv_trade;
    private LinearLayout ll_trade;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mState;
    private TextView mCreatorTv;
    private TextView mguidTv;
    private TextView data_time_idTv;
    private TextView tv_sms_count;
    private TextView tv_voice_count;
    private TextView mAdreessTv;

    private LinearLayout ll_instructions;
    private TextView tv_instructions_view;

    private ProgressDialog mProgressDialog;

    /**
     * Stays null until the first successful detail query. Every click handler except tv_more,
     * rl_detail and tv_charge reads it without a null check, so those handlers depend on the views
     * being set up only after data has arrived, or on the user tapping only after load.
     */
    private DeviceDetailResponse.DataBeanX device;
    private ActionPopupWindow popup;
    private long deviceId;
    /**
     * Permission entries passed in through the arguments. The popup actions do not use this list;
     * selectDevicePermission fetches the permissions again from the server.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    //设备详情传过来的权限
    private int setStatus;
    /**
     * When true, showPopup hides the transfer entry.
     */
    private boolean assetFlag = false;
    /**
     * The time zone dictionary. timeZoneList holds the same entries' labels in the same order, so
     * a label picked in the picker maps back to a data code by a scan in modifyDevice.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();
    /**
     * Kept index-aligned with scenesList: queryDeviceScenes adds a case to both lists only when
     * its label is non-empty, so a picker position can index casesList directly.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();
    private List<String> scenesList = new ArrayList<>();
    /**
     * Kept index-aligned with tradeList. The trade picker's position is used to index this list.
     */
    private List<TradeResponse.DataBean> tradeBeanList = new ArrayList<>();
    private List<String> tradeList = new ArrayList<>();

    /**
     * Packs the four values into the arguments bundle that onCreate reads back. The permission
     * list is cast to Serializable, so the caller must pass a Serializable implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static DeviceDetailFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus, boolean assetFlag) {
        DeviceDetailFragment iotMapFragment = new DeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        bundle.putBoolean("assetFlag", assetFlag);
        iotMapFragment.setArguments(bundle);
        return iotMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through getInstance. A bare
        // constructor call would fail here with a NullPointerException.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
        assetFlag = getArguments().getBoolean("assetFlag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept in a field. When the system asks for the view
        // again, the cached tree is returned with its data, and no second detail query is started.
        // Inflating with a null parent means layout params from the root tag are not applied
        // against the container.
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment, null);
            initView();
            // The adapter must exist before queryDeviceDetailInfo, because initDataView calls
            // notifyDataSetChanged on it.
            mListAdapter = new DeviceProbeListAdapter(getActivity(), mListView, arrays,probeListBean);
            mListView.setAdapter(mListAdapter);
            queryDeviceDetailInfo();
        }
        return view;
    }

    private void initView() {
        srl_detail = (SwipeRefreshLayout) view.findViewById(R.id.srl_detail);
        srl_detail.setColorSchemeResources(R.color.blue,
                R.color.green, R.color.orange);
        // Pull-to-refresh calls onRefresh on this fragment, which re-runs the detail query.
        srl_detail.setOnRefreshListener(this);

        rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
        rl_detail.setOnClickListener(this);
        ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
        mAdreessTv = (TextView) view.findViewById(R.id.device_address);
        mNameTv = (TextView) view.findViewById(R.id.device_name);
        mNameTv.setOnClickListener(this);
        mTypeTv = (TextView) view.findViewById(R.id.device_type);
        mState = (TextView) view.findViewById(R.id.device_state);
        mCreatorTv = (TextView) view.findViewById(R.id.project_creator);
        mguidTv = (TextView) view.findViewById(R.id.device_guid);
        // The GUID text is made selectable so the user can copy it.
        mguidTv.setTextIsSelectable(true);
        data_time_idTv = (TextView) view.findViewById(R.id.data_time_id);
        iv_service_type = (ImageView) view.findViewById(R.id.iv_service_type);
        iv_sim_or_wifi = (ImageView) view.findViewById(R.id.iv_sim_or_wifi);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        iv_device_img = (ImageView) view.findViewById(R.id.iv_device_img);
        ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
        tv_sms_count = (TextView) view.findViewById(R.id.tv_sms_count);
        ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
        tv_voice_count = (TextView) view.findViewById(R.id.tv_voice_count);
        txtExpirationTime = (TextView) view.findViewById(R.id.txtExpirationTime);
        mListView = (ListView) view.findViewById(R.id.lv_probe_data);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);
        ll_service_expire_time = (LinearLayout) view.findViewById(R.id.ll_service_expire_time);
        // Hidden until initDataView finds nodeType 1.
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
    }

    /**
     * Requires device to be non-null. It is called after each successful detail query and after a
     * rename. The status text is chosen in priority order: stopped, then deprecated, then a
     * combination of offline and alarm. For example, offline with an alarm gives the offline text,
     * a space and the alarm text; online with an alarm gives a leading space before the alarm
     * text; online without an alarm gives an empty string.
     */
    private void initDataView() {
        mNameTv.setText(device.getDeviceName());
        mTypeTv.setText(device.getDeviceTypeName());
        if (device.isStopUse()) {
            mState.setText(R.string.device_state_stop_use);
        } else if(device.isDeprecated()){
            mState.setText(R.string.device_state_deprecated);
        } else {
            String stateText = "";
            if (!device.isOnlineFlag()) {//离线
                stateText = getString(R.string.off_line);
            }
            if (device.isAlarmFlag()) {//报警
                stateText = stateText + " " + getString(R.string.device_alarm);
            }
            mState.setText(stateText);
        }
        mCreatorTv.setText(device.getCreatorName());
        // The raw GUID is formatted for display by GuidUtil before it is shown.
        mguidTv.setText(GuidUtil.getGuidToShow(device.getDeviceGuid()));
        if (!TextUtils.isEmpty(device.getGmtRealTimeData())) {
            data_time_idTv.setText(device.getGmtRealTimeData());
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // Only a node type of 1 shows the service expiry row. Every other value hides it.
        if (device.getNodeType() == 1) {
            ll_service_expire_time.setVisibility(View.VISIBLE);
        } else {
            ll_service_expire_time.setVisibility(View.GONE);
        }

        DeviceDetailResponse.DataBeanX.VipInfoBean vipInfo = device.getVipInfo();
        if (vipInfo != null && !TextUtils.isEmpty(vipInfo.getDeviceExpireDate())) {
            // Takes the first ten characters as the date, so the server string must be at least
            // ten characters long or substring throws. For example, "2099-12-31 23:59:59" becomes
            // "2099-12-31", its year "2099" passes the numeric check and reaches the 2099
            // threshold, and the fixed lifetime text is shown instead of the date.
            String date = vipInfo.getDeviceExpireDate().substring(0, 10);
            String disYear = date.substring(0, 4);
            if (FormatCheckUtil.isNumber(disYear) && Integer.parseInt(disYear) >= 2099) {
                txtExpirationTime.setText("终身有效");
            } else {
                txtExpirationTime.setText(date);
            }
            // A state of 2 shows the expired icon, a state of 1 shows the expiring-soon icon, and
            // each recolours the date. Any other state loads the level icon URL with Glide and
            // keeps the current text colour.
            int state = vipInfo.getState();
            if (state == 2) {//过期
                iv_service_type.setImageResource(R.mipmap.ic_service_expired);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else if (state == 1) {//即将到期
                iv_service_type.setImageResource(R.mipmap.ic_service_expire);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                Glide.with(mContext).load(vipInfo.getLevelIcon()).into(iv_service_type);
            }
        } else {
            // With no expiry date the text shows "--". The level icon is still loaded when a VIP
            // object exists.
            txtExpirationTime.setText("--");
            if (vipInfo != null) {
                Glide.with(mContext).load(vipInfo.getLevelIcon()).into(iv_service_type);
            }
        }

        // The counts are boxed and may be null. A null count leaves the text from the layout or
        // from an earlier render unchanged.
        Integer smsCount = device.getSmsCount();
        if (smsCount != null) {
            tv_sms_count.setText(String.format(getString(R.string.remain_count), smsCount));
        }

        Integer voiceCount = device.getVoiceCount();
        if (voiceCount != null) {
            tv_voice_count.setText(String.format(getString(R.string.remain_count), voiceCount));
        }

        // The image is loaded as a bitmap scaled to fit, with the default device image shown until
        // it loads or when the URL is absent.
        Glide.with(mContext).asBitmap().load(device.getDeviceImg()).fitCenter()
                .placeholder(R.mipmap.ic_device_default).into(iv_device_img);

        // Signal and battery icons are shown only for a device that is in use, not stopped and not
        // deprecated. Otherwise both are hidden.
        if (!device.isStopUse() && device.isUseFlag() && !device.isDeprecated()) {
            if (device.isOnlineFlag()) {
                if (device.getDevicePower() != null) {
                    Integer power = device.getDevicePower();
                    iv_battery.setVisibility(View.VISIBLE);
                    // Power is bucketed by strict thresholds. For example, 76 to 100 shows four
                    // bars, 60 shows three, 26 shows two, 1 shows one, and 0 or a negative value
                    // shows the empty battery.
                    if (power > 75) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                    } else if (power > 50) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                    } else if (power > 25) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                    } else if (power > 0) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                    } else {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                    }
                } else {
                    iv_battery.setVisibility(View.GONE);
                }
                if (device.getSignalStrength() != null) {
                    Integer signalStrength = device.getSignalStrength();
                    // Net type 2 uses SIM icons. The top bucket starts at 80 inclusive, while the
                    // others are strict: 80 gives level 4, 51 gives level 3, 50 gives level 2 and
                    // 0 gives the zero-signal icon.
                    if (device.getNetType() == 2) {//sim卡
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
                        // Only Wi-Fi devices get the tap listener, which opens the network setup
                        // screen chosen by wifiType in onClick. The listener is registered again
                        // on every render, which replaces the earlier one.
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
                            // A Wi-Fi signal of 0 or less shows the icon that invites network
                            // setup, not a zero-bar icon.
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_offline_config);
                        }
                    } else {
                        // Any net type other than 1 or 2 hides the network icon when a signal
                        // value is present.
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    // With no signal value, an online device is drawn at full strength: Wi-Fi for
                    // net type 1, SIM for every other type.
                    if (device.getNetType() == 1) {
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                    } else {
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                    }
                    iv_sim_or_wifi.setVisibility(View.VISIBLE);
                }
            } else {
                // An offline device hides the battery. A Wi-Fi device shows the setup icon and
                // stays tappable so the network can be configured again.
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

        // A server-supplied address wins. Otherwise, if both coordinates exist, they are joined as
        // "lat,lng", for example "31.23,121.47", and sent to the reverse-geocoding request, which
        // fills the text later. Without coordinates the text shows "--".
        if (TextUtils.isEmpty(device.getDeviceAddress())) {
            if (device.getGaodeLatitude() != null && device.getGaodeLongitude() != null) {
                getAddressByLocationBaidu(device.getGaodeLatitude() + "," + device.getGaodeLongitude());
            } else {
                mAdreessTv.setText("--");
            }
        } else {
            mAdreessTv.setText(device.getDeviceAddress());
        }

        // Both lists are emptied first. They are refilled only when the response carries both data
        // and the probe list, so a response missing either leaves the probe list empty.
        arrays.clear();
        probeListBean.clear();
        if (device.getData() != null && device.getProbeList() != null) {
            arrays.addAll(device.getData());
            probeListBean.addAll(device.getProbeList());
        }
        mListAdapter.notifyDataSetChanged();

        // The manual row, which holds the view button, appears only when the record carries a
        // manual URL.
        if (TextUtils.isEmpty(device.getManualUrl())) {
            ll_instructions.setVisibility(View.GONE);
        } else {
            ll_instructions.setVisibility(View.VISIBLE);
        }
    }

    //   通过经纬度用Geocoder获取地址
    private String getAddress(double lat, double lon) {
        List<Address> list = new ArrayList<>();
        String strContent = "";
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            list = geocoder.getFromLocation(lat, lon, 1);
            if (list.size() > 0) {
                try {
                    strContent = list.get(0).getAddressLine(0) + list.get(0).getAddressLine(1);
                } catch (Exception e) {
                    strContent = list.get(0).getAddressLine(0);
                }
            }
            strContent = strContent.replace("null", "");
            return strContent;
        } catch (Exception e) {
            e.printStackTrace();
            return strContent;
        }
    }

    /**
     * Message codes sent from the manual download thread to handler.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment, normally the main thread. This lets the download thread hand results back to
     * UI code. Messages that arrive after the fragment is detached are dropped by the isAdded
     * check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                switch (msg.what) {
                    // The file is opened only while the progress dialog is still showing, so the
                    // dialog acts as a guard that the request is still current.
                    case DOWNLOAD_SUCCESS_OPEN://直接打开文件
                        File file = (File) msg.obj;
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            IntentUtil.toFileActivity(mContext, file.getPath());
                        }
                        break;
                    case DOWNLOAD_ERROR://下载失败
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The failure toast is shown even when the dialog is already gone.
                        Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备详情");
        // Another screen sets this preference flag after a probe name changes. It is reset before
        // the query so the refresh happens once per change.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_detail", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", false);
            queryDeviceDetailInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result refreshes the details, whatever the request or result code. This
        // covers the network setup screens started with request code 1001.
        queryDeviceDetailInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The manual is cached as the device type name plus ".pdf" under a Manual folder in
            // the app's external files directory. For example, a type named "T1" maps to
            // Manual/T1.pdf. An existing, non-empty file is opened at once, and only a missing or
            // zero-length file triggers a download.
            case R.id.tv_instructions_view:
                String instructions_path = getActivity().getExternalFilesDir(null).getPath() + "/Manual";
                final File dir = new File(instructions_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = device.getDeviceTypeName() + ".pdf";
                final File file = new File(dir, fileName);
                if (file.exists() && file.length() > 0) {
                    IntentUtil.toFileActivity(mContext, file.getPath());
                } else {
                    //本地文件不存在或者文件大小为0，则重新下载文件
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgress(0);
                    mProgressDialog.show();
                    // The HTTP download blocks, so it runs on a separate thread. Its outcome is
                    // returned only through handler.
                    new Thread() {//这里要说明 要开启子线程
                        @Override
                        public void run() {
                            //先下载到临时文件，成功后再重命名
                            String tempName = device.getDeviceTypeName() + "_temp.pdf";
                            File tempFile = new File(dir, tempName);
                            String path = tempFile.getAbsolutePath();
                            File downloadFile = downLoad(device.getManualUrl(), path, mProgressDialog);
                            Message message = Message.obtain();
                            if (downloadFile != null) {
                                // If the rename fails, the temp file is removed and the error path
                                // runs, so a later tap downloads again.
                                boolean success = downloadFile.renameTo(file);
                                if (success) {
                                    message.obj = file;
                                    message.what = DOWNLOAD_SUCCESS_OPEN;//成功后再打开文件
                                } else {
                                    if (tempFile.exists()) tempFile.delete();
                                    message.what = DOWNLOAD_ERROR;//下载失败信息
                                }
                            } else {
                                if (tempFile.exists()) tempFile.delete();
                                message.what = DOWNLOAD_ERROR;//下载失败信息
                            }
                            handler.sendMessage(message);
                        }
                    }.start();
                }
                break;
            case R.id.tv_more:
                // device is null until the first detail response, so the popup is refused with a
                // wait message until then.
                if (device != null) {
                    showPopup();
                } else {
                    Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_charge:
                // Depends on the host activity holding a NoScrollViewPager with id viewpager. It
                // jumps to that pager's last page.
                NoScrollViewPager viewPager = (NoScrollViewPager) getActivity().findViewById(R.id.viewpager);
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                break;
            case R.id.rl_detail:
                // Toggles the details block and rotates the arrow, 180 degrees when open and 0
                // when closed.
                if (ll_detail.getVisibility() == View.VISIBLE) {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.animate().rotation(0);
                } else {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.animate().rotation(180);
                }
                break;
            case R.id.device_name:
                // Only a setStatus of 1 from the arguments allows renaming or changing the time
                // zone. Any other value shows the permission-denied toast.
                if (setStatus == 1) {
                    renameDialog();
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_timezone:
                if (setStatus == 1) {
                    // The picker opens only after queryTimeZoneDict has filled the labels. The
                    // value it returns is passed on as a label, and modifyDevice converts it back
                    // to a data code. Exceptions from the picker are caught and ignored.
                    if (timeZoneList.size() > 0) {
                        try {
                            PickerUtils.onPickerTimezone(getActivity(), tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                                @Override
                                public void onPickClick(String id) {
                                    modifyDevice("timeZone", id);
                                }
                            });
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_trade:
                // The picker position indexes tradeBeanList because the two lists are built in the
                // same order. The label is shown before the request, and a request is sent only
                // when the choice differs from the loaded tradeId or none was set.
                if (tradeList.size() > 0) {
                    PickerUtils.onSinglePicker(getActivity(), tv_trade, tradeList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String date) {
                            TradeResponse.DataBean tradeBean = tradeBeanList.get(position);
                            tv_trade.setText(tradeBean.getLabel());
                            int tradeId = tradeBean.getDataValue();
                            // device.getTradeId is not updated after changeTrade succeeds, so this
                            // comparison keeps using the value from the last detail load.
                            if (device.getTradeId() == null || tradeId != device.getTradeId()) {
                                changeTrade(tradeId);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_scenes:
                if (scenesList.size() > 0) {
                    PickerUtils.onSinglePicker(getActivity(), tv_scenes, scenesList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String date) {
                            // Positions index casesList because empty-label cases were left out of
                            // both lists together.
                            DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(position);
                            tv_scenes.setText(casesBean.getLabel());
                            int typeScenes = casesBean.getDataValue();
                            // On success changeDeviceScenes closes the host activity, so no local
                            // update of the scene is needed.
                            if (typeScenes != device.getTypeScenes()) {
                                changeDeviceScenes(typeScenes);
                            }
                        }
                    });
                }
                break;
            case R.id.iv_sim_or_wifi:
                // Each wifiType value selects a network setup screen. Types 4, 6, 7 and 8 also
                // pass the device GUID, any other non-null value gets the default Wi-Fi screen,
                // and null does nothing. Every screen is started with request code 1001, and its
                // result triggers onActivityResult.
                Integer wifiType = device.getWifiType();
                if (wifiType != null) {
                    switch (wifiType) {
                        case 1:
                            IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                            break;
                        case 2:
                            IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                            break;
                        case 3:
                            IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                            break;
                        case 4:
                            Map<String, Object> map0 = new HashMap<>();
                            map0.put("guid", device.getDeviceGuid());
                            IntentUtil.startActivity(mContext, SmartLinkConfigActivityNew.class, map0, true, 1001);
                            break;
                        case 5:
                            IntentUtil.startActivity(mContext, BleConfigNetActivity.class, true, 1001);
                            break;
                        case 6:
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("guid", device.getDeviceGuid());
                            IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class, map1, true, 1001);
                            break;
                        case 7://ble json设备配网
                            Map<String, Object> map2 = new HashMap<>();
                            map2.put("guid", device.getDeviceGuid());
                            IntentUtil.startActivity(mContext, BleConfigNetJsonActivity.class, map2, true, 1001);
                            break;
                        case 8://DTU设备配网
                            Map<String, Object> map3 = new HashMap<>();
                            map3.put("guid", device.getDeviceGuid());
                            IntentUtil.startActivity(mContext, BleConfigNetDTUScanActivity.class, map3, true, 1001);
                            break;
                        default:
                            IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Fetches path into savePath with a 5-second connect timeout and returns the file only on HTTP
     * 200; other statuses and exceptions return null. Progress is a percentage of the declared
     * length. For example, 500,000 of 2,000,000 bytes gives 25. The 100L keeps the product in
     * long, since 30,000,000 bytes times 100 would exceed int. With no declared length, progress
     * is not updated.
     */
    public static File downLoad(String path, String savePath, ProgressDialog mProgressDialog) {
        int temp = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);//设置连接超时为5秒
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int contentLength = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(savePath);
                fos = new FileOutputStream(file);
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                int len = 0;
                int curPos = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    curPos += len;
                    if (contentLength > 0) {
                        temp = (int) (curPos * 100L / contentLength);
                        mProgressDialog.setProgress(temp);
                    }
                }
                // The streams are closed here on success. The finally block closes them again
                // quietly on every path and disconnects, so an early exception does not leak them.
                fos.flush();
                fos.close();
                // 关闭数据流
                is.close();
                return file;
            }
        } catch (Exception e) {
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
     * 通过经纬度反向获取地址baidu
     */
    private void getAddressByLocationBaidu(String location) {
        APIAction.getAddressByLocationBaidu(location, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
//                百度地址
                BaiduReverseGeocoding baiduBean = JsonUtils.fromJson(result, BaiduReverseGeocoding.class);
                if (baiduBean.getStatus() == 0) {
                    mAdreessTv.setText(baiduBean.getResult().getFormatted_address());
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 通过经纬度反向获取地址google
     */
    private void getAddressByLocationGoogle(String location) {
        APIAction.getAddressByLocationGoogle(location, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
//                Google地址
                GoogleReverseGeocoding googleBean = JsonUtils.fromJson(result, GoogleReverseGeocoding.class);
                if (googleBean.getStatus().equals("OK")) {
                    if (googleBean.getResults() != null && googleBean.getResults().size() > 0) {
                        mAdreessTv.setText(googleBean.getResults().get(0).getFormatted_address());
                    } else {
                        mAdreessTv.setText("--");
                    }
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 设备详情
     */
    private void queryDeviceDetailInfo() {
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, deviceId + "", new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    if (deviceDetailResponse != null && deviceDetailResponse.getData() != null) {
                        // device is replaced even when the fragment is detached, but rendering and
                        // the follow-up queries run only while it is attached, since they touch
                        // views and resources.
                        device = deviceDetailResponse.getData();
                        if (isAdded()) {
                            initDataView();
                            // These run after initDataView because they read device for the GUID,
                            // the current trade id and the time zone. Each clears and refills the
                            // inherited paramsMap before its request.
                            queryDeviceScenes();
                            queryTradeDict();
                            queryTimeZoneDict(device.getTimeZone());
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the TIME_ZONE dictionary, rebuilds the label list in dictionary order, and shows the
     * label whose data code equals the given time zone. If no code matches, index stays 0 and the
     * first label is shown. An empty time zone shows the fixed Shanghai label without a lookup.
     */
    public void queryTimeZoneDict(final String timezone) {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DictListResponse dictListBean = JsonUtils.fromJson(result, DictListResponse.class);
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListBean.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }
                    if (!TextUtils.isEmpty(timezone)) {
                        int index = 0;
                        for (int c = 0; c < dataBeanList.size(); c++) {
                            if (dataBeanList.get(c).getDataCode().equals(timezone)) {
                                index = c;
                                break;
                            }
                        }
                        tv_timezone.setText(timeZoneList.get(index));
                    } else {
                        tv_timezone.setText("(GMT+08:00)Shanghai");
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the TRADE_TYPE dictionary into the two aligned lists and shows the label whose value
     * equals the device's trade id. With no trade id, the text is left unchanged. An empty or null
     * data list leaves both lists empty, which disables the trade picker.
     */
    public void queryTradeDict() {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    TradeResponse tradeResponse = JsonUtils.fromJson(result, TradeResponse.class);
                    tradeBeanList.clear();
                    tradeList.clear();
                    List<TradeResponse.DataBean> data = tradeResponse.getData();
                    if (data != null && data.size() > 0) {
                        tradeBeanList.addAll(data);
                        Integer tradeId = device.getTradeId();
                        for (TradeResponse.DataBean bean : tradeBeanList) {
                            tradeList.add(bean.getLabel());
                            if (tradeId != null) {
                                if (bean.getDataValue() == tradeId) {
                                    tv_trade.setText(bean.getLabel());
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends the device id and the new trade id, shows the loading indicator for the duration, and
     * shows the server message whether or not the code is 0.
     */
    private void changeTrade(int tradeId) {
        paramsObjectMap.clear();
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Loads the scene cases for this device's GUID. A case whose value equals the device's current
     * scene sets the scene text even if its label is empty, although such a case is not added to
     * the picker lists.
     */
    private void queryDeviceScenes() {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceScenesResponse metaData = JsonUtils.fromJson(result, DeviceScenesResponse.class);
                    casesList.clear();
                    scenesList.clear();
                    List<DeviceScenesResponse.DataBean.CasesBean> cases = metaData.getData().getCases();
                    if (cases != null && cases.size() > 0) {
                        int typeScenes = device.getTypeScenes();
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : cases) {
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                scenesList.add(casesBean.getLabel());
                                casesList.add(casesBean);
                            }
                            if (casesBean.getDataValue() == typeScenes) {
                                tv_scenes.setText(casesBean.getLabel());
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends the device id and the chosen scene. On code 0 it sets the "addDevice" preference flag
     * and finishes the host activity, so the previous screen can reload.
     */
    private void changeDeviceScenes(int typeScenes) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", device.getId());
        paramsObjectMap.put("typeScenes", typeScenes);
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    getActivity().finish();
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
     * Shows a non-cancellable input dialog prefilled with the current name and limited to 1 to 50
     * characters. Emoji are rejected first. An unchanged name just closes the dialog, a blank or
     * whitespace-only name or one over 50 characters shows a toast and keeps the dialog open, and
     * any other name is sent with modifyDevice.
     */
    private void renameDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message).inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input(device.getDeviceName(), device.getDeviceName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String text = input.toString();
                        if (!ContainsEmojiEditText.containsEmoji(text)) {
                            if (!TextUtils.isEmpty(device.getDeviceName())) {
                                if (!device.getDeviceName().equals(text)) {
                                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    } else if (text.length() > 50) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        modifyDevice("deviceName", text);
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                // When the current name is empty, any valid input counts as a
                                // change, so the unchanged check is skipped.
                                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                } else if (text.length() > 50) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    modifyDevice("deviceName", text);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }

                    }
                }).positiveText(R.string.done).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).cancelable(false).show();
    }

    /**
     * Sends one field change keyed by the device id as a string. For "timeZone" the picked label
     * is mapped back to its data code by scanning the dictionary; the last match wins, and an
     * empty code is sent when none matches.
     */
    private void modifyDevice(final String key, final String value) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        if ("timeZone".equals(key)) {
            String dataCode = "";
            for (DictListResponse.DataBean dataBean : dataBeanList) {
                if (dataBean.getLabel().equals(value)) {
                    dataCode = dataBean.getDataCode();
                }
            }
            paramsObjectMap.put(key, dataCode);
        } else {
            paramsObjectMap.put(key, value);
        }
        APIAction.modifyDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // A rename sets the "addDevice" flag, updates the local record and re-renders
                    // the whole view. A time zone change only updates its label, using the picked
                    // label.
                    if (key.equals("deviceName")) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                        device.setDeviceName(value);
                        initDataView();
                    } else if (key.equals("timeZone")) {
                        tv_timezone.setText(value);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fetches the device's permissions again and allows the action only if an entry has the same
     * code and a setStatus of 1. Otherwise it shows the permission-denied toast. The allowed
     * action then runs: transfer and share open the share screen with actionFlag 2 and 1
     * respectively and scenesType 1, and the other three call their request methods.
     */
    private void selectDevicePermission(final String permissionCode) {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DevicePermissionResponse devicePermissionrespone = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    boolean isPermission = false;
                    for (DevicePermissionResponse.DataBean permissionBean : devicePermissionrespone.getData()) {
                        if (permissionCode.equals(permissionBean.getPermissionCode()) && permissionBean.getSetStatus() == 1) {
                            isPermission = true;
                            break;
                        }
                    }
                    if (isPermission) {
                        switch (permissionCode) {
                            case "DEVICE_DETAIL_TRANSFER":
                                Map<String, Object> map = new HashMap<>();
                                map.put("deviceId", device.getId());
                                map.put("actionFlag", 2);
                                map.put("scenesType", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                break;
                            case "DEVICE_DETAIL_SHARE":
                                Map<String, Object> map1 = new HashMap<>();
                                map1.put("deviceId", device.getId());
                                map1.put("actionFlag", 1);
                                map1.put("scenesType", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map1);
                                break;
                            case "DEVICE_DETAIL_DELETE":
                                deleteDevice();
                                break;
                            case "DEVICE_DETAIL_SCRAP":
                                deprecateDevice();
                                break;
                            case "DEVICE_DETAIL_USE_STATUS":
                                startAndStoUseDevice();
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds a new popup on each tap, anchored under the more button and 150 dp wide. A deprecated
     * device keeps only the delete entry, and assetFlag hides the transfer entry.
     */
    private void showPopup() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_popup_device_detail_action, null);
        TextView tv_share = (TextView) layout.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        TextView tv_deprecate = (TextView) layout.findViewById(R.id.tv_deprecate);
        tv_deprecate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Deprecation is refused locally when the device is already deprecated. Otherwise
                // it goes through the confirm dialog and the permission check.
                if(device.isDeprecated()){
                    Toast.makeText(mContext, R.string.toast_device_deprecated, Toast.LENGTH_SHORT).show();
                }else {
                    showActionDialog("DEVICE_DETAIL_SCRAP", String.format(getString(R.string.device_deprecated_title), device.getDeviceName()), getString(R.string.device_deprecated_content));
                }
            }
        });
        TextView tv_stop_use = (TextView) layout.findViewById(R.id.tv_stop_use);
        // The stop-use entry shows the stop-use string only for a device that is in use and not
        // stopped. Every other case shows the email_push_status string.
        if(device.isUseFlag()){
            if (device.isStopUse()) {
                tv_stop_use.setText(R.string.email_push_status);
            } else {
                tv_stop_use.setText(R.string.device_state_stop_use);
            }
        }else{
            tv_stop_use.setText(R.string.email_push_status);
        }
        tv_stop_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // A device in use gets a confirm dialog worded for start or stop, followed by the
                // permission check. A device not in use calls startAndStoUseDevice directly, with
                // no confirmation and no permission check.
                if(device.isUseFlag()){
                    if (device.isStopUse()) {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_start_use_title), device.getDeviceName()), getString(R.string.device_start_use_content));
                    } else {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_stop_use_title), device.getDeviceName()), getString(R.string.device_stop_use_content));
                    }
                }else{
                    startAndStoUseDevice();
                }
            }
        });
        TextView tv_transfer = (TextView) layout.findViewById(R.id.tv_transfer);
        tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_TRANSFER");
            }
        });
        TextView tv_delete = (TextView) layout.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Deletion always asks for confirmation first. The confirm button then runs the
                // permission check for DEVICE_DETAIL_DELETE.
                String message = String.format(getString(R.string.delete_device_title), device.getDeviceName());
                String content = getString(R.string.delete_device_content);
                showActionDialog("DEVICE_DETAIL_DELETE", message, content);
            }
        });
        if (device.isDeprecated()) {
            tv_share.setVisibility(View.GONE);
            tv_deprecate.setVisibility(View.GONE);
            tv_stop_use.setVisibility(View.GONE);
            tv_transfer.setVisibility(View.GONE);
        }

        if (assetFlag) {
            tv_transfer.setVisibility(View.GONE);
        }
        layout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, DensityUtil.dip2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);
        popup.setAnimationStyle(1);
        popup.showAsDropDown(tv_more);
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        List<Long> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        APIAction.deleteDevice(mContext, mOkHttpHelper, deviceIds.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseBean = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseBean.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });

    }

    /**
     * Sends the id list in the same bracketed form to toggle the use state. On code 0 it sets the
     * "addDevice" flag and re-queries the details, so the state text, icons and popup labels
     * reflect the new state.
     */
    private void startAndStoUseDevice() {
        List<Long> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        APIAction.startAndStoUseDevice(mContext, mOkHttpHelper, deviceIds.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseBean = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseBean.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 废弃设备
     */
    private void deprecateDevice() {
        List<Long> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        APIAction.deprecateDevice(mContext, mOkHttpHelper, deviceIds.toString(),
                new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        BaseResponse BaseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                        Toast.makeText(mContext, BaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        if (BaseResponse.getCode() == 0) {
                            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                            queryDeviceDetailInfo();
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        queryDeviceDetailInfo();
    }

    /**
     * Shows a confirm dialog sized to 80% of the screen width. For example, a 1080-pixel-wide
     * display gives 864 pixels. Cancel only closes it. OK closes it and passes actionFlag to
     * selectDevicePermission, which checks permission on the server before it runs the action.
     */
    public void showActionDialog(final String actionFlag, String message, String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        final MaterialDialog bottomSheetDialogFragment = new MaterialDialog.Builder(mContext).customView(view, false)
                .show();
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = bottomSheetDialogFragment.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        bottomSheetDialogFragment.getWindow().setAttributes(p);     //设置生效
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(message);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogFragment.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogFragment.dismiss();
                selectDevicePermission(actionFlag);
            }
        });
    }
}
