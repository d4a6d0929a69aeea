package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the labels of the logger's min/max display setting to its codes: 0 off, 1 on. An unknown
 * label gives 0.
 */
public class ConfigMinMaxTypeUtil {

    public static List<CharSequence> getMinMaxTypeList(Context context) {
        List<CharSequence> list = new ArrayList<>();
        list.add(context.getString(R.string.logger_min_max_type_off));
        list.add(context.getString(R.string.logger_min_max_type_on));
        return list;
    }

    public static int getIntMinMaxType(Context context, String minMaxType) {
        return minMaxType.equals(context.getString(R.string.logger_min_max_type_on)) ? 1 : 0;
    }

    public static String getStrMinMaxType(Context context, int minMaxType) {
        return context.getString(minMaxType == 1 ? R.string.logger_min_max_type_on : R.string.logger_min_max_type_off);
    }
}
