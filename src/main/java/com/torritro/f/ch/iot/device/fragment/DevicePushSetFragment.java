/*
 * Shows and saves a device's alarm push setting: a push switch and four channel boxes whose order
 * gives their codes 1 to 4. After the setting loads, every box change sends the whole state at
 * once. pushSetting holds the last loaded or successfully saved state. showPushSetting writes it
 * back into the boxes with restoring set, so the listeners send nothing, and that is how a failed
 * save rolls the boxes back. The setStatus argument alone enables editing and the apply-to-all
 * button. The inner Callback calls onData only for reply code 0 while the fragment is attached.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.AssetsPushSettingResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab of a device's alarm push settings: whether alarms are pushed, through which channels
 * (1 SMS, 2 WeChat, 3 email, 4 voice) and after how many minutes. Each change is saved at once;
 * the settings may also be applied to all the user's devices. Only with setStatus 1 (the set
 * right of DEVICE_ALARM_SETTING) may anything change.
 */
public class DevicePushSetFragment extends BaseFragment {

    private long deviceId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * 1 enables the boxes and shows the apply button; any other value leaves them read-only and
     * the button hidden.
     */
    private int setStatus;
    private int nodeType;
    private View settings;
    private CheckBox cb_push;
    /**
     * Index i holds the box for channel code i+1: SMS, WeChat, email, voice.
     */
    private CheckBox[] modes;
    private TextView tv_push_delay;
    /**
     * Null until the first load succeeds. Its id is sent with each update, and the listeners are
     * attached only after it is set.
     */
    private AssetsPushSettingResponse.DataBean pushSetting;
    /**
     * True while showPushSetting ticks the boxes, so the change listeners skip saving.
     */
    private boolean restoring;

    public static DevicePushSetFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus, int nodeType) {
        DevicePushSetFragment fragment = new DevicePushSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        bundle.putInt("nodeType", nodeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getLong("deviceId");
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
            setStatus = bundle.getInt("setStatus");
            nodeType = bundle.getInt("nodeType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_push_set, container, false);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.toast_no_data);
        settings = view.findViewById(R.id.ll_push_setting);
        cb_push = view.findViewById(R.id.cb_push);
        tv_push_delay = view.findViewById(R.id.tv_push_delay);
        modes = new CheckBox[]{view.findViewById(R.id.cb_push_sms), view.findViewById(R.id.cb_push_weixin),
                view.findViewById(R.id.cb_push_email), view.findViewById(R.id.cb_push_voice)};
        View apply = view.findViewById(R.id.btn_apply_all);
        boolean canSet = setStatus == 1;
        cb_push.setEnabled(canSet);
        for (CheckBox mode : modes) mode.setEnabled(canSet);
        apply.setVisibility(canSet ? View.VISIBLE : View.GONE);
        // Only the deviceId is sent; a toast confirms on reply code 0.
        apply.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", deviceId);
            APIAction.applyAllDevice(mContext, mOkHttpHelper, params, new Callback() {
                @Override
                void onData(String result) {
                    Toast.makeText(mContext, R.string.toast_apply_all_done, Toast.LENGTH_SHORT).show();
                }
            });
        });
        selectDevicePushSetting();
        return view;
    }

    /**
     * The channels checked, as their codes joined by commas: SMS and email give "1,3".
     */
    static String pushMode(boolean... checked) {
        // Example: (true, false, true, false) gives "1,3". No box checked gives "".
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) codes.add(String.valueOf(i + 1));
        }
        return TextUtils.join(",", codes);
    }

    private void selectDevicePushSetting() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePushSetting(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(String result) {
                pushSetting = JsonUtils.fromJson(result, AssetsPushSettingResponse.class).getData();
                // Without data the settings stay hidden and no listener is attached.
                if (pushSetting == null) return;
                settings.setVisibility(View.VISIBLE);
                // The delay is shown here but not edited.
                tv_push_delay.setText(getString(R.string.push_delay_minute, pushSetting.getPushDelayMinute()));
                // The boxes are ticked before the listeners are attached, so loading sends no
                // save.
                showPushSetting();
                CompoundButton.OnCheckedChangeListener save = (button, isChecked) -> {
                    if (restoring) return;
                    Map<String, Object> params = new HashMap<>();
                    // Each change sends the full state: the push switch plus every checked
                    // channel.
                    params.put("pushEnable", cb_push.isChecked());
                    params.put("pushMode", pushMode(modes[0].isChecked(), modes[1].isChecked(), modes[2].isChecked(), modes[3].isChecked()));
                    updateDevicePushSetting(params);
                };
                cb_push.setOnCheckedChangeListener(save);
                for (CheckBox mode : modes) mode.setOnCheckedChangeListener(save);
            }
        });
    }

    private void updateDevicePushSetting(Map<String, Object> params) {
        // Kept so that a successful reply can copy the sent values into pushSetting.
        final boolean enable = (Boolean) params.get("pushEnable");
        final String mode = (String) params.get("pushMode");
        params.put("deviceId", deviceId);
        params.put("id", pushSetting.getId());
        APIAction.updateDevicePushSetting(mContext, mOkHttpHelper, params, new Callback() {
            @Override
            void onData(String result) {
                // pushSetting changes only on success, so it keeps matching what the server
                // accepted.
                pushSetting.setPushEnable(enable);
                pushSetting.setPushMode(mode);
                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On a network failure the boxes return to the last saved state.
                if (isAdded()) showPushSetting();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // super handles a 401 before the boxes roll back.
                super.onError(response, code, e);
                if (isAdded()) showPushSetting();
            }
        });
    }

    /** Ticks the boxes as pushSetting, the setting last loaded or saved, holds; no save is sent for it. */
    private void showPushSetting() {
        restoring = true;
        cb_push.setChecked(pushSetting.isPushEnable());
        // A null or empty mode ticks no channel. Example: "2,4" ticks WeChat and voice.
        List<String> codes = Arrays.asList(TextUtils.isEmpty(pushSetting.getPushMode()) ? new String[0] : pushSetting.getPushMode().split(","));
        for (int i = 0; i < modes.length; i++) modes[i].setChecked(codes.contains(String.valueOf(i + 1)));
        // setChecked runs the listeners before it returns, so they see restoring as true and
        // return early.
        restoring = false;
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
         * Receives the raw reply text when the code is 0.
         */
        abstract void onData(String result);

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
        }

        @Override
        public void onSuccess(Response response, String result) {
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (isAdded()) {
                onData(result);
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // HTTP 401 starts a new sign-in; other error codes pass silently.
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
