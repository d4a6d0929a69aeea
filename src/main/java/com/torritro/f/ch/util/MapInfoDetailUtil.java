package com.torritro.f.ch.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;

/**
 * Adds a device's probe readings, one line each, to a map info window that was inflated before:
 * its current ones, or those recorded at a point of its track.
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
        if (!(view instanceof ViewGroup) || device.getProbes() == null) {
            return;
        }
        String[] values = {data.getProbe1(), data.getProbe2(), data.getProbe3(), data.getProbe4(),
                data.getProbe5(), data.getProbe6(), data.getProbe7(), data.getProbe8()};
        for (int i = 0; i < device.getProbes().length && i < values.length; i++) {
            TextView line = new TextView(view.getContext());
            line.setText(device.getProbes()[i].getType() + "：" + values[i]);
            ((ViewGroup) view).addView(line);
        }
    }
}
