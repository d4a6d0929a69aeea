package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import java.text.ParseException;
import java.util.List;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds an Excel export of one logger trip with jxl. It takes loggerStopData for the summary and
 * logDataList for the per-record rows.
 */
public class ExportExcelUtil{
    private Context context;

    public WritableCellFormat arial18formatCenter;
    public WritableCellFormat arial16formatRight;
    public WritableCellFormat arial16formatLeft;
    public WritableCellFormat arial14formatLeft;
    public WritableCellFormat arial12formatCenterBlod;
    public WritableCellFormat arial12formatCenter;
    public WritableCellFormat arial12formatCenterRed;
    public WritableCellFormat arial12formatCenterBlue;
    public WritableCellFormat arial12formatCenterGray;
    public WritableCellFormat arial12formatLeft;
    public WritableCellFormat arial12formatLeftRed;
    public WritableCellFormat arial12formatLeftBlue;
    /**
     * file is the workbook destination. image is optional and is only placed on the graph sheet
     * when it is not null.
     */
    private File file ;
    private File image;

    private List<DataDetail> logDataList;
    private String deviceType;
    private LoggerStopData loggerStopData;

    /**
     * Writes the summary sheet, the graph sheet and the paged data sheets to file. It returns true
     * only after a successful write. It returns false if the workbook cannot be created or any
     * cell, sheet or write call throws.
     */
    public boolean createExcelGSP6Pro() {
        String loggerSerial = loggerStopData.getLoggerSerial();
        String probType;
        if (loggerStopData.getProbeType() == 0) {
            probType = context.getString(R.string.logger_temp_prob0);
        } else {
            probType = context.getString(R.string.logger_temp_prob1);
        }
        int pushCount = loggerStopData.getLoggerCount();
        String startMode;
        // An unknown start type leaves the cell empty rather than failing.
        switch (loggerStopData.getStartType()) {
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
                startMode = "";
                break;
        }
        String startDelay = loggerStopData.getStartDelay();
        // The delay is compared with a localized string. A match is replaced by the alternative
        // wording used in the export.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }
        String stopModeSet = loggerStopData.getStopTypeSet();
        // Only one trailing "+" is cut, so "A+B+" becomes "A+B". Values that are empty or hold no
        // "+" pass through unchanged.
        if (!TextUtils.isEmpty(stopModeSet) && stopModeSet.contains("+")) {
            if (stopModeSet.substring(stopModeSet.length() - 1, stopModeSet.length()).equals("+")) {
                stopModeSet = stopModeSet.substring(0, stopModeSet.length() - 1);
            }

        }
        String stopMode;
        // An unknown stop type gives an empty stopMode. It is printed only when the work status is
        // 9.
        switch (loggerStopData.getStopType()) {
            case 0:
                stopMode = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                stopMode = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                stopMode = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                stopMode = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                stopMode = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                stopMode = context.getString(R.string.logger_stop_low_voltage);
                break;
            default:
                stopMode = "";
                break;
        }
        String timeZoneBase = loggerStopData.getTimeZone();
        String loggerInterval = loggerStopData.getLoggerInterval();
        String endLogger;
        if (loggerStopData.isLogCycle()) {
            endLogger = context.getString(R.string.logger_export_cycle_enable);
        } else {
            endLogger = context.getString(R.string.logger_export_cycle_disable);
        }
        String mulSwitch;
        if (loggerStopData.isLogMulSw()) {
            mulSwitch = context.getString(R.string.logger_export_cycle_enable);
        } else {
            mulSwitch = context.getString(R.string.logger_export_cycle_disable);
        }
        String alarmType = loggerStopData.getAlarmType();
        String unitTem = loggerStopData.getUnit();
        String startLoggerTime;
        String endLoggerTime;
        String logDuration;
        // This local copy drives the null/empty check. The data loop reads the field directly.
        List<DataDetail> logDataList = this.logDataList;
        if (logDataList != null && logDataList.size() > 0){

            startLoggerTime = logDataList.get(0).getLogTime();
            endLoggerTime = logDataList.get(logDataList.size()-1).getLogTime();

            try {
                // Both times are parsed with this pattern in the logger's own time zone. A
                // ParseException is rethrown unchecked. Because it happens outside the workbook
                // try, it leaves the method instead of returning false.
                long startL = DateUtils.stringToLong(startLoggerTime,"yyyy-MM-dd HH:mm:ss",timeZoneBase);

                long endL = DateUtils.stringToLong(endLoggerTime,"yyyy-MM-dd HH:mm:ss",timeZoneBase);

                // The span runs from the first record to the last and is narrowed to int. A
                // difference beyond the int range wraps before it is formatted.
                logDuration = ConfigStartDelayUtil.getStrDuration(context, (int) (endL - startL));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        else {
            startLoggerTime = "--";
            endLoggerTime = "--";
            logDuration = "--";
        }
        String minTem = loggerStopData.getMinTemp();
        String maxTem = loggerStopData.getMaxTemp();
        String avgTem = loggerStopData.getAvgTemp();
        String mktTem = loggerStopData.getMktTemp();
        String minHum = "";
        String maxHum = "";
        String avgHum = "";
        // With more than one probe, the summary cells read temperature and humidity joined by "/",
        // for example "25.0/60.0". Otherwise the humidity parts stay empty.
        if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType())>1){
            minHum = "/" + loggerStopData.getMinHum();
            maxHum = "/" + loggerStopData.getMaxHum();
            avgHum = "/" + loggerStopData.getAvgHum();
        }
        String low2Limit = loggerStopData.getLow2TempLimit();
        String low1Limit = loggerStopData.getLow1TempLimit();
        String up1Limit = loggerStopData.getHigh1TempLimit();
        String up2Limit = loggerStopData.getHigh2TempLimit();
        String up3Limit = loggerStopData.getHigh3TempLimit();
        double low1;
        double up1;
        if (low1Limit.contains("--")) {
            low1 = -400;
        } else {
            low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1Limit, loggerStopData.getUnit());
        }
        if (up1Limit.contains("--")) {
            up1 = 400;
        } else {
            up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(up1Limit, loggerStopData.getUnit());
        }

