package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.Arrays;

/** The NFC logger's data type (config byte 47), by its index in R.array.nfc_data_type. */
public class NfcDataTypeUtil {

    /** The type's name; "" for a byte outside the list. */
    public static String getStrDataType(Context context, byte dataType) {
        String[] types = context.getResources().getStringArray(R.array.nfc_data_type);
        return dataType >= 0 && dataType < types.length ? types[dataType] : "";
    }

    /** The byte of a type's name; 0 for a name not in the list. */
    public static int getIntDataType(Context context, String dataType) {
        return Math.max(0, Arrays.asList(context.getResources().getStringArray(R.array.nfc_data_type)).indexOf(dataType));
    }
}
