package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds .xls sheets with jxl from field state. The methods shown only read context, file and the
 * data fields, so these must be filled before either create method is called. createExcelNeedCool
 * reads the device fields, dataList, limit and value. createNfcExcel reads loggerStopData.
 */
public class ExportExcelUtil {

    private Context context;
    private File file;
    //设备信息
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    //折线表数据数据
    private List<TempData> dataList = new ArrayList<>();
    //设置温度区间
    private String limit;
    //假设需冷量
    private String value;

    private LoggerStopData loggerStopData;

    public WritableCellFormat arial14formatLeft;
    public WritableCellFormat arial16formatRight;
    public WritableCellFormat arial16formatLeft;
    public WritableCellFormat arial18formatCenter;
    public WritableCellFormat arial12formatCenter;
    public WritableCellFormat arial12formatLeft;
    public WritableCellFormat arial12formatCenterBlod;
    public WritableCellFormat arial12formatLeftRed;
    public WritableCellFormat arial12formatLeftBlue;

    /**
     * 根据设置的温度范围、计算的值，创建excel
     */
    public boolean createExcelNeedCool() {
        // Runs before any Label is built, because every cell below takes one of the format fields.
        format();
        WritableWorkbook book = null;
        boolean f = true;
        try {
            //创建可扩展的Excel
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            //第二、三列设置为相对较宽的列
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);


            //设备信息设置
            sheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));
            //设置当前行的高度
            sheet.setRowView(0, 400);
            sheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));
            sheet.setRowView(1, 400);
            sheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));
            sheet.setRowView(2, 400);
            sheet.addCell(new Label(0, 3, "温度区间：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));
            sheet.setRowView(3, 400);
            sheet.addCell(new Label(0, 4, "需冷量：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));
            sheet.setRowView(4, 400);
            // Row 5 is left empty as a spacer. Row 6 holds the column headers, and data starts on
            // row 7.
            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "时长(h)", arial12formatCenterBlod));
            sheet.setRowView(6, 400);

            //第八行开始
            int firstRow = 7;
            WritableCellFormat writableCellFormatNormal = arial12formatCenter;

            //填入数据
            for (int i = 0; i < dataList.size(); i++) {
                String time = dataList.get(i).getTime();
                float v = dataList.get(i).getDuration();
                // The index shown is 1-based (i + 1). All three values are written as text Labels,
                // so the duration, e.g. 1.5f, is stored as the string "1.5" rather than a number.
                sheet.addCell(new Label(0, firstRow, "" + (i + 1), writableCellFormatNormal));
                sheet.addCell(new Label(1, firstRow, time, writableCellFormatNormal));
                sheet.addCell(new Label(2, firstRow, "" + v, writableCellFormatNormal));
                sheet.setRowView(firstRow, 350);
                firstRow++;
            }
            //写入
            book.write();
        } catch (Exception e) {
            // Any failure while building or writing the sheet makes the method return false. The
            // finally block still closes the book.
            e.printStackTrace();
            f = false;
        } finally {
            if (book != null) {
                try {
                    // A failure on close is only printed and does not change the returned value.
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    //NFC导出
    public boolean createNfcExcel() {
        String loggerSerial = loggerStopData.getLoggerSerial();

        String startModeName = context.getString(R.string.logger_temp_prob0);
        String startMode = context.getString(R.string.content_button_press);
        String startDelay = loggerStopData.getStartDelay();

        // startDelay must not be null here, since equals is called on it. When the logger reports
        // no delay, the text is replaced with the display string for "no delay".
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String loggerInterval = loggerStopData.getLoggerInterval();
        loggerStopData.getUnit();
        loggerStopData.getLoggerDuration();
        loggerStopData.getLoggerCount();
        String loggerMin = loggerStopData.getMinTemp();
        String loggerMax = loggerStopData.getMaxTemp();
        String highLimit = loggerStopData.getLow1TempLimit();
        // The names are crossed: highLimit holds the low-alarm limit and lowLimit holds the
        // high-alarm limit. Each is used on the matching row below (lowLimit on the high row 12,
        // highLimit on the low row 14), so swapping the names alone would put each limit on the
        // wrong row.
        String lowLimit = loggerStopData.getHigh1TempLimit();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();

        String th1 = "OK", tl1 = "OK";
        int ledFlashing = loggerStopData.getLedFlashing();
        String ledFlash;
        // Any non-zero value counts as LED on. Only 0 gives the closed text.
        if (ledFlashing != 0) {
            ledFlash = context.getString(R.string.download_open);//开
        } else {
            ledFlash = context.getString(R.string.probe_closed);//关
        }

        //创建Excel文档
        format();
        WritableWorkbook book = null;
        try {
            //创建可扩展的Excel
            book = Workbook.createWorkbook(file);
            // Layout is five columns of width 50 characters. Section headings are merged across
            // columns 0–4. Rows 6, 10 and 15 stay empty as spacers between sections.
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            //列宽拉大
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);

            //第一行 合并第一行的第一个到第五个
            sheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            sheet.mergeCells(0, 0, 4, 0);
            //设置当前行的高度
            sheet.setRowView(0, 500);

            //第二行
            String time = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            // The export time is taken from the phone clock at export, not from the logger.
            sheet.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + time, arial16formatRight));
            sheet.mergeCells(0, 1, 4, 1);
            //设置当前行的高度
            sheet.setRowView(1, 450);

            //第三行
            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 4, 2);
            //设置当前行的高度
            sheet.setRowView(2, 450);

            //第四个
            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(),loggerStopData.getLoggerProperty()), arial14formatLeft));
            // Column 2 only holds blanks, to separate the two label/value pairs on each row.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));//探头类型

            int probeType = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),loggerStopData.getProbeType());
            // When getDeviceProbeNum reports more than one channel, the probe text has two parts.
            // The humidity check on getProbeType chooses temperature&humidity or
            // temperature&temperature. startModeName is appended in every branch.
            if (probeType > 1) {
                int probeType1 = loggerStopData.getProbeType();
                if (LoggerTypeUtil.isHumidityProbe(probeType1)) {//温湿度
                    sheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + startModeName, arial14formatLeft));
                } else {//双温
                    sheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_tem) + startModeName, arial14formatLeft));
                }

            } else {
                sheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem) + startModeName, arial14formatLeft));
            }

            //设置当前行的高度
            sheet.setRowView(3, 400);

            //第五个
            sheet.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, 4, loggerSerial, arial14formatLeft));
            sheet.addCell(new Label(2, 4, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 4, context.getString(R.string.firmware_version) + "：", arial14formatLeft));//固件版本
            sheet.addCell(new Label(4, 4, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(4, 400);


            //第六个
            sheet.addCell(new Label(0, 5, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            String timeZone = loggerStopData.getTimeZone();
            sheet.addCell(new Label(1, 5, timeZone, arial14formatLeft));
            sheet.addCell(new Label(2, 5, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 5, " ", arial14formatLeft));
            sheet.addCell(new Label(4, 5, " ", arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(5, 400);

            //第八行 合并第八行的第一个到第五个
            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 7, 4, 7);
            //设置当前行的高度
            sheet.setRowView(7, 450);

            //第九个
            sheet.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, 8, startMode, arial14formatLeft));
            sheet.addCell(new Label(2, 8, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));//记录间隔
            sheet.addCell(new Label(4, 8, loggerInterval, arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(8, 400);

            //第十个
            sheet.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(1, 9, startDelay, arial14formatLeft));
            sheet.addCell(new Label(2, 9, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 9, context.getString(R.string.nfc_logger_led)+"：", arial14formatLeft));
            sheet.addCell(new Label(4, 9, ledFlash, arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(9, 400);


            //第十二个
            sheet.addCell(new Label(0, 11, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, 11, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, 11, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, 11, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(4, 11, context.getString(R.string.logger_export_status), arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(11, 450);

            //高温告警.0为正常
            WritableCellFormat allowTimeFormat;//高温告警允许延时格式
            // A status of 0 means no high alarm. Any other value marks the whole row red and shows
            // "Alarm", with the violation count beside it.
            if (th1Status == 0) {
                allowTimeFormat = arial12formatLeft;
                th1 = "OK";
            } else {
                allowTimeFormat = arial12formatLeftRed;
                th1 = "Alarm";
            }
            sheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_high_1) + "  " + lowLimit, allowTimeFormat));
            sheet.addCell(new Label(1, 12, loggerStopData.getHigh1TempLimitDelay(), allowTimeFormat));
            sheet.addCell(new Label(2, 12, loggerStopData.getHigh1TempLimitType(), allowTimeFormat));
            sheet.addCell(new Label(3, 12, loggerStopData.getTh1StatusCount() + "", allowTimeFormat));
            sheet.addCell(new Label(4, 12, th1, allowTimeFormat));
            //设置当前行的高度
            sheet.setRowView(12, 400);

            //正常区间
            sheet.addCell(new Label(0, 13, context.getString(R.string.logger_export_normal), arial12formatLeft));
            sheet.addCell(new Label(1, 13, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
            sheet.addCell(new Label(2, 13, "", arial12formatLeft));
            sheet.addCell(new Label(3, 13, "", arial12formatLeft));
            sheet.addCell(new Label(4, 13, "", arial12formatLeft));
            //设置当前行的高度
            sheet.setRowView(13, 400);

            //低温告警
            WritableCellFormat allowTimeFormat2;//低温告警允许延时格式
            // Same rule as the high alarm, but a non-zero status colours the row blue instead of
            // red.
            if (tl1Status == 0) {
                allowTimeFormat2 = arial12formatLeft;
                tl1 = "OK";
            } else {
                allowTimeFormat2 = arial12formatLeftBlue;
                tl1 = "Alarm";
            }
            sheet.addCell(new Label(0, 14, context.getString(R.string.logger_export_low_1) + "  " + highLimit, allowTimeFormat2));
            sheet.addCell(new Label(1, 14, loggerStopData.getLow1TempLimitDelay(), allowTimeFormat2));
            sheet.addCell(new Label(2, 14, loggerStopData.getLow1TempLimitType(), allowTimeFormat2));
            sheet.addCell(new Label(3, 14, loggerStopData.getTl1StatusCount() + "", allowTimeFormat2));
            sheet.addCell(new Label(4, 14, tl1, allowTimeFormat2));
            //设置当前行的高度
            sheet.setRowView(14, 400);

            //第十六个
            sheet.addCell(new Label(0, 16, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, 16, 4, 16);
            //设置当前行的 高度
            sheet.setRowView(16, 450);

            //第十七个
            sheet.addCell(new Label(0, 17, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, 17, loggerMax, arial14formatLeft));
            sheet.addCell(new Label(2, 17, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 17, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(4, 17, loggerMin, arial14formatLeft));
            sheet.setRowView(17, 400);

            //写入
            book.write();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns false on any failure. The finally block still closes the book before the
            // method returns.
            return false;
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
