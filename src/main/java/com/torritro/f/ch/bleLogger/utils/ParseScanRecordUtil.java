/*
 * Turns a raw BLE advertisement into a LoggerDevice holding type, name or serial, work status,
 * readings, limit and alarm flags, battery and an optional date. getDevice parses the bytes into
 * an LeScanRecord, asks isNewBleModule which of two byte layouts applies, then slices a data block
 * out of the record with copyRange and byteAt, which zero-fill rather than throw when an offset
 * falls outside the record. Both branches test status bits through the binary-string form of
 * single bytes, so each bit test is a substring index into that string. Each call builds a new
 * LoggerDevice and nothing is kept between calls.
 */
package com.torritro.f.ch.bleLogger.utils;

import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;

import java.util.Arrays;

import unnamed.ByteUtils;
import unnamed.LeScanRecord;

public class ParseScanRecordUtil {

    /**
     * Fields that the chosen branch never reaches keep LoggerDevice's own defaults, so the two
     * layouts fill different sets of fields.
     */
    public static LoggerDevice getDevice(String name, byte[] bytes) {
        LoggerDevice loggerDevice = new LoggerDevice();
        LeScanRecord scanRecord = LeScanRecord.parseFromBytes(bytes);

        if (isNewBleModule(scanRecord)) {
            byte[] newDeviceByte = scanRecord.getBytes();
            // Byte 0 is treated as the length of the first length-prefixed block, so index0 lands
            // on the second block's length byte and the type is the two bytes at index0+2 and
            // index0+3. Example: byte 0 = 2 gives index0 = 3 and type bytes 5 and 6.
            int index0 = byteAt(newDeviceByte, 0) + 1;
            byte[] deviceType = copyRange(newDeviceByte, index0 + 2, index0 + 4);
            String deviceTypeStr = LoggerTypeUtil.getType(deviceType);
            loggerDevice.setType(deviceTypeStr);
            index0 += 4;
            // The name runs from four bytes into the second block up to that block's end, found as
            // its length byte plus one plus the old index0. With byte 0 = 2 and byte 3 = 12 the
            // name covers offsets 7 to 15, nine bytes.
            byte[] deviceNameArr = copyRange(newDeviceByte, index0, byteAt(newDeviceByte, index0 - 4) + 1 + byteAt(newDeviceByte, 0) + 1);
            // 设备名称
            String deviceName = ByteUtils.toText(ByteUtils.decode(deviceNameArr)).trim();

            loggerDevice.setName(deviceName);
            // 工作状态
            int a = (byteAt(newDeviceByte, 0) + 1) + deviceNameArr.length + 4 + 2;
            byte[] data = copyRange(newDeviceByte, a, a + 14);
            byte workStatus = data[0];
            loggerDevice.setWorkStatus(workStatus);
            // Read unsigned; 128 marks both probes faulty and 16 marks the new protocol, and what
            // remains after removing them is stored as battery. Example: 147 sets both errors,
            // leaves 19, sets the new protocol and leaves battery 3.
            int statusB = ByteUtils.toUnsigned(data[7]);
            if (statusB >= 128) {
                loggerDevice.setErrorProbe1(true);
                loggerDevice.setErrorProbe2(true);
                statusB = statusB - 128;
            } else {
                loggerDevice.setErrorProbe1(false);
                loggerDevice.setErrorProbe2(false);
            }
            if (statusB >= 16) {
                statusB = statusB - 16;
                loggerDevice.setNewProtocol(true);
            }
            // 电量
            loggerDevice.setBattery(statusB);
            double temperature;
            double maxTemperature;
            double minTemperature;
            double humidity;
            // Type 0xD006 decodes each reading bit by bit; every other type hands each two-byte
            // pair to ConfigAlarmLimitUtil, higher-index byte first.
            if("0xD006".equals(deviceTypeStr)){
                // 解析探头类型 故障探头
                int temHead = ByteUtils.parseInt(ByteUtils.toBinary(data[2]).substring(3, 4),2);//1代表负数
                int temBody = ByteUtils.parseInt(ByteUtils.toBinary(data[2]).substring(4, 8) + ByteUtils.toBinary(data[1]).substring(0, 8), 2);
                if(temHead == 0){
                    temperature = temBody / 10.0;
                }else {
                    temperature = 0 - temBody / 10.0;
                }
                // Maximum uses the same layout from data[9] and data[8], and minimum below from
                // data[11] and data[10].
                temHead = ByteUtils.parseInt(ByteUtils.toBinary(data[9]).substring(3, 4),2);//1代表负数
                temBody = ByteUtils.parseInt(ByteUtils.toBinary(data[9]).substring(4, 8) + ByteUtils.toBinary(data[8]).substring(0, 8), 2);
                if(temHead == 0){
                    maxTemperature = temBody / 10.0;
                }else {
                    maxTemperature = 0 - temBody / 10.0;
                }
                temHead = ByteUtils.parseInt(ByteUtils.toBinary(data[11]).substring(3, 4),2);//1代表负数
                temBody = ByteUtils.parseInt(ByteUtils.toBinary(data[11]).substring(4, 8) + ByteUtils.toBinary(data[10]).substring(0, 8), 2);
                if(temHead == 0){
                    minTemperature = temBody / 10.0;
                }else {
                    minTemperature = 0 - temBody / 10.0;
                }

                // Humidity uses the same layout on data[4] and data[3]; the upper characters of
                // data[4] also carry the probe bits read next.
                int humBody = ByteUtils.parseInt(ByteUtils.toBinary(data[4]).substring(4, 8) + ByteUtils.toBinary(data[3]).substring(0, 8), 2);
                int humHead = ByteUtils.parseInt(ByteUtils.toBinary(data[4]).substring(3, 4),2);//1代表负数
                if(humHead == 0){
                    humidity = humBody / 10.0;
                }else {
                    humidity = 0 - humBody / 10.0;
                }

                // Character 2 of data[4] at 0 gives probe type 1; otherwise character 0 picks 5
                // when set and 3 when clear.
                String pbRiveStr = ByteUtils.toBinary(data[4]);
                String pb1 = pbRiveStr.substring(2,3);
                int p1;
                int p2;
                if(ByteUtils.parseInt(pb1,2) == 0){
                    p1 = 1;
                }else{
                    String pb2 = pbRiveStr.substring(0,1);
                    p2 = ByteUtils.parseInt(pb2,2);
                    p1 = p2 == 1 ? 5 : 3;
                }
                loggerDevice.setProbeType(p1);
                // A reading of exactly -100.0 only adds a probe error; it never clears a flag
                // already set from the status byte.
                if(temperature == -100.0){
                    loggerDevice.setErrorProbe1(true);
                }
                if(humidity == -100.0){
                    loggerDevice.setErrorProbe2(true);
                }
            }else {
                temperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[2], data[1]});
                humidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[4], data[3]});
                maxTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[9], data[8]});
                minTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[11], data[10]});
                // For 0xE001 fixed current-reading values flag probe faults, battery is forced to
                // 4 whatever the status byte said, and probe type depends on whether the maximum
                // equals 2193.0; other types set no probe type here.
                if("0xE001".equals(deviceTypeStr)){
                    if(temperature == 3276.7){
                        loggerDevice.setErrorProbe1(true);
                    }
                    if(humidity == -3276.7){
                        loggerDevice.setErrorProbe2(true);
                    }
                    loggerDevice.setBattery(4);
                    if(maxTemperature != 2193.0){
                        loggerDevice.setProbeType(5);
                    }else{
                        loggerDevice.setProbeType(3);
                    }
                }
            }
            loggerDevice.setTemperature(temperature);
            loggerDevice.setHumidity(humidity);
            loggerDevice.setMaxTemperature(maxTemperature);
            loggerDevice.setMinTemperature(minTemperature);

            // Character 7 chooses the unit; any set character among 0 to 4 marks the temperature
            // limit and among 5 and 6 the humidity limit.
            String unitsStr = ByteUtils.toBinary(data[5]);
            loggerDevice.setUnit(unitsStr.substring(7, 8).equals("0") ? "℃" : "℉");
            if (unitsStr.substring(0, 5).contains("1")) {
                // 当前温度超限
                loggerDevice.setTemLimitStatus(1);
            } else {
                loggerDevice.setTemLimitStatus(0);
            }

            if (unitsStr.substring(5, 7).contains("1")) {
                // 当前湿度超限
                loggerDevice.setHumLimitStatus(1);
            } else {
                loggerDevice.setHumLimitStatus(0);
            }

            // Character 7 drives setCallMe; characters 0 to 2 or 5 mean a high alarm, characters
            // 3, 4 or 6 a low alarm, and both may be set at once.
            String alarmStatusStr = ByteUtils.toBinary(data[6]);
            boolean isAlarming = !alarmStatusStr.substring(7, 8).equals("0");
            loggerDevice.setCallMe(isAlarming);
            if (alarmStatusStr.substring(0, 3).contains("1") || alarmStatusStr.substring(5, 6).equals("1")) {
                // 高温高湿报警
                loggerDevice.setAlarmHighStatus(1);
            } else {
                loggerDevice.setAlarmHighStatus(0);
            }

            if (alarmStatusStr.substring(3, 5).contains("1") || alarmStatusStr.substring(6, 7).equals("1")) {
                // 低温低湿报警
                loggerDevice.setAlarmLowStatus(1);
            } else {
                loggerDevice.setAlarmLowStatus(0);
            }
            // workStatus is a signed byte, so only values 3 to 127 pass; the last two data bytes
            // are then read as a date.
            if(workStatus >= 3){
                //包含配置时间
                StringBuilder stringBuilder1 = new StringBuilder();
                // Year is characters 1 to 7 of data[12] plus 2000, month is characters 5 to 7 of
                // data[13] followed by character 0 of data[12], day is characters 0 to 4 of
                // data[13]. Example: month bits "011" and "0" give 6, written "06".
                int year = ByteUtils.parseInt(ByteUtils.toBinary(data[12]).substring(1, 8), 2);
                year += 2000;
                stringBuilder1.append(year).append("-");
                String monthStr = ByteUtils.toBinary(data[13]).substring(5, 8) + ByteUtils.toBinary(data[12]).substring(0, 1);
                int month = ByteUtils.parseInt(monthStr, 2);
                if (month < 10) {
                    stringBuilder1.append("0").append(month).append("-");
                } else {
                    stringBuilder1.append(month).append("-");
                }
                int day = ByteUtils.parseInt(ByteUtils.toBinary(data[13]).substring(0, 5), 2);
                if (day < 10) {
                    stringBuilder1.append("0").append(day);
                } else {
                    stringBuilder1.append(day);
                }
                // The same date string goes to start time for status 7, stop time for status 9 and
                // config time for any other status of 3 or more.
                if(workStatus == 7){
                    loggerDevice.setStartTime(stringBuilder1.toString());
                }else if(workStatus == 9){
                    loggerDevice.setStopTime(stringBuilder1.toString());
                }else{
                    loggerDevice.setConfigTime(stringBuilder1.toString());
                }
            }
            loggerDevice.setSerial(name);
            loggerDevice.setNewModule(true);
            loggerDevice.setNewPCB(true);
        } else {
            //老版本获取数据的方式
            byte[] rslData = scanRecord.getBytes();
            // The old layout uses a fixed 16-byte block at offsets 15 to 30, with type, date,
            // maximum and minimum at fixed positions instead of after a name.
            byte[] data = copyRange(rslData, 15, 31);
            byte workStatus = data[0];
            loggerDevice.setWorkStatus(workStatus);
            double temperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[2], data[1]});
            loggerDevice.setTemperature(temperature);

            double humidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[4], data[3]});
            loggerDevice.setHumidity(humidity);

            String unitsStr = ByteUtils.toBinary(data[5]);
            loggerDevice.setUnit(unitsStr.substring(7, 8).equals("0") ? "℃" : "℉");
            if (unitsStr.substring(0, 5).contains("1")) {
                // 当前温度超限
                loggerDevice.setTemLimitStatus(1);
            } else {
                loggerDevice.setTemLimitStatus(0);
            }

            if (unitsStr.substring(5, 7).contains("1")) {
                // 当前湿度超限
                loggerDevice.setHumLimitStatus(1);
            } else {
                loggerDevice.setHumLimitStatus(0);
            }

            String alarmStatusStr = ByteUtils.toBinary(data[6]);
            boolean isAlarming = !alarmStatusStr.substring(7, 8).equals("0");
            loggerDevice.setCallMe(isAlarming);
            if (alarmStatusStr.substring(0, 3).contains("1") || alarmStatusStr.substring(5, 6).equals("1")) {
                // 高温高湿报警
                loggerDevice.setAlarmHighStatus(1);
            } else {
                loggerDevice.setAlarmHighStatus(0);
            }

            if (alarmStatusStr.substring(3, 5).contains("1") || alarmStatusStr.substring(6, 7).equals("1")) {
                // 低温低湿报警
                loggerDevice.setAlarmLowStatus(1);
            } else {
                loggerDevice.setAlarmLowStatus(0);
            }

            // The raw signed byte is stored as battery here, with no error or protocol bits
            // removed.
            int battery = (int) data[7];
            loggerDevice.setBattery(battery);
            // 设备类型
            byte[] deviceTypeArr = new byte[]{data[8], data[9]};
            String deviceType = LoggerTypeUtil.getType(deviceTypeArr);
            loggerDevice.setType(deviceType);
            // In this layout probe errors are only ever set true, and only for type 0x3308 with a
            // -100.0 temperature.
            if("0x3308".equals(deviceType)){
                if(temperature == -100.0){
                    loggerDevice.setErrorProbe1(true);
                    loggerDevice.setErrorProbe2(true);
                }
            }
            // Drops the first three characters; a shorter name yields an empty serial, and name
            // must not be null here.
            loggerDevice.setSerial(name.substring(Math.min(3, name.length())));
            loggerDevice.setNewModule(false);
            // Two zero date bytes mean no date, maximum or minimum is stored and NewPCB is false;
            // below status 3 NewPCB is never set in this branch.
            if(workStatus>=3){
                byte[] d = new byte[]{data[14],data[15]};
                if(ByteUtils.bytesToInt(d) != 0){
                    loggerDevice.setNewPCB(true);
                    StringBuilder stringBuilder1 = new StringBuilder();
                    int year = ByteUtils.parseInt(ByteUtils.toBinary(data[14]).substring(1, 8), 2);
                    year += 2000;
                    stringBuilder1.append(year).append("-");
                    String monthStr = ByteUtils.toBinary(data[15]).substring(5, 8) + ByteUtils.toBinary(data[14]).substring(0, 1);
                    int month = ByteUtils.parseInt(monthStr, 2);
                    if (month < 10) {
                        stringBuilder1.append("0").append(month).append("-");
                    } else {
                        stringBuilder1.append(month).append("-");
                    }
                    int day = ByteUtils.parseInt(ByteUtils.toBinary(data[15]).substring(0, 5), 2);
                    if (day < 10) {
                        stringBuilder1.append("0").append(day);
                    } else {
                        stringBuilder1.append(day);
                    }

                    if(workStatus == 7){
                        loggerDevice.setStartTime(stringBuilder1.toString());
                    }else if(workStatus == 9){
                        loggerDevice.setStopTime(stringBuilder1.toString());
                    }else{
                        loggerDevice.setConfigTime(stringBuilder1.toString());
                    }
                    double maxTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[11], data[10]});
                    loggerDevice.setMaxTemperature(maxTemperature);
                    double minTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{data[13], data[12]});
                    loggerDevice.setMinTemperature(minTemperature);
                }else{
                    //没有写PCB板信息
                    loggerDevice.setNewPCB(false);
                }
            }


        }
        return loggerDevice;
    }


    /**
     * Returns 0 for any index outside src, so offset arithmetic on a short record never throws.
     */
    private static byte byteAt(byte[] src, int index) {
        return index >= 0 && index < src.length ? src[index] : 0;
    }

    /**
     * Returns exactly to - from bytes (empty when to <= from), copying only the part inside src
     * and leaving the rest zero. Example: src of 20 bytes and range 18 to 32 give 14 bytes with
     * only the first two copied.
     */
    private static byte[] copyRange(byte[] src, int from, int to) {
        byte[] out = new byte[Math.max(0, to - from)];
        int start = Math.max(from, 0);
        int end = Math.min(to, src.length);
        if (start < end) {
            System.arraycopy(src, start, out, start - from, end - start);
        }
        return out;
    }

    /**
     * Compares the first seven record bytes, as formatted by ByteUtils, with one fixed tag; a
     * match means the old layout and any other prefix means the new one, including a record
     * shorter than seven bytes, which Arrays.copyOfRange pads with zeros.
     */
    public static boolean isNewBleModule(LeScanRecord mScanRecord) {
        boolean isC13X = false;
        byte[] iBeaconTag = Arrays.copyOfRange(mScanRecord.getBytes(), 0, 7);
        String iBeaconTagStr = ByteUtils.formatBytes(iBeaconTag, 16);
        if (iBeaconTagStr.equals("02:01:06:03:03:58:69")) {
            isC13X = false;
        } else {
            isC13X = true;
        }
        return isC13X;
    }
}
