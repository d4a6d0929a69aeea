/*
 * Shows one device's service, its expiry and the fees offered for it, and opens the old recharge
 * screen with those fees. getInstance stores the device in the arguments, and onCreateView reads
 * it back. onCreateView fills the service line and requests the fee list, whose reply refills two
 * parallel lists behind the fee list view. The renew button passes along whatever fees have
 * arrived by the time it is tapped.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The service page of the old device detail screen, for the device handed to getInstance: its service and when it
 * expires, the fees the platform offers for it, and the renewal, which opens the old recharge screen with them.
 */
public class DevServiceFragmentOld extends BaseFragment {

    /**
     * Fee beans from the last reply; the renew button sends a copy of this list.
     */
    private final List<ServiceFeeVosBean> fees = new ArrayList<>();
    /**
     * One display line per entry of fees, in the same order; the ArrayAdapter built in
     * onCreateView shows this list directly, so it is refilled in place rather than replaced.
     */
    private final List<String> rows = new ArrayList<>();

    public static DevServiceFragmentOld getInstance(DeviceBean device) {
        DevServiceFragmentOld fragment = new DevServiceFragmentOld();
        Bundle args = new Bundle();
        // Stored under "device", the key onCreateView reads back, so the device survives the
        // fragment being recreated from its arguments.
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DeviceBean device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_dev_service_old, container, false);
        // A missing expiry time gives an empty date rather than a crash; otherwise the time is
        // shown as a year-month-day date.
        String expiry = device.getServiceExpiredTime() == null ? ""
                : DateFormat.format("yyyy-MM-dd", device.getServiceExpiredTime().time).toString();
        ((TextView) view.findViewById(R.id.tv_service)).setText(getString(R.string.dev_service_old,
                device.getServiceTypeNameCn() == null ? "" : device.getServiceTypeNameCn(), expiry));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        ((ListView) view.findViewById(R.id.lv_fee)).setAdapter(adapter);
        view.findViewById(R.id.btn_recharge).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, RechargeActivityOld.class);
            intent.putExtra("device", device);
            intent.putExtra("chooseServiceType", device.getServiceType());
            // Copies fees at tap time, so a tap before the fee reply arrives sends an empty list.
            intent.putExtra("serviceFeeVosBeans", (Serializable) new ArrayList<>(fees));
            startActivity(intent);
        });
        // paramsMap is shared fragment state, so it is cleared before this request's keys are
        // added.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeList(mContext, mOkHttpHelper, paramsMap, new OldReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                fees.clear();
                // The reply's "result" field is parsed as an array of fee beans, and it replaces
                // the previous list.
                fees.addAll(JSON.parseArray(JSON.parseObject(result).getString("result"), ServiceFeeVosBean.class));
                rows.clear();
                for (ServiceFeeVosBean fee : fees) {
                    // Locale.US keeps the decimal point a dot whatever the device language, so a
                    // price of 12.5 shows as "12.50".
                    rows.add(getString(R.string.recharge_old_fee, fee.getServiceName(), String.format(Locale.US, "%.2f", fee.getPrice())));
                }
                // Both lists have been rebuilt by this point, so the list view redraws from the
                // new rows.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
