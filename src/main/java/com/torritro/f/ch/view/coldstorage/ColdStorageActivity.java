/*
 * Shows the parameters of one cold storage for the device passed in, fetched from the old platform
 * by the device's guid, sub id and type. Each field of the reply's result object becomes one
 * "name：value" line; with no fields, a no-data text is shown instead. Two buttons open the detail
 * screen and the alarm screen, and each receives the same device under the extra "device".
 */
package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The cold storage of the device in the extra "data", opened from the old device list for the hospital and
 * vegetable departments: it shows the storage's parameters as the old platform gives them, and leads on to the
 * device's details and its alarms.
 */
public class ColdStorageActivity extends BaseActivity {

    private DeviceBean device;
    private TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage);
        // Without a device the screen still opens with a bare title, but no request is made.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString("冷库" + (device == null ? "" : "：" + device.getName()));
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ColdStorageDetailActivity.class);
            }
        });
        findViewById(R.id.btn_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AlarmListActivity.class);
            }
        });
        if (device != null) {
            getColdStorageDetail();
        }
    }

    private void open(Class<?> screen) {
        // The device travels as the only extra, and it is null when this screen was opened without
        // one.
        Map<String, Object> extras = new HashMap<>();
        extras.put("device", device);
        IntentUtil.startActivity(mContext, screen, extras);
    }

    private void getColdStorageDetail() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubuid", String.valueOf(device.getSubuid()));
        paramsMap.put("deviceType", device.getType());
        APIActionOld.getColdStorageDetail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // This addLoad is matched by the removeLoad in each of the three endings below,
                // which keeps the loading count balanced.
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
                // The count is released before the reply is judged, so the dialog also closes on a
                // failure answer.
                removeLoad();
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A "login" result leads to a new sign-in; any other failure gets the server-error
                // toast.
                if (!baseModel.isSuccess()) {
                    if ("login".equals(baseModel.getResult())) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The parameters come as named values; each is shown on its own line.
                StringBuilder text = new StringBuilder();
                // Converting through fastjson gives a JSONObject only when the result is an
                // object; a list, plain text or null result yields no lines.
                Object params = JSON.toJSON(baseModel.getResult());
                if (params instanceof JSONObject) {
                    for (Map.Entry<String, Object> entry : ((JSONObject) params).entrySet()) {
                        // For example, a result with temperature 5 and humidity 60 gives the lines
                        // "temperature：5" and "humidity：60", in the order the object returns its
                        // entries.
                        text.append(entry.getKey()).append("：").append(entry.getValue()).append('\n');
                    }
                }
                // trim drops the final newline. An empty builder means the result had no fields,
                // so the no-data text is shown.
                tvContent.setText(TextUtils.isEmpty(text) ? getString(R.string.toast_no_data) : text.toString().trim());
            }
        });
    }
}
