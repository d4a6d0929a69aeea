/*
 * Shows one device's details and its probe list, kept current from the server. The device passed
 * in the launching intent under "device" supplies the id and type for getDevice. getDevice runs on
 * every resume, on every returned activity result and on a throttled pull-to-refresh. Its reply
 * replaces the device field, refills the probe list shared with the adapter and redraws the header
 * through initDataView. Clicks lead to a fee-list request that opens the recharge screen, a rename
 * dialog that redraws the header on success, a Wi-Fi setup screen chosen by wifiType, and a
 * show/hide toggle for an extra section. All three requests reuse the inherited paramsMap, so each
 * one clears it before filling it.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceProbeListAdapterOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Response;

/**
 * One onClick handles the recharge, SIM tip and expand/collapse icons; the rename and Wi-Fi icons
 * get their own listeners in initDataView.
 */
public class ColdStorageDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Whether a pull-to-refresh may reach the server. It starts true so the first pull always
     * fetches, and onQuery rewrites it on each later pull.
     */
    private boolean isRefresh = true;
    /**
     * Time in milliseconds of the last pull that was allowed to fetch; zero until the first pull.
     */
    private long lastTime;
    private XListView mListView;
    private DeviceProbeListAdapterOld probeListAdapter;
    /**
     * The same list instance is handed to the adapter in initView, and getDevice clears and
     * refills it in place. Reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<ProbeBean> arrays = new ArrayList<>();
    /**
     * Starts as the intent's copy and is replaced by the server copy after each successful
     * getDevice; every request and initDataView read it.
     */
    private DeviceBean device;
    private NavigationBar nav_bar;
    private TextView mAdreessTv;
    private TextView mNameTv;
    private TextView mState;
    private ImageView mIvModifyName;
    private ImageView iv_recharge;
    private TextView  data_time_idTv;
    private TextView mCreatorTv;

    private LinearLayout ll_sms;
    private TextView tv_sms_total;

    private TextView mProjectTv;
    private TextView mTypeTv;
    private TextView mguidTv;
    private TextView mProbeCount;

    /**
     * Copied from the device in initDataView and read by the Wi-Fi icon's click listener to pick a
     * setup screen.
     */
    private int wifiType;
    private LinearLayout linSim;
    private TextView tv_sim_time;
    private ImageView iv_sim_tip;

    private ImageView iv_more;
    private ImageView iv_up;
    private LinearLayout linShow;
    private TextView txtServiceType;
    private TextView txtExpirationTime;
    /**
     * Mirror of device.isWifi() from the last initDataView; it only decides whether the Wi-Fi icon
     * is shown.
     */
    private boolean wifi;
    private ImageView iv_config_wifi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_device_detail_zh);
        // Read before initView because the adapter built there takes this device, and before
        // onResume because getDevice reads its id and type.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every return to the screen, including the first start, so the header and
        // probes are filled only after the server replies.
        getDevice();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any launched activity returns, such as the Wi-Fi setup screens. Android
        // calls onResume right after this, so such a return fetches twice.
        getDevice();
    }

    private void initView() {
        nav_bar = (NavigationBar)findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.device_detail));

        mAdreessTv = (TextView)findViewById(R.id.device_address);
        mNameTv = (TextView)findViewById(R.id.device_name);
        mTypeTv = (TextView) findViewById(R.id.device_type);
        mState = (TextView) findViewById(R.id.device_state);

        mCreatorTv = (TextView)findViewById(R.id.project_creator);
        mProbeCount = (TextView) findViewById(R.id.probe_count);
        mProjectTv = (TextView)findViewById(R.id.device_project);
        mguidTv =  (TextView)findViewById(R.id.device_guid);
        data_time_idTv = (TextView) findViewById(R.id.data_time_id);
        mIvModifyName = (ImageView) findViewById(R.id.iv_device_modify);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);
        iv_config_wifi = (ImageView) findViewById(R.id.iv_config_wifi);

        // The listener is attached, but the view is hidden and onClick has no case for its id, so
        // it falls to the default branch.
        findViewById(R.id.imgInstall).setOnClickListener(this);
        findViewById(R.id.imgInstall).setVisibility(View.INVISIBLE);

        ll_sms = (LinearLayout)findViewById(R.id.ll_sms);
        tv_sms_total = (TextView)findViewById(R.id.tv_sms_total);
        // The SMS row is always shown; initDataView only fills its text and colour.
        ll_sms.setVisibility(View.VISIBLE);

        linSim = (LinearLayout)findViewById(R.id.linSim);
        tv_sim_time = (TextView) findViewById(R.id.tv_sim_time);
        iv_sim_tip = (ImageView)findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        iv_more = (ImageView)findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_up = (ImageView)findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);
        linShow = (LinearLayout)findViewById(R.id.linShow);
        txtServiceType = (TextView)findViewById(R.id.txtServiceType);
        txtExpirationTime= (TextView)findViewById(R.id.txtExpirationTime);



        mListView = (XListView) findViewById(R.id.xlv_probe);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        // Pulls go through mListViewListener, whose onRefresh applies the one-minute throttle in
        // onQuery.
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);

        // divider
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            // Dark mode gets an opaque black divider, light mode an opaque light grey one; both
            // are ARGB values with full alpha.
            ColorDrawable mDivider = new ColorDrawable(0xff000000);
            mListView.setDivider((mDivider));
        }else{
            ColorDrawable mDivider = new ColorDrawable(0xffeeeeee);
            mListView.setDivider((mDivider));
        }
        // Set after the divider because ListView.setDivider resets the height to the drawable's
        // intrinsic height, which a ColorDrawable does not have.
        mListView.setDividerHeight(1);

        // The adapter receives arrays and the intent's device. Later replies reassign this
        // activity's field, which does not change the object passed here.
        probeListAdapter = new DeviceProbeListAdapterOld(ColdStorageDetailActivity.this, mListView, arrays,device);
        mListView.setAdapter(probeListAdapter);
    }
    /**
     * Throttles pull-to-refresh to one server fetch per minute. A first pull at t=0 finds lastTime
     * 0 and stores it; isRefresh is still true, so it fetches. A pull at t=30 s sees 30000 ms, not
     * over 60000, so isRefresh turns false and only the spinners stop. A pull at t=90 s sees 90000
     * ms, stores the new time and fetches.
     */
    public void onQuery() {
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastTime > 60 * 1000) {
                lastTime = System.currentTimeMillis();
                isRefresh = true;
            } else {
                isRefresh = false;
            }
        }
        if (!isRefresh) {
            // A skipped pull must still stop the header and footer spinners, because no request
            // will arrive to end them.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            getDevice();
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Load-more is turned off on every pull. onLoadMore is empty, and getDevice replaces
            // the whole probe list in one reply.
            mListView.setPullLoadEnable(false);
            onQuery();
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recharge:
                // Fetches the service-fee options first; the recharge screen opens only once they
                // arrive.
                getServiceFeeList();
                break;
            case R.id.iv_sim_tip:
                // Explains why no SIM expiry is shown. The icon is visible only when initDataView
                // finds no SIM ICCID on a non-Wi-Fi device.
                new MaterialDialog.Builder(mContext)
                        .title("温馨提示")
                        .titleGravity(GravityEnum.CENTER)
                        .content("检测您的设备未使用星河物联专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用星河物联SIM卡，详情咨询 0000-00000000。")
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_more:
                // iv_more and iv_up swap visibility, so exactly one of them shows while linShow is
                // expanded or collapsed.
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;
            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Requests the fee list for this device's guid and subuid. A progress dialog is shown before
     * the request and dismissed in every outcome. On success the generic result is round-tripped
     * through fastjson into a typed list and passed, with the device and its service type, to
     * RechargeActivityOld. A null list opens nothing.
     */
    private void getServiceFeeList() {
        // paramsMap is shared by all three requests, so stale keys such as id or device.name are
        // dropped first.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {// 显示进度框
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
            public void onError(Response response, int code, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseModel.isSuccess()) {
                    // The anonymous TypeToken subclass keeps the List<ServiceFeeVosBean> generic
                    // type, which fastjson accepts as a java.lang.reflect.Type for the parse.
                    Type listType = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosList = JSON.parseObject(JSON.toJSONString(baseModel.getResult()), listType);
                    if (serviceFeeVosList == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosList);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    startActivity(intent);
                } else {
                    // Failure handling common to the requests here: login calls relogin, and an
                    // empty or any other String shows the server-error toast. A non-String result
                    // shows nothing.
                    if (baseModel.getResult() instanceof String) {
                        String error_message = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(error_message)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error_message)) {// 需要重新登陆
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
    /**
     * Loads the current device by id and type. Every outcome first stops the list spinners, so a
     * pull never hangs. Success swaps in the new device, copies its probe array into arrays and
     * redraws the header. onRequestBefore is empty, so no progress dialog appears here.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseModel.isSuccess()) {
                    // The local name shadows the field, hence the qualified assignment below. A
                    // null parse leaves the previous device and list untouched.
                    DeviceBean device = JSON.parseObject(JSON.toJSONString(baseModel.getResult()), DeviceBean.class);
                    if(device == null){
                        return ;
                    }
                    ColdStorageDetailActivity.this.device = device;
                    // Cleared and refilled in place so the adapter's list reference stays valid.
                    // For example, a reply with 3 probes leaves arrays at exactly 3 entries,
                    // whatever it held before.
                    arrays.clear();
                    for(int i=0;i<device.getProbes().length;i++){
                        arrays.add(device.getProbes()[i]);
                    }
                    // Notifies only after the list is complete, then redraws the header from the
                    // new device.
                    probeListAdapter.notifyDataSetChanged();
                    initDataView();
                } else {
                    if (baseModel.getResult() instanceof String) {
                        String error_message = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(error_message)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error_message)) {// 需要重新登陆
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Writes every header field from the current device. It runs after each fetch and after a
     * successful rename, so each view it touches is set on every call, not only when its value
     * changes.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        mAdreessTv.setText(device.getRealAddress());
        mTypeTv.setText(device.getType());
        // Wi-Fi devices show the config icon, with an online or offline image. Others hide it with
        // INVISIBLE, which keeps its layout space.
        mState.setText(device.isOnline() ? getResources().getString(R.string.online):getResources().getString(R.string.offline));
        wifi = device.isWifi();
        if(wifi){
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline_config);
            }
        }else{
            iv_config_wifi.setVisibility(View.INVISIBLE);
        }
        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts)+"："+device.getProbeCount());
        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());

        // A null time or a non-positive millisecond value shows the no-data text instead of a
        // formatted date.
        if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
            String lasttime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd HH:mm:ss");
            data_time_idTv.setText(lasttime);
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // Listeners are reassigned on each call, and setOnClickListener replaces the previous one,
        // so repeated redraws don't stack handlers.
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog();
            }
        });

        // Stored in a field so the listener reads the value from the latest redraw.
        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(wifiType){
                    case 1:
                        // wifiType 1 opens SmartLink setup, 2 EasyLink, 3 Esptouch, and any other
                        // value, including 0, the generic screen.
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true,1001);
                        break;
                    case 2:
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true,1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true,1001);
                        break;
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true,1001);
                        break;
                }
            }
        });
        // Base colours are reset on every call because a previous redraw may have left the
        // highlight colour on these views.
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        }else{
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }
        // Both texts start as the service type name. A date overwrites the expiry text only when
        // the service type is above 1 and an expiry time exists.
        txtServiceType.setText(device.getServiceTypeNameCn());
        txtExpirationTime.setText(device.getServiceTypeNameCn());
        if (device.getServiceType() > 1 && device.getServiceExpiredTime() != null) {
            // compare_date gets the full timestamp, but only the date part is shown. Any result
            // other than 1 turns the date to the txt_vip colour.
            int flag = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String endTime = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            if (flag != 1) {
                txtExpirationTime.setText(endTime);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else {
                txtExpirationTime.setText(endTime);
            }
        }
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        }else{
            tv_sms_total.setTextColor(getResources().getColor(R.color.black));
        }
        // Null counts default to 0. Limit 100 and count 30 show 70 remaining of 100 in the normal
        // colour. Limit 0 and count 0 meet count >= limit, so 0 of 0 is shown in txt_vip.
        int smsPushLimit = 0;
        if (device.getSmsPushLimit() != null) {
            smsPushLimit = device.getSmsPushLimit();
        }
        int smsPushCount = 0;
        if (device.getSmsPushCount() != null) {
            smsPushCount = device.getSmsPushCount();
        }
        if (smsPushCount >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        tv_sms_total.setText("剩余" + (smsPushLimit - smsPushCount) + "条/共" + smsPushLimit + "条");

        // Hidden first, so only the non-Wi-Fi, no-ICCID case below makes it visible.
        iv_sim_tip.setVisibility(View.INVISIBLE);

        // Wi-Fi devices hide the whole SIM row with GONE.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText("未绑定星河物联专用SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // SIM state 0 with a month count shows months left. Otherwise the expiry date is
                // shown when present, coloured the same way as the service expiry. With neither,
                // the text from the previous redraw stays.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int payMonth = device.getSimPayMonth();
                    tv_sim_time.setText("剩余" + payMonth + "个月");
                } else {
                    if (device.getSimExpiredTime() != null) {

                        int simflag = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                        String endTime = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");
                        if (simflag != 1) {
                            tv_sim_time.setText(endTime);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        } else {
                            tv_sim_time.setText(endTime);
                        }
                    }

                }
            }
        }
    }
    /**
     * Prompts for a new name, prefilled with the current one and limited by the dialog to 1 to 15
     * characters. Emoji input is rejected with a toast and keeps the dialog open, and an unchanged
     * name closes it with no request. An empty or over-long name shows a toast; anything else
     * closes the dialog and calls doRename. Cancelable is false, so only the negative button
     * closes it.
     */
    private void renameDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString();
                        if (ContainsEmojiEditText.containsEmoji(newName)) {//是否包含表情
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no current name there is nothing to compare, so the other branch's
                        // unchanged-name shortcut is skipped.
                        if (TextUtils.isEmpty(device.getName())) {
                            if (!TextUtils.isEmpty(newName)) {
                                if (newName.length() > 15) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    String deviceId = device.getId()+"";
                                    doRename(deviceId, device.getName(), newName);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (device.getName().equals(newName)) {
                                dialog.dismiss();
                            } else {
                                if (!TextUtils.isEmpty(newName)) {
                                    if (newName.length() > 15) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        String deviceId = device.getId()+"";
                                        doRename(deviceId, device.getName(), newName);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }).positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();
    }
    /**
     * Sends the new name under device.id and device.name. Success sets the addDevice preference,
     * updates the local device and redraws. On failure, login calls relogin, noauthority shows a
     * permission toast, and any other non-empty text shows a rename-failed toast. The failure and
     * error callbacks are empty, so a network problem shows no message.
     */
    private void doRename(String deviceId, final String oldName, final String deviceNewName) {

        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        paramsMap.put("device.name", deviceNewName);

        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseModel.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    // The local copy is updated directly instead of being refetched, so the header
                    // shows the new name at once.
                    device.setName(deviceNewName);
                    initDataView();
                } else {
                    if (baseModel.getResult() instanceof String) {
                        String error_message = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(error_message)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error_message)) {// 需要重新登陆
                            relogin();
                        } else  if ("noauthority".equals(error_message)){
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }
}
