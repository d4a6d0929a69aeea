/*
 * Reads a device GUID and an express number from two fields and posts them to the bind endpoint. A
 * loading indicator covers the request. The screen closes only when the server's reply carries
 * code 0; otherwise the user stays on it with the input intact.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Quick waybill binding: binds an express number to a device GUID through
 * APIAction.bindExpressNumber. The "hasToken" extra tells that the user is signed in.
 */
public class BindWayBillActivity extends BaseActivity {

    private EditText et_device_guid;
    private EditText et_express_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_way_bill);
        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.bind));
        nav_bar.setLeftClickListener(v -> finish());
        et_device_guid = findViewById(R.id.et_device_guid);
        et_express_number = findViewById(R.id.et_express_number);
        Button btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(v -> bind());
    }

    /**
     * Both values are trimmed first, so input made only of spaces counts as empty. The GUID is
     * checked before the number, so only one toast shows per tap.
     */
    private void bind() {
        String deviceGuid = et_device_guid.getText().toString().trim();
        String expressNumber = et_express_number.getText().toString().trim();
        if (TextUtils.isEmpty(deviceGuid)) {
            Toast.makeText(mContext, R.string.label_input_device_guid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(expressNumber)) {
            Toast.makeText(mContext, R.string.toast_input_express_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is cleared first so entries from an earlier request are not sent along.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("expressNumber", expressNumber);
        APIAction.bindExpressNumber(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The indicator shown here is removed in each of the three outcomes below.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Any code other than 0 shows the server's own message and keeps the screen open
                // so the user can retry.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.dialog_title_request_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only HTTP 401 leads to relogin; any other error just hides the indicator, with
                // no message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
