package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.bean.DeviceBean;

/**
 * The chart page of the old device detail screen, for the device handed to getInstance.
 */
public class ChartPageFragmentOld extends Fragment {

    public static ChartPageFragmentOld getInstance(DeviceBean device) {
        ChartPageFragmentOld fragment = new ChartPageFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceBean device = (DeviceBean) requireArguments().getSerializable("device");
        TextView textView = new TextView(getContext());
        textView.setText("曲线" + (device == null ? "" : "：" + device.getName()));
        return textView;
    }
}
