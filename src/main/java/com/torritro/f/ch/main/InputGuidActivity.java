/*
 * Lets the user enter a device GUID, by typing it or by scanning a QR code, and then opens the
 * matching add-device screen. The scan icon starts ScanQRActivity for a result, and
 * onActivityResult copies the scanned GUID into the input field. The next button rejects an empty
 * field and otherwise calls checkGuid. A successful old-API check opens AddDeviceActivityOld; any
 * other answer falls through to getDeviceTypeByGuid, which picks the BLE DTU scan screen or
 * AddDeviceActivity from the first device type returned. The from extra is passed on to the
 * scanner and to the add-device screens, and onResume closes this screen once the addDevice
 * preference is true.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivityOld;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeByGuidResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class InputGuidActivity extends BaseActivity {

    /**
     * Request code sent when the scanner is launched; onActivityResult acts only on results that
     * carry this code together with RESULT_OK.
     */
    private final static int REQUEST_CODE_QRCODE = 1;
    private NavigationBar mNav;
    private ClearableEditText mCetDeviceGuid;
    private AppCompatButton acb_next;

    /**
     * The caller's from extra, passed unchanged to the scanner and to whichever add-device screen
     * opens; it is null when the intent lacks it.
     */
    private String from;
    /**
     * Parsed content of the last scan that contained '#'. Only its GUID is used, to fill the input
     * field, and it is null after a failed parse.
     */
    private QrCodeBean mTempQrCodeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_guid);
        initView();
        // Reading this after initView is fine because both click listeners read the field when
        // tapped, not when they are created.
        from = getIntent().getStringExtra("from");
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(R.drawable.ic_scaner);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code is what ties the scanner's answer back to onActivityResult.
                Map<String, Object> data = new HashMap<>();
                data.put("from",from);
                IntentUtil.startActivity(mContext, ScanQRActivity.class, data, true, REQUEST_CODE_QRCODE);
            }
        });

        mCetDeviceGuid = (ClearableEditText) findViewById(R.id.et_device_guid);

        acb_next = (AppCompatButton) findViewById(R.id.acb_next);
        acb_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent exactly as typed. Only a zero-length entry stops here, with a
                // toast.
                String guid = mCetDeviceGuid.getText().toString();
                if (TextUtils.isEmpty(guid)) {
                    Toast.makeText(mContext, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                checkGuid(guid);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                // The empty default sends a present but null result into the error toast below.
                String result = bundle.getString("result", "");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Text containing '#' is parsed as structured QR content; a null parse shows
                    // the error toast and leaves the field unchanged. Text without '#', such as
                    // 12345, is copied into the field as the GUID.
                    if (result.contains("#")) {
                        mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                        if (mTempQrCodeBean == null) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                            mCetDeviceGuid.setText(mTempQrCodeBean.getGuid());
                        }
                    } else {
                        mCetDeviceGuid.setText(result);
                    }
                }
            }
        }
    }

    /**
     * Checks the GUID through the old API and shows the loading indicator until any outcome
     * arrives. A successful response sends the GUID to the old add-device flow, and any other
     * response passes the same GUID to getDeviceTypeByGuid. Failure and error only hide the
     * indicator, so the screen stays open for another try.
     */
    private void checkGuid(final String guid) {
        // paramsMap is shared by this screen's requests, so it is cleared first to keep keys from
        // an earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("guid", guid);
        APIActionOld.checkGuid(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    getDeviceTypeByGuid(guid);
                } else {
                    Intent intent = new Intent(mContext, AddDeviceActivityOld.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("from",from);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so going back from the
                    // add-device screen skips it.
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }


    /**
     * Asks the newer API for the device type of the GUID, with no loading indicator. A nonzero
     * code shows the server message and closes the screen. With code 0, the first data entry
     * decides the route: netType 1 with wifiType 8 opens the BLE DTU scan screen with
     * addDevice=true and the GUID. Any other pair, such as netType 1 with wifiType 2, opens
     * AddDeviceActivity, and so does a missing or empty list.
     */
    private void getDeviceTypeByGuid(final String guid) {
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        APIAction.getDeviceTypeByGuid(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }


            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to read the code, then, only
                // when the code is 0, as DeviceTypeByGuidResponse to get the data list.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    DeviceTypeByGuidResponse deviceTypeByGuidResponse = JsonUtils.fromJson(result, DeviceTypeByGuidResponse.class);
                    if (deviceTypeByGuidResponse.getData() != null && deviceTypeByGuidResponse.getData().size() > 0) {
                        // Only the first entry is looked at; any later entries are ignored.
                        DeviceTypeByGuidResponse.DataDTO dto = deviceTypeByGuidResponse.getData().get(0);
                        if (dto.getNetType() == 1 && dto.getWifiType() == 8) {
                            // The from extra is not passed on this route, unlike the
                            // AddDeviceActivity routes.
                            Map<String, Object> data = new HashMap<>();
                            data.put("addDevice",true);
                            data.put("guid",guid);
                            IntentUtil.startActivityAndFinish(mContext, BleConfigNetDTUScanActivity.class, data);
                        } else {
                            Intent intent = new Intent(mContext, AddDeviceActivity.class);
                            intent.putExtra("guid", guid);
                            intent.putExtra("from",from);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(mContext, AddDeviceActivity.class);
                        intent.putExtra("guid", guid);
                        intent.putExtra("from",from);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 gets a reaction, a call to relogin; other errors and failures leave
                // the screen as it is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked each time the screen comes to the foreground, including its first start, so
        // while the preference stays true the screen closes itself at once. The false default
        // keeps the screen open when the key has never been written.
        if (PreferenceUtils.getPrefBoolean(mContext,"addDevice",false)){
            finish();
        }
    }
}
