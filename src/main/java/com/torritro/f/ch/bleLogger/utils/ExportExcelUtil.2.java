package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import java.util.List;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds an Excel report for one stopped logger with jxl. Its context, file, loggerStopData,
 * logDataList and image are set outside this method.
 */
public class ExportExcelUtil {

    private Context context;
    private File file;
    private LoggerStopData loggerStopData;
    private List<DataDetail> logDataList;
    private String deviceType;
    private File image;

    public WritableCellFormat arial18formatCenter;
    public WritableCellFormat arial16formatRight;
    public WritableCellFormat arial16formatLeft;
    public WritableCellFormat arial14formatLeft;
    public WritableCellFormat arial14formatLeftMark;
    public WritableCellFormat arial12formatCenterBlod;
    public WritableCellFormat arial12formatCenter;
    public WritableCellFormat arial12formatCenterRed;
    public WritableCellFormat arial12formatCenterBlue;
    public WritableCellFormat arial12formatCenterMark;
    public WritableCellFormat arial12formatCenterGray;
    public WritableCellFormat arial12formatLeft;
    public WritableCellFormat arial12formatLeftRed;
    public WritableCellFormat arial12formatLeftBlue;

    /**
     * Writes the stopped-logger report to file as a two-sheet workbook: sheet 0 holds the report
     * and data, sheet 1 the optional chart image. Returns false when building or writing the
     * workbook throws. Exceptions raised before the try propagate instead.
     */
    public boolean createExcel() {
        String loggerSerial = loggerStopData.getLoggerSerial();

        String temProb = "";
        if (loggerStopData.getProbeType() == 0) {
            temProb = context.getString(R.string.logger_temp_prob0);
        } else {
            temProb = context.getString(R.string.logger_temp_prob1);
        }

        String loggerDuration = loggerStopData.getLoggerDuration();

        int loggerCount = loggerStopData.getLoggerCount();

        String startMode ="";
        int type = loggerStopData.getStartType();
        switch (type) {
            case 0:
                startMode = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                startMode = context.getString(R.string.content_button_press);
                break;
            case 2:
                startMode = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                break;
        }
        String startDelay = loggerStopData.getStartDelay();
        // getStartDelay() is called on directly here and is expected to be non-null. The localized
        // "no delay" text is swapped for the export's own wording. This code runs before the try,
        // so an exception here propagates out of createExcel instead of producing false.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String stopTypeSet = loggerStopData.getStopTypeSet();
        if (!TextUtils.isEmpty(stopTypeSet) && stopTypeSet.contains("+")) {
            // Only a single trailing "+" is removed, e.g. "A+B+" becomes "A+B". A "+" in the
            // middle stays. The isEmpty check keeps substring away from a null or empty value.
            String s = stopTypeSet.substring(stopTypeSet.length() - 1, stopTypeSet.length());
            if (s.equals("+")) {
                stopTypeSet = stopTypeSet.substring(0, stopTypeSet.length() - 1);
            }
        }

        String stopType = "";
        int stopTypeCode = loggerStopData.getStopType();
        switch (stopTypeCode) {
            case 0:
                stopType = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                stopType = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                stopType = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                stopType = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                stopType = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                stopType = context.getString(R.string.logger_stop_low_voltage);
                break;
            default:
                break;
        }

        String timeZone = loggerStopData.getTimeZone();

        String loggerInterval = loggerStopData.getLoggerInterval();

        String cycle = "";
        if (loggerStopData.isLogCycle()) {
            cycle = context.getString(R.string.logger_export_cycle_enable);
        } else {
            cycle = context.getString(R.string.logger_export_cycle_disable);

        }

        String mulSw = "";
        if (loggerStopData.isLogMulSw()) {
            mulSw = context.getString(R.string.logger_export_cycle_enable);
        } else {
            mulSw = context.getString(R.string.logger_export_cycle_disable);

        }

        String alarmType = loggerStopData.getAlarmType();

        String unit = loggerStopData.getUnit();

        String starTime = "--";
        String stopTime = "--";
        // The start and stop times come from the first and last log entries, so the list is
        // expected in time order. With no entries both show "--".
        if (logDataList != null && logDataList.size() > 0) {
            starTime = logDataList.get(0).getLogTime();
            stopTime = logDataList.get(logDataList.size() - 1).getLogTime();
        }

        String minTem = loggerStopData.getMinTemp();
        String maxTem = loggerStopData.getMaxTemp();
        String avgTem = loggerStopData.getAvgTemp();
        String mkt = loggerStopData.getMktTemp();
        String minHum = "";
        String maxHum = "";
        String avgHum = "";

        // With more than one probe channel, each summary value gets a "/second" suffix. For
        // example, maxTem "25.1" and maxHum "60.2" give "25.1/60.2". With a single channel the
        // suffixes stay empty.
        int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
        if (probeNum > 1) {
            minHum = "/" + loggerStopData.getMinHum();
            maxHum = "/" + loggerStopData.getMaxHum();
            avgHum = "/" + loggerStopData.getAvgHum();
        }

        String low2TempLimit = loggerStopData.getLow2TempLimit();
        String low1TempLimit = loggerStopData.getLow1TempLimit();
        String high1TempLimit = loggerStopData.getHigh1TempLimit();
        String high2TempLimit = loggerStopData.getHigh2TempLimit();
        String high3TempLimit = loggerStopData.getHigh3TempLimit();
        // ±400 are the defaults used when a limit reads "--". They put the limit outside the
        // compared range, so the data rows below are not coloured for that side.
        double tl1 = -400;
        double th1 = 400;
        // low1TempLimit and high1TempLimit must be non-null, because contains is called on them
        // outside the try.
        if (low1TempLimit.contains("--")) {
            tl1 = -400;
        } else {

            tl1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
        }
        if (high1TempLimit.contains("--")) {
            th1 = 400;
        } else {
            th1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
        }

        String low1HumLimit = loggerStopData.getLow1HumLimit();
        String high1HumLimit = loggerStopData.getHigh1HumLimit();

        // The second-channel limits work the same way: when a limit contains "--", the ±400
        // default stays in place.
        double tl1H = -400;
        double th1H = 400;
        if (!low1HumLimit.contains("--")) {
            // A humidity probe's second channel is parsed with "%RH". Otherwise the second channel
            // is another temperature and uses the logger's own unit.
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                tl1H = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
            } else {
                tl1H = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, loggerStopData.getUnit());
            }
        }
        if (!high1HumLimit.contains("--")) {
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                th1H = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH");
            } else {
                th1H = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, loggerStopData.getUnit());
            }
        }


        List<DataDetail> dataDetails = loggerStopData.getDataDetails();

        int th3Status = loggerStopData.getTh3Status();
        int th2Status = loggerStopData.getTh2Status();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int tl2Status = loggerStopData.getTl2Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();


        // Runs before the workbook is opened, so a failure here is not turned into a false return.
        format();

        WritableWorkbook workbook = null;
        try {
            // 创建一个excel
            workbook = Workbook.createWorkbook(file);
            // 创建一个sheet 参数（sheet的名字，sheet的位置）
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.chartdata), 0);
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.logger_data_graph), 1);

            if (this.image != null) {
                // The chart image is anchored at column 2, row 2 and sized 10 columns wide by 20
                // rows high.
                WritableImage img = new WritableImage(2, 2, 10, 20, this.image);
                sheet2.addImage(img);
            }

            // 给sheet添加内容
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);

            sheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // mergeCells takes (firstCol, firstRow, lastCol, lastRow). Columns 0 to 5 span the
            // full report width used for titles and section headers.
            sheet.mergeCells(0, 0, 5, 0);
            // jxl row heights are in 1/20 of a point, so 500 is 25 pt. The section headers below
            // use 450, detail rows 400 and data rows 350.
            sheet.setRowView(0, 500);

            String updateTime = "";
            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            int intTimezone1 = ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone());
            // The offset is passed as fractional hours. An hour part of 5 and a minute part of 30
            // give 5 + 30 / 60.00f = 5.5. The float divisor keeps the half hour, which integer
            // division would drop to 0.
            String currentTimeGMT = DateUtils.getCurrentTimeGMT(intTimezone1 + intTimezoneEnd / 60.00f, "yyyy-MM-dd HH:mm:ss");

            updateTime = context.getString(R.string.logger_export_time) + currentTimeGMT;

            sheet.addCell(new Label(0, 1, updateTime, arial16formatRight));
            sheet.mergeCells(0, 1, 5, 1);
            sheet.setRowView(1, 450);

            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 5, 2);
            sheet.setRowView(2, 450);

            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            String typeName = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty());
            sheet.addCell(new Label(1, 3, typeName, arial14formatLeft));
            // Columns 2 and 3 are merged into a blank gap. This keeps the second label/value pair
            // of each info row in columns 4 and 5.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 3, 3);

            sheet.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            if (probeNum > 1) {
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                    sheet.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + temProb, arial14formatLeft));

                } else {
                    sheet.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_tem) + temProb, arial14formatLeft));

                }
            } else {
                sheet.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + temProb, arial14formatLeft));

            }
            sheet.setRowView(3, 400);

            sheet.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, 4, loggerSerial, arial14formatLeft));
            sheet.addCell(new Label(2, 4, "    ", arial14formatLeft));
            sheet.mergeCells(2, 4, 3, 4);
            sheet.setRowView(4, 400);


            sheet.addCell(new Label(0, 5, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            sheet.mergeCells(0, 5, 5, 5);
            sheet.setRowView(5, 450);

            sheet.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_id), arial14formatLeft));

            String tripId_name = loggerStopData.getTripId();
            sheet.addCell(new Label(1, 6, tripId_name, arial14formatLeft));
            sheet.addCell(new Label(2, 6, "    ", arial14formatLeft));
            sheet.mergeCells(2, 6, 3, 6);

            sheet.addCell(new Label(4, 6, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            String tripDespris = loggerStopData.getTripInformation();
            sheet.addCell(new Label(5, 6, tripDespris, arial14formatLeft));
            sheet.setRowView(6, 400);

            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 7, 5, 7);
            sheet.setRowView(7, 450);

            sheet.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, 8, startMode, arial14formatLeft));
            sheet.addCell(new Label(2, 8, "    ", arial14formatLeft));
            sheet.mergeCells(2, 8, 3, 8);
            sheet.addCell(new Label(4, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            sheet.addCell(new Label(5, 8, loggerInterval, arial14formatLeft));
            sheet.setRowView(8, 400);

            sheet.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(1, 9, startDelay, arial14formatLeft));
            sheet.addCell(new Label(2, 9, "    ", arial14formatLeft));
            sheet.mergeCells(2, 9, 3, 9);
            sheet.addCell(new Label(4, 9, context.getString(R.string.logger_export_cycle_switch), arial14formatLeft));
            sheet.addCell(new Label(5, 9, cycle, arial14formatLeft));
            sheet.setRowView(9, 400);

            sheet.addCell(new Label(0, 10, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            sheet.addCell(new Label(1, 10, timeZone, arial14formatLeft));
            sheet.addCell(new Label(2, 10, "    ", arial14formatLeft));
            sheet.mergeCells(2, 10, 3, 10);
            sheet.addCell(new Label(4, 10, context.getString(R.string.logger_export_stop_mode), arial14formatLeft));
            sheet.addCell(new Label(5, 10, stopTypeSet, arial14formatLeft));
            sheet.setRowView(10, 400);

            sheet.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            sheet.addCell(new Label(1, 11, mulSw, arial14formatLeft));
            sheet.addCell(new Label(2, 11, "    ", arial14formatLeft));
            sheet.mergeCells(2, 11, 3, 11);

            sheet.addCell(new Label(4, 11, " ", arial14formatLeft));
            sheet.addCell(new Label(5, 11, " ", arial14formatLeft));

            sheet.setRowView(11, 400);

            sheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_mark_event), arial16formatLeft));
            sheet.mergeCells(0, 12, 5, 12);
            sheet.setRowView(12, 450);

            // getDataDetails() holds the marked events and must be non-null. An empty list writes
            // a single "N/A" cell.
            if (dataDetails.size() > 0) {
                for (int i = 0; i < dataDetails.size(); i++) {
                    DataDetail dataDetail = dataDetails.get(i);
                    StringBuilder builder = new StringBuilder();
                    // The second-channel text uses "%RH" for a humidity probe and the temperature
                    // unit otherwise, matching the limit parsing above.
                    if (probeNum > 1) {
                        builder.append("/").append(dataDetail.getHumidity());
                        if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                            builder.append(" ").append("%RH");
                        } else {
                            builder.append(" ").append(unit);
                        }
                    }

                    // The first six markers fill row 13 in columns 0 to 5. Later markers go to row
                    // 14 at column i - 6, so the 7th marker is written at (0, 14).
                    if (i < 6) {
                        sheet.addCell(new Label(i, 13, dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + unit + builder.toString(), arial14formatLeftMark));
                        sheet.setRowView(13, 400);
                    } else {
                        sheet.addCell(new Label(i - 6, 14, dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + unit + builder.toString(), arial14formatLeftMark));
                        sheet.setRowView(14, 400);
                    }

                }
            } else {
                sheet.addCell(new Label(0, 13, "N/A", arial14formatLeft));
                sheet.setRowView(13, 400);
            }


            // The alarm table starts on the row after the marker rows. With 0 to 6 markers the
            // last marker row, or the "N/A" row, is 13, so the header lands on 14. With 7 or more
            // markers it lands on 15.
            int location = 13;
            if (dataDetails.size() > 6) {
                location = 14;

            }
            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, location, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, location, context.getString(R.string.logger_export_total_time), arial14formatLeft));
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(5, location, context.getString(R.string.logger_export_status), arial14formatLeft));
            sheet.setRowView(location, 450);
            // alarmType is matched against localized strings, so it must be text in the current
            // app language. Any other value, including an unrecognized one, falls through to the
            // single "no alarm" row.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {

                // Each alarm block advances location before writing. This keeps location on the
                // last written row, which every following section relies on. A limit containing
                // "--" adds no row for that level.
                if (!high3TempLimit.contains("--")) {
                    location = location + 1;
                    WritableCellFormat format;
                    String status = "";
                    if (th3Status == 0) {
                        format = arial12formatLeft;
                        status = "OK";
                    } else {
                        format = arial12formatLeftRed;
                        status = "Alarm";
                    }
                    String value = context.getString(R.string.logger_export_high_3) + "  " + high3TempLimit;
                    sheet.addCell(new Label(0, location, value, format)); // 限制
                    String val2 = loggerStopData.getHigh3TempLimitDelay();
                    sheet.addCell(new Label(1, location, val2, format));
                    String val3 = loggerStopData.getHigh3TempLimitType();
                    sheet.addCell(new Label(2, location, val3, format));
                    String val4 = loggerStopData.getTh3StatusDuration();
                    sheet.addCell(new Label(3, location, val4, format));
                    String val5 = loggerStopData.getTh3StatusCount() + "";
                    sheet.addCell(new Label(4, location, val5, format));
                    sheet.addCell(new Label(5, location, status, format));

                    sheet.setRowView(location, 400);

                }
                // The multiple-alarm rows run from the highest limit down to the lowest, with the
                // normal band between high 1 and low 1. Reordering these blocks changes the row
                // order in the sheet.
                if (!high2TempLimit.contains("--")) {
                    location = location + 1;
                    WritableCellFormat format;
                    String status = "";
                    if (th2Status == 0) {
                        format = arial12formatLeft;
                        status = "OK";
                    } else {
                        format = arial12formatLeftRed;
                        status = "Alarm";
                    }
                    String value = context.getString(R.string.logger_export_high_2) + "  " + high2TempLimit;
                    sheet.addCell(new Label(0, location, value, format)); // 限制
                    String val2 = loggerStopData.getHigh2TempLimitDelay();
                    sheet.addCell(new Label(1, location, val2, format));
                    String val3 = loggerStopData.getHigh2TempLimitType();
                    sheet.addCell(new Label(2, location, val3, format));
                    String val4 = loggerStopData.getTh2StatusDuration();
                    sheet.addCell(new Label(3, location, val4, format));
                    String val5 = loggerStopData.getTh2StatusCount() + "";
                    sheet.addCell(new Label(4, location, val5, format));
                    sheet.addCell(new Label(5, location, status, format));

                    sheet.setRowView(location, 400);

                }

                location = location + 1;

                WritableCellFormat format1;
                String status1 = "";
                if (th1Status == 0) {
                    format1 = arial12formatLeft;
                    status1 = "OK";
                } else {
                    format1 = arial12formatLeftRed;
                    status1 = "Alarm";
                }
                String value1 = context.getString(R.string.logger_export_high_1) + "  " + high1TempLimit;
                sheet.addCell(new Label(0, location, value1, format1)); // 限制
                String val21 = loggerStopData.getHigh1TempLimitDelay();
                sheet.addCell(new Label(1, location, val21, format1));
                String val31 = loggerStopData.getHigh1TempLimitType();
                sheet.addCell(new Label(2, location, val31, format1));
                String val41 = loggerStopData.getTh1StatusDuration();
                sheet.addCell(new Label(3, location, val41, format1));
                String val51 = loggerStopData.getTh1StatusCount() + "";
                sheet.addCell(new Label(4, location, val51, format1));
                sheet.addCell(new Label(5, location, status1, format1));

                sheet.setRowView(location, 400);

                // The normal-band row shows only its duration. Its type, count and status cells
                // are written empty so the row keeps the same six cells.
                location = location + 1;
                sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_normal), arial12formatLeft));
                sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                sheet.addCell(new Label(2, location, "", arial12formatLeft));
                String val31_ = loggerStopData.getNormalTempStatusDuration();
                sheet.addCell(new Label(3, location, val31_, arial12formatLeft));
                sheet.addCell(new Label(4, location, "", arial12formatLeft));
                sheet.addCell(new Label(5, location, "", arial12formatLeft));

                sheet.setRowView(location, 400);

                location = location + 1;

                WritableCellFormat format2;
                String status2 = "";
                if (tl1Status == 0) {
                    format2 = arial12formatLeft;
                    status2 = "OK";
                } else {
                    format2 = arial12formatLeftBlue;
                    status2 = "Alarm";
                }
                String value2 = context.getString(R.string.logger_export_low_1) + "  " + low1TempLimit;
                sheet.addCell(new Label(0, location, value2, format2)); // 限制
                String val22 = loggerStopData.getLow1TempLimitDelay();
                sheet.addCell(new Label(1, location, val22, format2));
                String val32 = loggerStopData.getLow1TempLimitType();
                sheet.addCell(new Label(2, location, val32, format2));
                String val42 = loggerStopData.getTl1StatusDuration();
                sheet.addCell(new Label(3, location, val42, format2));
                String val52 = loggerStopData.getTl1StatusCount() + "";
                sheet.addCell(new Label(4, location, val52, format2));
                sheet.addCell(new Label(5, location, status2, format2));

                sheet.setRowView(location, 400);

                // The row below reports the low 2 limit, delay, type, duration, count and tl2
                // status.
                if (!high2TempLimit.contains("--")) {
                    location = location + 1;
                    WritableCellFormat format3;
                    String status3 = "";
                    if (tl2Status == 0) {
                        format3 = arial12formatLeft;
                        status3 = "OK";
                    } else {
                        format3 = arial12formatLeftBlue;
                        status3 = "Alarm";
                    }
                    String value3 = context.getString(R.string.logger_export_low_2) + "  " + low2TempLimit;
                    sheet.addCell(new Label(0, location, value3, format3)); // 限制
                    String val23 = loggerStopData.getLow2TempLimitDelay();
                    sheet.addCell(new Label(1, location, val23, format3));
                    String val33 = loggerStopData.getLow2TempLimitType();
                    sheet.addCell(new Label(2, location, val33, format3));
                    String val43 = loggerStopData.getTl2StatusDuration();
                    sheet.addCell(new Label(3, location, val43, format3));
                    String val53 = loggerStopData.getTl2StatusCount() + "";
                    sheet.addCell(new Label(4, location, val53, format3));
                    sheet.addCell(new Label(5, location, status3, format3));

                    sheet.setRowView(location, 400);

                }
                // Humidity alarm rows appear only for a second channel whose low and high limits
                // are both set. A blank merged row separates them from the temperature rows.
                if (probeNum > 1) {
                    if (!low1HumLimit.contains("--") && !high1HumLimit.contains("--")) {
                        location = location + 1;
                        sheet.addCell(new Label(0, location, "", arial12formatLeft));
                        sheet.mergeCells(0, location, 5, location);
                        sheet.setRowView(location, 400);

                        location = location + 1;

                        WritableCellFormat format4;
                        String status4 = "";
                        if (hh1Status == 0) {
                            format4 = arial12formatLeft;
                            status4 = "OK";
                        } else {
                            format4 = arial12formatLeftRed;
                            status4 = "Alarm";
                        }
                        String value4 = context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimit;
                        sheet.addCell(new Label(0, location, value4, format4)); // 限制
                        String val24 = loggerStopData.getHigh1HumLimitDelay();
                        sheet.addCell(new Label(1, location, val24, format4));
                        String val24_ = loggerStopData.getHigh1HumLimitType();
                        sheet.addCell(new Label(2, location, val24_, format4));
                        String val34 = loggerStopData.getHh1StatusDuration();
                        sheet.addCell(new Label(3, location, val34, format4));
                        String val54 = loggerStopData.getHh1StatusCount() + "";
                        sheet.addCell(new Label(4, location, val54, format4));
                        sheet.addCell(new Label(5, location, status4, format4));

                        sheet.setRowView(location, 400);
                        location = location + 1;

                        sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_normal), arial12formatLeft));
                        sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                        sheet.addCell(new Label(2, location, "", arial12formatLeft));
                        String val35 = loggerStopData.getNormalHumStatusDuration();
                        sheet.addCell(new Label(3, location, val35, arial12formatLeft));
                        sheet.addCell(new Label(4, location, "", arial12formatLeft));
                        sheet.addCell(new Label(5, location, "", arial12formatLeft));

                        sheet.setRowView(location, 400);

                        location = location + 1;

                        WritableCellFormat format5;
                        String status5 = "";
                        if (hl1Status == 0) {
                            format5 = arial12formatLeft;
                            status5 = "OK";
                        } else {
                            format5 = arial12formatLeftBlue;
                            status5 = "Alarm";
                        }
                        String value5 = context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimit;
                        sheet.addCell(new Label(0, location, value5, format5)); // 限制
                        String val25 = loggerStopData.getLow1HumLimitDelay();
                        sheet.addCell(new Label(1, location, val25, format5));
                        String val36 = loggerStopData.getLow1HumLimitType();
                        sheet.addCell(new Label(2, location, val36, format5));
                        String val46 = loggerStopData.getHl1StatusDuration();
                        sheet.addCell(new Label(3, location, val46, format5));
                        String val56 = loggerStopData.getHl1StatusCount() + "";
                        sheet.addCell(new Label(4, location, val56, format5));
                        sheet.addCell(new Label(5, location, status5, format5));

                        sheet.setRowView(location, 400);

                    }
                }
            } else if (alarmType.equals(context.getString(R.string.logger_single_alarm))) {
                location = location + 1;

                WritableCellFormat format1;
                String status1 = "";
                if (th1Status == 0) {
                    format1 = arial12formatLeft;
                    status1 = "OK";
                } else {
                    format1 = arial12formatLeftRed;
                    status1 = "Alarm";
                }
                String value1 = context.getString(R.string.logger_export_high_1) + "  " + high1TempLimit;
                sheet.addCell(new Label(0, location, value1, format1)); // 限制
                String val21 = loggerStopData.getHigh1TempLimitDelay();
                sheet.addCell(new Label(1, location, val21, format1));
                String val31 = loggerStopData.getHigh1TempLimitType();
                sheet.addCell(new Label(2, location, val31, format1));
                String val41 = loggerStopData.getTh1StatusDuration();
                sheet.addCell(new Label(3, location, val41, format1));
                String val51 = loggerStopData.getTh1StatusCount() + "";
                sheet.addCell(new Label(4, location, val51, format1));
                sheet.addCell(new Label(5, location, status1, format1));
                sheet.setRowView(location, 400);

                location = location + 1;
                sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_normal), arial12formatLeft));
                sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                sheet.addCell(new Label(2, location, "", arial12formatLeft));
                String val31_ = loggerStopData.getNormalTempStatusDuration();
                sheet.addCell(new Label(3, location, val31_, arial12formatLeft));
                sheet.addCell(new Label(4, location, "", arial12formatLeft));
                sheet.addCell(new Label(5, location, "", arial12formatLeft));

                sheet.setRowView(location, 400);

                location = location + 1;

                WritableCellFormat format2;
                String status2 = "";
                if (tl1Status == 0) {
                    format2 = arial12formatLeft;
                    status2 = "OK";
                } else {
                    format2 = arial12formatLeftBlue;
                    status2 = "Alarm";
                }
                String value2 = context.getString(R.string.logger_export_low_1) + "  " + low1TempLimit;
                sheet.addCell(new Label(0, location, value2, format2)); // 限制
                String val22 = loggerStopData.getLow1TempLimitDelay();
                sheet.addCell(new Label(1, location, val22, format2));
                String val32 = loggerStopData.getLow1TempLimitType();
                sheet.addCell(new Label(2, location, val32, format2));
                String val42 = loggerStopData.getTl1StatusDuration();
                sheet.addCell(new Label(3, location, val42, format2));
                String val52 = loggerStopData.getTl1StatusCount() + "";
                sheet.addCell(new Label(4, location, val52, format2));
                sheet.addCell(new Label(5, location, status2, format2));
                sheet.setRowView(location, 400);

                if (probeNum > 1) {
                    if (!low1HumLimit.contains("--") && !high1HumLimit.contains("--")) {
                        location = location + 1;
                        sheet.addCell(new Label(0, location, "", arial12formatLeft));
                        sheet.mergeCells(0, location, 5, location);
                        sheet.setRowView(location, 400);

                        location = location + 1;

                        WritableCellFormat format4;
                        String status4 = "";
                        if (hh1Status == 0) {
                            format4 = arial12formatLeft;
                            status4 = "OK";
                        } else {
                            format4 = arial12formatLeftRed;
                            status4 = "Alarm";
                        }
                        String value4 = context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimit;
                        sheet.addCell(new Label(0, location, value4, format4)); // 限制
                        String val24 = loggerStopData.getHigh1HumLimitDelay();
                        sheet.addCell(new Label(1, location, val24, format4));
                        String val24_ = loggerStopData.getHigh1HumLimitType();
                        sheet.addCell(new Label(2, location, val24_, format4));
                        String val34 = loggerStopData.getHh1StatusDuration();
                        sheet.addCell(new Label(3, location, val34, format4));
                        String val54 = loggerStopData.getHh1StatusCount() + "";
                        sheet.addCell(new Label(4, location, val54, format4));
                        sheet.addCell(new Label(5, location, status4, format4));

                        sheet.setRowView(location, 400);
                        location = location + 1;

                        sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_normal), arial12formatLeft));
                        sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                        sheet.addCell(new Label(2, location, "", arial12formatLeft));
                        String val35 = loggerStopData.getNormalHumStatusDuration();
                        sheet.addCell(new Label(3, location, val35, arial12formatLeft));
                        sheet.addCell(new Label(4, location, "", arial12formatLeft));
                        sheet.addCell(new Label(5, location, "", arial12formatLeft));

                        sheet.setRowView(location, 400);

                        location = location + 1;

                        WritableCellFormat format5;
                        String status5 = "";
                        if (hl1Status == 0) {
                            format5 = arial12formatLeft;
                            status5 = "OK";
                        } else {
                            format5 = arial12formatLeftBlue;
                            status5 = "Alarm";
                        }
                        String value5 = context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimit;
                        sheet.addCell(new Label(0, location, value5, format5)); // 限制
                        String val25 = loggerStopData.getLow1HumLimitDelay();
                        sheet.addCell(new Label(1, location, val25, format5));
                        String val36 = loggerStopData.getLow1HumLimitType();
                        sheet.addCell(new Label(2, location, val36, format5));
                        String val46 = loggerStopData.getHl1StatusDuration();
                        sheet.addCell(new Label(3, location, val46, format5));
                        String val56 = loggerStopData.getHl1StatusCount() + "";
                        sheet.addCell(new Label(4, location, val56, format5));
                        sheet.addCell(new Label(5, location, status5, format5));

                        sheet.setRowView(location, 400);

                    }
                }

            } else {
                location = location + 1;
                sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                sheet.addCell(new Label(1, location, "", arial12formatLeft));
                sheet.addCell(new Label(2, location, "", arial12formatLeft));
                sheet.addCell(new Label(3, location, "", arial12formatLeft));
                sheet.addCell(new Label(4, location, "", arial12formatLeft));

                sheet.setRowView(location, 400);
            }

            // The summary begins directly after the last alarm row, so its position depends on how
            // many alarm rows were written.
            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, location, 5, location);
            sheet.setRowView(location, 450);

            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, location, maxTem + maxHum, arial14formatLeft));
            sheet.addCell(new Label(2, location, "    ", arial14formatLeft));
            sheet.mergeCells(2, location, 3, location);
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_start_time), arial14formatLeft));
            sheet.addCell(new Label(5, location, starTime, arial14formatLeft));

            sheet.setRowView(location, 400);

            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(1, location, minTem + minHum, arial14formatLeft));
            sheet.addCell(new Label(2, location, "    ", arial14formatLeft));
            sheet.mergeCells(2, location, 3, location);
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            // The stop time and the stop reason are written together in one cell.
            sheet.addCell(new Label(5, location, stopTime + stopType, arial14formatLeft));

            sheet.setRowView(location, 400);

            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_average), arial14formatLeft));
            sheet.addCell(new Label(1, location, avgTem + avgHum, arial14formatLeft));
            sheet.addCell(new Label(2, location, "    ", arial14formatLeft));
            sheet.mergeCells(2, location, 3, location);
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            sheet.addCell(new Label(5, location, loggerDuration, arial14formatLeft));
            sheet.setRowView(location, 400);

            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            sheet.addCell(new Label(1, location, mkt, arial14formatLeft));
            sheet.addCell(new Label(2, location, "    ", arial14formatLeft));
            sheet.mergeCells(2, location, 3, location);
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            sheet.addCell(new Label(5, location, loggerCount + "", arial14formatLeft));
            sheet.setRowView(location, 400);

            location = location + 1;
            sheet.addCell(new Label(0, location, "", arial14formatLeft));
            sheet.addCell(new Label(1, location, "", arial14formatLeft));
            sheet.addCell(new Label(2, location, "", arial14formatLeft));
            sheet.addCell(new Label(3, location, "", arial14formatLeft));
            sheet.addCell(new Label(4, location, "", arial14formatLeft));
            sheet.addCell(new Label(5, location, "", arial14formatLeft));
            sheet.setRowView(location, 400);

            // Header for the data table: index, time, temperature, then the second channel. The
            // humidity heading applies to a humidity probe, a second temperature heading
            // otherwise.
            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            sheet.addCell(new Label(2, location, context.getString(R.string.prob_para_tem) + " " + unit, arial12formatCenterBlod));
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                sheet.addCell(new Label(3, location, context.getString(R.string.prob_para_dap) + " " + "%RH", arial12formatCenterBlod));
            } else {
                sheet.addCell(new Label(3, location, context.getString(R.string.prob_para_tem) + " " + unit, arial12formatCenterBlod));
            }

            sheet.setRowView(location, 400);

            location = location + 1;
            // a numbers the data rows from 1, independent of the sheet row in location.
            int a = 0;
            for (int i = 0; i < logDataList.size(); i++) {

                DataDetail dataDetail = logDataList.get(i);

                String time = dataDetail.getLogTime();
                double tem = dataDetail.getTemperature();
                double hum = dataDetail.getHumidity();

                int mark = dataDetail.getMark();
                int probeErr = dataDetail.getErrorProbe1();
                int humErr = dataDetail.getErrorProbe2();

                // format2 colours the temperature cell, format3 the humidity cell
                WritableCellFormat format3 = arial12formatCenter;
                WritableCellFormat format2 = arial12formatCenter;
                // A marked reading (mark == 1) takes the mark format ahead of any limit colouring.
                if (mark == 1) {
                    format2 = arial12formatCenterMark;
                } else {
                    // Temperature colouring uses the limits computed above. With a high limit of
                    // 30.0, a reading of 30.1 turns red and 30.0 stays plain, because the
                    // comparison is strict. A limit shown as "--" becomes ±400, so it colours only
                    // readings beyond that range.
                    if (tem > th1) {
                        format2 = arial12formatCenterRed;
                    } else if (tem < tl1) {
                        format2 = arial12formatCenterBlue;
                    } else {

                        // Humidity is coloured only when the row is unmarked and its temperature
                        // lies within [tl1, th1]. A marked row or a temperature-coloured row
                        // leaves the humidity cell in the plain centre format.
                        if (probeNum > 1) {
                            if (hum > th1H) {
                                format3 = arial12formatCenterRed;
                            } else if (hum < tl1H) {
                                format3 = arial12formatCenterBlue;
                            }
                        }
                    }

                }

                sheet.addCell(new Label(0, location, (a + 1) + "", arial12formatCenter));
                a++;
                sheet.addCell(new Label(1, location, time, arial12formatCenter));
                // A probe error replaces the value with "NC" in grey, whatever colour the limit
                // checks chose. The humidity "NC" at 843 keeps format3 instead.
                if (probeErr > 0) {
                    sheet.addCell(new Label(2, location, "NC", arial12formatCenterGray));
                } else {
                    // The value is written as text via Double's string form, so 25 appears as
                    // "25.0".
                    sheet.addCell(new Label(2, location, tem + "", format2));
                }

                // The second column is written only for a multi-channel probe. Single-channel rows
                // have three filled cells.
                if (probeNum > 1) {
                    if (humErr > 0) {
                        sheet.addCell(new Label(3, location, "NC", format3));
                    } else {
                        sheet.addCell(new Label(3, location, hum + "", format3));
                    }
                }

                sheet.setRowView(location, 350);

                location = location + 1;
            }

            // 写数据
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // close runs in finally so the file is released on failure as well. It follows
            // write(), which is required for the content to be saved.
            if (workbook != null) {
                // 关闭流
                try {
                    workbook.close();
                } catch (Exception e) {
                    // A failure while closing is only printed, so the method can still return true
                    // after a successful write().
                    e.printStackTrace();
                }
            }
        }

        // Reached only when write() completed without throwing.
        return true;
    }

}
