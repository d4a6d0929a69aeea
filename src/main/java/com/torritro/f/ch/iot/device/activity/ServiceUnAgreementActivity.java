/*
 * Shows the level and expiry from the passed info, then asks the server whether the agreement is
 * signed and shows that state; the end button is visible only while signed. Confirming the dialog
 * sends the end request. On success it sets the "payResult" preference, shows the unsigned state
 * and closes. Both requests share paramsMap, which is cleared and refilled with deviceId before
 * each one. Both also use the inner Callback, which checks the response code and hands the parsed
 * body to onData.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The device's service while its continuous (auto-renew) agreement runs, from the extras
 * "deviceServiceInfo" and "deviceId": the level, the expiry and whether the agreement with the
 * payment service is still signed. Ending it asks first, then tells the server, which stops the
 * renewals; the service screens reload on return.
 */
public class ServiceUnAgreementActivity extends BaseActivity {

    private long deviceId;
    private TextView tv_agreement_state;
    private Button btn_un_agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_un_agreement);
        DeviceServiceInfoResponse.DataBean info = (DeviceServiceInfoResponse.DataBean) getIntent().getSerializableExtra("deviceServiceInfo");
        // A missing extra yields 0, and that 0 is still sent as the deviceId in both requests.
        deviceId = getIntent().getLongExtra("deviceId", 0);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_service_agreement));
        nav.setBtnRight(-1);
        // Without the info extra, the level and expiry keep whatever text the layout gives them.
        if (info != null) {
            ((TextView) findViewById(R.id.tv_level_name)).setText(info.getLevelName());
            ((TextView) findViewById(R.id.tv_service_expire)).setText(info.getServiceExpiredDate());
        }
        tv_agreement_state = findViewById(R.id.tv_agreement_state);
        btn_un_agreement = findViewById(R.id.btn_un_agreement);
        // The end request is sent only from the dialog's positive button. The negative button just
        // closes the dialog.
        btn_un_agreement.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                .setMessage(R.string.un_agreement_confirm)
                .setPositiveButton(R.string.done, (dialog, which) -> unAgreement())
                .setNegativeButton(R.string.cancel, null).show());
        // This runs after both views are found, because its answer reaches showSigned, which
        // writes to both fields.
        queryAgreementState();
    }

    private void queryAgreementState() {
        // paramsMap is state shared through BaseActivity, so clearing it drops any keys left by an
        // earlier request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.queryAgreementState(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(JSONObject answer) {
                // fastjson's getBooleanValue reads a missing or null "data" as false, which shows
                // the unsigned state and hides the button.
                showSigned(answer.getBooleanValue("data"));
            }
        });
    }

    private void unAgreement() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.unAgreement(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(JSONObject answer) {
                Toast.makeText(mContext, R.string.un_agreement_done, Toast.LENGTH_SHORT).show();
                // The flag is stored before finish, so it is already set when the previous screen
                // resumes.
                PreferenceUtils.setPrefBoolean(mContext, "payResult", true);
                showSigned(false);
                finish();
            }
        });
    }

    /**
     * Keeps the label and the button in step. Signed shows the button, while unsigned sets it to
     * GONE, so it takes no space in the layout.
     */
    private void showSigned(boolean signed) {
        tv_agreement_state.setText(signed ? R.string.agreement_signed : R.string.agreement_unsigned);
        btn_un_agreement.setVisibility(signed ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 0 hands the answer on; any other shows the server's message; 401 signs in again.
     */
    private abstract class Callback extends BaseCallback<String> {
        Callback() {
            // the subclasses' own superclass is not BaseCallback<String>: the body stays text
            mType = String.class;
        }

        /**
         * Called only for response code 0, with the whole body parsed. Implementations read their
         * value under "data".
         */
        abstract void onData(JSONObject answer);

        @Override
        public void onRequestBefore() {
            // addLoad here is matched by removeLoad in each of the three outcomes, which keeps the
            // loading indicator balanced.
            addLoad();
        }

        @Override
        public void onFailure(Request request, Exception e) {
            removeLoad();
        }

        @Override
        public void onSuccess(Response response, String result) {
            removeLoad();
            // The body is parsed twice: once as BaseResponse for the code and message, and again
            // in full for onData.
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                onData(JSONObject.parseObject(result));
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            removeLoad();
            // Only an HTTP 401 leads to signing in again. Other errors just remove the loading
            // indicator.
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