        String low1HumLimit = loggerStopData.getLow1HumLimit();
        String up1HumLimit = loggerStopData.getHigh1HumLimit();
        double up1Hum;
        double lowCal1Hum;
        if (low1HumLimit.contains("--")) {
            lowCal1Hum = -400;
        } else {
            // Humidity probes parse the second channel's limits in %RH. Otherwise the second
            // channel is a temperature channel and uses the logger's temperature unit.
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                lowCal1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
            }else {
                lowCal1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, loggerStopData.getUnit());
            }

        }
        if (up1HumLimit.contains("--")) {
            up1Hum = 400;
        } else {
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                up1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(up1HumLimit, "%RH");
            }else {
                up1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(up1HumLimit, loggerStopData.getUnit());
            }

        }
        int up3Status = loggerStopData.getTh3Status();
        int up2Status = loggerStopData.getTh2Status();
        int up1Status = loggerStopData.getTh1Status();
        int low1Status = loggerStopData.getTl1Status();
        int low2Status = loggerStopData.getTl2Status();
        int hum1Status = loggerStopData.getHh1Status();
        int hum2Status = loggerStopData.getHl1Status();

        // rowNum is first used as the sheet index (0 for the summary sheet, 1 for the graph
        // sheet). Only later is it reused as a row index, at lastAlarmRow + 1.
        int rowNum = 0;
        // This must run before any cell is added, since every Label below takes one of the public
        // format fields.
        format();
        WritableWorkbook wwb = null;

        // If creation fails, no workbook exists to close, so the method returns straight away.
        try {
            wwb = Workbook.createWorkbook(file);

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        try {

            WritableSheet ws = wwb.createSheet(context.getString(R.string.chartdata),rowNum);

            WritableSheet data = wwb.createSheet(context.getString(R.string.logger_data_graph),++rowNum);

            if (image != null){
                // The image is anchored at column 2, row 2 and spans 10 columns by 20 rows. With
                // no image the graph sheet stays empty.
                data.addImage(new WritableImage(2, 2, 10, 20, image));
            }

            ws.setColumnView(0, 50);
            ws.setColumnView(1, 50);
            ws.setColumnView(2, 50);
            ws.setColumnView(3, 50);
            ws.setColumnView(4, 50);
            ws.setColumnView(5, 50);


            ws.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // mergeCells takes column, row, column, row. Here the title spans columns 0 to 5 of
            // row 0.
            ws.mergeCells(0, 0, 5, 0);
            ws.setRowView(0, 500);
            //layer2
            int timeZone = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            // The whole offset is added to the minute part divided by 60, so 5 and 30 give 5.5.
            // The float literal keeps the minutes, where integer division would drop them.
            String time = DateUtils.getCurrentTimeGMT(ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()) + timeZone / 60.0F, "yyyy-MM-dd HH:mm:ss");

            ws.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + time, arial16formatRight));
            ws.mergeCells(0, 1, 5, 1);
            ws.setRowView(1, 450);
            //layer3
            ws.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            ws.mergeCells(0, 2, 5, 2);
            ws.setRowView(2, 450);
            //layer4
            ws.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            ws.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty()), arial14formatLeft));
            // The blank spacer is merged over columns 2 and 3. This keeps label/value pairs in
            // columns 0–1 and 4–5 on every detail row.
            ws.addCell(new Label(2, 3, "    ", arial14formatLeft));
            ws.mergeCells(2, 3, 3, 3);
            ws.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) >1){
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                    ws.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + probType, arial14formatLeft));
                }else {
                    ws.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_tem) + probType, arial14formatLeft));
                }
            }else {
                ws.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + probType, arial14formatLeft));
            }

            ws.setRowView(3, 400);
            //layer5
            ws.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            ws.addCell(new Label(1, 4, loggerSerial, arial14formatLeft));
            ws.addCell(new Label(2, 4, "    ", arial14formatLeft));
            ws.mergeCells(2, 4, 3, 4);
            ws.setRowView(4, 400);
            //layer6
            ws.addCell(new Label(0, 5, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            ws.mergeCells(0, 5, 5, 5);
            ws.setRowView(5, 450);
            //layer7

            ws.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_id), arial14formatLeft));
            String tripId = loggerStopData.getTripId();
            ws.addCell(new Label(1, 6, tripId, arial14formatLeft));
            ws.addCell(new Label(2, 6, "    ", arial14formatLeft));
            ws.mergeCells(2, 6, 3, 6);
            ws.addCell(new Label(4, 6, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            String tripDescription = loggerStopData.getTripInformation();
            ws.addCell(new Label(5, 6, tripDescription, arial14formatLeft));
            ws.setRowView(6, 400);
            //layer8
            ws.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            ws.mergeCells(0, 7, 5, 7);
            ws.setRowView(7, 450);
            //layer9

            ws.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            ws.addCell(new Label(1, 8, startMode, arial14formatLeft));
            ws.addCell(new Label(2, 8, "    ", arial14formatLeft));
            ws.mergeCells(2, 8, 3, 8);

            ws.addCell(new Label(4, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            ws.addCell(new Label(5, 8, loggerInterval, arial14formatLeft));
            ws.setRowView(8, 400);

            //layer10
            ws.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            ws.addCell(new Label(1, 9, startDelay, arial14formatLeft));
            ws.addCell(new Label(2, 9, "    ", arial14formatLeft));
            ws.mergeCells(2, 9, 3, 9);

            ws.addCell(new Label(4, 9, context.getString(R.string.logger_export_cycle_switch), arial14formatLeft));
            ws.addCell(new Label(5, 9, endLogger, arial14formatLeft));
            ws.setRowView(9, 400);
            //layer11
            ws.addCell(new Label(0, 10, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            ws.addCell(new Label(1, 10, timeZoneBase, arial14formatLeft));
            ws.addCell(new Label(2, 10, "    ", arial14formatLeft));
            ws.mergeCells(2, 10, 3, 10);

            ws.addCell(new Label(4, 10, context.getString(R.string.logger_export_stop_mode), arial14formatLeft));
            ws.addCell(new Label(5, 10, stopModeSet, arial14formatLeft));
            ws.setRowView(10, 400);

            // Row 12 is never written and stays blank between the configuration block and the
            // alarm header.
            ws.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            ws.addCell(new Label(1, 11, mulSwitch, arial14formatLeft));
            ws.addCell(new Label(2, 11, "    ", arial14formatLeft));
            ws.mergeCells(2, 11, 3, 11);

            ws.addCell(new Label(4, 11, context.getString(R.string.max_min_type) + ":", arial14formatLeft));
            ws.addCell(new Label(5, 11, loggerStopData.getMinMaxType(), arial14formatLeft));
            ws.setRowView(11, 400);
            //layer13
            ws.addCell(new Label(0, 13, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            ws.addCell(new Label(1, 13, context.getString(R.string.logger_export_status), arial14formatLeft));
            ws.setRowView(13, 450);

            //layer14
            String backcolor;
            WritableCellFormat format;
            // last row written by the alarm section
            int lastAlarmRow;
            // alarmType is compared with localized resource strings. A stored value in another
            // language falls through to the no-alarm branch.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                //上限1
                if (up1Status == 0) {
                    backcolor = "OK";
                    format = arial12formatLeft;
                }else {
                    backcolor = "Alarm";
                    format = arial12formatLeftRed;
                }
                ws.addCell(new Label(0, 14, context.getString(R.string.logger_export_high_1) + "  " + up1Limit, format));
                ws.addCell(new Label(1, 14, backcolor, format));
                ws.setRowView(14, 400);

                String backcolorNormal = "";
                ws.addCell(new Label(0, 15, context.getString(R.string.logger_export_normal), arial12formatLeft));
                ws.addCell(new Label(1, 15, backcolorNormal, arial12formatLeft));
                ws.setRowView(15, 400);

                lastAlarmRow = 16;
                //下限1
                if (low1Status == 0) {
                    backcolor = "OK";
                    format = arial12formatLeft;
                }else {
                    backcolor = "Alarm";
                    format = arial12formatLeftBlue;
                }
                ws.addCell(new Label(0, 16, context.getString(R.string.logger_export_low_1) + "  " + low1Limit, format));
                ws.addCell(new Label(1, 16, backcolor, format));
                ws.setRowView(16, 400);

                // The humidity rows are written only for devices with more than one probe and with
                // both humidity limits set. Otherwise lastAlarmRow stays 16.
                if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) >1 && !low1HumLimit.contains("--") && !up1HumLimit.contains("--")) {
                    ws.addCell(new Label(0, 17, "", arial12formatLeft));
                    ws.mergeCells(0,17,5,17);
                    ws.setRowView(17, 400);

                    //上限1
                    if (hum1Status == 0) {
                        backcolor = "OK";
                        format = arial12formatLeft;
                    }else {
                        backcolor = "Alarm";
                        format = arial12formatLeftRed;
                    }
                    if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                        ws.addCell(new Label(0, 18, context.getString(R.string.logger_export_high_1_hum) + "  " + up1HumLimit, format));
                    }else {
                        ws.addCell(new Label(0, 18, context.getString(R.string.logger_export_high_1) + "  " + up1HumLimit, format));
                    }

                    ws.addCell(new Label(1, 18, backcolor, format));
                    ws.setRowView(18, 400);

                    backcolorNormal = "";
                    ws.addCell(new Label(0, 19, context.getString(R.string.logger_export_normal), arial12formatLeft));
                    ws.addCell(new Label(1, 19, backcolorNormal, arial12formatLeft));
                    ws.setRowView(19, 400);

                    lastAlarmRow = 20;
                    //下限1
                    if (hum2Status == 0) {
                        backcolor = "OK";
                        format = arial12formatLeft;
                    }else {
                        backcolor = "Alarm";
                        format = arial12formatLeftBlue;
                    }
                    if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                        ws.addCell(new Label(0, 20, context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimit, format));
                    }else {
                        ws.addCell(new Label(0, 20, context.getString(R.string.logger_export_low_1) + "  " + low1HumLimit, format));
                    }
                    ws.addCell(new Label(1, 20, backcolor, format));
                    ws.setRowView(20, 400);
                }
            } else if (alarmType.equals(context.getString(R.string.logger_single_alarm))) {
                //上限1
                if (up1Status == 0) {
                    backcolor = "OK";
                    format = arial12formatLeft;
                }else {
                    backcolor = "Alarm";
                    format = arial12formatLeftRed;
                }
                ws.addCell(new Label(0, 14, context.getString(R.string.logger_export_high_1) + "  " + up1Limit, format));
                ws.addCell(new Label(1, 14, backcolor, format));
                ws.setRowView(14, 400);

                String backcolorNormal = "";
                ws.addCell(new Label(0, 15, context.getString(R.string.logger_export_normal), arial12formatLeft));
                ws.addCell(new Label(1, 15, backcolorNormal, arial12formatLeft));
                ws.setRowView(15, 400);

                lastAlarmRow = 16;
                //下限1
                if (low1Status == 0) {
                    backcolor = "OK";
                    format = arial12formatLeft;
                }else {
                    backcolor = "Alarm";
                    format = arial12formatLeftBlue;
                }
                ws.addCell(new Label(0, 16, context.getString(R.string.logger_export_low_1) + "  " + low1Limit, format));
                ws.addCell(new Label(1, 16, backcolor, format));
                ws.setRowView(16, 400);
            } else {
                lastAlarmRow = 14;

                ws.addCell(new Label(0, 14, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                ws.addCell(new Label(1, 14, "", arial12formatLeft));
                ws.setRowView(14, 400);
            }
            //layer21
            rowNum = lastAlarmRow + 1;
            ws.addCell(new Label(0, rowNum, context.getString(R.string.logger_export_summary), arial16formatLeft));
            ws.mergeCells(0, rowNum, 5, rowNum);
            ws.setRowView(rowNum, 450);
            //layer22
            int rowLeft = ++rowNum;
            ws.addCell(new Label(0, rowLeft, context.getString(R.string.logger_export_highest), arial14formatLeft));
            ws.addCell(new Label(1, rowLeft, maxTem + maxHum, arial14formatLeft));
            ws.addCell(new Label(2, rowLeft, "    ", arial14formatLeft));
            ws.mergeCells(2, rowLeft, 3, rowLeft);

            ws.addCell(new Label(4, rowLeft, context.getString(R.string.logger_export_start_time), arial14formatLeft));
            ws.addCell(new Label(5, rowLeft, startLoggerTime, arial14formatLeft));
            ws.setRowView(rowLeft, 400);
            //layer23
            ws.addCell(new Label(0, ++rowNum, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            ws.addCell(new Label(1, rowNum, minTem + minHum, arial14formatLeft));
            ws.addCell(new Label(2, rowNum, "    ", arial14formatLeft));
            ws.mergeCells(2, rowNum, 3, rowNum);

            // Only when getWorkStatus() is 9 does the stop mode follow the end time. Otherwise the
            // last record time is shown under a different label.
            if (loggerStopData.getWorkStatus() == 9) {
                ws.addCell(new Label(4, rowNum, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
                ws.addCell(new Label(5, rowNum, endLoggerTime + stopMode, arial14formatLeft));
            }else {
                ws.addCell(new Label(4, rowNum, context.getString(R.string.last_data_record_time), arial14formatLeft));
                ws.addCell(new Label(5, rowNum, endLoggerTime, arial14formatLeft));
            }
            ws.setRowView(rowNum, 400);
            //layer24
            ws.addCell(new Label(0, ++rowNum, context.getString(R.string.logger_export_average), arial14formatLeft));
            ws.addCell(new Label(1, rowNum, avgTem + avgHum, arial14formatLeft));
            ws.addCell(new Label(2, rowNum, "    ", arial14formatLeft));
            ws.mergeCells(2, rowNum, 3, rowNum);

            ws.addCell(new Label(4, rowNum, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            ws.addCell(new Label(5, rowNum, logDuration, arial14formatLeft));
            ws.setRowView(rowNum, 400);
            //layer25

            ws.addCell(new Label(0, ++rowNum, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            ws.addCell(new Label(1, rowNum, mktTem, arial14formatLeft));
            ws.addCell(new Label(2, rowNum, "    ", arial14formatLeft));
            ws.mergeCells(2, rowNum, 3, rowNum);

            ws.addCell(new Label(4, rowNum, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            ws.addCell(new Label(5, rowNum, "" + pushCount, arial14formatLeft));
            ws.setRowView(rowNum, 400);

            // This empty row separates the summary from the data header that follows.
            ws.addCell(new Label(0, ++rowNum, "", arial14formatLeft));
            ws.addCell(new Label(1, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(2, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(3, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(4, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(5, rowNum, "", arial14formatLeft));
            ws.setRowView(rowNum, 400);
            //layer26
            String indexS = context.getString(R.string.push_index);
            ws.addCell(new Label(0, ++rowNum, indexS, arial12formatCenterBlod));
            ws.addCell(new Label(1, rowNum, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            ws.addCell(new Label(2, rowNum, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                ws.addCell(new Label(3, rowNum, context.getString(R.string.prob_para_dap) + " %RH", arial12formatCenterBlod));
            }else {
                ws.addCell(new Label(3, rowNum, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
            }
            ws.setRowView(rowNum, 400);
            // On sheet 0 the data starts just under the header. Each later sheet resets it to row
            // 1, below its own header at row 0.
            rowLeft = rowNum + 1;

            // data rows are split over sheets of at most sheetSize rows each
            int size = logDataList.size();
            int sheets;
            int sheetSize = 50000;
            // This is ceiling division. For example, 120000 records give 3 sheets, 100000 give 2
            // and an empty list gives 0, so no data rows are written. The first 50000 rows share
            // sheet 0 below the summary.
            if (size % sheetSize == 0){
                sheets = size/sheetSize;
            }else {
                sheets = size/sheetSize + 1;
            }
            for (int j=0;j<sheets;j++){
                if (j>0){
                    // Each extra data sheet is inserted at index j, ahead of the graph sheet. So
                    // "Data1" takes index 1 and the graph sheet moves one place right each time,
                    // ending up last.
                    ws = wwb.createSheet("Data" + j,j);

                    ws.addCell(new Label(0, 0, context.getString(R.string.push_index),arial12formatCenterBlod));
                    ws.addCell(new Label(1, 0, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
                    ws.addCell(new Label(2, 0, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
                    if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                        ws.addCell(new Label(3, 0, context.getString(R.string.prob_para_dap) + " %RH", arial12formatCenterBlod));
                    }else {
                        ws.addCell(new Label(3, 0, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
                    }

                    ws.setRowView(0,400);
                    rowLeft = 1;
                }

                // i is the global record index, so numbering carries on across sheets. "Data1"
                // begins at record 50001, not 1.
                for (int i = j*sheetSize; i < (j+1)*sheetSize; i++) {
                    if (i>=size){
                        break;
                    }
                    DataDetail fields = this.logDataList.get(i);
                    String logTime = fields.getLogTime();
                    double tem = fields.getTemperature();
                    double hum = fields.getHumidity();
                    int temErrorProbe = fields.getErrorProbe1();
                    int humErrorProbe = fields.getErrorProbe2();
                    // The comparisons are strict, so a reading exactly at a limit is drawn in the
                    // normal format. Red means above the upper limit and blue below the lower.
                    if (tem > up1) {
                        format = arial12formatCenterRed;
                    }else if (tem < low1){
                        format = arial12formatCenterBlue;
                    }else {
                        format = arial12formatCenter;
                    }

                    WritableCellFormat format2;
                    if (hum > up1Hum) {
                        format2 = arial12formatCenterRed;
                    }else if (hum < lowCal1Hum){
                        format2 = arial12formatCenterBlue;
                    }else {
                        format2 = arial12formatCenter;
                    }

                    // Evaluation runs left to right, so i + 1 is added as numbers before joining
                    // the empty string. For i = 0 the cell reads "1", not "01".
                    ws.addCell(new Label(0, rowLeft, i + 1 + "", arial12formatCenter));
                    ws.addCell(new Label(1, rowLeft, logTime, arial12formatCenter));
                    // A positive error flag prints "NC" in gray whatever the stored value is. The
                    // limit colouring above is then unused for that cell.
                    if (temErrorProbe > 0) {
                        ws.addCell(new Label(2, rowLeft, "NC", arial12formatCenterGray));
                    } else {
                        ws.addCell(new Label(2, rowLeft, tem + "", format));
                    }

                    if (humErrorProbe > 0) {
                        ws.addCell(new Label(3, rowLeft, "NC", arial12formatCenterGray));
                    } else {
                        ws.addCell(new Label(3, rowLeft, hum + "", format2));
                    }

                    ws.setRowView(rowLeft,350);
                    rowLeft++;
                }
            }

            // The write must happen before the close in finally. An exception before it leaves the
            // file unwritten and yields false.
            wwb.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wwb != null) {
                try {
                    // A failure while closing is only printed. If write already succeeded, true is
                    // still returned.
                    wwb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
