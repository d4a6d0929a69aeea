/*
 * Binds a list of device summaries to ListView rows and handles each row's action text. getView
 * fills a row with name, GUID, monitoring state, up to four probe readings via setProbeValue, the
 * device image, and battery and network icons. It also dims rows for inactive or offline devices.
 * Tapping the action text calls selectDevicePermission, which asks the server for the user's
 * permission on that device and, when granted, opens PlcDetailActivity or DeviceDetailActivity
 * depending on typeScenes. addLoad and removeLoad wrap that request with a progress dialog held in
 * one field.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.plc.PlcDetailActivity;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The list is kept by reference, not copied, so later edits the caller makes to it are what
 * getCount and getView read.
 */
public class DeviceListAdapter extends BaseAdapter {
    private static final String TAG = DeviceListAdapter.class.getSimpleName();
    /**
     * Used to inflate rows, read colors, load images with Glide, show toasts and dialogs, and
     * start activities.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<DeviceListResponse.DataBeanX.ListBean> list;
    /**
     * The dialog shown during the permission request; addLoad replaces it on every call and
     * removeLoad reads it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Scene flag; when 99, rows hide the device image and taps open PlcDetailActivity with the PLC
     * manufacturer added. It stays 0 with the two-argument constructor, which gives the ordinary
     * behaviour.
     */
    private int typeScenes;

    public DeviceListAdapter(Context context, List<DeviceListResponse.DataBeanX.ListBean> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    /**
     * Same as the two-argument constructor, but also records typeScenes, which changes both how
     * rows look and which detail screen a tap opens.
     */
    public DeviceListAdapter(Context context, List<DeviceListResponse.DataBeanX.ListBean> list,int typeScenes) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.typeScenes = typeScenes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean at position i directly, so callers must pass a position below getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a device only while the list is
        // not reordered.
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then stored as the row's
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout attributes on the item's root are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.device_list_item_new, null);
            viewHolder.ll_device = convertView.findViewById(R.id.ll_device);
            viewHolder.device_name = convertView.findViewById(R.id.device_name);
            viewHolder.tv_guid = convertView.findViewById(R.id.tv_guid);
            viewHolder.tv_state = convertView.findViewById(R.id.tv_state);
            viewHolder.tv_device_type = convertView.findViewById(R.id.tv_device_type);
            viewHolder.iv_service_type = convertView.findViewById(R.id.iv_service_type);
            viewHolder.tv_charge = convertView.findViewById(R.id.tv_charge);
            viewHolder.iv_sim_or_wifi = convertView.findViewById(R.id.iv_sim_or_wifi);
            viewHolder.iv_battery = convertView.findViewById(R.id.iv_battery);
            viewHolder.iv_device_type = convertView.findViewById(R.id.iv_device_type);
            viewHolder.ll_probe_detail = convertView.findViewById(R.id.ll_probe_detail);//探头数据部分
            viewHolder.ll_probe1 = convertView.findViewById(R.id.ll_probe1);
            viewHolder.iv_probe1 = convertView.findViewById(R.id.iv_probe1);
            viewHolder.tv_probe1_value = convertView.findViewById(R.id.tv_probe1_value);
            viewHolder.tv_probe1_unit = convertView.findViewById(R.id.tv_probe1_unit);
            viewHolder.ll_probe2 = convertView.findViewById(R.id.ll_probe2);
            viewHolder.iv_probe2 = convertView.findViewById(R.id.iv_probe2);
            viewHolder.tv_probe2_value = convertView.findViewById(R.id.tv_probe2_value);
            viewHolder.tv_probe2_unit = convertView.findViewById(R.id.tv_probe2_unit);
            viewHolder.ll_probe3 = convertView.findViewById(R.id.ll_probe3);
            viewHolder.iv_probe3 = convertView.findViewById(R.id.iv_probe3);
            viewHolder.tv_probe3_value = convertView.findViewById(R.id.tv_probe3_value);
            viewHolder.tv_probe3_unit = convertView.findViewById(R.id.tv_probe3_unit);
            viewHolder.ll_probe4 = convertView.findViewById(R.id.ll_probe4);
            viewHolder.iv_probe4 = convertView.findViewById(R.id.iv_probe4);
            viewHolder.tv_probe4_value = convertView.findViewById(R.id.tv_probe4_value);
            viewHolder.tv_probe4_unit = convertView.findViewById(R.id.tv_probe4_unit);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps whatever its previous position set, so every field below is set
            // or reset on each call.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may come from either scene
        // state.
        if (typeScenes == 99) {//区分组件场景，隐藏设备图标
            viewHolder.iv_device_type.setVisibility(View.GONE);
        } else {
            viewHolder.iv_device_type.setVisibility(View.VISIBLE);
        }
        final DeviceListResponse.DataBeanX.ListBean bean = list.get(i);
        viewHolder.device_name.setText(bean.getDeviceName());
        viewHolder.tv_device_type.setText(bean.getDeviceTypeName());
        // The GUID is formatted by GuidUtil.getGuidToShow before it is displayed.
        viewHolder.tv_guid.setText(GuidUtil.getGuidToShow(bean.getDeviceGuid()));
        // The monitor state is a nullable Boolean. True gives the green label, false the gray one,
        // and null clears the text but leaves its previous color.
        if (bean.getMonitorState() != null) {
            if (bean.getMonitorState()) {
                viewHolder.tv_state.setText("监控中");
                viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.green));
            } else {
                viewHolder.tv_state.setText("未开启监控");
                viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
        } else {
            viewHolder.tv_state.setText("");
        }

