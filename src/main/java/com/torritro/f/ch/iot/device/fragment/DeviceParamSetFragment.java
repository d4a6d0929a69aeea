/*
 * Edits a device's parameters grouped by classification. getParamClassify turns the
 * classifications into radio buttons with ids 1 to n and checks the first one. Each check stores
 * the choice in classify and calls selectParams, which loads that group's parameters and then
 * getToBeIssuedParam, which loads the values still waiting for the device. showParams merges both
 * into one text row per parameter. A tap on a row opens an editor only for writable parameters
 * when canSet allows it. save picks the probe or regular endpoint from classify and reloads the
 * group afterwards.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.OtherParamListResponse;
import com.torritro.f.ch.network.newModel.ParamClassifyResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab of a device's parameter settings: the device's parameters by classification, each with its value and any
 * value still waiting to be issued to the device; a read-write parameter is edited and saved with the set right of
 * DEVICE_PARAM_SETTING. The probes' classification reads and saves through the probe calls.
 */
public class DeviceParamSetFragment extends BaseFragment {

    /**
     * Sent with the classification, parameter and save requests.
     */
    private long deviceId;
    private int typeId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Key for the pending-value query, and sent with each save.
     */
    private String deviceGuid;

    private RadioGroup rg_classify;
    private TextView tv_no_data;
    private final List<ParamClassifyResponse.DataBean> classifies = new ArrayList<>();
    private final List<OtherParamListResponse.DataBean.ParamListBean> params = new ArrayList<>();
    /**
     * Pending values by paramKey; refilled after each parameter load and shown next to the current
     * value.
     */
    private final Map<Integer, String> toBeIssued = new HashMap<>();
    /**
     * Built in the same order as params, so row i describes params.get(i).
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The classification currently checked; null until the first check.
     */
    private ParamClassifyResponse.DataBean classify;

