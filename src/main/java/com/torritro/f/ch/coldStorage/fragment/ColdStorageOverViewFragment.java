/*
 * Lists a cold storage's live readings, part states and alarms as plain text lines in one
 * container. The onCreateView method inflates a fresh view and requests the overview for the
 * storage and device ids from the arguments. The showOverview method rebuilds the container from
 * the reply, adding lines in a fixed order: probes, then part states, then alarms. If nothing was
 * added, it shows the no-data message instead; a network failure takes the same path with null.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageOverViewResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The monitoring tab of a cold storage: its probes with their readings, the on/off states of its parts and its
 * recent alarms, as the platform's overview gives them.
 */
public class ColdStorageOverViewFragment extends BaseFragment {

    private long coldStorageId;
    private long deviceId;
    /**
     * Read from the arguments in onCreate but not used by the other methods.
     */
    private List<DevicePermissionResponse.DataBean> permissionList;
    private int energyModel;
    private TextView tvNoData;
    private LinearLayout llContent;

    /**
     * The list is stored as a Serializable, so it must be a serializable List such as ArrayList,
     * or the cast throws.
     */
    public static ColdStorageOverViewFragment getInstance(long coldStorageId, long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int energyModel) {
        ColdStorageOverViewFragment fragment = new ColdStorageOverViewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("coldStorageId", coldStorageId);
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("energyModel", energyModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coldStorageId = bundle.getLong("coldStorageId");
            deviceId = bundle.getLong("deviceId");
            // With no list in the arguments, an empty list is used instead of null.
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
            energyModel = bundle.getInt("energyModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view issues its own overview request.
        View view = inflater.inflate(R.layout.fragment_cold_storage_over_view, container, false);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llContent = view.findViewById(R.id.ll_content);
        getColdStorageOverview();
        return view;
    }

    private void getColdStorageOverview() {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.coldStorageOverview(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure goes through showOverview with null, which clears the lines
                // and shows the no-data message.
                showOverview(null);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An HTTP 401 sends the user back to log in; other errors leave the screen as it
                // was.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the platform's message and keeps the current lines.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                showOverview(JsonUtils.fromJson(result, ColdStorageOverViewResponse.class).getData());
            }
        });
    }

    private void showOverview(ColdStorageOverViewResponse.DataBean data) {
        // Cleared first, so a reload replaces the lines rather than adding to them.
        llContent.removeAllViews();
        if (data != null && data.getCustomSensorList() != null) {
            for (ColdStorageOverViewResponse.DataBean.CustomSensorListBean sensor : data.getCustomSensorList()) {
                // A null value shows "--"; otherwise the unit is appended directly, so a value "5"
                // with unit "A" shows "5A".
                String value = sensor.getValue() == null ? "--" : sensor.getValue() + sensor.getUnitCode();
                // States 1 and 2 are over and under the probe's limits, 3 a warning, as on the statistics tab.
                int color = sensor.getState() == 1 || sensor.getState() == 2 ? R.color.red : sensor.getState() == 3 ? R.color.orange : R.color.black;
                addLine(sensorName(sensor.getVocationalDetailCode()) + "：" + value, color);
            }
        }
        if (data != null && data.getBitStateModelList() != null) {
            for (ColdStorageOverViewResponse.DataBean.BitStateModelListBean state : data.getBitStateModelList()) {
                // Each part shows as on in green or off in gray, depending on its boolean state.
                addLine(state.getVocationalCodeDesc() + "：" + (state.isState() ? "开" : "关"), state.isState() ? R.color.green : R.color.gray);
            }
        }
        if (data != null && data.getAlarmRecordList() != null) {
            for (ColdStorageOverViewResponse.DataBean.AlarmRecordListBean alarm : data.getAlarmRecordList()) {
                // Every alarm line is red and shows the message text only.
                addLine(alarm.getAlarmMessage(), R.color.red);
            }
        }
        // Empty means none of the three lists added a line, whether data was null or all the lists
        // were null or empty.
        boolean empty = llContent.getChildCount() == 0;
        tvNoData.setText(empty ? getString(R.string.toast_no_data) : "");
        tvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the three known probe codes to display names; any other code is shown as the code
     * itself.
     */
    private static String sensorName(String code) {
        if ("CUSTOM_MAIN_SENSOR".equals(code)) {
            return "库温";
        } else if ("CUSTOM_DEFROST_SENSOR".equals(code)) {
            return "化霜温度";
        } else if ("CUSTOM_ELECTRIC_SENSOR".equals(code)) {
            return "电流";
        }
        return code;
    }

    /**
     * The color argument is a resource id, resolved through the fragment's resources; each line is
     * added at the end of the container.
     */
    private void addLine(String text, int color) {
        TextView line = new TextView(mContext);
        line.setText(text);
        line.setTextColor(getResources().getColor(color));
        llContent.addView(line);
    }
}
