/*
 * Loads one device's details by its guid through the quick-search API and fills a collapsible info
 * panel, status icons and a probe list. onCreateView inflates and caches the root view once, then
 * starts the first query. Pull-to-refresh reruns the same query. onResume also reruns it when a
 * shared preference flag is set. Each successful response stores the first matching device and
 * passes it to initDataView. That method fills the panel and posts the reverse-geocoded address
 * from a background thread. The probe list adapter holds the arrays field, so initDataView
 * refreshes the list by changing that same list in place.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.adapter.QuickDeviceProbeListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.QuickSearchListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 设备详细信息.
 *
 */
public class QuickDeviceDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DeviceDetailFragment";
    private SwipeRefreshLayout srl_detail;
    private RelativeLayout rl_detail;
    private LinearLayout ll_detail;
    /**
     * 地点（经纬度转换地址）
     */
    private TextView mAdreessTv;
    /**
     * 设备别名
     */
    private TextView mNameTv;
    /**
     * 设备型号
     */
    private TextView mTypeTv;
    /**
     * 设备状态
     */
    private TextView mState;
    /**
     * 创建人
     */
    private TextView mCreatorTv;
    /**
     * 设备唯一编号
     */
    private TextView mguidTv;
    /**
     * 数据时间
     */
    private TextView data_time_idTv;
    private ImageView iv_service_type;
    private ImageView iv_sim_or_wifi;
    private ImageView iv_battery;
    private ImageView iv_device_img;
    private LinearLayout ll_sms, ll_voice;
    private TextView tv_sms_count, tv_voice_count;
    private String guid;
    /**
     * The last device returned by the query. It is replaced only when a response holds at least
     * one entry.
     */
    private QuickSearchListResponse.DataBeanX.ListBean device;
    private QuickDeviceProbeListAdapter mListAdapter;
    /**
     * Backing list owned by mListAdapter. It is refilled in place by initDataView and never
     * reassigned.
     */
    private ArrayList<QuickSearchListResponse.DataBeanX.ListBean.DataBean> arrays = new ArrayList<>();
    private ListView mListView;

    private TextView tv_more;

    private TextView txtExpirationTime;

    private ImageView iv_arrow;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the guid that getInstance stores under the same key.
        guid = getArguments().getString("deviceGuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field. When the pager asks for the view again, the same view
        // comes back without being inflated or queried again. Inflating with a null parent avoids
        // attaching it here.
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment, null);
            initView();
            mListAdapter = new QuickDeviceProbeListAdapter(getActivity(), mListView, arrays);
            mListView.setAdapter(mListAdapter);
            queryDeviceDetailInfo();
        }
        return view;
    }

    private void initView() {
        srl_detail = (SwipeRefreshLayout) view.findViewById(R.id.srl_detail);
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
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
        // The "more" text stays reserved in the layout but hidden.
        tv_more.setVisibility(View.INVISIBLE);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail:
                // Tapping the header toggles the detail section. The arrow turns to 180 degrees
                // when the section collapses and back to 0 when it expands.
                if (ll_detail.getVisibility() == View.VISIBLE) {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.animate().rotation(180);
                } else {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.animate().rotation(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备详情");
        // The flag is reset to false before reloading, so each time it is set it triggers only one
        // reload.
        boolean isModify = PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_detail", false);
        if (isModify) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", false);
            queryDeviceDetailInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }

    private void initDataView() {
        mNameTv.setText(device.getDeviceName());
        mTypeTv.setText(device.getDeviceTypeName());
        // Stopped use has priority over deprecated, and both have priority over the online and
        // alarm state. Example: an offline device with an alarm shows the offline text, a space,
        // then the alarm text. An online device with no alarm shows an empty string.
        if (device.isStopUse()) {
            mState.setText(R.string.device_state_stop_use);
        } else if (device.isDeprecated()) {
            mState.setText(R.string.device_state_deprecated);
        } else {
            String deviceState = "";
            if (!device.isOnlineFlag()) {//离线
                deviceState += getString(R.string.off_line);
            }
            if (device.isAlarmFlag()) {//预警
                deviceState += " " + getString(R.string.device_alarm);
            }
            mState.setText(deviceState);
        }
        mCreatorTv.setText(device.getCreatorName());
        mguidTv.setText(GuidUtil.getGuidToShow(device.getDeviceGuid()));
        // A null or empty real-time timestamp shows the "no data uploaded" text instead.
        if (!TextUtils.isEmpty(device.getGmtRealTimeData())) {
            data_time_idTv.setText(device.getGmtRealTimeData());
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }
        if (!TextUtils.isEmpty(device.getServiceExpiredDate())) {
            // Only the first ten characters of the expiry value are shown. The special colour is
            // applied whenever compare_date returns anything other than 1.
            int exp = DateUtil.compare_date(device.getServiceExpiredDate());
            txtExpirationTime.setText(device.getServiceExpiredDate().substring(0, 10));
            if (exp != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            txtExpirationTime.setText("--");
        }
        // A null count leaves the previous text in the view.
        Integer smsCount = device.getSmsCount();
        if (smsCount != null) {
            tv_sms_count.setText(String.format(getString(R.string.remain_count), smsCount));
        }
        Integer voiceCount = device.getVoiceCount();
        if (voiceCount != null) {
            tv_voice_count.setText(String.format(getString(R.string.remain_count), voiceCount));
        }
        Glide.with(mContext).load(device.getDeviceImg()).placeholder(R.mipmap.ic_device_default).into(iv_device_img);
        // Assumes getVipInfo is non-null for every device returned.
        Glide.with(mContext).load(device.getVipInfo().getLevelIcon()).into(iv_service_type);

        // Battery and network icons appear only for a device that is in use, not stopped and not
        // deprecated. In every other case both icons are hidden.
        if (!device.isStopUse() && device.isUseFlag() && !device.isDeprecated()) {
            if (device.isOnlineFlag()) {//上线
                if (device.getDevicePower() != null) {
                    Integer power = device.getDevicePower();
                    iv_battery.setVisibility(View.VISIBLE);
                    // Lower bounds are exclusive. Example: 80 gives level 4, 75 gives 3, 26 gives
                    // 2, 1 to 25 gives 1, and 0 or less gives 0.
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
                    // Net type 2 selects SIM icons and 1 selects Wi-Fi icons; any other type hides
                    // the icon. Here the top level is inclusive: 80 gives level 4, 51 to 79 gives
                    // 3, 21 to 50 gives 2, 1 to 20 gives 1, and 0 or less gives 0.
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
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        }
                    } else {
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    // When there is no signal value, a Wi-Fi device still shows the lowest Wi-Fi
                    // icon and any other type hides the icon.
                    if (device.getNetType() == 1) {
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    } else {
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                }
            } else {
                // When offline, the battery is always hidden, while a Wi-Fi device keeps the
                // lowest Wi-Fi icon.
                if (device.getNetType() == 1) {
                    iv_sim_or_wifi.setOnClickListener(this);
                    iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                    iv_sim_or_wifi.setVisibility(View.VISIBLE);
                } else {
                    iv_sim_or_wifi.setVisibility(View.GONE);
                }
                iv_battery.setVisibility(View.GONE);
            }
        } else {
            iv_sim_or_wifi.setVisibility(View.GONE);
            iv_battery.setVisibility(View.GONE);
        }

        // Geocoder lookups block, so the address is resolved on a new thread and set back on the
        // UI thread. Both the activity null check and the isAdded check are needed because the
        // fragment may be detached before the lookup ends. Addresses over 20 characters use the
        // smaller sp_30 size. Example: a 25-character address gets sp_30.
        if (device.getGoogleLatitude() != null && device.getGoogleLongitude() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String address = getAddress(Double.parseDouble(device.getGoogleLatitude()), Double.parseDouble(device.getGoogleLongitude()));
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            mAdreessTv.setText(address);
                            if (address.length() > 20) {
                                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Clears any address left from an earlier load when this device has no coordinates.
            mAdreessTv.setText("");
        }
        // The list is refilled in place because the adapter keeps a reference to arrays. A null
        // data list leaves the probe list empty.
        arrays.clear();
        if (device.getData() != null) {
            arrays.addAll(device.getData());
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        queryDeviceDetailInfo();
    }

    /**
     * 设备基本信息
     */
    private void queryDeviceDetailInfo() {
        // The shared parameter map is cleared first so keys from an earlier request do not carry
        // over. The query asks for page 1 with up to 10 results matched on the guid, and only the
        // first result is used.
        paramsObjectMap.clear();
        paramsObjectMap.put("start", 1);
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("guidOrWaybill", guid);
        APIAction.quickSearch(mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String json) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // The JSON is parsed twice. First it is read as a BaseResponse to check the code,
                // and a non-zero code shows the server message. On code 0 it is parsed again as
                // the full search response. An empty list leaves the previous device and views
                // unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    QuickSearchListResponse quickSearchResponse = JsonUtils.fromJson(json, QuickSearchListResponse.class);
                    if (quickSearchResponse.getData().getList() != null && quickSearchResponse.getData().getList().size() > 0) {
                        device = quickSearchResponse.getData().getList().get(0);
                        // The response can arrive after the fragment is detached. In that case the
                        // device is stored but the views are not touched.
                        if (isAdded()) {
                            initDataView();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // An HTTP 401 sends the user to log in again. Other error codes only stop the
                // loading indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private String getAddress(double latitude, double longitude) {
        List<Address> addresses = new ArrayList<>();
        String result = "";
        try {
            Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                try {
                    result = addresses.get(0).getAddressLine(0) + addresses.get(0).getAddressLine(1);
                } catch (Exception e) {
                    result = addresses.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            result = result.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stores the guid in the arguments Bundle, which onCreate reads back.
     */
    public static QuickDeviceDetailFragment getInstance(String guid) {
        QuickDeviceDetailFragment fragment = new QuickDeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceGuid", guid);
        fragment.setArguments(bundle);
        return fragment;
    }
}
