/*
 * Lists a device's own parameters and lets the user change one at a time. onCreateView reads the
 * device from the arguments, binds an adapter over params, and calls load. load fetches the
 * parameters, refills params, and shows the empty tip when none come back. A tap on a row calls
 * edit, which asks for a new value, sends it with the same device keys, and calls load again after
 * a successful reply.
 */
package com.torritro.f.ch.unit.device;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.unit.device.adapter.DeviceSettingListAdapterOld;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device settings page of the old device detail screen, for the device handed to getInstance:
 * the device's own settings, each with its value and the membership level that may set it; a tapped
 * setting is edited and saved.
 */
public class DevSetFragmentOld extends BaseFragment {

    /**
     * The adapter and the row click handler share this list, so a list position is also an index
     * into it.
     */
    private final List<ApiDeviceParamVo> params = new ArrayList<>();
    /**
     * Set in onCreateView before load runs; deviceParams reads it.
     */
    private DeviceBean device;
    /**
     * Kept, together with listAdapter, so the reply in load can update the view after onCreateView
     * has returned.
     */
    private TextView nullTipView;
    private DeviceSettingListAdapterOld listAdapter;

    public static DevSetFragmentOld getInstance(DeviceBean device) {
        DevSetFragmentOld fragment = new DevSetFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the "device" argument that getInstance stores.
        device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_dev_set_old, container, false);
        final TextView nullTip = view.findViewById(R.id.nullTip);
        final DeviceSettingListAdapterOld adapter = new DeviceSettingListAdapterOld(mContext, params);
        ((ListView) view.findViewById(R.id.lv_setting)).setAdapter(adapter);
        nullTipView = nullTip;
        listAdapter = adapter;
        ((ListView) view.findViewById(R.id.lv_setting)).setOnItemClickListener((parent, row, position, id) -> edit(params.get(position)));
        load();
        return view;
    }

    /**
     * Clears the shared paramsMap and refills it with the three device keys, then returns that
     * same map. A caller must finish with the map before anything else calls this again, because
     * the next call clears it.
     */
    private Map<String, String> deviceParams() {
        paramsMap.clear();
        paramsMap.put("deviceType", String.valueOf(device.getTypeCode()));
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubuid", String.valueOf(device.getSubuid()));
        return paramsMap;
    }

    /** The device's own parameters with their current values. */
    private void load() {
        APIActionOld.getDeviceParamList(mContext, mOkHttpHelper, deviceParams(), new OldReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                // The parameter list is the reply's "result" field.
                JsonElement answer = JsonParser.parseString(result).getAsJsonObject().get("result");
                params.clear();
                // When "result" is missing or is not an array, params stays empty and the empty
                // tip is shown, so old rows never linger.
                if (answer != null && answer.isJsonArray()) {
                    params.addAll(new Gson().<List<ApiDeviceParamVo>>fromJson(answer, new TypeToken<List<ApiDeviceParamVo>>() {
                    }.getType()));
                }
                listAdapter.notifyDataSetChanged();
                // The empty tip is visible only when no parameters came back.
                nullTipView.setVisibility(params.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Asks for the new value of a parameter and saves it; an empty value is refused. */
    private void edit(ApiDeviceParamVo param) {
        final EditText input = new EditText(mContext);
        // A null value opens the editor empty rather than showing the text "null".
        input.setText(param.getValue() == null ? "" : String.valueOf(param.getValue()));
        new AlertDialog.Builder(mContext).setTitle(param.getLabel()).setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Surrounding spaces are trimmed, so a value of only spaces counts as empty.
                    String value = input.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(mContext, R.string.toast_param_empty_value, Toast.LENGTH_SHORT).show();
                        // The dialog closes without sending anything; the user must tap the row
                        // again.
                        return;
                    }
                    // The device keys plus "key" and "value" all go in one map, which is the
                    // shared paramsMap.
                    Map<String, String> sent = deviceParams();
                    sent.put("key", param.getKey());
                    sent.put("value", value);
                    APIActionOld.setDeviceParam(mContext, mOkHttpHelper, sent, new OldReply(mContext, DevSetFragmentOld.this::relogin) {
                        @Override
                        public void done(String result) {
                            Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                            // Reloads after success so the list shows the values the device now
                            // reports.
                            load();
                        }
                    });
                }).show();
    }
}
