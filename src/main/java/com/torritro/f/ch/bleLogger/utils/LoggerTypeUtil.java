/*
 * Maps two-byte device-type codes to probe counts, probe types and display names. The codes are
 * kept as "0x"-prefixed hex strings. getType builds such a string from a device response. The
 * other lookups compare it with the constants using case-sensitive String equality, so a match
 * needs exactly the same text, including letter case.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.text.TextUtils;

import unnamed.ByteUtils;

/**
 * 基于设备类型的 辅助类
 */
public class LoggerTypeUtil {

    //logger的设备类型
    public static final String DEVICE_TYPE_BLOGB100H = "0xB1A0";

    /**
     * The trailing comments give each code with its two bytes in the opposite order to the
     * constant.
     */
    public static final String DEVICE_TYPE_TLOGB100 = "0xC0A1";              //Tlog B100 //0xA1C0
    public static final String DEVICE_TYPE_TLOGB100H = "0xC1A1";             //Tlog B100H //0xA1C1
    public static final String DEVICE_TYPE_TLOGB100E = "0xC3A1";             //Tlog B100E //0xA1C3
    public static final String DEVICE_TYPE_TLOGB100EH = "0xC4A1";            //Tlog B100EH //0xA1C4
    public static final String DEVICE_TYPE_TLOGB100EC = "0xC5A1";            //Tlog B100EC
    public static final String DEVICE_TYPE_TLOGB100EL = "0xC6A1";            //Tlog B100EL
    public static final String DEVICE_TYPE_LOGET1B = "0x0103";               //LogEt 1B //0x0301
    public static final String DEVICE_TYPE_LOGET1BTH = "0x0104";             //LogEt 1B TH //0x0401
    public static final String DEVICE_TYPE_LOGET8 = "0x3308";                //LogEt 8 BLE //0x0833
    public static final int CUSTOM_TYPE_SHANGHAI_WEICHUANG = 0x55;

    public final static String DEVICE_TYPE_RC17N = "0x1011";                //RC-17N  0x1110
    public static final String DEVICE_TYPE_RC19N = "0x0014";                 //RC-19N  0x1400
    public static final String DEVICE_TYPE_GSP6PRO = "0xD006";
    public static final String DEVICE_TYPE_DR230 = "0xE001";

    public static final String DEVICE_TYPE_TI1S = "0xC211";                  //logger ti1s //0x11C2
    public static final String DEVICE_TYPE_TI2S = "0xC221";                //logger ti2s //0x21C2


    /**
     * 获取响应的探头个数
     *
     * @param deviceType 设备类型
     * @param type       探头类型
     * @return 探头个数
     */
    public static int getDeviceProbeNum(final String deviceType, int type) {
        // A null or empty device type returns 1 without looking at type, so probe types 3, 5, 6
        // and 11 only count when a device type is given.
        if (!TextUtils.isEmpty(deviceType)) {
            // Two probes for the four listed device codes or for probe types 3, 5 and 11; for
            // example, ("0xC0A1", 5) gives 2 and ("0xC0A1", 6) gives 3.
            if (deviceType.equals(LoggerTypeUtil.DEVICE_TYPE_TLOGB100H) || deviceType.equals(LoggerTypeUtil.DEVICE_TYPE_TLOGB100EH)
                || deviceType.equals(LoggerTypeUtil.DEVICE_TYPE_BLOGB100H)
                || deviceType.equals(LoggerTypeUtil.DEVICE_TYPE_LOGET1BTH)
                || type == 3 || type == 5|| type == 11) {
                return 2;
            } else if (type == 6) {
                return 3;
            }
        }
        return 1;
    }

    /**
     * 获取logger响应的探头类型
     *
     * @param logger_type 设备类型
     * @param defaultType 默认探头类型
     * @return 探头类型
     */
    public static int getDeviceProbeType(final String logger_type, int defaultType) {
        // The start value 10 is returned for empty input and for every code not matched below, and
        // in those cases defaultType is ignored.
        int retType = 10;//其他自定义
        if (!TextUtils.isEmpty(logger_type)) {
            // Unlike getDeviceProbeNum, this set leaves out DEVICE_TYPE_LOGET1BTH, so that code
            // gets 10.
            if (logger_type.equals(LoggerTypeUtil.DEVICE_TYPE_TLOGB100H) || logger_type.equals(LoggerTypeUtil.DEVICE_TYPE_TLOGB100EH)
                || logger_type.equals(LoggerTypeUtil.DEVICE_TYPE_BLOGB100H)) {
                retType = 3;
            } else if (logger_type.equals(LoggerTypeUtil.DEVICE_TYPE_GSP6PRO)) {
                // Only this device type passes the caller's defaultType through.
                retType = defaultType;
            }
        }
        return retType;
    }


    /**
     * 判断探头是否是 温湿度
     *
     * @param probeType 探头类型
     * @return true 为温湿度
     */
    public static boolean isHumidityProbe(int probeType) {
        // Every value except 7 counts as humidity, including the fallback 10 from
        // getDeviceProbeType.
        return probeType != 7;
    }


    public static String getDeviceType(String deviceType, int channel) {
        // Default name for empty or unmatched codes; DEVICE_TYPE_LOGET8 has no case of its own and
        // gets this name through the default.
        String retDevices = "LogEt 8 BLE";
        if (!TextUtils.isEmpty(deviceType)) {
            switch (deviceType) {
                case DEVICE_TYPE_RC17N:
                    retDevices = "RC-17N";
                    break;
                case DEVICE_TYPE_RC19N:
                    retDevices = "RC-19N";
                    break;
                case DEVICE_TYPE_TLOGB100:
                    retDevices = "Tlog B100";
                    break;
                case DEVICE_TYPE_TLOGB100H:
                    retDevices = "Tlog B100H";
                    break;
                case DEVICE_TYPE_TLOGB100E:
                    retDevices = "Tlog B100E";
                    break;
                case DEVICE_TYPE_TLOGB100EH:
                    retDevices = "Tlog B100EH";
                    break;
                case DEVICE_TYPE_TLOGB100EC:
                    retDevices = "Tlog B100EC";
                    break;
                case DEVICE_TYPE_TLOGB100EL:
                    retDevices = "Tlog B100EL";
                    break;
                case DEVICE_TYPE_LOGET1B:
                    retDevices = "LogEt 1B";
                    break;
                case DEVICE_TYPE_LOGET1BTH:
                    retDevices = "LogEt 1B TH";
                    break;
                case DEVICE_TYPE_GSP6PRO:
                    retDevices = "GSP-6Pro";
                    break;
                case DEVICE_TYPE_TI1S:
                    retDevices = "TI-1S";
                    break;
                case DEVICE_TYPE_TI2S:
                    // One code covers two names, chosen by channel: 2 selects the first name, and
                    // any other value selects the second.
                    retDevices = channel == 2 ? "ET-3S" : "TI-2S";
                    break;
                case DEVICE_TYPE_BLOGB100H:
                    retDevices = "Blog B100EH";
                    break;
                case DEVICE_TYPE_DR230:
                    retDevices = "DR-230";
                    break;
            }
        }

        return retDevices;
    }

    public static String getType(byte[] resultBytes) {
        // Needs at least two bytes or it throws; byte 1 goes first, so bytes {X, Y} are
        // hex-encoded as Y then X behind the "0x" prefix.
        byte[] byteArray = new byte[]{resultBytes[1], resultBytes[0]};
        String modelName = "0x" + ByteUtils.toHex(byteArray);
        return modelName;
    }
}
