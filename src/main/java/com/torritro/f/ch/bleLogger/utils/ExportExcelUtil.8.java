package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds a one-sheet jxl report from loggerStopData into file. context, file and loggerStopData
 * are all read by createNfcExcelRC17N, so they must be set before it is called.
 */
public class ExportExcelUtil {
    private File file;

    public WritableCellFormat arial14formatLeft;
    public WritableCellFormat arial12formatLeftRed;
    public WritableCellFormat arial12formatLeftBlue;
    public WritableCellFormat arial12formatLeft;
    public WritableCellFormat arial16formatLeft;
    public WritableCellFormat arial16formatRight;
    public WritableCellFormat arial18formatCenter;
    private Context context;

    private LoggerStopData loggerStopData;

    /**
     * Create NFC logging device export report
     */
    public boolean createNfcExcelRC17N() {
        // Despite the name this holds the logger serial and is only written into the serial row.
        // The output path comes from the file field.
        String fileName = loggerStopData.getLoggerSerial();
        String probableNum = context.getString(R.string.logger_temp_prob0);
        String startModel = context.getString(R.string.content_button_press);
        String startDelay = loggerStopData.getStartDelay();

        // The localized no-delay text is swapped for the logger_start_delay_no wording. Any other
        // delay value is exported unchanged.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);

        }
        String loggerInterval = loggerStopData.getLoggerInterval();
        String unit = loggerStopData.getUnit();
        String loggerDuration = loggerStopData.getLoggerDuration();
        int forDataPointCount = loggerStopData.getLoggerCount();
        String minTemp = loggerStopData.getMinTemp();
        String maxTemp = loggerStopData.getMaxTemp();
        String lowTempLimit = loggerStopData.getLow1TempLimit();
        String highTempLimit = loggerStopData.getHigh1TempLimit();
        int outOfHighLimitCount = loggerStopData.getTh1Status();
        int outOfLowLimitCount = loggerStopData.getTl1Status();
        String alarm = loggerStopData.getAlarmType();
        WritableWorkbook book = null;

        // Must run before any Label is built, because every cell below takes one of the arial*
        // format fields.
        format();

        boolean flag = true;
        try {
            // The workbook stays in memory until book.write(). If an exception occurs earlier,
            // nothing is written into file.
            book = Workbook.createWorkbook(file);
            // create a table
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            // Add title
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            Label label = new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter);
            sheet.addCell(label);
            sheet.mergeCells(0, 0, 4, 0);
            // jxl row heights are in twentieths of a point: 500 is 25 pt, 450 is 22.5 pt and 400
            // is 20 pt.
            sheet.setRowView(0, 500);
            //export now time
            String nowTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            label = new Label(0, 1, context.getString(R.string.logger_export_time) + nowTime, arial16formatRight);
            sheet.addCell(label);
            sheet.mergeCells(0, 1, 4, 1);
            sheet.setRowView(1, 450);

