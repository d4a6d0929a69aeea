package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.util.List;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Exports one NFC logger session to an Excel file with jxl. The data sheet holds a title, device,
 * trip, configuration, alarm and summary blocks, then one row per record (two for storage type 2).
 * A graph sheet is added when an image is available. Every block uses the seven columns 0 to 6.
 */
public class ExportExcelUtil {
    /**
     * createNfcExcel3 calls format() before writing any cell, and every Label takes one of these
     * fields as its format.
     */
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


    private Context context;
    private File file;
    private File image;
    private LoggerStopData loggerStopData;
    private List<NfcDataDetail> nfcDataList;
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Returns true once the workbook has been written and closed. Any exception inside the try is
     * printed and gives false, for example a null limit name, an unparsable protocol version, a
     * null nfcDataList or a failing write. Code before the try is not covered, so a null start
     * delay throws to the caller instead. A failure in close is only printed, and the method still
     * returns true. image may be null; the other fields read here are used without null checks.
     */
    public boolean createNfcExcel3() {
        String serial = loggerStopData.getLoggerSerial();
        // startMode is only appended to the probe-type text in row 3. The start-mode row 9 shows
        // startModeValue.
        String startMode = context.getString(R.string.logger_temp_prob0);
        String startModeValue = context.getString(R.string.logger_set_stop_manual);
        String startDelay = loggerStopData.getStartDelay();
        // Throws NullPointerException if getStartDelay() returns null. This happens before the
        // try, so it is not turned into false.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }
        String logInterval = loggerStopData.getSamplingInterval();
        String unit = loggerStopData.getUnit();
        String logDuration = loggerStopData.getSamplingDuration();
        int sampleNum = loggerStopData.getSamplingCount();

        String lowestTemp = loggerStopData.getMinTemp();
        String highestTemp = loggerStopData.getMaxTemp();

        String statusLeds = context.getString(R.string.nfc_led_flash_no);
        // Only 0, 1, 2, 3 and 6 have their own texts. Any other value, including 4 and 5, keeps
        // the no-flash text set above.
        int ledFlashing = loggerStopData.getLedFlashing();

        switch (ledFlashing) {
            case 0:
                statusLeds = context.getString(R.string.nfc_led_flash_no);
                break;
            case 1:
                statusLeds = context.getString(R.string.nfc_led_flash_10);
                break;
            case 2:
                statusLeds = context.getString(R.string.nfc_led_flash_20);
                break;
            case 3:
                statusLeds = context.getString(R.string.nfc_led_flash_30);
                break;
            case 6:
                statusLeds = context.getString(R.string.nfc_led_flash_60);
                break;
            default:
                break;

        }
        // Must run before any cell is created, because every Label below takes one of the format
        // fields.
        format();
        WritableWorkbook book = null;
        try {
            // The workbook is only sent to the file by book.write() at the end; until then cells
            // are held by jxl.
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            // The graph sheet goes at index 1, after the data sheet. It is skipped for storage
            // type 2 and when no image is set. WritableImage anchors at column 2, row 2 and spans
            // 10 columns by 20 rows.
            if (image != null && loggerStopData.getStorageType() != 2) {
                WritableSheet sheet1 = book.createSheet(context.getString(R.string.logger_data_graph), 1);
                sheet1.addImage(new WritableImage(2, 2, 10, 20, image));
            }
            int startRow = 0;
            // Starting at 400 and -400 means that, with no limit zones, only readings above 400 or
            // below -400 get coloured. Each zone can only move these bounds inward.
            double limitup = 400;
            double limitlow = -400;

            // Seven columns of equal width, 0 to 6. Every full-width merge below spans exactly
            // these.
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);

            // The title is merged across all seven columns. The export time and the block headers
            // in rows 2, 6 and 8 follow the same pattern.
            sheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            sheet.mergeCells(0, 0, 6, 0);
            sheet.setRowView(0, 500);

            String todayTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            sheet.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + todayTime, arial16formatRight));
            sheet.mergeCells(0, 1, 6, 1);
            sheet.setRowView(1, 450);


            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 6, 2);
            sheet.setRowView(2, 450);

            // Rows 3 to 5 and 9 to 12 share one layout: label in 0, value in 1, a blank spacer in
            // 2 merged through 4, label in 5 and value in 6.
            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty()), arial14formatLeft));
            // The spacer text is written before the merge, because a merged range shows only its
            // top-left cell.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 4, 3);
            sheet.addCell(new Label(5, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // With more than one probe, the type is two texts joined by "&". A humidity probe
            // gives temperature and the prob_para_dap text; any other probe gives temperature
            // twice. A single probe gives temperature alone. startMode is appended in all three
            // cases.
            int probeCount = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
            if (probeCount > 1) {
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                    sheet.addCell(new Label(6, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + startMode, arial14formatLeft));
                } else {
                    sheet.addCell(new Label(6, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_tem) + startMode, arial14formatLeft));
                }
            } else {
                sheet.addCell(new Label(6, 3, context.getString(R.string.prob_para_tem) + startMode, arial14formatLeft));
            }
            sheet.setRowView(3, 400);

            sheet.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, 4, serial, arial14formatLeft));
            sheet.addCell(new Label(2, 4, "    ", arial14formatLeft));
            sheet.mergeCells(2, 4, 4, 4);
            sheet.addCell(new Label(5, 4, context.getString(R.string.firmware_version) + "：", arial14formatLeft));
            String firmware = loggerStopData.getFirmwareVersion();
            sheet.addCell(new Label(6, 4, firmware, arial14formatLeft));
            sheet.setRowView(4, 400);

            sheet.addCell(new Label(0, 5, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            String timeBase = loggerStopData.getTimeZone();
            sheet.addCell(new Label(1, 5, timeBase, arial14formatLeft));
            sheet.addCell(new Label(2, 5, "    ", arial14formatLeft));
            sheet.mergeCells(2, 5, 4, 5);
            // Single-space cells, so columns 5 and 6 of this row also carry arial14formatLeft.
            sheet.addCell(new Label(5, 5, " ", arial14formatLeft));
            sheet.addCell(new Label(6, 5, " ", arial14formatLeft));
            sheet.setRowView(5, 400);


            sheet.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            sheet.mergeCells(0, 6, 6, 6);
            sheet.setRowView(6, 450);

            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            sheet.addCell(new Label(1, 7, loggerStopData.getTripInformation(), arial14formatLeft));
            // The trip description spans columns 1 to 6, unlike the split rows around it.
            sheet.mergeCells(1, 7, 6, 7);
            sheet.setRowView(7, 400);

            sheet.addCell(new Label(0, 8, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 8, 6, 8);
            sheet.setRowView(8, 450);


            sheet.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, 9, startModeValue, arial14formatLeft));
            sheet.addCell(new Label(2, 9, "    ", arial14formatLeft));
            sheet.mergeCells(2, 9, 4, 9);
            sheet.addCell(new Label(5, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(6, 9, startDelay, arial14formatLeft));
            sheet.setRowView(9, 400);

            sheet.addCell(new Label(0, 10, context.getString(R.string.nfc_sampling_interval) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, 10, logInterval, arial14formatLeft));
            sheet.addCell(new Label(2, 10, "    ", arial14formatLeft));
            sheet.mergeCells(2, 10, 4, 10);
            sheet.addCell(new Label(5, 10, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            sheet.addCell(new Label(6, 10, loggerStopData.getLoggerInterval(), arial14formatLeft));
            sheet.setRowView(10, 400);

            sheet.addCell(new Label(0, 11, context.getString(R.string.nfc_data_type) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, 11, loggerStopData.getDataType(), arial14formatLeft));
            sheet.addCell(new Label(2, 11, "    ", arial14formatLeft));
            sheet.mergeCells(2, 11, 4, 11);
            String storageType = NfcDataStorageTypeUtil.getStrDataStorageType(context, loggerStopData.getStorageType());

            sheet.addCell(new Label(5, 11, context.getString(R.string.nfc_data_storage_type) + "：", arial14formatLeft));
            sheet.addCell(new Label(6, 11, storageType, arial14formatLeft));
            sheet.setRowView(11, 400);

            sheet.addCell(new Label(0, 12, context.getString(R.string.nfc_logger_led) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, 12, statusLeds, arial14formatLeft));
            sheet.addCell(new Label(2, 12, "    ", arial14formatLeft));
            sheet.mergeCells(2, 12, 4, 12);
            sheet.addCell(new Label(5, 12, " ", arial14formatLeft));
            sheet.addCell(new Label(6, 12, " ", arial14formatLeft));
            sheet.setRowView(12, 400);


            sheet.addCell(new Label(0, 13, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, 13, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, 13, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, 13, context.getString(R.string.logger_export_total_time), arial14formatLeft));
            sheet.addCell(new Label(4, 13, context.getString(R.string.content_logger_started), arial14formatLeft));
            sheet.addCell(new Label(5, 13, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(6, 13, context.getString(R.string.logger_export_status), arial14formatLeft));
            sheet.setRowView(13, 450);
            // Row 13 holds the alarm table header, so zone rows start at 14; each case increments
            // before it writes. For example, limitNum 3 writes T2, T1 and T0 on rows 14, 15 and
            // 16.
            startRow = 13;
            // With no limits, one "no alarm" row with empty cells in columns 1 to 6 takes the
            // place of the zone rows.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                // cases fall through: limit count n lists zones T(n-1) down to T0;
                // upper limits keep the lowest value, lower limits the highest
                switch (nfcAlarmLimit.getLimitNum()) {
                    case 6:
                        startRow++;
                        String tem5AdLow = "";
                        String tem5Alarm = "OK";
                        WritableCellFormat arial12 = arial12formatLeft;
                        // Status 0 prints OK in the plain format. Any other status prints "Alarm",
                        // in red when the limit name equals the current locale's nfc_limit_up text
                        // and in blue otherwise. A name that does not match that text is therefore
                        // treated as a lower limit.
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            tem5Alarm = "OK";
                            arial12 = arial12formatLeft;
                        } else {
                            tem5Alarm = "Alarm";
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12 = arial12formatLeftRed;
                            } else {
                                arial12 = arial12formatLeftBlue;
                            }
                        }
                        tem5AdLow = nfcAlarmLimit.getT5TempLimit();
                        // The label uses the same name test as the colour. A null limit name
                        // throws here, and the export returns false.
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem5AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem5AdLow = context.getString(R.string.nfc_export_limit_low);
                        }

                        sheet.addCell(new Label(0, startRow, "T5：" + tem5AdLow + "  " + nfcAlarmLimit.getT5TempLimit(), arial12));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT5TempLimitDelay(), arial12));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT5TempLimitType(), arial12));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT5StatusDuration(), arial12));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT5StartTime(), arial12));
                        // The int count is turned into text by concatenating an empty string.
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT5StatusCount() + "", arial12));
                        sheet.addCell(new Label(6, startRow, tem5Alarm, arial12));

                        // Suppose T5 is an upper limit parsing to 8 and T4 one parsing to 25:
                        // limitup ends at 8, so readings above 8 turn red. Lower limits parsing to
                        // 2 and -10 leave limitlow at 2.
                        double limitValue5Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue5Double < limitup ? limitValue5Double : limitup;
                        } else {
                            limitlow = limitValue5Double > limitlow ? limitValue5Double : limitlow;
                        }

                    case 5:
                        startRow++;
                        String tem4AdLow = "";
                        String tem4Alarm = "OK";
                        WritableCellFormat arial12format = arial12formatLeft;
                        if (nfcAlarmLimit.getT4Status() == 0) {
                            tem4Alarm = "OK";
                            arial12format = arial12formatLeft;
                        } else {
                            tem4Alarm = "Alarm";
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12format = arial12formatLeftRed;
                            } else {
                                arial12format = arial12formatLeftBlue;
                            }
                        }
                        tem4AdLow = nfcAlarmLimit.getT4TempLimit();
                        if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem4AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem4AdLow = context.getString(R.string.nfc_export_limit_low);

                        }

                        sheet.addCell(new Label(0, startRow, "T4：" + tem4AdLow + "  " + nfcAlarmLimit.getT4TempLimit(), arial12format));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT4TempLimitDelay(), arial12format));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT4TempLimitType(), arial12format));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT4StatusDuration(), arial12format));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT4StartTime(), arial12format));
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT4StatusCount() + "", arial12format));
                        sheet.addCell(new Label(6, startRow, tem4Alarm, arial12format));

                        double limitValue4Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue4Double < limitup ? limitValue4Double : limitup;
                        } else {
                            limitlow = limitValue4Double > limitlow ? limitValue4Double : limitlow;
                        }

                    case 4:
                        startRow++;
                        String tem3AdLow = "";
                        String tem3Alarm = "OK";
                        WritableCellFormat arial12formatT3 = arial12formatLeft;
                        if (nfcAlarmLimit.getT3Status() == 0) {
                            tem3Alarm = "OK";
                            arial12formatT3 = arial12formatLeft;
                        } else {
                            tem3Alarm = "Alarm";
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12formatT3 = arial12formatLeftRed;
                            } else {
                                arial12formatT3 = arial12formatLeftBlue;
                            }
                        }
                        tem3AdLow = nfcAlarmLimit.getT3TempLimit();
                        if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem3AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem3AdLow = context.getString(R.string.nfc_export_limit_low);

                        }

                        sheet.addCell(new Label(0, startRow, "T3：" + tem3AdLow + "  " + nfcAlarmLimit.getT3TempLimit(), arial12formatT3));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT3TempLimitDelay(), arial12formatT3));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT3TempLimitType(), arial12formatT3));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT3StatusDuration(), arial12formatT3));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT3StartTime(), arial12formatT3));
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT3StatusCount() + "", arial12formatT3));
                        sheet.addCell(new Label(6, startRow, tem3Alarm, arial12formatT3));

                        double limitValue3Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue3Double < limitup ? limitValue3Double : limitup;
                        } else {
                            limitlow = limitValue3Double > limitlow ? limitValue3Double : limitlow;
                        }

                    case 3:
                        startRow++;
                        String tem2AdLow = "";
                        String tem2Alarm = "OK";
                        WritableCellFormat arial12formatT2 = arial12formatLeft;
                        if (nfcAlarmLimit.getT2Status() == 0) {
                            tem2Alarm = "OK";
                            arial12formatT2 = arial12formatLeft;
                        } else {
                            tem2Alarm = "Alarm";
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12formatT2 = arial12formatLeftRed;
                            } else {
                                arial12formatT2 = arial12formatLeftBlue;
                            }
                        }
                        tem2AdLow = nfcAlarmLimit.getT2TempLimit();
                        if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem2AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem2AdLow = context.getString(R.string.nfc_export_limit_low);
                        }

                        sheet.addCell(new Label(0, startRow, "T2：" + tem2AdLow + "  " + nfcAlarmLimit.getT2TempLimit(), arial12formatT2));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT2TempLimitDelay(), arial12formatT2));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT2TempLimitType(), arial12formatT2));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT2StatusDuration(), arial12formatT2));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT2StartTime(), arial12formatT2));
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT2StatusCount() + "", arial12formatT2));
                        sheet.addCell(new Label(6, startRow, tem2Alarm, arial12formatT2));

                        double limitValue2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue2Double < limitup ? limitValue2Double : limitup;
                        } else {
                            limitlow = limitValue2Double > limitlow ? limitValue2Double : limitlow;
                        }

                    case 2:
                        startRow++;
                        String tem1AdLow = "";
                        String tem1Alarm = "OK";
                        WritableCellFormat arial12formatT1 = arial12formatLeft;
                        if (nfcAlarmLimit.getT1Status() == 0) {
                            tem1Alarm = "OK";
                            arial12formatT1 = arial12formatLeft;
                        } else {
                            tem1Alarm = "Alarm";
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12formatT1 = arial12formatLeftRed;
                            } else {
                                arial12formatT1 = arial12formatLeftBlue;
                            }
                        }
                        tem1AdLow = nfcAlarmLimit.getT1TempLimit();
                        if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem1AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem1AdLow = context.getString(R.string.nfc_export_limit_low);

                        }

                        sheet.addCell(new Label(0, startRow, "T1：" + tem1AdLow + "  " + nfcAlarmLimit.getT1TempLimit(), arial12formatT1));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT1TempLimitDelay(), arial12formatT1));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT1TempLimitType(), arial12formatT1));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT1StatusDuration(), arial12formatT1));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT1StartTime(), arial12formatT1));
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT1StatusCount() + "", arial12formatT1));
                        sheet.addCell(new Label(6, startRow, tem1Alarm, arial12formatT1));

                        double limitValue1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue1Double < limitup ? limitValue1Double : limitup;
                        } else {
                            limitlow = limitValue1Double > limitlow ? limitValue1Double : limitlow;
                        }

                    case 1:
                        startRow++;
                        String tem0AdLow = "";
                        String tem0Alarm = "OK";
                        WritableCellFormat arial12formatT0 = arial12formatLeft;
                        if (nfcAlarmLimit.getT0Status() == 0) {
                            tem0Alarm = "OK";
                            arial12formatT0 = arial12formatLeft;
                        } else {
                            tem0Alarm = "Alarm";
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                arial12formatT0 = arial12formatLeftRed;
                            } else {
                                arial12formatT0 = arial12formatLeftBlue;
                            }
                        }
                        tem0AdLow = nfcAlarmLimit.getT0TempLimit();
                        if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            tem0AdLow = context.getString(R.string.nfc_export_limit_up);
                        } else {
                            tem0AdLow = context.getString(R.string.nfc_export_limit_low);

                        }

                        sheet.addCell(new Label(0, startRow, "T0：" + tem0AdLow + "  " + nfcAlarmLimit.getT0TempLimit(), arial12formatT0));
                        sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT0TempLimitDelay(), arial12formatT0));
                        sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT0TempLimitType(), arial12formatT0));
                        sheet.addCell(new Label(3, startRow, nfcAlarmLimit.getT0StatusDuration(), arial12formatT0));
                        sheet.addCell(new Label(4, startRow, nfcAlarmLimit.getT0StartTime(), arial12formatT0));
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT0StatusCount() + "", arial12formatT0));
                        sheet.addCell(new Label(6, startRow, tem0Alarm, arial12formatT0));

                        double limitValue0Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue0Double < limitup ? limitValue0Double : limitup;
                        } else {
                            limitlow = limitValue0Double > limitlow ? limitValue0Double : limitlow;
                        }

                        break;
                    // A count above 6 matches no case. No zone rows are written, startRow stays 13
                    // and the colour limits stay at ±400.
                    default:
                        break;
                }
            } else {
                startRow += 1;
                sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                sheet.addCell(new Label(1, startRow, "", arial12formatLeft));
                sheet.addCell(new Label(2, startRow, "", arial12formatLeft));
                sheet.addCell(new Label(3, startRow, "", arial12formatLeft));
                sheet.addCell(new Label(4, startRow, "", arial12formatLeft));
                sheet.addCell(new Label(5, startRow, "", arial12formatLeft));
                sheet.addCell(new Label(6, startRow, "", arial12formatLeft));
                sheet.setRowView(startRow, 400);
            }
            // Leaves one blank row after the alarm table. Take limitNum 3: zones sit on rows 14 to
            // 16 and row 17 stays blank. Without the first-alarm table the summary starts on 18.
            // With it, its header is on 18, a single T0 row on 19 and the summary on 20.
            startRow += 1;

            // The protocol version is parsed only when at least one limit exists, because && stops
            // at the first false test. A null or non-numeric version then throws
            // NumberFormatException inside the try, and the whole export returns false.
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                // All six counts are tested whatever limitNum is, but the switch below lists only
                // zones T0 to T(limitNum-1).
                if (nfcAlarmLimit.getT5StatusCount() != 0 || nfcAlarmLimit.getT4StatusCount() != 0 || nfcAlarmLimit.getT3StatusCount() != 0
                        || nfcAlarmLimit.getT2StatusCount() != 0 || nfcAlarmLimit.getT1StatusCount() != 0 || nfcAlarmLimit.getT0StatusCount() != 0) {
                    startRow += 1;
                    sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
                    sheet.addCell(new Label(1, startRow, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft));
                    sheet.addCell(new Label(2, startRow, context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft));
                    // This table uses only columns 0 to 2.
                    sheet.setRowView(startRow, 450);

                    // first alarm of each zone that raised one, falling through from the highest zone to T0
                    switch (nfcAlarmLimit.getLimitNum()) {
                        case 6:
                            // Only zones that raised at least one alarm get a row; the other zones
                            // leave no gap.
                            if (nfcAlarmLimit.getT5StatusCount() != 0) {
                                startRow++;
                                String tem5AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem5AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem5AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }

                                // The colour follows the limit kind, but a zone whose current
                                // status is 0 prints plain even though its count is non-zero.
                                if (nfcAlarmLimit.getT5Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T5：" + tem5AdLow + "  " + nfcAlarmLimit.getT5TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT5StatusFirstDuration(), arial121));
                                // The first value is followed by the data type in brackets.
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        case 5:
                            if (nfcAlarmLimit.getT4StatusCount() != 0) {
                                startRow++;
                                String tem4AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem4AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem4AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT4Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T4：" + tem4AdLow + "  " + nfcAlarmLimit.getT4TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT4StatusFirstDuration(), arial121));
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        case 4:
                            if (nfcAlarmLimit.getT3StatusCount() != 0) {
                                startRow++;
                                String tem3AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem3AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem3AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT3Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T3：" + tem3AdLow + "  " + nfcAlarmLimit.getT3TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT3StatusFirstDuration(), arial121));
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        case 3:
                            if (nfcAlarmLimit.getT2StatusCount() != 0) {
                                startRow++;
                                String tem2AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem2AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem2AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT2Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T2：" + tem2AdLow + "  " + nfcAlarmLimit.getT2TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT2StatusFirstDuration(), arial121));
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        case 2:
                            if (nfcAlarmLimit.getT1StatusCount() != 0) {
                                startRow++;
                                String tem1AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem1AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem1AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT1Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T1：" + tem1AdLow + "  " + nfcAlarmLimit.getT1TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT1StatusFirstDuration(), arial121));
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        case 1:
                            if (nfcAlarmLimit.getT0StatusCount() != 0) {
                                startRow++;
                                String tem0AdLow = "";
                                WritableCellFormat arial121 = arial12formatLeft;
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    tem0AdLow = context.getString(R.string.nfc_export_limit_up);
                                    arial121 = arial12formatLeftRed;
                                } else {
                                    tem0AdLow = context.getString(R.string.nfc_export_limit_low);
                                    arial121 = arial12formatLeftBlue;
                                }
                                if (nfcAlarmLimit.getT0Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T0：" + tem0AdLow + "  " + nfcAlarmLimit.getT0TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT0StatusFirstDuration(), arial121));
                                sheet.addCell(new Label(2, startRow, nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", arial121));
                            }
                        default:
                            break;
                    }


                }
            }


            // The summary starts on the row after the last one written. When the first-alarm table
            // is present, no blank row separates the two.
            startRow++;
            sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, startRow, 6, startRow);
            sheet.setRowView(startRow, 450);

            startRow++;
            sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, startRow, highestTemp, arial14formatLeft));
            sheet.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            sheet.mergeCells(2, startRow, 4, startRow);
            sheet.addCell(new Label(5, startRow, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(6, startRow, lowestTemp, arial14formatLeft));
            sheet.setRowView(startRow, 400);


            startRow++;
            sheet.addCell(new Label(0, startRow, context.getString(R.string.nfc_sampling_count), arial14formatLeft));
            sheet.addCell(new Label(1, startRow, "" + sampleNum, arial14formatLeft));
            sheet.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            sheet.mergeCells(2, startRow, 4, startRow);
            sheet.addCell(new Label(5, startRow, context.getString(R.string.nfc_sampling_duration), arial14formatLeft));
            sheet.addCell(new Label(6, startRow, logDuration, arial14formatLeft));
            sheet.setRowView(startRow, 400);


            startRow++;
            sheet.addCell(new Label(0, startRow, context.getString(R.string.content_logger_started) + "：", arial14formatLeft));
            String startTime = loggerStopData.getStartTime();
            sheet.addCell(new Label(1, startRow, startTime, arial14formatLeft));
            sheet.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            sheet.mergeCells(2, startRow, 4, startRow);

            // Only the label depends on the status; column 6 shows getLastSamplingTime() in both
            // cases.
            if (loggerStopData.getWorkStatus() == 9) {//如果设备已停止
                sheet.addCell(new Label(5, startRow, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            } else {
                sheet.addCell(new Label(5, startRow, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
            }
            sheet.addCell(new Label(6, startRow, loggerStopData.getLastSamplingTime(), arial14formatLeft));
            sheet.setRowView(startRow, 400);

            startRow++;
            sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            sheet.addCell(new Label(1, startRow, "" + loggerStopData.getLoggerCount(), arial14formatLeft));
            sheet.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            sheet.mergeCells(2, startRow, 4, startRow);
            sheet.addCell(new Label(5, startRow, context.getString(R.string.nfc_work_status), arial14formatLeft));
            sheet.addCell(new Label(6, startRow, loggerStopData.getWorkStatusStr(), arial14formatLeft));
            sheet.setRowView(startRow, 400);
            // The data table header goes on the row right after the data-point row, and records
            // follow it directly.
            startRow++;

            sheet.addCell(new Label(0, startRow, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, startRow, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            // Header columns follow the storage type. Type 0 puts max, min and the data-type
            // column in columns 2 to 4. Type 2 adds a trigger column first, using 2 to 5. Any
            // other type has a single temperature column in 2. The record writers in the loop use
            // the same columns, so change both together.
            if (loggerStopData.getStorageType() == 0) {
                sheet.addCell(new Label(2, startRow, context.getString(R.string.logger_graph_max) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(3, startRow, context.getString(R.string.logger_graph_min) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(4, startRow, loggerStopData.getDataType() + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            } else if (loggerStopData.getStorageType() == 2) {
                // A literal string rather than a string resource, so this header is the same in
                // every locale.
                sheet.addCell(new Label(2, startRow, "触发值" + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(3, startRow, context.getString(R.string.logger_graph_max) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(4, startRow, context.getString(R.string.logger_graph_min) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(5, startRow, loggerStopData.getDataType() + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            } else {
                sheet.addCell(new Label(2, startRow, context.getString(R.string.logger_graph_temperature) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            }
            sheet.setRowView(startRow, 400);
            startRow++;


            // values at or below these thresholds mean no probe connected
            double ncFahrenHeit = -31;
            // The two thresholds describe the same point: -35 × 9/5 + 32 = -31, so -35 ℃ is -31 ℉.
            double ncCent = -35;

            NfcDataDetail bean = null;
            // Column 0 numbers records from 1. For storage type 2 it counts records, not rows. An
            // empty list leaves the table as just its header.
            for (int i = 0; i < nfcDataList.size(); i++) {
                // Reset for each record. Every cell below picks its own format before it is
                // written, except the "--" end-value cell, which keeps the format left by the
                // value written just before it.
                WritableCellFormat arial12formatCenter1 = arial12formatCenter;
                bean = nfcDataList.get(i);
                String logTime = bean.getLogTime();
                sheet.addCell(new Label(0, startRow, (i + 1) + "", arial12formatCenter1));

                if (loggerStopData.getStorageType() == 0) {
                    sheet.addCell(new Label(1, startRow, logTime, arial12formatCenter1));
                    double maxT = bean.getMaxTemperature();
                    // Only the exact text "℃" selects the Celsius threshold; any other unit string
                    // uses the Fahrenheit one.
                    if (unit.equals("℃")) {
                        if (maxT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else {
                            // A reading equal to a limit stays plain: with limitup 8.0, a reading
                            // of 8.0 is plain and 8.1 is red. The upper bound is tested first, so
                            // if limitlow ends above limitup, a reading above both is red.
                            if (maxT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (maxT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + maxT, arial12formatCenter1));
                        }
                    } else {
                        if (maxT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (maxT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (maxT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + maxT, arial12formatCenter1));
                        }

                    }
                    double minT = bean.getMinTemperature();
                    if (unit.equals("℃")) {
                        if (minT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(3, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (minT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (minT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(3, startRow, "" + minT, arial12formatCenter1));
                        }
                    } else {
                        if (minT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(3, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (minT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (minT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(3, startRow, "" + minT, arial12formatCenter1));
                        }
                    }
                    double avgT = bean.getAvgTemperature();
                    if (unit.equals("℃")) {
                        if (avgT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(4, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(4, startRow, "" + avgT, arial12formatCenter1));
                        }
                    } else {
                        if (avgT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(4, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(4, startRow, "" + avgT, arial12formatCenter1));
                        }
                    }
                } else if (loggerStopData.getStorageType() == 2) {
                    // each record takes two rows: start on the first, end on the second
                    sheet.mergeCells(0, startRow, 0, startRow + 1);
                    sheet.addCell(new Label(1, startRow, "开始：" + bean.getStartLogTime(), arial12formatCenter1));
                    double backT = bean.getBackTemperature();
                    startRow++;
                    // A back temperature of 400 or more is treated as having no end. Both the end
                    // time and the end value show "--".
                    if (backT >= 400) {
                        sheet.addCell(new Label(1, startRow, "结束：" + "--", arial12formatCenter1));
                    } else {
                        sheet.addCell(new Label(1, startRow, "结束：" + bean.getEndLogTime(), arial12formatCenter1));
                    }
                    double overT = bean.getOverTemperature();
                    if (unit.equals("℃")) {
                        if (overT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            // startRow was already advanced to the record's second row, so
                            // startRow - 1 is its first row. The over value goes there and the
                            // back value goes below it.
                            sheet.addCell(new Label(2, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (overT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (overT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow - 1, "" + overT, arial12formatCenter1));
                        }
                        if (backT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else if (backT >= 400) {
                            sheet.addCell(new Label(2, startRow, "--", arial12formatCenter1));
                        } else {
                            if (backT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (backT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + backT, arial12formatCenter1));
                        }
                    } else {
                        if (overT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (overT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (overT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow - 1, "" + overT, arial12formatCenter1));
                        }

                        if (backT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else if (backT >= 400) {
                            sheet.addCell(new Label(2, startRow, "--", arial12formatCenter1));
                        } else {
                            if (backT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (backT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + backT, arial12formatCenter1));
                        }

                    }

                    double maxT = bean.getMaxTemperature();
                    if (unit.equals("℃")) {
                        if (maxT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(3, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (maxT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (maxT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(3, startRow - 1, "" + maxT, arial12formatCenter1));
                        }
                    } else {
                        if (maxT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(3, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (maxT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (maxT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(3, startRow - 1, "" + maxT, arial12formatCenter1));
                        }
                    }
                    // Max, min and avg are written on the first row and each is merged over both
                    // rows. Columns 1 and 2 keep one cell per row.
                    sheet.mergeCells(3, startRow - 1, 3, startRow);

                    double minT = bean.getMinTemperature();
                    if (unit.equals("℃")) {
                        if (minT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(4, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (minT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (minT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(4, startRow - 1, "" + minT, arial12formatCenter1));
                        }
                    } else {
                        if (minT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(4, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (minT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (minT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(4, startRow - 1, "" + minT, arial12formatCenter1));
                        }
                    }
                    sheet.mergeCells(4, startRow - 1, 4, startRow);

                    double avgT = bean.getAvgTemperature();
                    if (unit.equals("℃")) {
                        if (avgT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(5, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(5, startRow - 1, "" + avgT, arial12formatCenter1));
                        }
                    } else {
                        if (avgT <= ncFahrenHeit) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(5, startRow - 1, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(5, startRow - 1, "" + avgT, arial12formatCenter1));
                        }
                    }
                    sheet.mergeCells(5, startRow - 1, 5, startRow);
                    // Sets only the first row's height. The loop end sets the second row and moves
                    // past it, so each storage-type-2 record advances startRow by 2.
                    sheet.setRowView(startRow - 1, 350);
                } else {
                    sheet.addCell(new Label(1, startRow, logTime, arial12formatCenter1));
                    double avgT = bean.getTemperature();
                    if (unit.equals("℃")) {
                        // Readings for other storage types use -100 as the NC limit in both units,
                        // not the -35 and -31 thresholds.
                        if (avgT <= -100) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + avgT, arial12formatCenter1));
                        }
                    } else {
                        if (avgT <= -100) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else {
                            if (avgT > limitup) {
                                arial12formatCenter1 = arial12formatCenterRed;
                            } else if (avgT < limitlow) {
                                arial12formatCenter1 = arial12formatCenterBlue;
                            } else {
                                arial12formatCenter1 = arial12formatCenter;
                            }
                            sheet.addCell(new Label(2, startRow, "" + avgT, arial12formatCenter1));
                        }
                    }
                }
                // For storage type 2 this is the record's second row.
                sheet.setRowView(startRow, 350);
                startRow++;
            }

            // All sheets reach the file only here. The close in finally runs whether or not this
            // line is reached.
            book.write();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // book is still null when createWorkbook throws, and then close is skipped.
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return true;
    }

}
