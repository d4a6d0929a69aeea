package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.bean.DeviceBean;

/**
 * The data page of the old device detail screen, for the device handed to getInstance.
 */
public class DataPageFragmentOld extends Fragment {

    public static DataPageFragmentOld getInstance(DeviceBean device) {
        DataPageFragmentOld fragment = new DataPageFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceBean device = (DeviceBean) requireArguments().getSerializable("device");
        TextView textView = new TextView(getContext());
        textView.setText("数据" + (device == null ? "" : "：" + device.getName()));
        return textView;
    }
}