            //device information
            label = new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft);
            sheet.addCell(label);
            sheet.mergeCells(0, 2, 4, 2);
            sheet.setRowView(2, 450);

            label = new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty()), arial14formatLeft);
            sheet.addCell(label);
            // A blank spacer cell keeps column 2 formatted like the rest of the row, between the
            // two label/value pairs.
            label = new Label(2, 3, "    ", arial14formatLeft);
            sheet.addCell(label);


            //probe
            label = new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft);
            sheet.addCell(label);

            // With more than one probe the cell names two parameters. The second is prob_para_dap
            // for a humidity probe and prob_para_tem otherwise. The logger_temp_prob0 suffix is
            // appended in every branch.
            if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) > 1) {
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                    label = new Label(4, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + probableNum, arial14formatLeft);
                    sheet.addCell(label);
                } else {
                    label = new Label(4, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_tem) + probableNum, arial14formatLeft);
                    sheet.addCell(label);
                }
            } else {
                label = new Label(4, 3, context.getString(R.string.prob_para_tem) + probableNum, arial14formatLeft);
                sheet.addCell(label);
            }

            sheet.setRowView(3, 400);

            // serial
            label = new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(1, 4, fileName, arial14formatLeft);
            sheet.addCell(label);
            label = new Label(2, 4, "    ", arial14formatLeft);
            sheet.addCell(label);

            // firmware version
            label = new Label(3, 4, context.getString(R.string.firmware_version) + "：", arial14formatLeft);
            sheet.addCell(label);
            label = new Label(4, 4, loggerStopData.getFirmwareVersion(), arial14formatLeft);
            sheet.addCell(label);
            sheet.setRowView(4, 400);

            //time zone
            label = new Label(0, 5, context.getString(R.string.logger_export_time_base), arial14formatLeft);
            sheet.addCell(label);

            String timeZone = loggerStopData.getTimeZone();
            label = new Label(1, 5, timeZone, arial14formatLeft);
            sheet.addCell(label);

            label = new Label(2, 5, "    ", arial14formatLeft);
            sheet.addCell(label);

            label = new Label(3, 5, " ", arial14formatLeft);
            sheet.addCell(label);
            label = new Label(4, 5, " ", arial14formatLeft);
            sheet.addCell(label);

            sheet.setRowView(5, 400);
            // configuration information
            label = new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft);
            sheet.addCell(label);
            sheet.mergeCells(0, 7, 4, 7);
            sheet.setRowView(7, 450);

            // log interval
            label = new Label(0, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(1, 8, loggerInterval, arial14formatLeft);
            sheet.addCell(label);
            label = new Label(2, 8, "    ", arial14formatLeft);
            sheet.addCell(label);


            // start delay
            label = new Label(3, 8, context.getString(R.string.logger_export_start_delay), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(4, 8, startDelay, arial14formatLeft);
            sheet.addCell(label);
            sheet.setRowView(8, 400);

            //alarm zone
            label = new Label(0, 10, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft);
            sheet.addCell(label);
            //alarm delay
            label = new Label(1, 10, context.getString(R.string.logger_export_allow_time), arial14formatLeft);
            sheet.addCell(label);

            //alarm type
            label = new Label(2, 10, context.getString(R.string.content_alarm_type), arial14formatLeft);
            sheet.addCell(label);
            //violation times
            label = new Label(3, 10, context.getString(R.string.logger_export_violations), arial14formatLeft);
            sheet.addCell(label);
            // state
            label = new Label(4, 10, context.getString(R.string.logger_export_status), arial14formatLeft);
            sheet.addCell(label);

            sheet.setRowView(10, 450);
            int rowIndex = 11;
            // Limit rows are written only when the alarm type equals logger_single_alarm exactly.
            // Any other value gets one no-alarm row at row 11.
            if (!alarm.equals(context.getString(R.string.logger_single_alarm))) {
                label = new Label(0, rowIndex, context.getString(R.string.logger_export_no_alarm), arial12formatLeft);
                sheet.addCell(label);
                label = new Label(1, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                label = new Label(2, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                label = new Label(3, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                label = new Label(4, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                sheet.setRowView(rowIndex, 400);
            } else {
                //upper alarm  alarm zone,alarm delay ，alarm type,violation times,state
                WritableCellFormat highCenters;
                String highAlarmStatus;
                // Colour and status come from getTh1Status being zero, while the violations column
                // shows getTh1StatusCount. The two getters are read separately.
                if (outOfHighLimitCount == 0) {
                    highCenters = arial12formatLeft;
                    highAlarmStatus = "OK";
                } else {
                    highCenters = arial12formatLeftRed;
                    highAlarmStatus = "Alarm";
                }
                label = new Label(0, rowIndex, context.getString(R.string.logger_export_high_1) + "  " + highTempLimit, highCenters);
                sheet.addCell(label);
                label = new Label(1, rowIndex, loggerStopData.getHigh1TempLimitDelay(), highCenters);
                sheet.addCell(label);
                label = new Label(2, rowIndex, loggerStopData.getHigh1TempLimitType(), highCenters);
                sheet.addCell(label);
                // Label holds only text, so counts are turned into strings and stored as text
                // cells, not numbers.
                label = new Label(3, rowIndex, loggerStopData.getTh1StatusCount() + "", highCenters);
                sheet.addCell(label);
                label = new Label(4, rowIndex, highAlarmStatus, highCenters);
                sheet.addCell(label);

                sheet.setRowView(rowIndex, 400);
                //normal alarm
                rowIndex = rowIndex + 1;
                label = new Label(0, rowIndex, context.getString(R.string.logger_export_normal), arial12formatLeft);
                sheet.addCell(label);
                label = new Label(1, rowIndex, context.getString(R.string.logger_export_normal_delay), arial12formatLeft);
                sheet.addCell(label);
                label = new Label(2, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                label = new Label(3, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                label = new Label(4, rowIndex, "", arial12formatLeft);
                sheet.addCell(label);
                sheet.setRowView(rowIndex, 400);

                rowIndex = rowIndex + 1;
                //lower alarm
                WritableCellFormat lowCenters;
                String lowAlarmStatus;
                if (outOfLowLimitCount == 0) {
                    lowCenters = arial12formatLeft;
                    lowAlarmStatus = "OK";
                } else {
                    // Low-limit violations are marked blue, while high-limit violations use red.
                    lowCenters = arial12formatLeftBlue;
                    lowAlarmStatus = "Alarm";
                }
                label = new Label(0, rowIndex, context.getString(R.string.logger_export_low_1) + "  " + lowTempLimit, lowCenters);
                sheet.addCell(label);
                label = new Label(1, rowIndex, loggerStopData.getLow1TempLimitDelay(), lowCenters);
                sheet.addCell(label);
                label = new Label(2, rowIndex, loggerStopData.getLow1TempLimitType(), lowCenters);
                sheet.addCell(label);
                label = new Label(3, rowIndex, loggerStopData.getTl1StatusCount() + "", lowCenters);
                sheet.addCell(label);
                label = new Label(4, rowIndex, lowAlarmStatus, lowCenters);
                sheet.addCell(label);

                sheet.setRowView(rowIndex, 400);

            }
            // leave one empty row before the summary
            rowIndex = rowIndex + 2;
            //data analytics
            label = new Label(0, rowIndex, context.getString(R.string.logger_export_summary), arial16formatLeft);
            sheet.addCell(label);
            sheet.mergeCells(0, rowIndex, 4, rowIndex);
            sheet.setRowView(rowIndex, 450);

            //max temperature
            rowIndex = rowIndex + 1;
            label = new Label(0, rowIndex, context.getString(R.string.logger_export_highest), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(1, rowIndex, maxTemp, arial14formatLeft);
            sheet.addCell(label);
            label = new Label(2, rowIndex, "    ", arial14formatLeft);
            sheet.addCell(label);

            //min temperature
            label = new Label(3, rowIndex, context.getString(R.string.logger_export_lowest), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(4, rowIndex, minTemp, arial14formatLeft);
            sheet.addCell(label);
            sheet.setRowView(rowIndex, 400);

            // data point
            rowIndex = rowIndex + 1;
            label = new Label(0, rowIndex, context.getString(R.string.logger_export_data_point), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(1, rowIndex, forDataPointCount + "", arial14formatLeft);
            sheet.addCell(label);
            label = new Label(2, rowIndex, "    ", arial14formatLeft);
            sheet.addCell(label);

            //Using time
            label = new Label(3, rowIndex, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft);
            sheet.addCell(label);
            label = new Label(4, rowIndex, loggerDuration, arial14formatLeft);
            sheet.addCell(label);
            sheet.setRowView(rowIndex, 400);


            // Only write() puts the cells into file, so every addCell must come before it. The
            // finally block closes the workbook whether or not writing succeeded.
            book.write();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;

    }
}
