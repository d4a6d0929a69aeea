/*
 * Decodes device bytes. Serial bytes become text through ByteUtils, and single flags are read as
 * characters of a byte's binary string from ByteUtils.
 */
package com.torritro.f.ch.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigSerialUtil {

    public static byte[] setSerial(String serial) {
        byte[] value = new byte[13];

        return value;
    }

    public static String getSerialStr(byte[] value) {
        String serialStr;
        serialStr = ByteUtils.bytesToString(value);
        return serialStr;
    }

    /**
     * Returns 1 if character 5 or character 6 of the binary string is 1, and 0 otherwise.
     */
    public static int getIntProbeType(byte value){
        int probeType = 0;
        String binStr = ByteUtils.byteToBinaryString(value);

        int probeType1 = ByteUtils.stringToInt(binStr.substring(6, 7), 2);
        int probeType2 = ByteUtils.stringToInt(binStr.substring(5, 6), 2);

        if ((probeType1 > 0) || (probeType2 > 0)){
            probeType = 1;
        }
        return probeType;
    }

    /**
     * Returns character 7 of the binary string, parsed as base 2.
     */
    public static int getIntPasswordFlag(byte value){
        String binStr = ByteUtils.byteToBinaryString(value);
        int type1 = ByteUtils.stringToInt(binStr.substring(7, 8), 2);
        return type1;
    }

}
