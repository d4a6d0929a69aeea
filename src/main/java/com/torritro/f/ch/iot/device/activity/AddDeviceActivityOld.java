/*
 * Runs the screen that adds a device from a 20-character identifier, a display name and a time
 * zone. onCreate reads an optional "guid" extra, builds the views, then asks the server for the
 * time zone dictionary. The reply fills two parallel lists and preselects a label. The add button
 * checks the fields, maps the chosen label back to its data code and posts the add request; on
 * success a Wi-Fi device opens a dialog that leads to a network setup screen picked by its
 * wifiType, and other devices return to the main screen. The scanner button opens a QR scanner
 * whose result fills the identifier field through onActivityResult, and both requests reuse the
 * inherited paramsMap, clearing it first.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.GuideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AddDeviceActivityOld extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the scanner launch and matched in onActivityResult, so only that
     * screen's result is handled.
     */
    private static final int REQUEST_CODE_QRCODE = 0x01;
    private NavigationBar mNav;
    private GuideView guideViewAdd;

    private ClearableEditText mCetDeviceGuid;
    private ClearableEditText mCetDeviceName;
    private AppCompatButton mAcbAdd;
    /**
     * Holds the bean parsed from the last scan that contained a '#'; it is read only right after
     * parsing, to copy its guid into the field.
     */
    private QrCodeBean mTempQrCodeBean;
    /**
     * Identifier taken from the launch intent's "guid" extra; initView copies it into the
     * identifier field.
     */
    private String guid;
    private TextView tv_add_by_mac;
    private TextView tv_device_timezone;
    /**
     * Dictionary entries from the last successful time zone reply; checkAndAdd searches them by
     * label to find the data code to send.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Labels in the same order as dataBeanList, so index i here names entry i there; the picker
     * shows these strings.
     */
    private List<String> timeZoneList = new ArrayList<>();
    /**
     * Data code of the chosen time zone, set in checkAndAdd; if no label matches, it keeps its
     * earlier value, which starts as null.
     */
    private String newTimezone;


    /**
     * Sends guid, name and the resolved time zone code through the older API. The loading
     * indicator is added before the request and removed on failure, error or success before the
     * reply is read.
     */
    private void addDeviceOld(String guid, String name) {
        paramsMap.clear();
        paramsMap.put("device.guid", guid);
        paramsMap.put("device.name", name);
        paramsMap.put("device.newTimezone", newTimezone);

        APIActionOld.addDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad(getString(R.string.pd_add_device));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // On failure, a String result is an error code mapped to a toast, "login" calls
                // relogin instead, and any non-String result gets the generic failure toast.
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    if (baseResponse.getResult() instanceof String) {
                        String errorCode = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(errorCode)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("noexist".equals(errorCode)) {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_noexist), Toast.LENGTH_SHORT).show();
                            } else if ("used".equals(errorCode)) {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_added), Toast.LENGTH_SHORT).show();
                            } else if ("hardidinvalid".equals(errorCode)) {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_illegal_hardid), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(errorCode)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The "addDevice" preference is set as soon as the server reports success,
                    // even when the device object below turns out to be null.
                    PreferenceUtils.setPrefBoolean(AddDeviceActivityOld.this, "addDevice", true);
                    // The result arrives as a generic object, so it is written back to JSON and
                    // parsed again to turn it into a DeviceBean.
                    final DeviceBean basicDeviceInfo = JSON.parseObject(JSON.toJSONString(baseResponse.getResult()), DeviceBean.class);
                    if (basicDeviceInfo == null) {
                        return;
                    }
                    boolean isWifiDevice = basicDeviceInfo.isWifi();
                    final int wifiType = basicDeviceInfo.getWifiType();
                    if (isWifiDevice) {
                        // The dialog is made non-cancelable, so the user must pick a button:
                        // confirm goes to Wi-Fi setup, cancel goes back to the main screen.
                        new AlertDialog.Builder(mContext).setTitle(R.string.label_input_add_device_success).setMessage(R.string.label_input_add_device_success_tips).setPositiveButton(R.string.label_input_add_device_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This local map hides the activity's paramsMap and is
                                        // handed to the next screen as extras, marking it as the
                                        // older platform and an add flow.
                                        Map<String, Object> paramsMap = new HashMap<>();
                                        paramsMap.put("newPlatform", false);
                                        paramsMap.put("addDevice", true);
                                        // Only codes 1, 2, 3 and 6 have their own setup screens;
                                        // any other value, for example 5 or 0, falls to the
                                        // generic WiFiConfigActivity.
                                        switch (wifiType) {
                                            case 1:  //SmartLink
                                                IntentUtil.startActivityAndFinish(mContext, SmartLinkConfigActivity.class, paramsMap);
                                                break;
                                            case 2:  //EasyLink
                                                IntentUtil.startActivityAndFinish(mContext, EasyLinkConfigActivity.class, paramsMap);
                                                break;
                                            case 3: //SmartConfig
                                                IntentUtil.startActivityAndFinish(mContext, EsptouchConfigActivity.class, paramsMap);
                                                break;
                                            case 6:  //ESPBluFi_touchConfig
                                                IntentUtil.startActivityAndFinish(mContext, EspBluFiAndTouchConfigActivity.class, paramsMap);
                                                break;
                                            default:
                                                IntentUtil.startActivityAndFinish(mContext, WiFiConfigActivity.class, paramsMap);
                                                break;
                                        }
                                    }
                                }).setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
                            }
                        }).show().setCancelable(false);
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                        IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and stops, so a 19-character
     * identifier with an empty name reports only the length.
     */
    private void checkAndAdd() {
        String guid = mCetDeviceGuid.getText().toString();
        String name = mCetDeviceName.getText().toString();
        String timezone = tv_device_timezone.getText().toString();

        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (guid.length() != 20) {
            Toast.makeText(this, R.string.toast_guid_length, Toast.LENGTH_SHORT).show();
            return;
        }

        // The trim check rejects a name of only spaces: "   " trims to "", which is empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(timezone)) {
            Toast.makeText(this, R.string.toast_timezone_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The loop does not break, so if two entries share the label, the data code of the last
        // one is used.
        for (DictListResponse.DataBean dataBean :
                dataBeanList) {
            if (dataBean.getLabel().equals(timezone)) {
                newTimezone = dataBean.getDataCode();
            }
        }

        addDeviceOld(guid,name);


    }

    private void initView() {
        // HideIMEUtil.wrap is called before the views are looked up.
        HideIMEUtil.wrap(this);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(R.drawable.ic_scaner);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result, so the scan comes back through onActivityResult with
                // REQUEST_CODE_QRCODE.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });
        // The guide shows only when "pre_add_device" is stored as false; with no stored value the
        // default true skips it. Posting to the button defers the call until the current setup has
        // run, so the guide gets a laid-out target.
        if (!PreferenceUtils.getPrefBoolean(mContext, "pre_add_device", true)) {
            mNav.findViewById(R.id.nav_imgBtn_to).post(new Runnable() {
                @Override
                public void run() {
                    showAddGuideView(mNav.findViewById(R.id.nav_imgBtn_to));
                }
            });
        }

        mCetDeviceGuid = (ClearableEditText) findViewById(R.id.et_device_guid);
        mCetDeviceName = (ClearableEditText) findViewById(R.id.et_device_name);
        tv_device_timezone = (TextView) findViewById(R.id.tv_device_timezone);
        tv_device_timezone.setOnClickListener(this);
        mAcbAdd = (AppCompatButton) findViewById(R.id.acb_add);
        mAcbAdd.setOnClickListener(this);
        tv_add_by_mac = (TextView) findViewById(R.id.tv_add_by_mac);
        tv_add_by_mac.setOnClickListener(this);

        // Prefills the identifier from the launch extra; the user can still edit or scan over it.
        mCetDeviceGuid.setText(guid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here without a message.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_QRCODE:
                Bundle bundle = data.getExtras();
                // The scanner's text is read from the "result" extra; a missing bundle or key is
                // ignored, while an empty value shows the QR error toast.
                if (null == bundle || !bundle.containsKey("result")) {
                    return;
                }
                String result = bundle.getString("result", "");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else if (result.contains("#")) {
                    mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                    if (null == mTempQrCodeBean) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                        mCetDeviceGuid.setText(mTempQrCodeBean.getGuid());
                    }
                } else {
                    mCetDeviceGuid.setText(result);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add button validates and submits; the time zone label opens the picker.
            case R.id.acb_add:
                checkAndAdd();
                break;
            case R.id.tv_device_timezone:
                // The picker writes the chosen label into tv_device_timezone, and checkAndAdd
                // later reads it back to find the matching data code.
                PickerUtils.onSinglePickerTimezone(this, tv_device_timezone, timeZoneList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_old);
        Intent intent = getIntent();
        // getExtras is checked first because an intent launched without extras returns null there.
        if (null != intent.getExtras() && intent.getExtras().containsKey("guid")) {
            guid = intent.getStringExtra("guid");
        }
        // initView must run before queryDictByType, since the reply writes into
        // tv_device_timezone, which initView looks up.
        initView();
        queryDictByType();
    }

    /**
     * Loads the TIME_ZONE dictionary and refreshes the lists used by the picker and by
     * checkAndAdd. Failures are silent, and only a 401 error triggers relogin.
     */
    public void queryDictByType() {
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
                // Code 0 marks success; the same JSON is then parsed again as DictListResponse to
                // reach the typed entries.
                if (baseResponse.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // Both lists are cleared and refilled together so their indexes stay aligned
                    // after a repeat query.
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }

                    // preselect the entry matching the system time zone, else the first one
                    String timeZoneId = TimeZone.getDefault().getID();
                    int index = 0;
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).getDataCode().equals(timeZoneId)) {
                            index = i;
                            break;
                        }
                    }
                    tv_device_timezone.setText(timeZoneList.get(index));
                } else {
                    // Any non-zero code shows the server's message and leaves both lists as they
                    // were.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only HTTP 401 is acted on, by sending the user to log in again; other error
                // codes are ignored.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Overlays a shaded guide on the given view, drawing a rounded rectangle around it with the
     * guide image toward its lower left, shifted by the offset. It is kept in a field so the click
     * callback can hide it, and one tap anywhere on the guide dismisses it.
     */
    public void showAddGuideView(View view) {
        ImageView guideImage = new ImageView(mContext);
        guideImage.setImageResource(R.mipmap.img_guide_add);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideImage.setLayoutParams(imgParams);

        guideViewAdd = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)
                .setCustomGuideView(guideImage)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50, 50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAdd.hide();
                    }
                })
                .build();
        guideViewAdd.show();

    }
}
