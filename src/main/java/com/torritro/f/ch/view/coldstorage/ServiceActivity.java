/*
 * Shows a device's name, service type and expiry date, and renews its service. The device comes
 * from the extra "device". The recharge button asks the old platform for that device's service
 * fees; once a list arrives, it opens the old recharge screen with the device, the fee list and
 * the device's current service type. Without a device nothing is filled in and the button gets no
 * action.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A device's service screen, opened from the expiring-device list with the device (a DeviceBean) under the extra
 * "device": it shows the device's service and when it expires, and renews it through the old recharge screen with
 * the service fees the platform offers, as the old cold storage detail screen does.
 */
public class ServiceActivity extends BaseActivity {

    private DeviceBean device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_service);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_device_service));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        if (device == null) {
            // Returning here leaves the button without a listener, so getServiceFeeList never runs
            // with a null device.
            return;
        }
        // The expiry time's millisecond value is formatted as year-month-day in the phone's
        // default time zone, and "--" is shown when no expiry is set.
        String expired = device.getServiceExpiredTime() == null ? "--"
                : new SimpleDateFormat("yyyy-MM-dd").format(new Date(device.getServiceExpiredTime().time));
        ((TextView) findViewById(R.id.tv_content)).setText(device.getName() + "\n" + device.getServiceTypeNameCn() + "\n到期时间：" + expired);
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request, so the fees are fetched fresh every time rather
                // than kept.
                getServiceFeeList();
            }
        });
    }

    private void getServiceFeeList() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // This addLoad is matched by one removeLoad in each of the three endings below.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The count is released first, so the dialog also closes when the reply is a
                // failure answer.
                removeLoad();
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseModel.isSuccess()) {
                    // A "login" result sends the user to sign in again; any other failure gets the
                    // server-error toast.
                    if ("login".equals(baseModel.getResult())) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The anonymous subclass captures the full List<ServiceFeeVosBean> type, so the
                // result is parsed into fee beans and not plain maps.
                Type listType = new TypeToken<List<ServiceFeeVosBean>>() {
                }.getType();
                // The untyped result is written back to JSON text and read again as the typed
                // list.
                List<ServiceFeeVosBean> fees = JSON.parseObject(JSON.toJSONString(baseModel.getResult()), listType);
                if (fees == null) {
                    // A null result parses to null and opens nothing, while an empty list still
                    // opens the recharge screen.
                    return;
                }
                Intent intent = new Intent(mContext, RechargeActivityOld.class);
                intent.putExtra("device", device);
                intent.putExtra("serviceFeeVosBeans", (Serializable) fees);
                intent.putExtra("chooseServiceType", device.getServiceType());
                startActivity(intent);
            }
        });
    }
}
