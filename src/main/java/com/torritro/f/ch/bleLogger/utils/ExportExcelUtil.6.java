package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;

import java.io.File;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds the logger report as a single-sheet Excel workbook with jxl. loggerStopData,
 * nfcAlarmLimit, file and context must all be set before createNfcExcel2 is called. The sheet has
 * a title, export time, device information, optional trip information, configuration, alarm-limit
 * tables and a summary, written top to bottom by a running row index.
 */
public class ExportExcelUtil {
    public WritableCellFormat arial14formatLeft;
    public WritableCellFormat arial12formatLeft;
    public WritableCellFormat arial18formatCenter;
    public WritableCellFormat arial16formatLeft;
    public WritableCellFormat arial16formatRight;
    public WritableCellFormat arial12formatLeftBlue;
    public WritableCellFormat arial12formatLeftRed;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    private File file;
    private Context context;

    /**
     * Writes the NFC logger report workbook to {@link #file}.
     *
     * @return true if the workbook was written, false if writing failed
     */
    public boolean createNfcExcel2() {
        // Everything from here up to the try runs outside the exception handling. A null delay
        // string, a null Context or a failure in format() propagates to the caller instead of
        // turning into a false return.
        String loggerSerialN = loggerStopData.getLoggerSerial();
        String loggerProbN = context.getString(R.string.logger_temp_prob0);
        String loggerStartModeN = context.getString(R.string.logger_set_stop_manual);
        String loggerDelayN = loggerStopData.getStartDelay();
        // The delay text is compared with the localized "no delay" string and replaced by a
        // different localized wording for the report. The match is exact, so only this locale's
        // exact text is replaced. A null start delay throws here, before the try.
        if (loggerDelayN.equals(context.getString(R.string.logger_start_no_delay))) {
            loggerDelayN = context.getString(R.string.logger_start_delay_no);
        }
        String loggerIntervalN = loggerStopData.getSamplingInterval();
        loggerStopData.getUnit();
        String loggerSamplingDurationN = loggerStopData.getSamplingDuration();
        int loggerSamplingCountN = loggerStopData.getSamplingCount();
        String minTemp = loggerStopData.getMinTemp();
        String maxTemp = loggerStopData.getMaxTemp();
        int leds = loggerStopData.getLedFlashing();
        String ledStr = context.getString(R.string.nfc_led_flash_no);
        // Only 0, 1, 2, 3 and 6 have their own label. Any other value keeps the "no flash" text
        // assigned just above.
        switch (leds){
            case 0:
                ledStr = context.getString(R.string.nfc_led_flash_no);
                break;
            case 1:
                ledStr = context.getString(R.string.nfc_led_flash_10);
                break;
            case 2:
                ledStr = context.getString(R.string.nfc_led_flash_20);
                break;
            case 3:
                ledStr = context.getString(R.string.nfc_led_flash_30);
                break;
            case 6:
                ledStr = context.getString(R.string.nfc_led_flash_60);
                break;
        }

        // Runs before any cell is written, because every Label below takes one of the arial*
        // format fields.
        format();
        WritableWorkbook book = null;
        try {
            // Index of the last column, not a count. mergeCells is inclusive at both ends, so
            // merging 0..totalColumn spans seven columns. That matches the seven setColumnView
            // calls.
            int totalColumn = 6;

            int row = 0;
            // If createWorkbook throws, book stays null and the finally block skips close.
            book = Workbook.createWorkbook(file);
            // The single sheet is created at index 0, named from a resource string.
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            // Column width is given in characters, and all seven columns get the same width.
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);

            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_title), arial18formatCenter));
            sheet.mergeCells(0, row, totalColumn, row);
            // jxl row heights are in twentieths of a point, so 500 is 25 pt, 450 is 22.5 pt and
            // 400 is 20 pt.
            sheet.setRowView(row, 500);
            row++;
            // Stamps the time at which the export runs, not a time read from the logger.
            String rowValue = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_time) + rowValue, arial16formatRight));
            sheet.mergeCells(0, row, totalColumn, row);
            sheet.setRowView(row, 450);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, row, totalColumn, row);
            sheet.setRowView(row, 450);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_device_type), arial14formatLeft));
            rowValue = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty());
            sheet.addCell(new Label(1, row, rowValue, arial14formatLeft));
            // The filler text in column 2, merged through column 4, keeps each left pair in
            // columns 0–1 and each right pair in columns 5–6. Rows with no right pair still write
            // single spaces into 5 and 6, so those cells carry the same format.
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.logger_prob_type), arial14formatLeft));
            int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
            // A multi-probe device gets a two-part label. A humidity probe is shown as temperature
            // & humidity parameter; any other probe repeats the temperature parameter twice.
            if(probeNum>1){
                String tempStr = LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())?
                        context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap):context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_tem);
                sheet.addCell(new Label(6, row, tempStr+loggerProbN, arial14formatLeft));
            }else{
                sheet.addCell(new Label(6, row, context.getString(R.string.prob_para_tem)+loggerProbN, arial14formatLeft));
            }

            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerSerialN, arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.firmware_version)+"：", arial14formatLeft));
            sheet.addCell(new Label(6, row, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            rowValue = loggerStopData.getTimeZone();
            sheet.addCell(new Label(1, row, rowValue, arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, " ", arial14formatLeft));
            sheet.addCell(new Label(6, row, " ", arial14formatLeft));
            sheet.setRowView(row, 400);
            if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21){
                row++;
                sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
                sheet.mergeCells(0, row, totalColumn, row);
                sheet.setRowView(row, 450);
                row++;
                sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
                sheet.addCell(new Label(1, row, loggerStopData.getTripInformation(), arial14formatLeft));
                sheet.mergeCells(1, row, totalColumn, row);
                sheet.setRowView(row, 400);
            }
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, row, totalColumn, row);
            sheet.setRowView(row, 450);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerStartModeN, arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.nfc_sampling_interval)+ "：", arial14formatLeft));
            sheet.addCell(new Label(6, row, loggerIntervalN, arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerDelayN, arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.nfc_logger_led)+"："
                    , arial14formatLeft));
            sheet.addCell(new Label(6, row, ledStr, arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.nfc_data_type)+"："
                    , arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerStopData.getDataType(), arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, " ", arial14formatLeft));
            sheet.addCell(new Label(6, row, " ", arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_alarm_zone)
                    , arial14formatLeft));
            sheet.addCell(new Label(1, row, context.getString(R.string.logger_export_allow_time)
                    , arial14formatLeft));
            sheet.addCell(new Label(2, row, context.getString(R.string.content_alarm_type)
                    , arial14formatLeft));
            sheet.addCell(new Label(3, row, context.getString(R.string.logger_export_total_time)
                    , arial14formatLeft));
            sheet.addCell(new Label(4, row, context.getString(R.string.content_logger_started)
                    , arial14formatLeft));
            sheet.addCell(new Label(5, row, context.getString(R.string.logger_export_violations)
                    , arial14formatLeft));
            sheet.addCell(new Label(6, row, context.getString(R.string.logger_export_status)
                    , arial14formatLeft));
            sheet.setRowView(row, 450);
            // When no limits are configured, a single "no alarm" row is written under the header.
            // Its remaining six cells get empty strings, so the whole row carries the same format.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                WritableCellFormat writableCellFormat;
                String statusStr;
                // Cases fall through: every limit from the highest configured one down to T0 gets a row.
                switch (nfcAlarmLimit.getLimitNum()){
                    case 6:
                        row++;
                        // Status 0 means the row is written in the plain format with "OK". Any
                        // other status writes "Alarm", in red when the limit name equals the
                        // localized upper-limit string and in blue otherwise. The name must hold
                        // the current locale's text, and any other value is treated as a lower
                        // limit. A null name throws inside the try, so the method returns false.
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        String limitValue = nfcAlarmLimit.getT5TempLimit();
                        String limitS = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        // The full-width colon after the limit tag matches the other captions in
                        // this sheet. The cell reads tag, direction word, two spaces, then the
                        // limit value.
                        sheet.addCell(new Label(0, row, "T5："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT5TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT5TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT5StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT5StartTime(), writableCellFormat));
                        // The count is an int, and the empty-string concatenation turns it into
                        // text for the Label.
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT5StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                    case 5:
                        row++;
                        if (nfcAlarmLimit.getT4Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        limitValue = nfcAlarmLimit.getT4TempLimit();
                        limitS = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, row, "T4："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT4TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT4TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT4StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT4StartTime(), writableCellFormat));
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT4StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                    case 4:
                        row++;
                        if (nfcAlarmLimit.getT3Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        limitValue = nfcAlarmLimit.getT3TempLimit();
                        limitS = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, row, "T3："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT3TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT3TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT3StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT3StartTime(), writableCellFormat));
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT3StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                    case 3:
                        row++;
                        if (nfcAlarmLimit.getT2Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        limitValue = nfcAlarmLimit.getT2TempLimit();
                        limitS = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, row, "T2："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT2TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT2TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT2StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT2StartTime(), writableCellFormat));
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT2StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                    case 2:
                        row++;
                        if (nfcAlarmLimit.getT1Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        limitValue = nfcAlarmLimit.getT1TempLimit();
                        limitS = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, row, "T1："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT1TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT1TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT1StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT1StartTime(), writableCellFormat));
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT1StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                    case 1:
                        row++;
                        if (nfcAlarmLimit.getT0Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                writableCellFormat = arial12formatLeftRed;
                            } else {
                                writableCellFormat = arial12formatLeftBlue;
                            }
                            statusStr = "Alarm";
                        }
                        limitValue = nfcAlarmLimit.getT0TempLimit();
                        limitS = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))?
                                context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, row, "T0："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT0TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT0TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT0StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT0StartTime(), writableCellFormat));
                        sheet.addCell(new Label(5, row, nfcAlarmLimit.getT0StatusCount()+"", writableCellFormat));
                        sheet.addCell(new Label(6, row, statusStr, writableCellFormat));
                        break;
                }
            } else{
                row++;
                sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                sheet.addCell(new Label(1, row, "", arial12formatLeft));
                sheet.addCell(new Label(2, row, "", arial12formatLeft));
                sheet.addCell(new Label(3, row, "", arial12formatLeft));
                sheet.addCell(new Label(4, row, "", arial12formatLeft));
                sheet.addCell(new Label(5, row, "", arial12formatLeft));
                sheet.addCell(new Label(6, row, "", arial12formatLeft));
                sheet.setRowView(row, 400);
            }
            // Leaves exactly one empty row under the alarm-limit table. The first-occurrence table
            // below starts one row after that. If there is no such table, the summary header at
            // the end starts right after this blank row instead.
            row++;
            if(nfcAlarmLimit.getLimitNum() > 0){
                // The first-occurrence table is written only for protocol version 21 or later, and
                // only when at least one of the T0..T5 counts is nonzero. The && evaluates
                // parseInt first. Because this is inside the try, a null or non-numeric version
                // string makes the method return false. This check repeats the one used for the
                // trip section, so the two should change together.
                if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21&& (nfcAlarmLimit.getT5StatusCount() != 0||
                        nfcAlarmLimit.getT4StatusCount() != 0 || nfcAlarmLimit.getT3StatusCount() != 0||
                        nfcAlarmLimit.getT2StatusCount() != 0 || nfcAlarmLimit.getT1StatusCount() != 0
                ||nfcAlarmLimit.getT0StatusCount() != 0)) {
                    row++;
                    sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_alarm_zone)
                            , arial14formatLeft));
                    sheet.addCell(new Label(1, row, context.getString(R.string.nfc_alarm_first_duration_file)
                            , arial14formatLeft));
                    sheet.addCell(new Label(2, row, context.getString(R.string.nfc_alarm_first_statics_file)
                            , arial14formatLeft));
                    sheet.setRowView(row, 450);
                    WritableCellFormat writableCellFormat;
                    String limitName;
                    // Cases fall through: every limit that raised an alarm, down to T0, gets a row.
                    switch (nfcAlarmLimit.getLimitNum()){
                        case 6:
                            if(nfcAlarmLimit.getT5StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT5TempLimit();
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                // A limit that counted occurrences but whose current status is 0
                                // falls back to the plain format. Red or blue appears only for a
                                // limit that is still in alarm, which matches the colouring in the
                                // first table.
                                if (nfcAlarmLimit.getT5Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T5："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT5StatusFirstDuration(), writableCellFormat));
                                // The statistic cell appends the data type in parentheses after
                                // the first-occurrence value. For example, a value of "12.5" with
                                // data type "X" is written as "12.5(X)".
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT5StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                        case 5:
                            if(nfcAlarmLimit.getT4StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT4TempLimit();
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT4Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T4："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT4StatusFirstDuration(), writableCellFormat));
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT4StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                        case 4:

                            if(nfcAlarmLimit.getT3StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT3TempLimit();
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT3Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T3："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT3StatusFirstDuration(), writableCellFormat));
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT3StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                        case 3:
                            if(nfcAlarmLimit.getT2StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT2TempLimit();
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT2Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T2："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT2StatusFirstDuration(), writableCellFormat));
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT2StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                        case 2:
                            if(nfcAlarmLimit.getT1StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT1TempLimit();
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT1Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T1："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT1StatusFirstDuration(), writableCellFormat));
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT1StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                        case 1:
                            if(nfcAlarmLimit.getT0StatusCount() != 0) {
                                row++;
                                String limitValue = nfcAlarmLimit.getT0TempLimit();
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                    writableCellFormat = arial12formatLeftRed;
                                } else {
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                    writableCellFormat = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT0Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T0："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT0StatusFirstDuration(), writableCellFormat));
                                sheet.addCell(new Label(2, row, nfcAlarmLimit.getT0StatusFirstTemp()+"("+loggerStopData.getDataType()+")", writableCellFormat));
                            }
                            break;
                    }

                }
            }

            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, row, totalColumn, row);
            sheet.setRowView(row, 450);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, row, maxTemp, arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(6, row, minTemp, arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.nfc_sampling_count), arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerSamplingCountN+"", arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.nfc_sampling_duration), arial14formatLeft));
            sheet.addCell(new Label(6, row, loggerSamplingDurationN, arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.content_logger_started)+"：", arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerStopData.getStartTime(), arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            // A work status of 9 changes only the caption in column 5. Column 6 shows
            // getLastSamplingTime in both cases.
            if (loggerStopData.getWorkStatus() == 9) {
                sheet.addCell(new Label(5, row, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            } else {
                sheet.addCell(new Label(5, row, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
            }
            sheet.addCell(new Label(6, row, loggerStopData.getLastSamplingTime(), arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.nfc_work_status), arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerStopData.getWorkStatusStr(), arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, " ", arial14formatLeft));
            sheet.addCell(new Label(6, row, " ", arial14formatLeft));
            sheet.setRowView(row, 400);
            // Only write() puts the cells into the file. close in the finally block runs on both
            // success and failure. An exception from close is only printed, so a successful write
            // still returns true.
            book.write();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }
}
