/*
 * Draws one row per DeviceBean in a device list: name, type, up to four probe readings, a VIP
 * badge, a SIM or Wi-Fi icon, an alarm marker and an online or offline state. Each row's charge
 * button starts a two-step request chain. getDevice reloads the device, and getServiceFeeList then
 * fetches its fee options and opens RechargeActivityOld with both. The single progressDialog field
 * is shared across that chain: it is opened before the first request and closed by whichever
 * callback ends the chain, whether on success, failure or server error.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceListAdapterOld extends BaseAdapter {
    private static final String TAG = DeviceListAdapterOld.class.getSimpleName();
    /**
     * May be null; getCount then reports zero rows. getItem and getView index into it directly.
     */
    private List<DeviceBean> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Replaced on every addLoad call, so removeLoad only ever reaches the most recently created
     * dialog.
     */
    private CustomProgressDialog progressDialog;

    public DeviceListAdapterOld(Context context, List<DeviceBean> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * First step of the charge chain. It asks the server for the current state of the row's device
     * by id and type. On success it passes the reloaded device to getServiceFeeList without
     * closing the loading dialog.
     */
    private void getDevice(DeviceBean deviceBean) {
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(mContext);
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("id", String.valueOf(deviceBean.getId()));
        map.put("type", deviceBean.getType());
        APIActionOld.getDevice(mContext, httpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The dialog opened here stays up through the second request, because
                // getServiceFeeList's onRequestBefore is empty.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // The generic result is serialized back to JSON text and parsed again as a
                    // DeviceBean. A null result ends the chain with only the dialog closed.
                    DeviceBean device = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), DeviceBean.class);
                    if (device == null) {
                        removeLoad();
                        return;
                    }
                    // The dialog is closed by the second request's callbacks instead of here.
                    getServiceFeeList(device);
                } else {
                    removeLoad();
                    // Only a String result gives the user feedback. Any other result type on
                    // failure just closes the dialog.
                    if (responseModel.getResult() instanceof String) {
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // The server text "login" opens LoginActivityNew with
                            // FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
                            // LoginActivityNew in the task. An empty or any other text shows the
                            // generic server-error toast.
                            if ("login".equals(msg)) {
                                Intent intent = new Intent(mContext, LoginActivityNew.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Second step of the charge chain. It asks for the fee options of the device, identified by
     * its guid and subuid. On success it starts RechargeActivityOld with the device, its service
     * type and the fee list as extras.
     */
    private void getServiceFeeList(DeviceBean device) {
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("deviceGuid", device.getGuid());
        map.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, httpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Closed first, so every branch after it leaves the dialog dismissed: launch,
                // silent return and error toast alike.
                removeLoad();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // The Gson TypeToken only supplies the generic List<ServiceFeeVosBean> type,
                    // so fastjson builds ServiceFeeVosBean elements instead of plain maps.
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosBeans = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), type);
                    // A null list ends here with no message and no screen change.
                    if (serviceFeeVosBeans == null)
                        return;
                    // The receiving activity reads these extras by the keys "device",
                    // "chooseServiceType" and "serviceFeeVosBeans".
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    mContext.startActivity(intent);
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                Intent intent = new Intent(mContext, LoginActivityNew.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Builds a new dialog on each call that cannot be dismissed by touching outside it. It is
     * shown at once and kept in progressDialog for removeLoad.
     */
    public void addLoad() {
        progressDialog = CustomProgressDialog.createDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Guarded, so it does nothing if addLoad never ran or the dialog is already gone. Several
     * callbacks can therefore call it safely in sequence.
     */
    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled through ViewHolder. Every visibility, image and colour below is set on
        // each bind, in both branches, so no state from the previous device leaks into the row.
        final DeviceBean device = list.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.device_list_item_old, null);
            holder.ll_device = view.findViewById(R.id.ll_device);
            holder.device_name = view.findViewById(R.id.device_name);
            holder.tv_device_type = view.findViewById(R.id.tv_device_type);
            holder.iv_service_type = view.findViewById(R.id.iv_service_type);
            holder.tv_charge = view.findViewById(R.id.tv_charge);
            holder.iv_sim = view.findViewById(R.id.iv_sim);
            holder.iv_sim_or_wifi = view.findViewById(R.id.iv_sim_or_wifi);
            holder.state = view.findViewById(R.id.state);
            holder.alarm = view.findViewById(R.id.alarm);
            holder.ll_probe_detail = view.findViewById(R.id.ll_probe_detail);
            holder.ll_probe1 = view.findViewById(R.id.ll_probe1);
            holder.probe1_value = view.findViewById(R.id.probe1_value);
            holder.ll_probe2 = view.findViewById(R.id.ll_probe2);
            holder.probe2_value = view.findViewById(R.id.probe2_value);
            holder.ll_probe3 = view.findViewById(R.id.ll_probe3);
            holder.probe3_value = view.findViewById(R.id.probe3_value);
            holder.ll_probe4 = view.findViewById(R.id.ll_probe4);
            holder.probe4_value = view.findViewById(R.id.probe4_value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.device_name.setText(device.getName());
        holder.tv_device_type.setText(device.getType());
        int probeCount = device.getProbeCount();
        if (probeCount > 0) {
            holder.ll_probe_detail.setVisibility(View.VISIBLE);
            // All four probe rows are hidden first, so a recycled row that showed more probes than
            // this device has loses the extra rows.
            holder.ll_probe1.setVisibility(View.GONE);
            holder.ll_probe2.setVisibility(View.GONE);
            holder.ll_probe3.setVisibility(View.GONE);
            holder.ll_probe4.setVisibility(View.GONE);

            ProbeBean[] probes = device.getProbes();

            // Cases fall through on purpose. For a count of 3, rows 3, 2 and 1 are shown. Counts 4
            // to 8 show only the first four probes. A count of 1 shows probe 1 alone. A count
            // above 8 matches no case, so the detail area is visible but every probe row stays
            // hidden.
            switch (probeCount) {
                case 1:
                    holder.ll_probe1.setVisibility(View.VISIBLE);
                    setProbeValue(device, probes[0], holder.probe1_value);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    holder.ll_probe4.setVisibility(View.VISIBLE);
                    setProbeValue(device, probes[3], holder.probe4_value);
                case 3:
                    holder.ll_probe3.setVisibility(View.VISIBLE);
                    setProbeValue(device, probes[2], holder.probe3_value);
                case 2:
                    holder.ll_probe2.setVisibility(View.VISIBLE);
                    setProbeValue(device, probes[1], holder.probe2_value);
                    holder.ll_probe1.setVisibility(View.VISIBLE);
                    setProbeValue(device, probes[0], holder.probe1_value);
                    break;
            }
        } else {
            holder.ll_probe_detail.setVisibility(View.GONE);
        }

        holder.iv_service_type.setScaleType(ImageView.ScaleType.FIT_XY);
        int authLevel = device.getAuthLevel();
        int vipLevel = device.getVipLevel();
        // A vipLevel that differs from authLevel gets the expired form of the badge for levels 3,
        // 2 or 1; equal levels get the normal badge. Any level outside 1 to 3 hides the badge in
        // both cases.
        if (authLevel != vipLevel) {
            holder.iv_service_type.setVisibility(View.VISIBLE);
            if (vipLevel == 3) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_svip_expired);
            } else if (vipLevel == 2) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_v2_expired);
            } else if (vipLevel == 1) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_v1_expired);
            } else {
                holder.iv_service_type.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv_service_type.setVisibility(View.VISIBLE);
            if (vipLevel == 3) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_svip);
            } else if (vipLevel == 2) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_v2);
            } else if (vipLevel == 1) {
                holder.iv_service_type.setImageResource(R.mipmap.ic_v1);
            } else {
                holder.iv_service_type.setVisibility(View.INVISIBLE);
            }
        }

        // A Wi-Fi device hides the SIM icon. A SIM device hides it only when it has no ICCID.
        if (device.isWifi()) {
            holder.iv_sim.setVisibility(View.INVISIBLE);
            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
        } else {
            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
            if (TextUtils.isEmpty(device.getSimIccid())) {
                holder.iv_sim.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_sim.setVisibility(View.VISIBLE);
                // The pay-month rule is used when simState is 0 and simPayMonth is set: a positive
                // month count shows the normal icon, and zero or less shows the expired one.
                // Otherwise the expiry time decides. When there is neither, the expired icon is
                // shown.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    if (device.getSimPayMonth() > 0) {
                        holder.iv_sim.setImageResource(R.mipmap.ic_sim);
                    } else {
                        holder.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
                    }
                } else if (device.getSimExpiredTime() != null) {
                    // The expiry time is formatted as "yyyy-MM-dd HH:mm:ss" text. Only a
                    // compare_date result of 1 counts as still valid.
                    if (DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss")) == 1) {
                        holder.iv_sim.setImageResource(R.mipmap.ic_sim);
                    } else {
                        holder.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
                    }
                } else
                    holder.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
            }
        }
        if (device.getAlarm() > 0) {
            holder.alarm.setVisibility(View.VISIBLE);
        } else {
            holder.alarm.setVisibility(View.INVISIBLE);
        }
        // Runs after the badge, SIM and alarm code, so an offline device hides all three whatever
        // was decided above. It is also faded to 30% alpha and labelled offline.
        if (device.isOnline()) {
            holder.ll_device.setAlpha(1.0f);
            holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
            holder.state.setBackground(mContext.getResources().getDrawable(R.color.transparent));
            holder.state.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.state.setText("");
        } else {
            holder.ll_device.setAlpha(0.3f);
            holder.iv_service_type.setVisibility(View.INVISIBLE);
            holder.iv_sim.setVisibility(View.INVISIBLE);
            holder.alarm.setVisibility(View.INVISIBLE);
            holder.iv_sim_or_wifi.setVisibility(View.INVISIBLE);
            holder.state.setBackground(mContext.getResources().getDrawable(R.drawable.logger_status_shape_gray1));
            holder.state.setTextColor(mContext.getResources().getColor(R.color.device_text));
            holder.state.setText(mContext.getResources().getString(R.string.offline));
        }
        holder.tv_charge.setVisibility(View.VISIBLE);
        // A new listener is bound on each getView, capturing this row's device, so a recycled row
        // always charges the device it currently shows.
        holder.tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDevice(device);
            }
        });
        return view;
    }

    public class ViewHolder {
        public LinearLayout ll_device;
        public TextView device_name;
        public TextView tv_device_type;
        public TextView tv_charge;
        public AppCompatImageView iv_sim;
        public AppCompatImageView iv_service_type;
        public AppCompatImageView iv_sim_or_wifi;
        public TextView state;
        public TextView alarm;
        public LinearLayout ll_probe_detail;
        public LinearLayout ll_probe1;
        public LinearLayout ll_probe2;
        public LinearLayout ll_probe3;
        public LinearLayout ll_probe4;
        public TextView probe1_value;
        public TextView probe2_value;
        public TextView probe3_value;
        public TextView probe4_value;
    }

    /**
     * Writes one probe's reading into tv_probe, with its unit appended and a colour chosen from
     * the probe state. States 0 and 5 show the closed text and 255 the error text. States 3 and 7
     * turn the text red and 2 and 6 orange. Any other state shows the value only if the device has
     * ever sent data.
     */
    public void setProbeValue(DeviceBean device, ProbeBean probe, TextView tv_probe) {
        String value = probe.getCurrentValue();
        String unit = probe.getType();
        // For a "%RH" probe, any value containing a minus sign is shown as "0". For example,
        // "-2.5" becomes "0%RH".
        if (!TextUtils.isEmpty(unit) && unit.equals("%RH") && !TextUtils.isEmpty(value)) {
            if (value.contains("-")) {
                value = "0";
            }
        }
        int state = probe.getState();
        // The text colour is reset to the light or dark theme default before the state branches,
        // so a recycled view loses an earlier red or orange. The alarm and warning branches then
        // override it.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_probe.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            tv_probe.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (state == 0 || state == 5)              //探头关闭
            tv_probe.setText(R.string.probe_closed);
        else if (state == 255)
            tv_probe.setText(R.string.probe_error);
        else if (state == 3 || state == 7) {         //报警
            tv_probe.setTextColor(Color.RED);
            if (value != null && value.length() != 0)
                tv_probe.setText(value + unit);
            else
                tv_probe.setText(R.string.probe_error);
        } else if (state == 2 || state == 6) {         //注意
            tv_probe.setTextColor(mContext.getResources().getColor(R.color.orange));
            if (value != null && value.length() != 0)
                tv_probe.setText(value + unit);
            else
                tv_probe.setText(R.string.probe_error);
        } else {        //正常
            // A missing or non-positive last-data time shows "---" instead of the value, even when
            // a value is present.
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                if (value == null || value.length() == 0)
                    tv_probe.setText(R.string.probe_error);
                else
                    tv_probe.setText(value + unit);

            } else
                tv_probe.setText("---");
        }
    }
}
