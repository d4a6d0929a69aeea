/*
 * Decodes a buffer of 8-byte event-mark records into DataDetail rows and skips any record whose
 * first byte is 0xFF. Each record's time, signed temperature, humidity and mark, pause and stop
 * flags are built from character ranges of the binary strings that ByteUtils.toBinary returns,
 * each range parsed as base 2.
 */
package com.torritro.f.ch.bleLogger.utils;

import com.torritro.f.ch.bleLogger.data.model.DataDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;

public class MarkEventUtil {
    public static int INDEX_MARK_EVENT = 0x20;
    /**
     * 获取事件标记
     *
     * @param byteData 事件标记数据，每条8字节
     */
    public static List<DataDetail> getMarkEvent(byte[] byteData) {
        List<DataDetail> bs = new ArrayList<>();
        // A trailing partial record whose first byte is not 0xFF reads past the end of the array
        // and throws.
        for (int i = 0; i < byteData.length; i += 8) {
            String time = "";
            if (byteData[i] != (byte) 0xFF) {
                // Year is characters 1-7 of byte 2 plus 2000; month joins characters 5-7 of byte 3
                // with character 0 of byte 2.
                int year = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 2]).substring(1, 8), 2) + 2000;
                int month = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 3]).substring(5, 8) + ByteUtils.toBinary(byteData[i + 2]).substring(0, 1), 2);
                String MonthStr = month < 10 ? "0" + month : month + "";
                int day = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 3]).substring(0, 5), 2);
                String dayStr = day < 10 ? "0" + day : day + "";
                int hour = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 4]).substring(3, 8), 2);
                String hourStr = hour < 10 ? "0" + hour : hour + "";
                int min = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 6]).substring(2, 8), 2);
                String minStr = min < 10 ? "0" + min : min + "";
                int sec = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 1]).substring(0, 6), 2);
                String secStr = sec < 10 ? "0" + sec : sec + "";
                // Each field under 10 gets a leading zero, giving the form yyyy-MM-dd HH:mm:ss.
                time = new StringBuffer().append(year).append("-").append(MonthStr)
                        .append("-").append(dayStr).append(" ").append(hourStr)
                        .append(":").append(minStr).append(":").append(secStr).toString();


                // Characters 7, 6, 5 and 4 of byte 0 are single-bit flags for mark, pause, stop
                // and the temperature sign.
                int mark = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i]).substring(7, 8), 2);
                int pause = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i]).substring(6, 7), 2);
                int stop = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i]).substring(5, 6), 2);

                int flag = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i]).substring(4, 5), 2);
                // Eleven bits, all of byte 5 followed by characters 0-2 of byte 4, counted in
                // tenths; for example, 253 gives 25.3, or -25.3 when the sign flag is 1.
                int temp = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i + 5]).substring(0, 8)
                        + ByteUtils.toBinary(byteData[i + 4]).substring(0, 3), 2);
                double temperature = 0;
                if (flag == 0) {
                    temperature = (double) temp / 10;
                } else
                    temperature = 0.0 - (double) temp / 10;

                // Ten bits, byte 7 followed by characters 0-1 of byte 6, also counted in tenths
                // and always non-negative.
                int humi = ByteUtils.parseBits(ByteUtils.toBinary(byteData[i +7]).substring(0, 8) + ByteUtils.toBinary(byteData[i +6]).substring(0, 2), 2);
                double humidity = (double) humi / 10;


                //时间，温度，湿度，事件标记，暂停，停止
                DataDetail data = new DataDetail();
                data.setLogTime(time);
                // Rounding to one decimal drops any floating-point error left by the division by
                // 10.
                data.setTemperature(Math.round(temperature * 10) / 10.0);
                data.setHumidity(Math.round(humidity * 10) / 10.0);
                data.setMark(mark);
                data.setPause(pause);
                data.setStop(stop);
                bs.add(data);
            }
        }
        return bs;
    }
}