        //首先隐藏探头，最多显示4个探头数据
        viewHolder.ll_probe1.setVisibility(View.GONE);
        viewHolder.ll_probe2.setVisibility(View.GONE);
        viewHolder.ll_probe3.setVisibility(View.GONE);
        viewHolder.ll_probe4.setVisibility(View.GONE);
        // All four probe slots are hidden before this point, so a recycled row that showed four
        // probes shows none when the data is null or empty.
        if (bean.getData() != null) {
            int probeSize = bean.getData().size();
            if (probeSize > 0) {
                // Each case reveals slots 1 to n in order and fills them from data indexes 0 to
                // n-1. Any size of four or more falls to default, so a device with 6 probes shows
                // only the first 4.
                switch (probeSize) {
                    case 1:
                        //1探头
                        viewHolder.ll_probe1.setVisibility(View.VISIBLE);
                        //探头1数据处理
                        setProbeValue(bean.getData().get(0), viewHolder.iv_probe1, viewHolder.tv_probe1_value, viewHolder.tv_probe1_unit);
                        break;
                    case 2:
                        //2探头
                        viewHolder.ll_probe1.setVisibility(View.VISIBLE);
                        //探头1数据处理
                        setProbeValue(bean.getData().get(0), viewHolder.iv_probe1, viewHolder.tv_probe1_value, viewHolder.tv_probe1_unit);
                        viewHolder.ll_probe2.setVisibility(View.VISIBLE);
                        //探头2数据处理
                        setProbeValue(bean.getData().get(1), viewHolder.iv_probe2, viewHolder.tv_probe2_value, viewHolder.tv_probe2_unit);
                        break;
                    case 3:
                        //3探头
                        viewHolder.ll_probe1.setVisibility(View.VISIBLE);
                        //探头1数据处理
                        setProbeValue(bean.getData().get(0), viewHolder.iv_probe1, viewHolder.tv_probe1_value, viewHolder.tv_probe1_unit);
                        viewHolder.ll_probe2.setVisibility(View.VISIBLE);
                        //探头2数据处理
                        setProbeValue(bean.getData().get(1), viewHolder.iv_probe2, viewHolder.tv_probe2_value, viewHolder.tv_probe2_unit);
                        viewHolder.ll_probe3.setVisibility(View.VISIBLE);
                        //探头3数据处理
                        setProbeValue(bean.getData().get(2), viewHolder.iv_probe3, viewHolder.tv_probe3_value, viewHolder.tv_probe3_unit);
                        break;
                    default:
                        //4探头
                        viewHolder.ll_probe1.setVisibility(View.VISIBLE);
                        //探头1数据处理
                        setProbeValue(bean.getData().get(0), viewHolder.iv_probe1, viewHolder.tv_probe1_value, viewHolder.tv_probe1_unit);
                        viewHolder.ll_probe2.setVisibility(View.VISIBLE);
                        //探头2数据处理
                        setProbeValue(bean.getData().get(1), viewHolder.iv_probe2, viewHolder.tv_probe2_value, viewHolder.tv_probe2_unit);
                        viewHolder.ll_probe3.setVisibility(View.VISIBLE);
                        //探头3数据处理
                        setProbeValue(bean.getData().get(2), viewHolder.iv_probe3, viewHolder.tv_probe3_value, viewHolder.tv_probe3_unit);
                        viewHolder.ll_probe4.setVisibility(View.VISIBLE);
                        //探头4数据处理
                        setProbeValue(bean.getData().get(3), viewHolder.iv_probe4, viewHolder.tv_probe4_value, viewHolder.tv_probe4_unit);
                        break;
                }
            }
        }
        // Glide loads the device image even when the icon is hidden for scene 99; the placeholder
        // shows until the image arrives.
        Glide.with(mContext)
                .asBitmap()
                .load(bean.getDeviceImg())
                .fitCenter()
                .placeholder(R.mipmap.ic_device_default)
                .into(viewHolder.iv_device_type);
        // Both status icons start visible. The online checks below hide them where data is
        // missing, and the inactive check further down can hide them again.
        viewHolder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
        viewHolder.iv_battery.setVisibility(View.VISIBLE);
        if (bean.isOnlineFlag()) {
            //电量
            if (bean.getDevicePower() != null) {
                // Battery thresholds are exclusive lower bounds: above 75 gives level 4, 51 to 75
                // level 3, 26 to 50 level 2, 1 to 25 level 1, and 0 or below level 0. For example,
                // exactly 75 shows level 3.
                Integer power = bean.getDevicePower();
                viewHolder.iv_battery.setVisibility(View.VISIBLE);
                if (power > 75) {
                    viewHolder.iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                } else if (power > 50) {
                    viewHolder.iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                } else if (power > 25) {
                    viewHolder.iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                } else if (power > 0) {
                    viewHolder.iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                } else {
                    viewHolder.iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                }
            } else {
                viewHolder.iv_battery.setVisibility(View.GONE);
            }
            //网络信号
            if (bean.getSignalStrength() != null) {
                // Signal uses 80 as an inclusive bound, then exclusive bounds at 50, 20 and 0. So
                // 80 gives level 4, 51 gives level 3, 50 gives level 2 and 0 gives level 0.
                Integer signalStrength = bean.getSignalStrength();
                if (bean.getNetType() != null) {
                    // netType 2 picks the SIM icon set and 1 the Wi-Fi set; any other value, or
                    // null, hides the icon.
                    if (bean.getNetType() == 2) {
                        //SIM
                        viewHolder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signalStrength >= 80) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                        } else if (signalStrength > 50) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                        } else if (signalStrength > 20) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                        } else if (signalStrength > 0) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                        } else {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                        }
                    } else if (bean.getNetType() == 1) {
                        //WIFI
                        viewHolder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signalStrength >= 80) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                        } else if (signalStrength > 50) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                        } else if (signalStrength > 20) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                        } else if (signalStrength > 0) {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                        } else {
                            viewHolder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        }
                    } else {
                        viewHolder.iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    //无网络类型
                    viewHolder.iv_sim_or_wifi.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iv_sim_or_wifi.setVisibility(View.GONE);
            }
        } else {
            // An offline device shows neither icon, whatever battery and signal values it
            // reported.
            viewHolder.iv_sim_or_wifi.setVisibility(View.GONE);
            viewHolder.iv_battery.setVisibility(View.GONE);
        }

        // Because this runs after the online block, a stopped, disabled or deprecated device is
        // dimmed to 30% opacity and loses both status icons even when it is online.
        if (bean.isStopUse() || !bean.isUseFlag() || bean.isDeprecated()) {
            viewHolder.ll_device.setAlpha(0.3f);
            viewHolder.iv_sim_or_wifi.setVisibility(View.GONE);
            viewHolder.iv_battery.setVisibility(View.GONE);
        } else {
            if (!bean.isOnlineFlag()) {
                //离线
                viewHolder.ll_device.setAlpha(0.3f);
            } else {
                // Full opacity is restored here because a recycled row may have been dimmed.
                viewHolder.ll_device.setAlpha(1f);
            }
        }

        viewHolder.tv_charge.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so a recycled row acts on the bean for its
        // current position, which is captured as final.
        viewHolder.tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询操作权限
                selectDevicePermission(bean);
            }
        });
        return convertView;
    }

    //设置探头显示数据
    private void setProbeValue(DeviceListResponse.DataBeanX.ListBean.DataBean data, ImageView rightIV, TextView valueTV, TextView unitTV) {
        // Only the first entry of the probe's detail list is shown; a null or empty value falls
        // back to a double-dash placeholder.
        String dataValue = data.getDataDetailList().get(0).getValue();
        if (TextUtils.isEmpty(dataValue)) {
            dataValue = "--";
        }
        // A null or empty unit becomes an empty string. The unit is also cleared whenever
        // FormatCheckUtil.isNumber rejects the value, so a reading that is not a number never
        // carries a unit.
        String unit = data.getDataDetailList().get(0).getUnitCode();
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        if (!FormatCheckUtil.isNumber(dataValue)) {
            unit = "";
        }
        // The state picks both the icon and the color. States 1 and 2 use the alarm picture in
        // red, 3 uses the unit picture in orange, and any other value uses the unit picture with
        // the main text color. A missing picture makes the icon INVISIBLE, which keeps its space
        // in the row.
        int alarmLevel = data.getDataDetailList().get(0).getState();
        if (alarmLevel == 1) {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getAlarmPic())) {
                rightIV.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext)
                        .load(data.getDataDetailList().get(0).getAlarmPic())
                        .into(rightIV);
                rightIV.setVisibility(View.VISIBLE);
            }
            valueTV.setTextColor(mContext.getResources().getColor(R.color.red));
            unitTV.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (alarmLevel == 2) {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getAlarmPic())) {
                rightIV.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext)
                        .load(data.getDataDetailList().get(0).getAlarmPic())
                        .into(rightIV);
                rightIV.setVisibility(View.VISIBLE);
            }
            valueTV.setTextColor(mContext.getResources().getColor(R.color.red));
            unitTV.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (alarmLevel == 3) {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getUnitPic())) {
                rightIV.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext)
                        .load(data.getDataDetailList().get(0).getUnitPic())
                        .into(rightIV);
                rightIV.setVisibility(View.VISIBLE);
            }
            valueTV.setTextColor(mContext.getResources().getColor(R.color.orange));
            unitTV.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getUnitPic())) {
                rightIV.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext)
                        .load(data.getDataDetailList().get(0).getUnitPic())
                        .into(rightIV);
                rightIV.setVisibility(View.VISIBLE);
            }
            // The normal text color follows dark mode and is read through the application instance
            // rather than mContext.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                valueTV.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                unitTV.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
            } else {
                valueTV.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                unitTV.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
            }
        }
        // Value, unit, color and icon are all written on every call, so a recycled slot never
        // keeps a previous device's reading.
        valueTV.setText(dataValue);
        unitTV.setText(unit);
    }

    //查询操作权限
    private void selectDevicePermission(final DeviceListResponse.DataBeanX.ListBean dataBean) {
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(mContext);
        Map<String, String> params = new HashMap<String, String>();
        // The device id is sent as a string. onRequestBefore opens the dialog, and each outcome
        // callback closes it.
        params.put("deviceId", String.valueOf(dataBean.getId()));//设备id
        APIAction.selectDevicePermission(mContext, okHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice. It is first parsed as BaseResponse to check the code,
                // and any nonzero code shows the server message as a toast. It is then parsed as
                // DevicePermissionResponse for the permission data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // Null permission data counts as no access and shows the permission-denied
                    // toast instead of opening a screen.
                    if (devicePermissionResponse.getData() != null) {
                        //跳转到设备详情
                        Map<String, Object> map = new HashMap<>();
                        // These keys are passed as they are to IntentUtil.startActivity, so
                        // renaming one changes what the target screen receives. The permission
                        // entry carries the server's data object itself.
                        map.put("deviceId", dataBean.getId());//id
                        map.put("typeId", dataBean.getTypeId());//设备类型id
                        map.put("deviceName", dataBean.getDeviceName());//设备name
                        map.put("deviceGuid", dataBean.getDeviceGuid());//guid
                        map.put("deviceTypeName", dataBean.getDeviceTypeName());//设备type name
                        map.put("gmtRealTimeData", dataBean.getGmtRealTimeData());//刷新时间
                        map.put("permission", devicePermissionResponse.getData());//权限
                        map.put("nodeType", dataBean.getNodeType());//节点类型
                        // select is always 0 and recharge always true for launches from this list.
                        map.put("select", 0);
                        map.put("recharge", Boolean.TRUE);
                        // This is the same flag that hides the row icon; 99 adds plcManufacture to
                        // the map before opening the PLC screen.
                        if (typeScenes == 99) {//判断是否是组件功能---99
                            //PLC设备详情跳转
                            map.put("plcManufacture", dataBean.getPlcManufacture());
                            IntentUtil.startActivity(mContext, PlcDetailActivity.class, map);//跳转至详情
                        } else {
                            //普通物联网设备详情跳转
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, map);//跳转至详情
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // The dialog is closed first on every outcome so it does not stay up after the
                // request ends. Only a 401 goes further: the login screen is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing login
                // instance in the task.
                removeLoad();
                //token失效,需要重新登录
                if (response.code() == 401) {
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure only closes the dialog and shows the user no message.
                removeLoad();
            }
        });
    }


    /**
     * Creates a new dialog that ignores touches outside it, shows it, and stores it in
     * progressDialog, replacing any earlier reference.
     */
    public void addLoad() {
        progressDialog = CustomProgressDialog.createDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        // The null and isShowing checks make this a no-op when no dialog was created or it is
        // already closed, so repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Caches one row's child views; it is created once per inflated row and kept as that row's
     * tag. As a non-static inner class, each instance also holds a reference to the adapter.
     */
    public class ViewHolder {
        public LinearLayout ll_device;
        public TextView tv_guid;
        public TextView device_name, tv_state, tv_device_type;
        public ImageView iv_service_type;
        public TextView tv_charge;
        public ImageView iv_sim_or_wifi, iv_battery, iv_device_type;
        public LinearLayout ll_probe_detail, ll_probe1, ll_probe2, ll_probe3, ll_probe4;
        public ImageView iv_probe1, iv_probe2, iv_probe3, iv_probe4;
        public TextView tv_probe1_value, tv_probe1_unit, tv_probe2_value, tv_probe2_unit;
        public TextView tv_probe3_value, tv_probe3_unit, tv_probe4_value, tv_probe4_unit;
    }
}
