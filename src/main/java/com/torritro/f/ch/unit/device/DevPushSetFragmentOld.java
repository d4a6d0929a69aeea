/*
 * Loads the three flags once when the view is created and ticks the matching boxes. Only then does
 * it attach one shared listener to all the boxes, so every later tick sends the current values of
 * all three together. Both requests build their parameters in the shared paramsMap through
 * deviceParams.
 */
package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.Map;

/**
 * The push settings page of the old device detail screen, for the device handed to getInstance: whether its alarms
 * are pushed to the app, by SMS and by email, read from the platform and saved on each change.
 */
public class DevPushSetFragmentOld extends BaseFragment {

    /**
     * KEYS[i] names the server flag for boxes[i], so the two arrays must stay in the same order.
     */
    private static final String[] KEYS = {"appPush", "smsPush", "emailPush"};

    private DeviceBean device;
    private final CheckBox[] boxes = new CheckBox[KEYS.length];

    public static DevPushSetFragmentOld getInstance(DeviceBean device) {
        DevPushSetFragmentOld fragment = new DevPushSetFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_dev_push_set_old, container, false);
        boxes[0] = view.findViewById(R.id.cb_app_push);
        boxes[1] = view.findViewById(R.id.cb_sms_push);
        boxes[2] = view.findViewById(R.id.cb_email_push);
        APIActionOld.getPushConfig(mContext, mOkHttpHelper, deviceParams(), new OldReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                JSONObject config = JSON.parseObject(result).getJSONObject("result");
                // Attached after setChecked below, so filling the boxes from the server does not
                // trigger a save.
                CompoundButton.OnCheckedChangeListener save = (button, checked) -> setPushConfig();
                for (int i = 0; i < KEYS.length; i++) {
                    // A missing result unticks every box, and a missing key reads as false.
                    boxes[i].setChecked(config != null && config.getBooleanValue(KEYS[i]));
                    boxes[i].setOnCheckedChangeListener(save);
                }
            }
        });
        return view;
    }

    /**
     * Clears and refills the fragment's shared paramsMap, so the map one call returns is the same
     * object the next call resets.
     */
    private Map<String, String> deviceParams() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        return paramsMap;
    }

    private void setPushConfig() {
        Map<String, String> params = deviceParams();
        // Every save sends all three flags as "true" or "false" strings, not just the one that
        // changed.
        for (int i = 0; i < KEYS.length; i++) params.put(KEYS[i], String.valueOf(boxes[i].isChecked()));
        APIActionOld.setPushConfig(mContext, mOkHttpHelper, params, new OldReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
