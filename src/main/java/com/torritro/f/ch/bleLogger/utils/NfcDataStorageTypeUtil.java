package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.Arrays;

/** The NFC logger's storage type (config byte 15), by its index in R.array.nfc_data_storage_type. */
public class NfcDataStorageTypeUtil {

    /** The type's name; "" for a value outside the list. */
    public static String getStrDataStorageType(Context context, int storageType) {
        String[] types = context.getResources().getStringArray(R.array.nfc_data_storage_type);
        return storageType >= 0 && storageType < types.length ? types[storageType] : "";
    }

    /** The value of a type's name; 0 for a name not in the list. */
    public static int getIntDataStorageType(Context context, String storageType) {
        return Math.max(0, Arrays.asList(context.getResources().getStringArray(R.array.nfc_data_storage_type)).indexOf(storageType));
    }
}
