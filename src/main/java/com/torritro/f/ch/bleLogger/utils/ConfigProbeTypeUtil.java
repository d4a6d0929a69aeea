/*
 * Maps probe types between localized names and the numeric codes 1, 2, 3, 5 and 11. It also
 * supplies the names a user may pick for a given device. Names are compared with the string
 * resources, so the forward map, the reverse map and the picker list agree only while they use the
 * same resources.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigProbeTypeUtil {

    public static int INDEX = 0x23; // 35

    /**
     * Text that matches no name returns 0, which getStrProbeType turns into an empty string. A
     * null probeType throws on equals.
     */
    public static int getIntProbeType(Context context, String probeType) {
        int intProbeType = 0;
        if (probeType.equals(context.getString(R.string.external_gel_bottle))) {
            intProbeType = 1;
        } else if (probeType.equals(context.getString(R.string.external_temp_probe))) {
            intProbeType = 2;
        } else if (probeType.equals(context.getString(R.string.external_th_probe))) {
            intProbeType = 3;
        } else if (probeType.equals(context.getString(R.string.double_th_probe))) {
            intProbeType = 5;
        } else if (probeType.equals(context.getString(R.string.internal_th_probe))) {
            intProbeType = 11;
        }
        return intProbeType;
    }

    public static String getStrProbeType(Context context, int probeType) {
        String strProbeType = "";
        switch (probeType) {
            case 1:
                strProbeType = context.getString(R.string.external_gel_bottle);
                break;
            case 2:
                strProbeType = context.getString(R.string.external_temp_probe);
                break;
            case 3:
                strProbeType = context.getString(R.string.external_th_probe);
                break;
            case 5:
                strProbeType = context.getString(R.string.double_th_probe);
                break;
            case 11:
                strProbeType = context.getString(R.string.internal_th_probe);
                break;
        }

        return strProbeType;
    }

    /**
     * Only the exact name "0xD006" gets the gel bottle and the external probe pair. Any other name
     * gets the other three entries. Each entry is a name that getIntProbeType recognises, so a
     * picked item maps back to its code.
     */
    public static List<CharSequence> getProbeTypeList(Context context, String deviceName) {
        List<CharSequence> probeList = new ArrayList<>();

        if (deviceName.equals("0xD006")) {
            probeList.add(context.getString(R.string.external_gel_bottle));
            probeList.add(context.getString(R.string.external_th_probe));
        } else {
            probeList.add(context.getString(R.string.external_th_probe));
            probeList.add(context.getString(R.string.double_th_probe));
            probeList.add(context.getString(R.string.internal_th_probe));
        }

        return probeList;
    }

}
