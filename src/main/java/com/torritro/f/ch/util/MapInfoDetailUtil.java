package com.torritro.f.ch.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;

/**
 * Adds a device's probe readings, one line each, to a map info window that was inflated before.
 */
public class MapInfoDetailUtil {

    public static void getMapProbeView(DeviceBean device, View view) {
        if (!(view instanceof ViewGroup) || device.getProbes() == null) {
            return;
        }
        for (ProbeBean probe : device.getProbes()) {
            TextView line = new TextView(view.getContext());
            line.setText(probe.getType() + "：" + probe.getCurrentValue());
            ((ViewGroup) view).addView(line);
        }
    }

    public static void getTrackProbeView(DeviceBean device, DeviceDataBean data, View view) {
        getMapProbeView(device, view);
    }
}