    public static DeviceParamSetFragment getInstance(long deviceId, int typeId, List<DevicePermissionResponse.DataBean> permissionList, String deviceGuid) {
        DeviceParamSetFragment fragment = new DeviceParamSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putString("deviceGuid", deviceGuid);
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
            typeId = bundle.getInt("typeId");
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
            deviceGuid = bundle.getString("deviceGuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_param_set, container, false);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rg_classify = view.findViewById(R.id.rg_classify);
        ListView lv_param = view.findViewById(R.id.lv_param);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        lv_param.setAdapter(adapter);
        // A row's position indexes params directly, because showParams builds rows in the same
        // order.
        lv_param.setOnItemClickListener((parent, item, position, id) -> edit(params.get(position)));
        rg_classify.setOnCheckedChangeListener((group, checkedId) -> {
            // Button ids run from 1 to classifies.size(), so checkedId 2 means classifies[1]. Any
            // other id, such as -1 for no check, is ignored.
            if (checkedId > 0 && checkedId <= classifies.size()) {
                classify = classifies.get(checkedId - 1);
                selectParams();
            }
        });
        // Classifications are requested each time the view is created.
        getParamClassify();
        return view;
    }

    /** Parameters may be edited only with the set right of DEVICE_PARAM_SETTING. */
    static boolean canSet(List<DevicePermissionResponse.DataBean> permissions) {
        for (DevicePermissionResponse.DataBean permission : permissions) {
            // The first entry with the code decides: setStatus 1 allows editing. No matching entry
            // gives false.
            if ("DEVICE_PARAM_SETTING".equals(permission.getPermissionCode())) {
                return permission.getSetStatus() == 1;
            }
        }
        return false;
    }

    private void getParamClassify() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("typeId", String.valueOf(typeId));
        APIAction.getParamClassifyByType(mContext, mOkHttpHelper, paramsMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                List<ParamClassifyResponse.DataBean> data = JsonUtils.fromJson(result, ParamClassifyResponse.class).getData();
                classifies.clear();
                // Old buttons are removed before rebuilding, so each id from 1 up belongs to one
                // button.
                rg_classify.removeAllViews();
                if (data != null) classifies.addAll(data);
                for (int i = 0; i < classifies.size(); i++) {
                    RadioButton button = new RadioButton(mContext);
                    // Id i+1 links button 1 to classifies[0] and keeps every id above 0, which the
                    // check listener requires.
                    button.setId(i + 1);
                    button.setText(classifies.get(i).getClassifyName());
                    rg_classify.addView(button);
                }
                tv_no_data.setText(R.string.toast_no_data);
                tv_no_data.setVisibility(classifies.isEmpty() ? View.VISIBLE : View.GONE);
                // Checking button 1 runs the check listener, which selects classifies[0] and loads
                // its parameters.
                if (!classifies.isEmpty()) rg_classify.check(1);
            }
        });
    }

    private void selectParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", String.valueOf(deviceId));
        params.put("classifyId", String.valueOf(classify.getId()));
        // Captured so the reply can tell whether the user has since checked another
        // classification.
        final ParamClassifyResponse.DataBean asked = classify;
        ServerReply reply = new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                // an answer for a classification left meanwhile is dropped
                if (asked != classify) return;
                List<OtherParamListResponse.DataBean> groups = JsonUtils.fromJson(result, OtherParamListResponse.class).getData();
                // Qualified because the local map named params hides the field.
                DeviceParamSetFragment.this.params.clear();
                if (groups != null) {
                    // The groups of the reply are flattened into one list, in reply order.
                    for (OtherParamListResponse.DataBean group : groups) {
                        if (group.getParamList() != null) DeviceParamSetFragment.this.params.addAll(group.getParamList());
                    }
                }
                // Rows appear at once with the pending values from the previous fetch, then are
                // redrawn when the new pending values arrive.
                showParams();
                getToBeIssuedParam();
            }
        };
        // Probe classifications read through the probe call; all others read by classification id.
        if (classify.isProbe()) {
            APIAction.selectDeviceProbeParam(mContext, mOkHttpHelper, params, reply);
        } else {
            APIAction.selectDeviceParamByClassify(mContext, mOkHttpHelper, params, reply);
        }
    }

    /** The values saved on the platform and not yet taken by the device, by parameter key. */
    private void getToBeIssuedParam() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        APIAction.getToBeIssuedParam(mContext, mOkHttpHelper, paramsMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                toBeIssued.clear();
                // Parsed directly as JSON. A missing data array leaves the map empty.
                JSONArray data = JSON.parseObject(result).getJSONArray("data");
                for (int i = 0; data != null && i < data.size(); i++) {
                    // If a key repeats, the later value replaces the earlier one.
                    toBeIssued.put(data.getJSONObject(i).getIntValue("paramKey"), data.getJSONObject(i).getString("paramValue"));
                }
                showParams();
            }
        });
    }

    private void showParams() {
        rows.clear();
        for (OtherParamListResponse.DataBean.ParamListBean param : params) {
            // A null unit becomes an empty string, so the row never shows "null".
            String unit = param.getParamUnitName() == null ? "" : param.getParamUnitName();
            // Example: name "Temp", value "25" and unit "℃" give "Temp：25℃". A pending value gets
            // the unit too and is appended through param_to_be_issued.
            String row = param.getParamName() + "：" + param.getParamDefault() + unit;
            if (toBeIssued.containsKey(param.getParamKey())) {
                row += getString(R.string.param_to_be_issued, toBeIssued.get(param.getParamKey()) + unit);
            }
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        tv_no_data.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void edit(final OtherParamListResponse.DataBean.ParamListBean param) {
        // Only readWriteType 2 is writable, and only with the right. A null type counts as
        // read-only.
        if (!canSet(permissionList) || param.getReadWriteType() == null || param.getReadWriteType() != 2) {
            Toast.makeText(mContext, R.string.param_read_only, Toast.LENGTH_SHORT).show();
            return;
        }
        final EditText input = new EditText(mContext);
        // The editor starts with the current value.
        input.setText(param.getParamDefault());
        new AlertDialog.Builder(mContext)
                .setTitle(param.getParamName())
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.label_confirm, (dialog, which) -> save(param, input.getText().toString().trim()))
                .show();
    }

    private void save(OtherParamListResponse.DataBean.ParamListBean param, String value) {
        // An empty value after trimming is rejected with a toast, and nothing is sent.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceId);
        body.put("deviceGuid", deviceGuid);
        body.put("paramKey", param.getParamKey());
        body.put("paramValue", value);
        ServerReply reply = new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                // Reloading the group shows the newly saved value among the pending ones.
                selectParams();
            }
        };
        // The endpoint follows the classification that is checked when save runs.
        if (classify.isProbe()) {
            APIAction.saveProbeParam(mContext, mOkHttpHelper, body, reply);
        } else {
            APIAction.saveParam(mContext, mOkHttpHelper, body, reply);
        }
    }
}
