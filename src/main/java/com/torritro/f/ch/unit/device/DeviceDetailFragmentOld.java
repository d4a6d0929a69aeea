/*
 * Shows one device's details and its probe list, refreshes both from the server, and lets the user
 * rename the device, open a Wi-Fi setup screen or start a recharge. The device arrives as a
 * serialized argument through getInstance and is read in onCreate. onCreateView inflates and wires
 * the views once. Every onStart, pull-to-refresh and returning activity result calls getDevice,
 * which swaps in the server copy, refills the shared probe list in place and redraws through
 * initDataView. All three requests reuse the inherited paramsMap, clearing it first, and handle
 * failed responses the same way: a string result of login triggers relogin, and other strings show
 * a toast.
 */
package com.torritro.f.ch.unit.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceProbeListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceDetailFragmentOld extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private static final String TAG = "DeviceDetailFragment";
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mState;
    private TextView mCreatorTv;
    private TextView mProbeCount;
    private TextView mProjectTv;
    private TextView mguidTv;
    private ImageView mIvModifyName;
    private View view;
    /**
     * Current device bean. Each successful getDevice replaces it, so listeners that read it at
     * click time see the latest copy.
     */
    private DeviceBean device;
    /**
     * Backing list handed to the probe adapter. getDevice clears and refills this same instance
     * rather than assigning a new list, so the adapter keeps seeing the current rows.
     */
    private ArrayList<ProbeBean> arrays = new ArrayList<ProbeBean>();
    private ImageView iv_config_wifi;
    private XListView mListView;
    private DeviceProbeListAdapterOld mListAdapter;
    private CustomProgressDialog progressDialog;
    private TextView mAdreessTv;
    private TextView data_time_idTv;
    private TextView tv_call_total;
    private TextView tv_sms_total;
    private LinearLayout ll_sms;
    private TextView txtServiceType;
    private TextView txtExpirationTime;
    private ImageView iv_recharge;

    private TextView tv_sim_time;
    private LinearLayout  linSim;

    private LinearLayout linShow;
    private ImageView iv_more;
    private ImageView iv_up;

    private ImageView iv_sim_tip;
    private SharedPreferences sp;

    /**
     * Pull-to-refresh handler. A refresh disables load-more and refetches only while the fragment
     * is attached.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            mListView.setPullLoadEnable(false);
            if (isAdded()) {
                getDevice();
            }
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Sends the new name for the given device id. On success it sets the addDevice preference
     * flag, updates the local bean and redraws, so the header shows the new name without a
     * refetch. A failure with a string result maps as follows: empty gives a server-error toast,
     * login gives relogin, noauthority gives a permission toast, and anything else gives a generic
     * rename failure. A non-string failure result shows nothing.
     */
    private void doRename(String id, final String oldName,final String name) {
        paramsMap.clear();
        paramsMap.put("device.id", id);
        paramsMap.put("device.name", name);
        APIActionOld.updateDevice(mContext, mOkHttpHelper,paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    device.setName(name);
                    initDataView();
                } else {
                    if(responseModel.getResult() instanceof String){
                        String code = (String) responseModel.getResult();
                        if(TextUtils.isEmpty(code)){
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }else if ("login".equals(code)){
                                relogin();
                        }else if ("noauthority".equals(code)){
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Fetches the device by id and type. The refresh and load-more indicators are stopped on
     * failure, error and success alike, so the pull header never stays spinning.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper,paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // Round-trips the untyped result through fastjson text to bind it to
                    // DeviceBean. A null parse returns early and leaves the current device and
                    // list untouched.
                    DeviceBean deviceGet = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), DeviceBean.class);
                    if (deviceGet == null) {
                        return;
                    }
                    device = deviceGet;
                    // Clears and refills in place. For example, three probes returned replace
                    // whatever rows were shown with exactly those three.
                    arrays.clear();
                    for (int i = 0; i < deviceGet.getProbes().length; i++) {
                        arrays.add(deviceGet.getProbes()[i]);
                    }
                    // The response can land after the fragment is detached. The adapter refresh
                    // and initDataView need views and resources, so they run only while attached;
                    // the device and list are updated either way.
                    if (isAdded()) {
                        mListAdapter.notifyDataSetChanged();
                        initDataView();
                    }
                } else {
                    if(responseModel.getResult() instanceof String){
                        String code = (String) responseModel.getResult();
                        if(TextUtils.isEmpty(code)){
                            if (isAdded()) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }else if ("login".equals(code)){
                                relogin();
                        }else {
                            if (isAdded()) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Factory that stores the bean under the device key, which onCreate reads back. onCreate
     * expects this argument to be present.
     */
    public static DeviceDetailFragmentOld getInstance(DeviceBean deviceBean) {
        DeviceDetailFragmentOld deviceDetailFragment = new DeviceDetailFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", deviceBean);
        deviceDetailFragment.setArguments(bundle);
        return deviceDetailFragment;
    }


    /**
     * Loads the service fee options for this device's guid and subuid behind the progress dialog,
     * which onRequestBefore shows and every outcome dismisses. Only a successful, non-null list
     * opens RechargeActivityOld. It passes the device, its current service type as the preselected
     * choice, and the list as a Serializable extra.
     */
    private void getServiceFeeList() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper,paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // Gson's TypeToken supplies the generic List type so fastjson binds each
                    // element as ServiceFeeVosBean rather than a plain map.
                    Type listType = new TypeToken<List<ServiceFeeVosBean>>(){}.getType();
                    List<ServiceFeeVosBean> listGet = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), listType);
                    if (listGet == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    intent.putExtra("serviceFeeVosBeans", (Serializable) listGet);
                    startActivity(intent);

                } else {
                    if(responseModel.getResult() instanceof String){
                        String code = (String) responseModel.getResult();
                        if(TextUtils.isEmpty(code)){
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }else if ("login".equals(code)){
                                relogin();
                        }else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Copied from the device on each redraw; it decides whether the Wi-Fi configuration icon is
     * shown.
     */
    private boolean wifi;
    private int wifiType; // 1 smartlink 2 easylink 3 esptouch

    /**
     * Writes every field of the current device into the views. It runs after each fetch and after
     * a rename, so it must be safe to repeat. It reassigns the click listeners each time,
     * replacing the previous ones. It also resets text colors before applying highlights, because
     * a highlight from an earlier pass would otherwise stick.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        // An empty address leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(device.getRealAddress())) {
            mAdreessTv.setText(device.getRealAddress());
        }
        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));
        wifi = device.isWifi();
        // Wi-Fi devices show the configuration icon with an online or offline image. Other devices
        // keep the icon's space in the layout but hide it.
        if (wifi) {
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline_config);
            }
        } else {
            iv_config_wifi.setVisibility(View.INVISIBLE);
        }

        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts) + "：" + device.getProbeCount());
        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());
        // A missing time or a non-positive time value counts as no data yet. Otherwise the time is
        // formatted down to the second.
        if(device.getLastDataTime()!=null&&device.getLastDataTime().time>0) {
            String lastDataTime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd HH:mm:ss");
            data_time_idTv.setText(lastDataTime);
        }else{
            data_time_idTv.setText(R.string.data_noup);
        }
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog();
            }
        });

        // wifiType is captured here and read when the icon is tapped. Any value other than 1, 2 or
        // 3 falls back to the generic WiFiConfigActivity.
        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                       break;
                }


            }
        });



        //蜂窝网络
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            // Base colors are set first, so the expiry highlight below overrides them only on the
            // pass where it applies.
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
             tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }

        txtServiceType.setText(device.getServiceTypeNameCn());
        // A null service expiry shows a fixed placeholder character. Otherwise the full timestamp
        // goes to DateUtil.compare_date, and any result other than 1 turns the date the txt_vip
        // color. Only the date part is displayed.
        if (device.getServiceExpiredTime() != null) {
            int isExpired = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String serviceExpiredTime = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            txtExpirationTime.setText(serviceExpiredTime);
            if (isExpired != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            txtExpirationTime.setText("\u65E0");

        }

        //短信
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.white));
            tv_call_total.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_sms_total.setTextColor(getResources().getColor(R.color.black));
            tv_call_total.setTextColor(getResources().getColor(R.color.black));
        }

        // Null limits and counts are treated as zero. For example, limit 50 and count 20 give 30
        // remaining in the normal color. If both are null the line reads 0 of 0, and since 0 >= 0
        // it is highlighted. A count above the limit yields a negative remaining number.
        int all_sms_conf = 0;
        if (device.getSmsPushLimit() != null) {
            all_sms_conf = device.getSmsPushLimit();
        }
        int send_sms = 0;
        if (device.getSmsPushCount() != null) {
            send_sms = device.getSmsPushCount();
        }
        if (send_sms >= all_sms_conf) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int current_sms = all_sms_conf - send_sms;

        tv_sms_total.setText("剩余" + current_sms + "条/共" + all_sms_conf + "条");

        //电话
        int all_call_conf = 0;
        // Same arithmetic and highlight rule as the SMS line, using the call limit and call count.
        if (device.getCallPushLimit() != null) {
            all_call_conf = device.getCallPushLimit();
        }
        int send_call = 0;
        if (device.getCallPushCount() != null) {
            send_call = device.getCallPushCount();
        }

        if (send_call >= all_call_conf) {
            tv_call_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int current_call = all_call_conf - send_call;

        tv_call_total.setText("剩余" + current_call + "条/共" + all_call_conf + "条");

        // Wi-Fi devices hide the SIM row and its tip icon. Otherwise an empty ICCID shows the
        // unbound text and reveals the tip icon, which opens the SIM dialog in onClick.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText(R.string.sim_unbound);
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // A simState of 0 with a paid-month count shows that count through the sim_last
                // format. Otherwise an expiry time shows its date, highlighted when compare_date
                // does not return 1. With neither, the SIM text keeps its previous value.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int simPayMonth = device.getSimPayMonth();
                    tv_sim_time.setText(String.format(getString(R.string.sim_last), simPayMonth));
                } else if (device.getSimExpiredTime() != null) {

                    int isExpired = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                    String simTime = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");
                    if (isExpired != 1) {
                        tv_sim_time.setText(simTime);
                        tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                    } else {
                        tv_sim_time.setText(simTime);
                     }
                }
            }
        }


    }


    /**
     * Binds the views from the inflated layout and registers this fragment as the click listener
     * for the recharge, SIM tip, more and up icons. It must run before initDataView, which writes
     * to all of these fields.
     */
    private void initView() {
        mAdreessTv = (TextView) view.findViewById(R.id.device_address);
        mNameTv = (TextView) view.findViewById(R.id.device_name);
        mTypeTv = (TextView) view.findViewById(R.id.device_type);
        mState = (TextView) view.findViewById(R.id.device_state);
        mCreatorTv = (TextView) view.findViewById(R.id.project_creator);
        mProbeCount = (TextView) view.findViewById(R.id.probe_count);
        mProjectTv = (TextView) view.findViewById(R.id.device_project);
        mguidTv = (TextView) view.findViewById(R.id.device_guid);
        mguidTv.setTextIsSelectable(true);
        data_time_idTv = (TextView) view.findViewById(R.id.data_time_id);
        mIvModifyName = (ImageView) view.findViewById(R.id.iv_device_modify);
        iv_recharge = (ImageView) view.findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);
        iv_config_wifi = (ImageView) view.findViewById(R.id.iv_config_wifi);
        view.findViewById(R.id.imgInstall).setOnClickListener(this);
        // The install icon gets a listener but is made invisible, so it cannot be tapped.
        view.findViewById(R.id.imgInstall).setVisibility(View.INVISIBLE);

        ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
        tv_sms_total = (TextView) view.findViewById(R.id.tv_sms_total);
        ll_sms.setVisibility(View.VISIBLE);

        tv_call_total = (TextView) view.findViewById(R.id.tv_call_total);
        linSim = (LinearLayout) view.findViewById(R.id.linSim);
        tv_sim_time = (TextView) view.findViewById(R.id.tv_sim_time);
        iv_sim_tip = (ImageView) view.findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);

        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        iv_up = (ImageView) view.findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);

        linShow = (LinearLayout) view.findViewById(R.id.linShow);
        txtServiceType = (TextView) view.findViewById(R.id.txtServiceType);
        txtExpirationTime = (TextView) view.findViewById(R.id.txtExpirationTime);

        mListView = (XListView) view.findViewById(R.id.xl_probe_data);
    }


    /**
     * Prompts for a new name, prefilled with the current one and limited to 1 to 50 characters.
     * autoDismiss(false) keeps the dialog open so an invalid entry can be corrected. The callback
     * closes the dialog itself, but only on a valid change or an unchanged name.
     */
    private void renameDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name = input.toString();

                        // Checks run in order: emoji, unchanged name, empty, over 50. For example,
                        // with current name Pump A, entering Pump A closes the dialog with no
                        // request. A 51-character entry shows a toast and leaves the dialog open.
                        if (!ContainsEmojiEditText.containsEmoji(name)) {
                            if (!TextUtils.isEmpty(device.getName())) {
                                if (!device.getName().equals(name)) {
                                    if (!TextUtils.isEmpty(name)) {
                                        if (name.length() > 50) {
                                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            doRename("" + device.getId(), device.getName(), name);
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                // With no current name there is nothing to compare, so any
                                // non-empty name of at most 50 characters is sent.
                                if (!TextUtils.isEmpty(name)) {
                                    if (name.length() > 50) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        doRename("" + device.getId(), device.getName(), name);
                                    }

                                } else {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }

                    }
                }).positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                }).autoDismiss(false).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The inflated view is kept in a field and returned on later calls. As a result, initView, the
     * list setup and the adapter are created only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment_old, null);
            initView();
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setParentIsScrollView(true);
            // The divider color follows dark mode: black in dark mode, light gray otherwise, one
            // pixel high in both.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                mListView.setDivider(new ColorDrawable(0xFF000000));
            } else {
                mListView.setDivider(new ColorDrawable(0xFFEEEEEE));
            }
            mListView.setDividerHeight(1);
            // The adapter shares the arrays instance, so getDevice's in-place refill plus
            // notifyDataSetChanged updates the rows.
            mListAdapter = new DeviceProbeListAdapterOld(getActivity(), mListView, arrays, device);
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches on every start, so returning from another screen shows current data; on the
        // first start this is the probe list's first load.
        mListView.firstLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is read before any view exists, so onCreateView and the first getDevice
        // already have it. The progress dialog is created once here and reused for every fee
        // request.
        device = (DeviceBean) getArguments().getSerializable("device");

        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);

        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request and result code, including a cancelled Wi-Fi setup.
        getDevice(); //刷新设备
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking brackets the visible period under one page name: onResume starts it
        // and onPause ends it.
        MobclickAgent.onPageEnd("设备详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备详情");
    }


    @Override
    public void onClick(View v) {
        // iv_more and iv_up work as a pair. Expanding shows linShow and swaps more for up, and
        // collapsing reverses it, so exactly one of the two icons is visible.
        switch (v.getId()) {
            case R.id.iv_sim_tip:
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_title_sim)
                        .titleGravity(GravityEnum.CENTER)
                        .content(R.string.dialog_content_sim)
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_recharge:
                // Recharge first fetches the fee options; the recharge screen opens only from that
                // request's success callback.
                getServiceFeeList();

                break;

            case R.id.iv_more:
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;

            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;
        }

    }

}
