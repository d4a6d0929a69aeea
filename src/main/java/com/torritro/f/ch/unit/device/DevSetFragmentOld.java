package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.adapter.DeviceSettingListAdapterOld;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device settings page of the old device detail screen, for the device handed to getInstance:
 * the settings of its device type, each with its value and the membership level that may set it.
 */
public class DevSetFragmentOld extends BaseFragment {

    private final List<ApiDeviceParamVo> params = new ArrayList<>();

    public static DevSetFragmentOld getInstance(DeviceBean device) {
        DevSetFragmentOld fragment = new DevSetFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceBean device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_dev_set_old, container, false);
        final TextView nullTip = view.findViewById(R.id.nullTip);
        final DeviceSettingListAdapterOld adapter = new DeviceSettingListAdapterOld(mContext, params);
        ((ListView) view.findViewById(R.id.lv_setting)).setAdapter(adapter);
        paramsMap.clear();
        paramsMap.put("deviceType", String.valueOf(device.getTypeCode()));
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getDeviceParamListByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                JsonObject body = JsonParser.parseString(result).getAsJsonObject();
                JsonElement answer = body.get("result");
                if (!body.get("success").getAsBoolean() || !answer.isJsonArray()) {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                params.clear();
                params.addAll(new Gson().<List<ApiDeviceParamVo>>fromJson(answer, new TypeToken<List<ApiDeviceParamVo>>() {
                }.getType()));
                adapter.notifyDataSetChanged();
                nullTip.setVisibility(params.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
        return view;
    }
}
