package com.torritro.f.ch.bleLogger.utils;

/**
 * The temperature unit: 0 is ℃ and 1 is ℉, as R.array.logger_config_temperature_unit lists them.
 * The BLE logger keeps it in bit 3 of config byte 33 (alarm type * 16 + unit * 8 + ...).
 */
public class ConfigUnitUtil {

    public static final String UNIT_C = "℃";
    public static final String UNIT_F = "℉";

    /** The unit bit of config byte 33. */
    public static int getIntUnit(byte config33) {
        return (config33 >> 3) & 0x01;
    }

    /** "℉" gives 1; "℃" and anything else give 0. */
    public static int getIntUnit(String unit) {
        return UNIT_F.equals(unit) ? 1 : 0;
    }

    public static String getStrUnit(int unit) {
        return unit == 1 ? UNIT_F : UNIT_C;
    }
}
