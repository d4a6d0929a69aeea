/*
 * Turns logger readings and settings into .xls report files through the jxl library. A constructor
 * stores the inputs one export needs, then a single create method is called. Each create method
 * calls format() to build the shared cell formats, creates a workbook on file, lays out labelled
 * rows with fixed indices or a running row counter, then writes and closes it. Success is reported
 * as a boolean. The public format fields are shared state and stay null until format() has run
 * once. readExcel is a separate static helper that merges two string sheets into a third workbook.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.model.NfcFmshBean;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

// Exports data to Excel workbooks.
public class ExportExcelUtil {

    /**
     * Supplies every localized caption through getString, and the shared preferences in
     * createExcelAccumulate. Every create method dereferences it, and each constructor sets it.
     */
    private Context context;
    /**
     * Target path for Workbook.createWorkbook. Each create method builds a fresh workbook on this
     * path and writes it with write() and close(), replacing whatever the file held before.
     */
    private File file;
    /**
     * Summary, configuration, limit and status data of one logger run. createExcel,
     * createExcelGSP6Pro and the createNfcExcel variants call its getters without null checks, so
     * those exports need a constructor that sets it.
     */
    private LoggerStopData loggerStopData;
    private NfcFmshBean nfcFmshBean;
    /**
     * Holds up to six limit slots T0..T5, each with a name, value, delay, type, status, counts and
     * first-alarm data. createNfcExcel2 and createNfcExcel3 call getLimitNum() on it before
     * anything else in the alarm section, so both need a constructor that sets it.
     */
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Records for the data table of createNfcExcel3. Each NfcDataDetail becomes one row, or two
     * rows when the logger's storage type is 2.
     */
    private List<NfcDataDetail> nfcDataList;
    /**
     * Per-record readings for createExcel and createExcelGSP6Pro. The log times of its first and
     * last entries also appear as the start and stop times in the summary, so the list order
     * decides which times are shown.
     */
    private List<DataDetail> logDataList;
    //折线表数据数据
    /**
     * These two lists start empty rather than null, unlike the other list fields.
     *
     * Defaults to an empty list; constructors that take no dataList leave it empty, while passing
     * null replaces it with null.
     */
    private List<TempData> dataList = new ArrayList<>();
    private List<NfcFmshBean.NfcFmshData> nfcFmshDataList = new ArrayList<>();

    //设备信息
    private String deviceName;
    /**
     * Written unchanged next to fixed Chinese captions in createExcelAccumulate and
     * createExcelNeedCool. Only the eight-argument constructor sets these device fields; all
     * others leave them null.
     */
    private String deviceType;
    private String deviceGuid;
    //设置温度区间
    private String limit;
    //假设需冷量
    private String value;

    /**
     * Chart picture placed on the graph sheet. createExcel and createExcelGSP6Pro skip it when it
     * is null. createNfcExcel3 also skips it when the storage type is 2.
     */
    private File image;
    private File temImage;
    private File humImage;

    /**
     * Cell formats used by every Label below. createNfcExcelRC19N calls format() before it builds
     * any cell, so these must be ready by the time a Label is created.
     *
     * createNfcExcel3 calls format() before writing any cell, and every Label takes one of these
     * fields as its format.
     */
    //excel标题字体
    public WritableFont arial18fontCenter = null;
    //excel标题样式
    public WritableCellFormat arial18formatCenter = null;
    //excel大字体右对齐
    public WritableFont arial16fontRight = null;
    //excel大字体右对齐
    public WritableCellFormat arial16formatRight = null;
    //excel大字体左对齐样式
    public WritableFont arial16fontLeft = null;
    //excel大字体左对齐样式
    public WritableCellFormat arial16formatLeft = null;
    //excel字体
    public WritableFont arial14fontLeft = null;
    //excel样式
    public WritableCellFormat arial14formatLeft = null;
    //excel字体
    public WritableFont arial14fontLeftMark = null;
    //excel样式
    public WritableCellFormat arial14formatLeftMark = null;
    //excel字体
    public WritableFont arial12fontCenterBlod = null;
    //excel样式
    public WritableCellFormat arial12formatCenterBlod = null;
    //excel表头字体
    public WritableFont arial12fontCenter = null;
    //excel表头样式
    public WritableCellFormat arial12formatCenter = null;
    //excel数据字体 红
    public WritableFont arial12fontCenterRed = null;
    //excel数据样式 红
    public WritableCellFormat arial12formatCenterRed = null;
    //excel数据字体 蓝
    public WritableFont arial12fontCenterBlue = null;
    //excel数据样式 蓝
    public WritableCellFormat arial12formatCenterBlue = null;
    //excel数据字体 绿
    public WritableFont arial12fontCenterMark = null;
    //excel数据样式 绿
    public WritableCellFormat arial12formatCenterMark = null;
    //excel数据字体 灰
    public WritableFont arial12fontCenterGray = null;
    //excel数据样式 灰
    public WritableCellFormat arial12formatCenterGray = null;
    //excel数据字体
    public WritableFont arial12fontLeft = null;
    //excel数据样式
    public WritableCellFormat arial12formatLeft = null;
    //excel数据字体 红
    public WritableFont arial12fontLeftRed = null;
    //excel数据样式 红
    public WritableCellFormat arial12formatLeftRed = null;
    //excel数据字体 蓝
    public WritableFont arial12fontLeftBlue = null;
    //excel数据样式 蓝
    public WritableCellFormat arial12formatLeftBlue = null;

    /**
     * Stores separate temperature and humidity chart files in temImage and humImage and leaves
     * image null. A createExcel call after this constructor therefore adds no picture, and its
     * graph sheet stays empty.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList,
                           File temImage, File humImage) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.temImage = temImage;
        this.humImage = humImage;
    }

    //Logger Export
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        // logDataList is stored as a reference, not copied. The create methods read it later, so
        // changes the caller makes to the list before exporting show up in the file.
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    //Fmsh Export
    public ExportExcelUtil(Context context, File file, NfcFmshBean nfcFmshBean, List<NfcFmshBean
            .NfcFmshData> nfcFmshDataList, File image) {
        this.context = context;
        this.file = file;
        this.nfcFmshBean = nfcFmshBean;
        this.nfcFmshDataList = nfcFmshDataList;
        this.image = image;
    }

    /**
     * Sets only dataList besides context and file. The device, limit and value cells written by
     * createExcelAccumulate or createExcelNeedCool then receive the null device fields.
     */
    public ExportExcelUtil(Context context, File file, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.dataList = dataList;
    }

    /**
     * Input for createExcelAccumulate and createExcelNeedCool. The three device strings fill rows
     * 0..2 of column 1, limit and value fill rows 3 and 4, and dataList fills the rows from 7
     * down.
     */
    public ExportExcelUtil(Context context, File file, String deviceName, String deviceType,
                           String deviceGuid, String limit,
                           String value, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceGuid = deviceGuid;
        this.limit = limit;
        this.value = value;
        this.dataList = dataList;
    }

    /**
     * Covers the exports that read only loggerStopData: createNfcExcel, createNfcExcelRC17N and
     * createNfcExcelRC19N. logDataList, nfcAlarmLimit and image stay null here.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    //Nfc stop
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit
            nfcAlarmLimit) {
        // Sets nfcAlarmLimit but no records, which is what createNfcExcel2 reads. createNfcExcel3
        // also walks nfcDataList, which stays null with this setup; that call ends in its catch
        // and returns false.
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

    //Nfc read
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit
            nfcAlarmLimit, List<NfcDataDetail> nfcDataList, File image) {
        // Full input for createNfcExcel3: limits for the alarm table and for the colour bounds of
        // the data cells, records for the data rows, and an optional chart image.
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.nfcDataList = nfcDataList;
        this.image = image;
    }

    //设置excel表格样式
    private void format() {
        // Creates every font and cell format again on each call, so each export gets its own
        // objects. A WriteException thrown by a setter is only printed. It also skips the rest of
        // this sequence, which leaves the later fields null on a first call, or still holding the
        // objects from an earlier call.
        try {
            //表格标题字体
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(Colour.BLACK);
            //表格标题样式
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            // Every format below gets a thin border on all four sides. The formats differ only in
            // size, colour, alignment and, for one header style, weight.
            arial18formatCenter.setAlignment(Alignment.CENTRE);//对齐格式
            arial18formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            //大字体 右对齐
            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(Colour.BLACK);
            //大字体样式 右对齐
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            arial16formatRight.setAlignment(Alignment.RIGHT);//对齐格式
            arial16formatRight.setBorder(Border.ALL, BorderLineStyle.THIN);

            //大字体 左对齐
            arial16fontLeft = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontLeft.setColour(Colour.BLACK);
            //大字体样式 左对齐
            arial16formatLeft = new WritableCellFormat(arial16fontLeft);
            arial16formatLeft.setAlignment(Alignment.LEFT);//对齐格式
            arial16formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            //字体 左对齐
            arial14fontLeft = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeft.setColour(Colour.BLACK);
            //样式 左对齐
            arial14formatLeft = new WritableCellFormat(arial14fontLeft);
            arial14formatLeft.setAlignment(Alignment.LEFT);//对齐格式
            arial14formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            //字体 绿 左对齐
            arial14fontLeftMark = new WritableFont(WritableFont.ARIAL, 14);
            // The green 14-point format is used for the mark-event cells in createExcel.
            arial14fontLeftMark.setColour(Colour.GREEN);
            //样式 绿 左对齐
            arial14formatLeftMark = new WritableCellFormat(arial14fontLeftMark);
            arial14formatLeftMark.setAlignment(Alignment.LEFT);//对齐格式
            arial14formatLeftMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表头字体
            arial12fontCenter = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenter.setColour(Colour.BLACK);
            //表头样式
            arial12formatCenter = new WritableCellFormat(arial12fontCenter);
            arial12formatCenter.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            //粗体字体
            arial12fontCenterBlod = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            arial12fontCenterBlod.setColour(Colour.BLACK);
            //粗体样式
            arial12formatCenterBlod = new WritableCellFormat(arial12fontCenterBlod);
            arial12formatCenterBlod.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterBlod.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 红
            arial12fontCenterRed = new WritableFont(WritableFont.ARIAL, 12);
            // The red centred format marks a data value above the upper colour bound. Its
            // left-aligned counterpart further down marks alarm-table rows for upper limits that
            // are in alarm.
            arial12fontCenterRed.setColour(Colour.RED);
            //表格数据样式 红
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            arial12formatCenterRed.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 蓝
            arial12fontCenterBlue = new WritableFont(WritableFont.ARIAL, 12);
            // The blue centred format marks a data value below the lower colour bound. The
            // left-aligned blue format does the same for lower-limit alarm rows.
            arial12fontCenterBlue.setColour(Colour.BLUE);
            //表格数据样式 蓝
            arial12formatCenterBlue = new WritableCellFormat(arial12fontCenterBlue);
            arial12formatCenterBlue.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterBlue.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 绿
            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            // The green centred format colours the temperature cell of a createExcel data row
            // whose mark flag is 1.
            arial12fontCenterMark.setColour(Colour.GREEN);
            //表格数据样式
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            arial12formatCenterMark.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 灰
            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            // The grey format is used for the NC cells written when a probe reports an error, or
            // when a reading falls at or below the NC threshold of createNfcExcel3.
            arial12fontCenterGray.setColour(Colour.GRAY_25);
            //表格数据样式
            arial12formatCenterGray = new WritableCellFormat(arial12fontCenterGray);
            arial12formatCenterGray.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterGray.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体
            arial12fontLeft = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeft.setColour(Colour.BLACK);
            //表格数据样式
            arial12formatLeft = new WritableCellFormat(arial12fontLeft);
            arial12formatLeft.setAlignment(Alignment.LEFT);//对齐格式
            arial12formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 红
            arial12fontLeftRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftRed.setColour(Colour.RED);
            //表格数据样式
            arial12formatLeftRed = new WritableCellFormat(arial12fontLeftRed);
            arial12formatLeftRed.setAlignment(Alignment.LEFT);//对齐格式
            arial12formatLeftRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 蓝
            arial12fontLeftBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftBlue.setColour(Colour.BLUE);
            //表格数据样式
            arial12formatLeftBlue = new WritableCellFormat(arial12fontLeftBlue);
            arial12formatLeftBlue.setAlignment(Alignment.LEFT);//对齐格式
            arial12formatLeftBlue.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取原始模版中文案,生成新的excel模版,英语部分用来翻译
     */
    public static void readExcel(Context context) {
        // Reads column 0 of sheet 0 of Export/strings.xls as an ordered key list. It maps column 0
        // to column 1 of Export/strings-zh.xls, then writes key and mapped value side by side into
        // Export/strings-new.xls. All three files sit under the app's external files directory.
        WritableWorkbook book = null;
        try {
            List<String> strEnglish = new ArrayList<>();
            // getExternalFilesDir can return null when shared storage is unavailable. The
            // NullPointerException that follows is caught by the outer catch and only printed.
            String parentPath = context.getExternalFilesDir(null).getPath();
            File fileEnglish = new File(parentPath + "/Export/strings.xls");
            // A missing file, or one that is not an .xls workbook, throws here and jumps straight
            // to the outer catch. No output workbook is created in that case.
            Workbook englishBook = Workbook.getWorkbook(fileEnglish);
            englishBook.getNumberOfSheets();
            Sheet sheet = englishBook.getSheet(0);
            int rows = sheet.getRows();
            int columns = sheet.getColumns();
            System.out.println("当前工作表的名字:" + sheet.getName());
            System.out.println("总行数:" + rows);
            System.out.println("总列数:" + columns);
            // Row i of the key list matches row i of the output sheet. Blank rows in strings.xls
            // therefore become empty keys at the same position rather than being dropped.
            for (int i = 0; i < rows; i++) {
                String content = sheet.getCell(0, i).getContents();
                strEnglish.add(content);
            }
            String content = sheet.getCell(0, 0).getContents();
            System.out.println(content);
            englishBook.close();

            // If a key repeats in column 0 of the Chinese sheet, the last row wins, because each
            // put replaces the value stored for that key.
            Map<String, String> strMap = new HashMap<>();
            File filechinese = new File(parentPath + "/Export/strings-zh.xls");
            Workbook chineseBook = Workbook.getWorkbook(filechinese);
            // This inner finally closes the Chinese workbook even when reading a cell throws. The
            // exception then still reaches the outer catch.
            try {
            chineseBook.getNumberOfSheets();
            Sheet sheet1 = chineseBook.getSheet(0);
            int rows1 = sheet1.getRows();
            int columns1 = sheet1.getColumns();
            System.out.println("当前工作表的名字:" + sheet1.getName());
            System.out.println("总行数:" + rows1);
            System.out.println("总列数:" + columns1);
            // Only columns 0 and 1 of each row are read; any further columns are ignored.
            for (int i = 0; i < rows1; i++) {
                String key = sheet1.getCell(0, i).getContents();
                String value = sheet1.getCell(1, i).getContents();
                strMap.put(key, value);
            }
            String content1 = sheet1.getCell(0, 0).getContents();
            System.out.println(content1);

            } finally {
                chineseBook.close();
            }

            //创建表格
            File fileNew = new File(parentPath + "/Export/strings-new.xls");
            /* 创建Excel工作簿 */
            book = Workbook.createWorkbook(fileNew);
            /* 创建sheet */
            WritableSheet sheetNew = book.createSheet(context.getString(R.string.chartdata), 0);

            // Column 0 repeats each English key in its original row, so the output keeps the order
            // and length of strings.xls. For a key with no entry in the map, strMap.get returns
            // null, and that null is what the second Label receives.
            for (int i = 0; i < strEnglish.size(); i++) {
                String content2 = strEnglish.get(i);
                sheetNew.addCell(new Label(0, i, content2));
                sheetNew.addCell(new Label(1, i, strMap.get(content2)));
            }

            // Nothing reaches the file until write(). close() in the finally block then releases
            // it, and it also runs when write throws.
            book.write();
        } catch (Exception e) {
            // Every failure, such as a missing input file or a bad cell, is printed and swallowed.
            // The caller gets no signal that the output was not produced.
            System.out.println(e);
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds an Excel report for one stopped logger with jxl. Its context, file, loggerStopData,
     * logDataList and image are set outside this method.
     *
     * Writes the stopped-logger report to file as a two-sheet workbook: sheet 0 holds the report
     * and data, sheet 1 the optional chart image. Returns false when building or writing the
     * workbook throws. Exceptions raised before the try propagate instead.
     */
    public boolean createExcel() {
        // Everything up to format() reads loggerStopData outside the try. A null field such as
        // startDelay, stopTypeSet, a limit text or alarmType therefore throws to the caller
        // instead of giving false.
        String loggerSerial = loggerStopData.getLoggerSerial();

        String temProb = "";
        // Probe type 0 picks the prob0 suffix and any other value picks prob1. The suffix is
        // appended to the probe-type cell in row 3.
        if (loggerStopData.getProbeType() == 0) {
            temProb = context.getString(R.string.logger_temp_prob0);
        } else {
            temProb = context.getString(R.string.logger_temp_prob1);
        }

        // Duration and count are taken as supplied and printed as elapsed time and data points in
        // the last summary row. The count need not equal the number of data rows written below.
        String loggerDuration = loggerStopData.getLoggerDuration();

        int loggerCount = loggerStopData.getLoggerCount();

        String startMode ="";
        int type = loggerStopData.getStartType();
        // Start types other than 0, 1 and 2 leave startMode empty, so the start-mode cell in row 8
        // is blank.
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
        // When the delay text equals the localized no-delay string, it is replaced by the export
        // wording for no delay. Any other delay text is printed as it is.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String stopTypeSet = loggerStopData.getStopTypeSet();
        // Removes one trailing plus sign so a combined stop setting reads cleanly. "A+B+" becomes
        // "A+B", while "A+B", "A" and an empty value are left as they are.
        if (!TextUtils.isEmpty(stopTypeSet) && stopTypeSet.contains("+")) {
            String s = stopTypeSet.substring(stopTypeSet.length() - 1, stopTypeSet.length());
            if (s.equals("+")) {
                stopTypeSet = stopTypeSet.substring(0, stopTypeSet.length() - 1);
            }
        }

        String stopType = "";
        int stopTypeCode = loggerStopData.getStopType();
        // Stop codes 0..5 map to localized reasons, and any other code leaves stopType empty. The
        // reason is appended directly to the stop time in the summary.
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

        // The time-zone string is printed as the time base in row 10 and is also parsed later into
        // the offset for the export time.
        String timeZone = loggerStopData.getTimeZone();

        String loggerInterval = loggerStopData.getLoggerInterval();

        String cycle = "";
        // The cycle row and the multi-switch row both use the cycle enable/disable strings, so
        // they show the same wording.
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

        // alarmType is compared with the localized multiple and single names. It must match the
        // current locale's text exactly for any limit rows to appear.
        String alarmType = loggerStopData.getAlarmType();

        // unit is appended to each mark event, to the temperature column header and, for
        // non-humidity second channels, to the second value.
        String unit = loggerStopData.getUnit();

        String starTime = "--";
        String stopTime = "--";
        // With no records the start and stop cells show "--". Otherwise the log times of the first
        // and last entries are used.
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

        // A probeNum above 1 turns on the second-channel parts: humidity suffixes on min/max/avg,
        // the second value in each mark event, the humidity alarm rows and column 3 of the data
        // table.
        int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
        if (probeNum > 1) {
            // The second-channel values carry a leading slash so they can be appended to the
            // temperature figures. For example "25.0" + "/60.0" gives "25.0/60.0" in the summary.
            minHum = "/" + loggerStopData.getMinHum();
            maxHum = "/" + loggerStopData.getMaxHum();
            avgHum = "/" + loggerStopData.getAvgHum();
        }

        // Only low-1 and high-1 are turned into numbers for colouring the data. High-2, high-3 and
        // low-2 are used only as text in the alarm table and for their "--" checks.
        String low2TempLimit = loggerStopData.getLow2TempLimit();
        String low1TempLimit = loggerStopData.getLow1TempLimit();
        String high1TempLimit = loggerStopData.getHigh1TempLimit();
        String high2TempLimit = loggerStopData.getHigh2TempLimit();
        String high3TempLimit = loggerStopData.getHigh3TempLimit();
        double tl1 = -400;
        double th1 = 400;
        // A limit text containing "--" means the limit is not set. The bound then becomes -400 or
        // 400, so that side colours a data cell only if the reading goes beyond that value.
        if (low1TempLimit.contains("--")) {
            tl1 = -400;
        } else {

            // getDoubleAlarmLimit turns the displayed limit text and unit into the number that
            // each temperature is compared with in the data loop.
            tl1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
        }
        if (high1TempLimit.contains("--")) {
            th1 = 400;
        } else {
            th1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
        }

        String low1HumLimit = loggerStopData.getLow1HumLimit();
        String high1HumLimit = loggerStopData.getHigh1HumLimit();

        double tl1H = -400;
        double th1H = 400;
        // The second channel's limits are parsed with %RH for a humidity probe, otherwise with the
        // logger's temperature unit. With "--" they stay at -400 and 400.
        if (!low1HumLimit.contains("--")) {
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


        // dataDetails holds the mark events laid out in rows 13 and 14. It is used without a null
        // check inside the try, so a null list ends the method with false.
        List<DataDetail> dataDetails = loggerStopData.getDataDetails();

        // Each status is compared with 0 below. 0 gives an OK row in the plain format; any other
        // value gives an Alarm row, red for upper limits and blue for lower ones.
        int th3Status = loggerStopData.getTh3Status();
        int th2Status = loggerStopData.getTh2Status();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int tl2Status = loggerStopData.getTl2Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();


        // format() must run before any Label is built, because every cell below takes one of the
        // field formats.
        format();

        WritableWorkbook workbook = null;
        try {
            // 创建一个excel
            workbook = Workbook.createWorkbook(file);
            // 创建一个sheet 参数（sheet的名字，sheet的位置）
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.chartdata), 0);
            // The graph sheet is created at index 1 even without an image, so this workbook has
            // two sheets in every case.
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.logger_data_graph), 1);

            if (this.image != null) {
                // WritableImage takes column, row, width and height in cells. The picture starts
                // at column 2, row 2 and spans 10 columns by 20 rows.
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
            // mergeCells takes column1, row1, column2 and row2, all inclusive, so this joins
            // columns 0..5 of row 0. Label likewise takes the column before the row.
            sheet.mergeCells(0, 0, 5, 0);
            // jxl row heights are in twentieths of a point. 500 is 25 points, 450 is 22.5 and 400
            // is 20.
            sheet.setRowView(0, 500);

            String updateTime = "";
            // The export time is shifted by the logger's zone. The first value plus the second
            // divided by 60 gives the offset, so 5 and 30 give 5.5.
            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            int intTimezone1 = ConfigTimeZoneUtil.getIntTimezone(loggerStopData.getTimeZone());
            String currentTimeGMT = DateUtils.getCurrentTimeGMT(intTimezone1 + intTimezoneEnd / 60.00f, "yyyy-MM-dd HH:mm:ss");

            updateTime = context.getString(R.string.logger_export_time) + currentTimeGMT;

            sheet.addCell(new Label(0, 1, updateTime, arial16formatRight));
            sheet.mergeCells(0, 1, 5, 1);
            sheet.setRowView(1, 450);

            // Section headings use the 16-point left format across all six columns at height 450,
            // so they stand out from the 400-high detail rows.
            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 5, 2);
            sheet.setRowView(2, 450);

            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            String typeName = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty());
            sheet.addCell(new Label(1, 3, typeName, arial14formatLeft));
            // Columns 2 and 3 are joined into one spacer between the left pair (columns 0-1) and
            // the right pair (columns 4-5). The same pattern repeats on each detail row.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 3, 3);

            sheet.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // Column 5 names the probe. One channel gives the temperature label. Two channels give
            // temperature&humidity for a humidity probe, otherwise temperature&temperature. Each
            // is followed by the prob0/prob1 suffix.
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
            // Trip id and description are printed as supplied. No fallback text is used when they
            // are empty.
            String tripDespris = loggerStopData.getTripInformation();
            sheet.addCell(new Label(5, 6, tripDespris, arial14formatLeft));
            sheet.setRowView(6, 400);

            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 7, 5, 7);
            sheet.setRowView(7, 450);

            // Config rows hold a label/value pair in columns 0-1 and another in columns 4-5, with
            // the merged spacer between them.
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
            // stopTypeSet is the configured stop setting, after the plus trim above. The reason
            // the run actually stopped appears with the stop time in the summary.
            sheet.addCell(new Label(5, 10, stopTypeSet, arial14formatLeft));
            sheet.setRowView(10, 400);

            sheet.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            sheet.addCell(new Label(1, 11, mulSw, arial14formatLeft));
            sheet.addCell(new Label(2, 11, "    ", arial14formatLeft));
            sheet.mergeCells(2, 11, 3, 11);

            // Single spaces keep bordered cells in the otherwise empty right-hand pair of this
            // row, so the grid lines match the rows above.
            sheet.addCell(new Label(4, 11, " ", arial14formatLeft));
            sheet.addCell(new Label(5, 11, " ", arial14formatLeft));

            sheet.setRowView(11, 400);

            sheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_mark_event), arial16formatLeft));
            sheet.mergeCells(0, 12, 5, 12);
            sheet.setRowView(12, 450);

            // Mark events fill two fixed rows. The first six go to row 13, columns 0..5; later
            // ones go to row 14 from column 0. With 8 events, row 13 gets six cells and row 14
            // gets two.
            if (dataDetails.size() > 0) {
                for (int i = 0; i < dataDetails.size(); i++) {
                    DataDetail dataDetail = dataDetails.get(i);
                    StringBuilder builder = new StringBuilder();
                    // For two channels each event also carries "/" plus the second reading and its
                    // unit: %RH for a humidity probe, the temperature unit otherwise.
                    if (probeNum > 1) {
                        builder.append("/").append(dataDetail.getHumidity());
                        if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                            builder.append(" ").append("%RH");
                        } else {
                            builder.append(" ").append(unit);
                        }
                    }

                    if (i < 6) {
                        // An event cell reads time, four spaces, temperature, a space, unit and
                        // the optional second part. For example time + "    " + 5.2 + " ℃" +
                        // "/60.0 %RH".
                        sheet.addCell(new Label(i, 13, dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + unit + builder.toString(), arial14formatLeftMark));
                        sheet.setRowView(13, 400);
                    } else {
                        sheet.addCell(new Label(i - 6, 14, dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + unit + builder.toString(), arial14formatLeftMark));
                        sheet.setRowView(14, 400);
                    }

                }
            } else {
                // With no events a single N/A cell in row 13 keeps the section from looking empty.
                sheet.addCell(new Label(0, 13, "N/A", arial14formatLeft));
                sheet.setRowView(13, 400);
            }


            // location tracks the last row used: 13, or 14 when more than six events spilled into
            // the second row. The alarm header goes one row lower, so three events put it on row
            // 14 and eight on row 15.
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
            // The alarm type is matched against the localized multiple and single names. Any other
            // value prints a single no-alarm row instead of limit rows.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {

                // In multiple mode, high-3 and high-2 appear only when their limit text lacks
                // "--". High-1, the normal zone and low-1 are printed unconditionally.
                if (!high3TempLimit.contains("--")) {
                    location = location + 1;
                    WritableCellFormat format;
                    String status = "";
                    // Each alarm row holds the caption with limit, allowed delay, alarm type,
                    // total time, violation count and OK/Alarm. All six cells share the one format
                    // chosen from the status.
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
                // High-2 uses the same row layout and red alarm format, placed below high-3 when
                // that row exists.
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

                // High-1 follows on the next free row. It is red when th1Status is not 0.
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

                // The normal-zone row carries only the time within limits in column 3, next to the
                // caption and the fixed normal-delay text. Its other cells are empty.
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
                // Low rows use blue instead of red when their status is not 0, so upper and lower
                // violations can be told apart.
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

                // Low-2 is optional like high-3 and high-2 and comes after low-1. The table
                // therefore runs from the highest limit down to the lowest.
                if (!low2TempLimit.contains("--")) {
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
                // The humidity block needs two channels and both humidity limits set. If either
                // limit text contains "--", the whole block is skipped.
                if (probeNum > 1) {
                    if (!low1HumLimit.contains("--") && !high1HumLimit.contains("--")) {
                        location = location + 1;
                        // A blank merged row separates the temperature limit rows from the
                        // humidity rows.
                        sheet.addCell(new Label(0, location, "", arial12formatLeft));
                        sheet.mergeCells(0, location, 5, location);
                        sheet.setRowView(location, 400);

                        location = location + 1;

                        WritableCellFormat format4;
                        String status4 = "";
                        // The humidity high row uses hh1Status and the humidity getters for delay,
                        // type, time and count. It is red when hh1Status is not 0.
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

                        // A second normal-zone row reports the time the humidity stayed within its
                        // limits.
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
                        // The humidity low row is blue when hl1Status is not 0.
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
                // Single mode prints only high-1, normal and low-1. It is followed by the same
                // optional humidity block as multiple mode.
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
                // With no recognised alarm type, one no-alarm row replaces the table body.
                // location advances once, so the summary follows directly.
                location = location + 1;
                sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                sheet.addCell(new Label(1, location, "", arial12formatLeft));
                sheet.addCell(new Label(2, location, "", arial12formatLeft));
                sheet.addCell(new Label(3, location, "", arial12formatLeft));
                sheet.addCell(new Label(4, location, "", arial12formatLeft));

                sheet.setRowView(location, 400);
            }

            // The summary starts on the row after the last alarm row, wherever the branches above
            // left location.
            location = location + 1;
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, location, 5, location);
            sheet.setRowView(location, 450);

            location = location + 1;
            // Highest, lowest and average pair the temperature with the optional "/humidity"
            // suffix in column 1. The right-hand pair shows start time, stop time and elapsed
            // time.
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
            // The stop reason text is appended directly after the last record's time, with no
            // separator.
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
            // The MKT value is printed as loggerStopData supplies it; this class does not compute
            // it.
            sheet.addCell(new Label(0, location, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            sheet.addCell(new Label(1, location, mkt, arial14formatLeft));
            sheet.addCell(new Label(2, location, "    ", arial14formatLeft));
            sheet.mergeCells(2, location, 3, location);
            sheet.addCell(new Label(4, location, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            sheet.addCell(new Label(5, location, loggerCount + "", arial14formatLeft));
            sheet.setRowView(location, 400);

            // An empty bordered row separates the summary from the data table.
            location = location + 1;
            sheet.addCell(new Label(0, location, "", arial14formatLeft));
            sheet.addCell(new Label(1, location, "", arial14formatLeft));
            sheet.addCell(new Label(2, location, "", arial14formatLeft));
            sheet.addCell(new Label(3, location, "", arial14formatLeft));
            sheet.addCell(new Label(4, location, "", arial14formatLeft));
            sheet.addCell(new Label(5, location, "", arial14formatLeft));
            sheet.setRowView(location, 400);

            location = location + 1;
            // Data-table header: index, logging time, temperature with unit, and a column 3
            // labelled humidity %RH or temperature. The header labels column 3 in every case, but
            // values appear there only for two channels.
            sheet.addCell(new Label(0, location, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, location, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            sheet.addCell(new Label(2, location, context.getString(R.string.prob_para_tem) + " " + unit, arial12formatCenterBlod));
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                sheet.addCell(new Label(3, location, context.getString(R.string.prob_para_dap) + " " + "%RH", arial12formatCenterBlod));
            } else {
                sheet.addCell(new Label(3, location, context.getString(R.string.prob_para_tem) + " " + unit, arial12formatCenterBlod));
            }

            sheet.setRowView(location, 400);

            // Data rows start right after the header. logDataList is read without a null check
            // here, so a null list ends in the catch and the method returns false.
            location = location + 1;
            // a counts the rows written and stays equal to i, so the index column reads 1, 2, 3
            // and so on.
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
                // A mark flag of 1 wins and turns the temperature green. Otherwise above th1 is
                // red and below tl1 blue. Humidity is checked against th1H/tl1H only when the
                // temperature is in range. With th1 = 8 and a reading of 9, the temperature is red
                // and the humidity stays plain even if it is out of range.
                if (mark == 1) {
                    format2 = arial12formatCenterMark;
                } else {
                    if (tem > th1) {
                        format2 = arial12formatCenterRed;
                    } else if (tem < tl1) {
                        format2 = arial12formatCenterBlue;
                    } else {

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
                // A temperature probe error replaces the value with a grey NC. A humidity error
                // writes NC in format3 rather than grey.
                if (probeErr > 0) {
                    sheet.addCell(new Label(2, location, "NC", arial12formatCenterGray));
                } else {
                    // The double becomes text through concatenation, so the cell holds a string
                    // such as "5.2", not a number.
                    sheet.addCell(new Label(2, location, tem + "", format2));
                }

                if (probeNum > 1) {
                    if (humErr > 0) {
                        sheet.addCell(new Label(3, location, "NC", format3));
                    } else {
                        sheet.addCell(new Label(3, location, hum + "", format3));
                    }
                }

                // Data rows are 350 high (17.5 points), a little lower than the 400 used for
                // labels.
                sheet.setRowView(location, 350);

                location = location + 1;
            }

            // 写数据
            workbook.write();
        } catch (Exception e) {
            // Any failure after the try starts, such as a null list or a failed write, returns
            // false. The finally still closes the workbook if it was created.
            e.printStackTrace();
            return false;
        } finally {
            if (workbook != null) {
                // 关闭流
                try {
                    // close() releases the file. Its own failure is only printed, so true can
                    // still be returned after a good write.
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Writes the accumulated temperature records and device details into an Excel workbook file.
     */
    public boolean createExcelAccumulate() {
        // format() runs before the try, so the formats exist for every Label below. This export
        // reads no loggerStopData, only the device fields and dataList.
        WritableWorkbook writeWorkBook = null;
        format();
        try {
            writeWorkBook = Workbook.createWorkbook(file);
            WritableSheet sheet = writeWorkBook.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);
            // The temperature unit for the column header comes from the APP_DATA_KEY preferences.
            // It falls back to the localized Celsius string when no unit was saved.
            SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_KEY",
                    Context.MODE_PRIVATE);
            String temperature_unit = sharedPreferences.getString("temperature_unit",
                    context.getString(R.string.temperature_unit_c));

            // The captions in rows 0..4 are fixed Chinese text rather than resources, so they are
            // the same in every locale. The values beside them come from the device fields.
            sheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));
            sheet.setRowView(0, 400);
            sheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));
            sheet.setRowView(1, 400);
            sheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));
            sheet.setRowView(2, 400);
            sheet.addCell(new Label(0, 3, "临界值：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));
            sheet.setRowView(3, 400);
            sheet.addCell(new Label(0, 4, "积温：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));
            sheet.setRowView(4, 400);
            // Row 5 is left empty; the header sits in row 6 and data start at row 7.
            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "日平均气温(" + temperature_unit + ")", arial12formatCenterBlod));
            sheet.setRowView(6, 400);
            int rowIndex = 7;
            WritableCellFormat cellFormatCenter = arial12formatCenter;
            // dataList defaults to an empty list, so with no data only the header is written. A
            // null list passed to a constructor ends in the catch and returns false.
            for (int i = 0; i < dataList.size(); i++) {
                String time = dataList.get(i).getTime();
                float temperature = dataList.get(i).getTemperature();
                sheet.addCell(new Label(0, rowIndex, (i + 1) + "", cellFormatCenter));
                sheet.addCell(new Label(1, rowIndex, time, cellFormatCenter));
                // The float becomes text through concatenation, so 21.5f shows as "21.5" and the
                // cell is text, not a number.
                sheet.addCell(new Label(2, rowIndex, temperature + "", cellFormatCenter));
                sheet.setRowView(rowIndex, 350);
                rowIndex++;
            }
            writeWorkBook.write();
            // Returning inside the try still runs the finally, which closes the workbook before
            // the value reaches the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writeWorkBook != null) {
                try {
                    writeWorkBook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds an Excel export of one logger trip with jxl. It takes loggerStopData for the summary and
     * logDataList for the per-record rows.
     *
     * Writes the summary sheet, the graph sheet and the paged data sheets to file. It returns true
     * only after a successful write. It returns false if the workbook cannot be created or any
     * cell, sheet or write call throws.
     */
    public boolean createExcelGSP6Pro() {
        // Repeats createExcel's preparation of labels and limits. The alarm table, however, has
        // only zone and status columns at fixed rows, and the data are paged over several sheets.
        String loggerSerial = loggerStopData.getLoggerSerial();
        String probType;
        if (loggerStopData.getProbeType() == 0) {
            probType = context.getString(R.string.logger_temp_prob0);
        } else {
            probType = context.getString(R.string.logger_temp_prob1);
        }
        // pushCount is printed as the data-point count in the summary. It comes from
        // loggerStopData, not from the size of logDataList.
        int pushCount = loggerStopData.getLoggerCount();
        String startMode;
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
                // Unknown start types give an empty start-mode cell in row 8.
                startMode = "";
                break;
        }
        String startDelay = loggerStopData.getStartDelay();
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }
        String stopModeSet = loggerStopData.getStopTypeSet();
        // Same trailing-plus trim as in createExcel: "A+B+" becomes "A+B", and values without a
        // final plus are unchanged.
        if (!TextUtils.isEmpty(stopModeSet) && stopModeSet.contains("+")) {
            if (stopModeSet.substring(stopModeSet.length() - 1, stopModeSet.length()).equals("+")) {
                stopModeSet = stopModeSet.substring(0, stopModeSet.length() - 1);
            }

        }
        String stopMode;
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
        // timeZoneBase is printed as the time base and also used to parse the first and last log
        // times below.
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
        // This local copy points at the same list as the field. The data loop later reads
        // this.logDataList directly, which is the same object.
        List<DataDetail> logDataList = this.logDataList;
        // Start and end times come from the first and last records. The elapsed time here is
        // derived from them rather than taken from getLoggerDuration.
        if (logDataList != null && logDataList.size() > 0){

            startLoggerTime = logDataList.get(0).getLogTime();
            endLoggerTime = logDataList.get(logDataList.size()-1).getLogTime();

            try {
                // Both times are parsed with the logger's time-zone string. The difference, cast
                // to int, goes to getStrDuration, so the unit stringToLong returns decides how it
                // is read.
                long startL = DateUtils.stringToLong(startLoggerTime,"yyyy-MM-dd HH:mm:ss",timeZoneBase);

                long endL = DateUtils.stringToLong(endLoggerTime,"yyyy-MM-dd HH:mm:ss",timeZoneBase);

                logDuration = ConfigStartDelayUtil.getStrDuration(context, (int) (endL - startL));
            } catch (ParseException e) {
                // A parse failure is rethrown as an unchecked exception. This is outside the
                // workbook try, so it reaches the caller instead of giving false.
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
        // Two-channel loggers get "/" plus the humidity figure appended to min, max and average,
        // as in createExcel.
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
        // "--" means the limit is not set. The low bound becomes -400 and the high bound 400, so
        // that side colours a reading only if it goes beyond that value.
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
        // The humidity bounds follow the same rule. A humidity probe parses them with %RH, any
        // other probe with the temperature unit.
        if (low1HumLimit.contains("--")) {
            lowCal1Hum = -400;
        } else {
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
        // Only up1Status, low1Status, hum1Status and hum2Status drive rows below. Each status is
        // compared with 0 for OK.
        int up3Status = loggerStopData.getTh3Status();
        int up2Status = loggerStopData.getTh2Status();
        int up1Status = loggerStopData.getTh1Status();
        int low1Status = loggerStopData.getTl1Status();
        int low2Status = loggerStopData.getTl2Status();
        int hum1Status = loggerStopData.getHh1Status();
        int hum2Status = loggerStopData.getHl1Status();

        // rowNum first serves as the sheet index (0, then 1 for the graph sheet) and later as the
        // running row of the summary sheet.
        int rowNum = 0;
        format();
        WritableWorkbook wwb = null;

        try {
            // A failed workbook creation returns false at once. No workbook exists yet, so nothing
            // needs closing.
            wwb = Workbook.createWorkbook(file);

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        try {

            WritableSheet ws = wwb.createSheet(context.getString(R.string.chartdata),rowNum);

            // ++rowNum puts the graph sheet at index 1. Extra data sheets created later at index
            // 1, 2 and so on are inserted before it, so it ends up last.
            WritableSheet data = wwb.createSheet(context.getString(R.string.logger_data_graph),++rowNum);

            if (image != null){
                // The picture starts at column 2, row 2 of the graph sheet and spans 10 columns by
                // 20 rows, as in createExcel.
                data.addImage(new WritableImage(2, 2, 10, 20, image));
            }

            // Six columns of width 50. The merged headings span 0..5, while the data table uses
            // only columns 0..3.
            ws.setColumnView(0, 50);
            ws.setColumnView(1, 50);
            ws.setColumnView(2, 50);
            ws.setColumnView(3, 50);
            ws.setColumnView(4, 50);
            ws.setColumnView(5, 50);


            ws.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            ws.mergeCells(0, 0, 5, 0);
            ws.setRowView(0, 500);
            //layer2
            int timeZone = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            String time = DateUtils.getCurrentTimeGMT(ConfigTimeZoneUtil.getIntTimezone(loggerStopData.getTimeZone()) + timeZone / 60.0F, "yyyy-MM-dd HH:mm:ss");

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
            ws.addCell(new Label(2, 3, "    ", arial14formatLeft));
            ws.mergeCells(2, 3, 3, 3);
            ws.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // One channel prints the temperature label. Two channels print temperature&humidity
            // for a humidity probe, otherwise temperature&temperature, each followed by the
            // prob0/prob1 suffix.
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

            ws.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            ws.addCell(new Label(1, 11, mulSwitch, arial14formatLeft));
            ws.addCell(new Label(2, 11, "    ", arial14formatLeft));
            ws.mergeCells(2, 11, 3, 11);

            // Column 4 of row 11 shows the min/max type, where createExcel writes blanks.
            ws.addCell(new Label(4, 11, context.getString(R.string.max_min_type) + ":", arial14formatLeft));
            ws.addCell(new Label(5, 11, loggerStopData.getMinMaxType(), arial14formatLeft));
            ws.setRowView(11, 400);
            //layer13
            ws.addCell(new Label(0, 13, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            ws.addCell(new Label(1, 13, context.getString(R.string.logger_export_status), arial14formatLeft));
            ws.setRowView(13, 450);

            //layer14
            String backcolor;
            // format is reused: the alarm rows set it from the status, and the data loop later
            // reassigns it for each temperature cell.
            WritableCellFormat format;
            // last row written by the alarm section
            int lastAlarmRow;
            // The alarm rows are fixed: high-1 at 14, normal at 15 and low-1 at 16. With humidity
            // there is a blank at 17, humidity high at 18, normal at 19 and humidity low at 20.
            // lastAlarmRow records the last row written.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                //上限1
                if (up1Status == 0) {
                    backcolor = "OK";
                    format = arial12formatLeft;
                }else {
                    backcolor = "Alarm";
                    format = arial12formatLeftRed;
                }
                // The high-1 caption and its OK/Alarm status share one format: red when up1Status
                // is not 0, plain otherwise.
                ws.addCell(new Label(0, 14, context.getString(R.string.logger_export_high_1) + "  " + up1Limit, format));
                ws.addCell(new Label(1, 14, backcolor, format));
                ws.setRowView(14, 400);

                String backcolorNormal = "";
                // The normal row's status cell holds an empty string, so only the caption is
                // visible.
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

                // The humidity block needs two channels and both humidity limits set. Any "--"
                // skips it, and lastAlarmRow stays 16.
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
                    // A humidity probe gets the humidity captions. A dual-temperature logger
                    // reuses the temperature high-1/low-1 captions for its second channel.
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
                // With neither alarm type, the no-alarm row at 14 is the last alarm row.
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

            // A work status of 9 labels the last time as the stop time and appends the stop
            // reason. Other statuses label it as the last record time, without a reason.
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

            // The elapsed time is the duration computed above from the first and last records, or
            // "--" when there are none.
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

            // An empty bordered row separates the summary from the data header.
            ws.addCell(new Label(0, ++rowNum, "", arial14formatLeft));
            ws.addCell(new Label(1, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(2, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(3, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(4, rowNum, "", arial14formatLeft));
            ws.addCell(new Label(5, rowNum, "", arial14formatLeft));
            ws.setRowView(rowNum, 400);
            //layer26
            String indexS = context.getString(R.string.push_index);
            // The header labels column 3 as humidity %RH for a humidity probe, otherwise as
            // temperature with the logger's unit.
            ws.addCell(new Label(0, ++rowNum, indexS, arial12formatCenterBlod));
            ws.addCell(new Label(1, rowNum, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            ws.addCell(new Label(2, rowNum, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())){
                ws.addCell(new Label(3, rowNum, context.getString(R.string.prob_para_dap) + " %RH", arial12formatCenterBlod));
            }else {
                ws.addCell(new Label(3, rowNum, context.getString(R.string.prob_para_tem) + " " + unitTem, arial12formatCenterBlod));
            }
            ws.setRowView(rowNum, 400);
            // Data rows on the summary sheet start right below the header.
            rowLeft = rowNum + 1;

            // data rows are split over sheets of at most sheetSize rows each
            int size = logDataList.size();
            int sheets;
            int sheetSize = 50000;
            if (size % sheetSize == 0){
                sheets = size/sheetSize;
            }else {
                sheets = size/sheetSize + 1;
            }
            for (int j=0;j<sheets;j++){
                // Each page after the first is a new sheet named Data1, Data2 and so on, with its
                // own header in row 0 and data from row 1. Page 0 continues under the summary
                // sheet's header.
                if (j>0){
                    // Inserting at index j keeps the data pages right after the summary sheet,
                    // pushing the graph sheet further back each time.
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

                // Indices from j*sheetSize up to (j+1)*sheetSize-1 belong to page j; the break
                // ends the last, shorter page. The index column shows i+1, so numbering continues
                // across pages: the first row of Data1 shows 50001.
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
                    // Unlike createExcel there is no mark colouring, and temperature and humidity
                    // are coloured independently of each other.
                    if (tem > up1) {
                        format = arial12formatCenterRed;
                    }else if (tem < low1){
                        format = arial12formatCenterBlue;
                    }else {
                        format = arial12formatCenter;
                    }

                    WritableCellFormat format2;
                    // With no humidity limits, up1Hum is 400 and lowCal1Hum is -400, so column 3
                    // stays plain unless a value goes beyond those.
                    if (hum > up1Hum) {
                        format2 = arial12formatCenterRed;
                    }else if (hum < lowCal1Hum){
                        format2 = arial12formatCenterBlue;
                    }else {
                        format2 = arial12formatCenter;
                    }

                    ws.addCell(new Label(0, rowLeft, i + 1 + "", arial12formatCenter));
                    ws.addCell(new Label(1, rowLeft, logTime, arial12formatCenter));
                    // A probe error writes a grey NC in place of the value, for temperature and
                    // humidity alike.
                    if (temErrorProbe > 0) {
                        ws.addCell(new Label(2, rowLeft, "NC", arial12formatCenterGray));
                    } else {
                        ws.addCell(new Label(2, rowLeft, tem + "", format));
                    }

                    // Column 3 is written for every record, whatever the probe count, so
                    // single-channel exports still fill it with the humidity getter's value.
                    if (humErrorProbe > 0) {
                        ws.addCell(new Label(3, rowLeft, "NC", arial12formatCenterGray));
                    } else {
                        ws.addCell(new Label(3, rowLeft, hum + "", format2));
                    }

                    ws.setRowView(rowLeft,350);
                    rowLeft++;
                }
            }

            // True is returned only after write(). An exception is printed and falls through to
            // the final return false, after the finally has closed the workbook.
            wwb.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wwb != null) {
                try {
                    wwb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds .xls sheets with jxl from field state. The methods shown only read context, file and the
     * data fields, so these must be filled before either create method is called. createExcelNeedCool
     * reads the device fields, dataList, limit and value. createNfcExcel reads loggerStopData.
     *
     * 根据设置的温度范围、计算的值，创建excel
     */
    public boolean createExcelNeedCool() {
        // Same layout as createExcelAccumulate. Row 3 carries the temperature-range caption, row 4
        // the cooling-amount caption, and column 2 holds durations instead of temperatures.
        format();
        WritableWorkbook book = null;
        // f stays true unless the try throws. The finally closes the workbook before f is
        // returned, and a failed close does not change f.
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
                // Each duration float becomes text through "" + v, so 3.5f is written as "3.5".
                float v = dataList.get(i).getDuration();
                sheet.addCell(new Label(0, firstRow, "" + (i + 1), writableCellFormatNormal));
                sheet.addCell(new Label(1, firstRow, time, writableCellFormatNormal));
                sheet.addCell(new Label(2, firstRow, "" + v, writableCellFormatNormal));
                sheet.setRowView(firstRow, 350);
                firstRow++;
            }
            //写入
            book.write();
        } catch (Exception e) {
            e.printStackTrace();
            f = false;
        } finally {
            if (book != null) {
                try {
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
        // Builds a fixed five-column (0..4) summary with no data rows and no image. Every row
        // index is hard-coded, leaving rows 6, 10 and 15 empty as spacers.
        String loggerSerial = loggerStopData.getLoggerSerial();

        // The probe suffix is always the prob0 text and the start mode always the button-press
        // text, whatever loggerStopData holds.
        String startModeName = context.getString(R.string.logger_temp_prob0);
        String startMode = context.getString(R.string.content_button_press);
        String startDelay = loggerStopData.getStartDelay();

        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String loggerInterval = loggerStopData.getLoggerInterval();
        loggerStopData.getUnit();
        loggerStopData.getLoggerDuration();
        loggerStopData.getLoggerCount();
        String loggerMin = loggerStopData.getMinTemp();
        String loggerMax = loggerStopData.getMaxTemp();
        // Go by the getters: highLimit holds getLow1TempLimit() and lowLimit holds
        // getHigh1TempLimit(). lowLimit is printed in the high-1 row and highLimit in the low-1
        // row, so each row shows its own limit.
        String highLimit = loggerStopData.getLow1TempLimit();
        String lowLimit = loggerStopData.getHigh1TempLimit();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();

        // th1 and tl1 are set again from the statuses before they are written.
        String th1 = "OK", tl1 = "OK";
        int ledFlashing = loggerStopData.getLedFlashing();
        String ledFlash;
        // Any non-zero LED value shows the on text and 0 shows off. createNfcExcel2 and
        // createNfcExcel3 instead map the value to flash-interval texts.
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
            // Column 2 is a blank spacer. In this five-column layout the pairs sit in columns 0-1
            // and 3-4, and the spacer is not merged.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));//探头类型

            // probeType here holds a probe count from getDeviceProbeNum. probeType1 holds the real
            // probe type, which picks the humidity or dual-temperature label.
            int probeType = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),loggerStopData.getProbeType());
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
            // This alarm table has no total-time column: zone, delay, type, violations and status
            // in columns 0..4.
            sheet.addCell(new Label(1, 11, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, 11, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, 11, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(4, 11, context.getString(R.string.logger_export_status), arial14formatLeft));
            //设置当前行的高度
            sheet.setRowView(11, 450);

            //高温告警.0为正常
            WritableCellFormat allowTimeFormat;//高温告警允许延时格式
            // A non-zero th1Status gives red Alarm cells across the whole high-1 row.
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
            // The normal-zone row shows only its caption and the fixed normal-delay text.
            sheet.addCell(new Label(1, 13, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
            sheet.addCell(new Label(2, 13, "", arial12formatLeft));
            sheet.addCell(new Label(3, 13, "", arial12formatLeft));
            sheet.addCell(new Label(4, 13, "", arial12formatLeft));
            //设置当前行的高度
            sheet.setRowView(13, 400);

            //低温告警
            WritableCellFormat allowTimeFormat2;//低温告警允许延时格式
            // A non-zero tl1Status colours the low-1 row blue.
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
            // The summary is a single row: highest in columns 0-1, lowest in columns 3-4.
            sheet.addCell(new Label(1, 17, loggerMax, arial14formatLeft));
            sheet.addCell(new Label(2, 17, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 17, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(4, 17, loggerMin, arial14formatLeft));
            sheet.setRowView(17, 400);

            //写入
            book.write();
        } catch (Exception e) {
            // Any exception inside the try returns false after the finally has closed the
            // workbook.
            e.printStackTrace();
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

    /**
     * Builds the logger report as a single-sheet Excel workbook with jxl. loggerStopData,
     * nfcAlarmLimit, file and context must all be set before createNfcExcel2 is called. The sheet has
     * a title, export time, device information, optional trip information, configuration, alarm-limit
     * tables and a summary, written top to bottom by a running row index.
     *
     * Writes the NFC logger report workbook to {@link #file}.
     *
     * @return true if the workbook was written, false if writing failed
     */
    public boolean createNfcExcel2() {
        // Code before the try is not covered by it, so a null start delay throws to the caller.
        // The layout uses a running row counter over seven columns (0..6).
        String loggerSerialN = loggerStopData.getLoggerSerial();
        String loggerProbN = context.getString(R.string.logger_temp_prob0);
        // The start mode is always the manual-stop text and the probe suffix always the prob0
        // text.
        String loggerStartModeN = context.getString(R.string.logger_set_stop_manual);
        String loggerDelayN = loggerStopData.getStartDelay();
        if (loggerDelayN.equals(context.getString(R.string.logger_start_no_delay))) {
            loggerDelayN = context.getString(R.string.logger_start_delay_no);
        }
        // Interval, duration and count come from the sampling getters, not from the logger getters
        // used by createExcel.
        String loggerIntervalN = loggerStopData.getSamplingInterval();
        loggerStopData.getUnit();
        String loggerSamplingDurationN = loggerStopData.getSamplingDuration();
        int loggerSamplingCountN = loggerStopData.getSamplingCount();
        String minTemp = loggerStopData.getMinTemp();
        String maxTemp = loggerStopData.getMaxTemp();
        int leds = loggerStopData.getLedFlashing();
        String ledStr = context.getString(R.string.nfc_led_flash_no);
        // LED values 0, 1, 2, 3 and 6 each pick a flash text. Any other value keeps the no-flash
        // text set just above.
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

        format();
        WritableWorkbook book = null;
        try {
            // totalColumn is the last column index, so merged headings span columns 0..6.
            int totalColumn = 6;

            int row = 0;
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);

            sheet.addCell(new Label(0, row, context.getString(R.string.logger_export_title), arial18formatCenter));
            // Each heading merges columns 0 to totalColumn and then advances row. The row counter
            // always points at the row being written.
            sheet.mergeCells(0, row, totalColumn, row);
            sheet.setRowView(row, 500);
            row++;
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
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            // Columns 2..4 are merged into one spacer, leaving the right-hand pair in columns 5
            // and 6.
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, context.getString(R.string.logger_prob_type), arial14formatLeft));
            int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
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
            // The firmware version is printed as supplied, beside the localized caption with a
            // full-width colon.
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
            // The protocol version must parse as an integer; a non-numeric value throws
            // NumberFormatException, which the catch turns into false. From version 21 on, a trip
            // heading and a description merged across columns 1..6 are added.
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
            // The data-type value is also appended in brackets to each first-alarm value further
            // down.
            sheet.addCell(new Label(0, row, context.getString(R.string.nfc_data_type)+"："
                    , arial14formatLeft));
            sheet.addCell(new Label(1, row, loggerStopData.getDataType(), arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, " ", arial14formatLeft));
            sheet.addCell(new Label(6, row, " ", arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            // The alarm header has seven columns and adds a start-time column before the violation
            // count.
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
            // getLimitNum() decides how many T rows follow. A count of 0 or less prints one
            // no-alarm row instead.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                WritableCellFormat writableCellFormat;
                String statusStr;
                // Cases fall through: every limit from the highest configured one down to T0 gets a row.
                switch (nfcAlarmLimit.getLimitNum()){
                    // A count above 6 matches no case, so no limit rows are written under the
                    // header. A count of 3 enters at case 3 and writes T2, T1 and T0 in that
                    // order.
                    case 6:
                        row++;
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            writableCellFormat = arial12formatLeft;
                            statusStr = "OK";
                        } else {
                            // An alarmed limit is red when its name equals the up text and blue
                            // otherwise. OK rows are plain whatever the direction.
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
                        // The caption reads "T5：", the up or low export wording, two spaces and
                        // the limit value. The remaining cells hold delay, type, total time, start
                        // time, count and status.
                        sheet.addCell(new Label(0, row, "T5："+limitS+"  "+limitValue, writableCellFormat));
                        sheet.addCell(new Label(1, row, nfcAlarmLimit.getT5TempLimitDelay(), writableCellFormat));
                        sheet.addCell(new Label(2, row, nfcAlarmLimit.getT5TempLimitType(), writableCellFormat));
                        sheet.addCell(new Label(3, row, nfcAlarmLimit.getT5StatusDuration(), writableCellFormat));
                        sheet.addCell(new Label(4, row, nfcAlarmLimit.getT5StartTime(), writableCellFormat));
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
                // With no limits the no-alarm row fills all seven columns, so the grid lines stay
                // complete.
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
            // One row is skipped after the limit table, before the optional first-alarm block,
            // which leaves a blank line.
            row++;
            if(nfcAlarmLimit.getLimitNum() > 0){
                // The first-alarm block needs protocol 21 or later and at least one non-zero
                // violation count. All six slots T0..T5 are checked, whatever the limit count.
                if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21&& (nfcAlarmLimit.getT5StatusCount() != 0||
                        nfcAlarmLimit.getT4StatusCount() != 0 || nfcAlarmLimit.getT3StatusCount() != 0||
                        nfcAlarmLimit.getT2StatusCount() != 0 || nfcAlarmLimit.getT1StatusCount() != 0
                ||nfcAlarmLimit.getT0StatusCount() != 0)) {
                    row++;
                    // The first-alarm header uses three columns: zone, first duration and first
                    // statistic.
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
                                // The direction picks red or blue first; a status of 0 then resets
                                // the format to plain. A limit that has violations but a current
                                // status of 0 is therefore shown plain.
                                if (nfcAlarmLimit.getT5Status() == 0) {
                                    writableCellFormat = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, row, "T5："+limitName+"  "+limitValue, writableCellFormat));
                                sheet.addCell(new Label(1, row, nfcAlarmLimit.getT5StatusFirstDuration(), writableCellFormat));
                                // The first-alarm value is followed by the data type in brackets:
                                // value + "(" + type + ")".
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
            // The summary heading follows directly. Without a first-alarm block, the blank row
            // left above still separates it from the limit table.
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
            // The sampling count becomes text through concatenation. The duration is printed as
            // supplied.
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
            // A work status of 9 labels the last sampling time as the stop time; other statuses
            // call it the last sampling time. The value cell is the same in both cases.
            if (loggerStopData.getWorkStatus() == 9) {
                sheet.addCell(new Label(5, row, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            } else {
                sheet.addCell(new Label(5, row, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
            }
            sheet.addCell(new Label(6, row, loggerStopData.getLastSamplingTime(), arial14formatLeft));
            sheet.setRowView(row, 400);
            row++;
            sheet.addCell(new Label(0, row, context.getString(R.string.nfc_work_status), arial14formatLeft));
            // The work status is printed from getWorkStatusStr, with blank bordered cells in the
            // right-hand pair.
            sheet.addCell(new Label(1, row, loggerStopData.getWorkStatusStr(), arial14formatLeft));
            sheet.addCell(new Label(2, row, "    ", arial14formatLeft));
            sheet.mergeCells(2, row, 4, row);
            sheet.addCell(new Label(5, row, " ", arial14formatLeft));
            sheet.addCell(new Label(6, row, " ", arial14formatLeft));
            sheet.setRowView(row, 400);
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

    /**
     * Exports one NFC logger session to an Excel file with jxl. The data sheet holds a title, device,
     * trip, configuration, alarm and summary blocks, then one row per record (two for storage type 2).
     * A graph sheet is added when an image is available. Every block uses the seven columns 0 to 6.
     *
     * Returns true once the workbook has been written and closed. Any exception inside the try is
     * printed and gives false, for example a null limit name, an unparsable protocol version, a
     * null nfcDataList or a failing write. Code before the try is not covered, so a null start
     * delay throws to the caller instead. A failure in close is only printed, and the method still
     * returns true. image may be null; the other fields read here are used without null checks.
     */
    public boolean createNfcExcel3() {
        String serial = loggerStopData.getLoggerSerial();
        // startMode holds the fixed prob0 suffix for the probe cell, and startModeValue the fixed
        // manual-stop text shown as the start mode.
        String startMode = context.getString(R.string.logger_temp_prob0);
        String startModeValue = context.getString(R.string.logger_set_stop_manual);
        String startDelay = loggerStopData.getStartDelay();
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }
        String logInterval = loggerStopData.getSamplingInterval();
        // unit decides which NC threshold the data loop applies. Only the exact string "℃" selects
        // the Celsius threshold.
        String unit = loggerStopData.getUnit();
        String logDuration = loggerStopData.getSamplingDuration();
        int sampleNum = loggerStopData.getSamplingCount();

        String lowestTemp = loggerStopData.getMinTemp();
        String highestTemp = loggerStopData.getMaxTemp();

        String statusLeds = context.getString(R.string.nfc_led_flash_no);
        int ledFlashing = loggerStopData.getLedFlashing();

        // Only 0, 1, 2, 3 and 6 change the LED text; other values keep the no-flash default set
        // above.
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
        format();
        WritableWorkbook book = null;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            // The graph sheet is skipped for storage type 2 even when an image exists, so those
            // exports have a single sheet.
            if (image != null && loggerStopData.getStorageType() != 2) {
                WritableSheet sheet1 = book.createSheet(context.getString(R.string.logger_data_graph), 1);
                sheet1.addImage(new WritableImage(2, 2, 10, 20, image));
            }
            int startRow = 0;
            // limitup and limitlow start at 400 and -400, and the limit switch below tightens
            // them. Without limits they stay there, and a data cell is coloured only if it goes
            // beyond them.
            double limitup = 400;
            double limitlow = -400;

            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);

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

            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty()), arial14formatLeft));
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 4, 3);
            sheet.addCell(new Label(5, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // One channel prints the temperature label. Two channels print temperature&humidity
            // for a humidity probe, otherwise temperature&temperature, each followed by the fixed
            // prob0 suffix.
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
            sheet.addCell(new Label(5, 5, " ", arial14formatLeft));
            sheet.addCell(new Label(6, 5, " ", arial14formatLeft));
            sheet.setRowView(5, 400);


            // The trip section is always written here, unlike createNfcExcel2, where it depends on
            // the protocol version.
            sheet.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            sheet.mergeCells(0, 6, 6, 6);
            sheet.setRowView(6, 450);

            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            sheet.addCell(new Label(1, 7, loggerStopData.getTripInformation(), arial14formatLeft));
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

            // Row 10 shows both the sampling interval (left) and the logger interval (right).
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
            // The storage type number is turned into display text by NfcDataStorageTypeUtil. The
            // raw number still drives the graph-sheet choice and the data layout.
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
            // Rows 0..13 are fixed. From here startRow advances one row per line written.
            startRow = 13;
            if (nfcAlarmLimit.getLimitNum() > 0) {
                // cases fall through: limit count n lists zones T(n-1) down to T0;
                // upper limits keep the lowest value, lower limits the highest
                switch (nfcAlarmLimit.getLimitNum()) {
                    // Each case writes one T row and folds its limit into the colour bounds. With
                    // T1 up 8, T0 up 10 and T2 low 2, limitup ends at 8 and limitlow at 2.
                    case 6:
                        startRow++;
                        String tem5AdLow = "";
                        String tem5Alarm = "OK";
                        WritableCellFormat arial12 = arial12formatLeft;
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
                        // tem5AdLow briefly holds the limit value and is then replaced by the
                        // direction text; the caption reads the value again.
                        tem5AdLow = nfcAlarmLimit.getT5TempLimit();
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
                        sheet.addCell(new Label(5, startRow, nfcAlarmLimit.getT5StatusCount() + "", arial12));
                        sheet.addCell(new Label(6, startRow, tem5Alarm, arial12));

                        // The limit text is turned into a number with the logger's unit before it
                        // joins the colour bounds.
                        double limitValue5Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            limitup = limitValue5Double < limitup ? limitValue5Double : limitup;
                        } else {
                            limitlow = limitValue5Double > limitlow ? limitValue5Double : limitlow;
                        }

                    // Reached directly for five limits, or by falling through from case 6. The T4
                    // row then goes below T5's.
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

                    // Entry point for four limits, or a fall-through from above. T3 is written and
                    // folded into the bounds like the others.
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

                    // Entry point for three limits. T2 adds one row and may tighten limitup or
                    // limitlow.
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

                    // Entry point for two limits. T1 is written after any higher slots already
                    // placed.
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

                    // Entry point for one limit and the last row for any count from 1 to 6. The
                    // break after it ends the chain.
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
                    // The default covers limit counts above 6, which write no rows and leave the
                    // bounds at ±400.
                    default:
                        break;
                }
            } else {
                // With no limits, one no-alarm row fills all seven columns.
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
            // A blank row follows the limit table whether or not the first-alarm block is written.
            startRow += 1;

            // The protocol version is parsed only when there are limits, because && stops at a
            // count of 0.
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                if (nfcAlarmLimit.getT5StatusCount() != 0 || nfcAlarmLimit.getT4StatusCount() != 0 || nfcAlarmLimit.getT3StatusCount() != 0
                        || nfcAlarmLimit.getT2StatusCount() != 0 || nfcAlarmLimit.getT1StatusCount() != 0 || nfcAlarmLimit.getT0StatusCount() != 0) {
                    startRow += 1;
                    sheet.addCell(new Label(0, startRow, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
                    sheet.addCell(new Label(1, startRow, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft));
                    sheet.addCell(new Label(2, startRow, context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft));
                    // Header of the first-alarm block: zone, first duration and first statistic in
                    // columns 0..2.
                    sheet.setRowView(startRow, 450);

                    // first alarm of each zone that raised one, falling through from the highest zone to T0
                    switch (nfcAlarmLimit.getLimitNum()) {
                        case 6:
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

                                // Same rule as createNfcExcel2: direction colour first, then plain
                                // when the current status is 0.
                                if (nfcAlarmLimit.getT5Status() == 0) {
                                    arial121 = arial12formatLeft;
                                }
                                sheet.addCell(new Label(0, startRow, "T5：" + tem5AdLow + "  " + nfcAlarmLimit.getT5TempLimit(), arial121));
                                sheet.addCell(new Label(1, startRow, nfcAlarmLimit.getT5StatusFirstDuration(), arial121));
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
                        // The default after case 1 only ends the switch. Counts above 6 write no
                        // first-alarm rows, though the header is already in place.
                        default:
                            break;
                    }


                }
            }


            // Summary rows: highest/lowest, sampling count/duration, start and last time, data
            // points and work status, one pair per row.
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

            if (loggerStopData.getWorkStatus() == 9) {//如果设备已停止
                sheet.addCell(new Label(5, startRow, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            } else {
                sheet.addCell(new Label(5, startRow, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
            }
            // The same getLastSamplingTime value fills the cell under either label.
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
            startRow++;

            sheet.addCell(new Label(0, startRow, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, startRow, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            // The header depends on the storage type. Type 0 has max, min and data-type columns
            // 2..4. Type 2 adds a trigger-value column first (2..5). Any other type has a single
            // temperature column 2.
            if (loggerStopData.getStorageType() == 0) {
                sheet.addCell(new Label(2, startRow, context.getString(R.string.logger_graph_max) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(3, startRow, context.getString(R.string.logger_graph_min) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(4, startRow, loggerStopData.getDataType() + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            } else if (loggerStopData.getStorageType() == 2) {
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
            double ncCent = -35;

            // bean is replaced with record i on each pass; only its value inside the loop matters.
            NfcDataDetail bean = null;
            for (int i = 0; i < nfcDataList.size(); i++) {
                // Each record starts from the plain centred format. Every value cell then picks
                // grey NC, red above limitup, blue below limitlow, or plain.
                WritableCellFormat arial12formatCenter1 = arial12formatCenter;
                bean = nfcDataList.get(i);
                String logTime = bean.getLogTime();
                sheet.addCell(new Label(0, startRow, (i + 1) + "", arial12formatCenter1));

                if (loggerStopData.getStorageType() == 0) {
                    sheet.addCell(new Label(1, startRow, logTime, arial12formatCenter1));
                    double maxT = bean.getMaxTemperature();
                    // Celsius values at or below ncCent, and other units at or below ncFahrenHeit,
                    // become NC. -35 in ℃ is NC, while -34.9 is compared with the limits.
                    if (unit.equals("℃")) {
                        if (maxT <= ncCent) {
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
                    // The minimum goes to column 3 with the same NC and colour rules as the
                    // maximum.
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
                    // The average goes to column 4 under the data-type header.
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
                    // Column 0 is merged over both rows of the record. The index label was already
                    // written on the first row.
                    sheet.addCell(new Label(1, startRow, "开始：" + bean.getStartLogTime(), arial12formatCenter1));
                    double backT = bean.getBackTemperature();
                    startRow++;
                    // A backT of 400 or more shows "--" for the end time and, below, for the back
                    // value. The over value still goes on the first row.
                    if (backT >= 400) {
                        sheet.addCell(new Label(1, startRow, "结束：" + "--", arial12formatCenter1));
                    } else {
                        sheet.addCell(new Label(1, startRow, "结束：" + bean.getEndLogTime(), arial12formatCenter1));
                    }
                    // The over value goes in column 2 of the first row, under the trigger-value
                    // header.
                    double overT = bean.getOverTemperature();
                    if (unit.equals("℃")) {
                        if (overT <= ncCent) {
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
                        // The back value goes in column 2 of the second row. NC, "--" and colour
                        // are chosen in that order.
                        if (backT <= ncCent) {
                            arial12formatCenter1 = arial12formatCenterGray;
                            sheet.addCell(new Label(2, startRow, "NC", arial12formatCenter1));
                        } else if (backT >= 400) {
                            // The "--" cell reuses whatever format the over-value cell just above
                            // left in arial12formatCenter1.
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

                    // Max, min and avg sit on the first row and are each merged down over the
                    // second.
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
                    // The first row gets height 350 here and the second after the branch. startRow
                    // ends two rows below the record's start: a record on rows 40-41 is followed
                    // by one at 42.
                    sheet.setRowView(startRow - 1, 350);
                } else {
                    sheet.addCell(new Label(1, startRow, logTime, arial12formatCenter1));
                    double avgT = bean.getTemperature();
                    if (unit.equals("℃")) {
                        // Other storage types read getTemperature, which is used for both the NC
                        // check and the colour. The NC threshold is -100 for every unit.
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
                // One-row records get height 350 here. startRow then moves to the next free row.
                sheet.setRowView(startRow, 350);
                startRow++;
            }

            // Everything is written in one call after the last row; a null nfcDataList or a
            // failing record ends in the catch first.
            book.write();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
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

    /**
     * Builds a one-sheet jxl report from loggerStopData into file. context, file and loggerStopData
     * are all read by createNfcExcelRC17N, so they must be set before it is called.
     *
     * Create NFC logging device export report
     */
    public boolean createNfcExcelRC17N() {
        // fileName holds the logger serial shown in row 4, not a file name.
        String fileName = loggerStopData.getLoggerSerial();
        // The probe suffix is always the prob0 text, whatever the probe type.
        String probableNum = context.getString(R.string.logger_temp_prob0);
        String startModel = context.getString(R.string.content_button_press);
        String startDelay = loggerStopData.getStartDelay();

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
        // Both values come from the status getters despite their count names; 0 means OK and
        // anything else Alarm.
        int outOfHighLimitCount = loggerStopData.getTh1Status();
        int outOfLowLimitCount = loggerStopData.getTl1Status();
        String alarm = loggerStopData.getAlarmType();
        WritableWorkbook book = null;

        format();

        // flag turns false only in the catch, so a failed close after a good write still returns
        // true.
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            // create a table
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            // Add title
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            // One label variable is reassigned for each cell. addCell takes the object it is given
            // at that moment, so reassigning the variable does not change cells already added.
            Label label = new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter);
            sheet.addCell(label);
            sheet.mergeCells(0, 0, 4, 0);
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
            // There is no merged spacer here: the pairs sit in columns 0-1 and 3-4, and column 2
            // holds blanks.
            label = new Label(2, 3, "    ", arial14formatLeft);
            sheet.addCell(label);


            //probe
            label = new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft);
            sheet.addCell(label);

            // One channel prints the temperature label. Two channels print temperature&humidity
            // for a humidity probe, otherwise temperature&temperature, each with the prob0 suffix.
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
            // Only the single alarm type prints limit rows. Multiple, and any other type, print
            // the no-alarm row.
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
                // A non-zero high status gives red Alarm cells across the row.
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
                // A non-zero low status colours the row blue.
                if (outOfLowLimitCount == 0) {
                    lowCenters = arial12formatLeft;
                    lowAlarmStatus = "OK";
                } else {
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
            // Highest and lowest share one row; data points and elapsed time share the next.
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

	/**
	 * Writes one logger run from loggerStopData into a single-sheet .xls file with jxl.
	 * createNfcExcelRC19N reads file, context and loggerStopData without null checks, so all three
	 * must be set before it runs.
	 *
	 * Lays out a six-column sheet (columns 0 to 5): title, export time, device block, config
	 * block, alarm-zone table and summary. Returns false if anything inside the try throws,
	 * including writing the file. The getters and string comparisons before the try are not
	 * covered, so a null startDelay or alarmType throws a NullPointerException to the caller
	 * instead of returning false.
	 */
	public boolean createNfcExcelRC19N()
	{
		// successCreate turns false only in the catch, so a failed close does not change the
		// result.
		boolean successCreate = true;
		String loggerSerial = loggerStopData.getLoggerSerial();
		// The probe suffix is always the prob0 text.
		String probType = context.getString(R.string.logger_temp_prob0);
		context.getString(R.string.content_button_press);
		String startDelay = loggerStopData.getStartDelay();
		if(startDelay.equals(context.getString(R.string.logger_start_no_delay)))
		{
			startDelay = context.getString(R.string.logger_start_delay_no);
		}
		String loggerInterval = loggerStopData.getLoggerInterval();
		loggerStopData.getUnit();
		String loggerDuration = loggerStopData.getLoggerDuration();
		int loggerCount = loggerStopData.getLoggerCount();
		String minTemp = loggerStopData.getMinTemp();
		String maxTemp = loggerStopData.getMaxTemp();
		String alarmType = loggerStopData.getAlarmType();

		int th3Status = loggerStopData.getTh3Status();
		int th2Status = loggerStopData.getTh2Status();
		int th1Status = loggerStopData.getTh1Status();
		int tl1Status = loggerStopData.getTl1Status();
		int tl2Status = loggerStopData.getTl2Status();
		format();
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(file);

			WritableSheet sheet = workbook.createSheet(context
					.getString(R.string.chartdata), 0);

			// Six columns (0..5), so merged headings span 0..5 and spacers merge columns 2 and 3.
			sheet.setColumnView(0, 50);
			sheet.setColumnView(1, 50);
			sheet.setColumnView(2, 50);
			sheet.setColumnView(3, 50);
			sheet.setColumnView(4, 50);
			sheet.setColumnView(5, 50);

			// Each cell gets its own variable named label_<column>_<row>, matching the Label
			// arguments.
			Label label_0_0 = new Label(0, 0,
					context.getString(R.string.logger_export_title),
					arial18formatCenter);
			sheet.addCell(label_0_0);
			sheet.mergeCells(0, 0, 5, 0);
			sheet.setRowView(0, 500);

			//创建日期
			String currDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
			Label label_0_1 = new Label(0, 1,
					context.getString(R.string.logger_export_time) + currDate,
					arial16formatRight);
			sheet.addCell(label_0_1);
			sheet.mergeCells(0, 1, 5, 1);
			sheet.setRowView(1, 450);

			Label label_0_2 = new Label(0, 2,
					context.getString(R.string.logger_device_information),
					arial16formatLeft);
			sheet.addCell(label_0_2);
			sheet.mergeCells(0, 2, 5, 2);
			sheet.setRowView(2, 450);

			Label label_0_3 = new Label(0, 3,
					context.getString(R.string.logger_device_type),
					arial14formatLeft);
			sheet.addCell(label_0_3);
			Label label_1_3 = new Label(1, 3, LoggerTypeUtil.getDeviceType(
					loggerStopData.getLoggerType(),
					loggerStopData.getLoggerProperty()), arial14formatLeft);
			sheet.addCell(label_1_3);
			Label label_2_3 = new Label(2, 3,"    ", arial14formatLeft);
			sheet.addCell(label_2_3);
			// Columns 2 and 3 merge into a spacer, so the right-hand pair sits in columns 4 and 5.
			sheet.mergeCells(2, 3, 3, 3);

			Label label_4_3 = new Label(4, 3,context.getString(R.string.logger_prob_type),
					arial14formatLeft);
			sheet.addCell(label_4_3);

			// One channel prints the temperature label. Two channels print temperature&humidity
			// for a humidity probe, otherwise temperature&temperature, followed by the prob0
			// suffix.
			int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),loggerStopData.getProbeType());
			if(probeNum > 1){//双探
				if(LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()))//温湿度
				{
					Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap)+probType,
							arial14formatLeft);
					sheet.addCell(label_5_3);
				}else {//双温探
					Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_tem)+probType,
							arial14formatLeft);
					sheet.addCell(label_5_3);
				}
			}else {//单探
				Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+probType,
						arial14formatLeft);
				sheet.addCell(label_5_3);
			}
			sheet.setRowView(3, 400);

			Label label_0_4 = new Label(0, 4, context.getString(R.string.logger_export_serial),arial14formatLeft);
			sheet.addCell(label_0_4);
			Label label_1_4 = new Label(1, 4, loggerSerial, arial14formatLeft);
			sheet.addCell(label_1_4);
			Label label_2_4 = new Label(2, 4,"    ", arial14formatLeft);
			sheet.addCell(label_2_4);
			sheet.mergeCells(2, 4, 3, 4);

			Label label_4_4 = new Label(4, 4,
					context.getString(R.string.firmware_version)+"："
					,
					arial14formatLeft);
			sheet.addCell(label_4_4);

			Label label_5_4 = new Label(5, 4,
					loggerStopData.getFirmwareVersion(),
					arial14formatLeft);
			sheet.addCell(label_5_4);
			sheet.setRowView(4, 400);

            Label label_0_5 = new Label(0, 5,
                    context.getString(R.string.logger_export_time_base),
                    arial14formatLeft);
            sheet.addCell(label_0_5);
            String timeZone = loggerStopData.getTimeZone();
            Label label_1_5 = new Label(1, 5,timeZone,
                    arial14formatLeft);
            sheet.addCell(label_1_5);

            Label label_2_5 = new Label(2, 5,"    ", arial14formatLeft);
            sheet.addCell(label_2_5);
            sheet.mergeCells(2, 5, 3, 5);
            Label label_4_5 = new Label(4, 5," ",
                    arial14formatLeft);
            sheet.addCell(label_4_5);
            Label label_5_5 = new Label(5, 5," ",
                    arial14formatLeft);
            sheet.addCell(label_5_5);
            sheet.setRowView(5, 400);

			Label label_0_7 = new Label(0, 7,
					context.getString(R.string.logger_config_information),
					arial16formatLeft);
			sheet.addCell(label_0_7);
			sheet.mergeCells(0, 7, 5, 7);
			sheet.setRowView(7, 450);

			// Row 8 pairs the logger interval with the start delay. Rows 6 and 9 stay empty.
			Label label_0_8 = new Label(0, 8,
					context.getString(R.string.logger_export_log_interval),
					arial14formatLeft);
			sheet.addCell(label_0_8);
			Label label_1_8 = new Label(1, 8, loggerInterval, arial14formatLeft);
			sheet.addCell(label_1_8);
			Label label_2_8 = new Label(2, 8,"    ", arial14formatLeft);
			sheet.addCell(label_2_8);
			sheet.mergeCells(2, 8, 3, 8);

			Label label_4_8 = new Label(4, 8,
					context.getString(R.string.logger_export_start_delay),
					arial14formatLeft);
			sheet.addCell(label_4_8);

			Label label_5_8 = new Label(5, 8,startDelay, arial14formatLeft);
			sheet.addCell(label_5_8);
			sheet.setRowView(8, 400);

			// The alarm header has six columns, including total time, unlike createNfcExcelRC17N.
			Label label_0_10 = new Label(0, 10,
					context.getString(R.string.logger_export_alarm_zone),
					arial14formatLeft);
			sheet.addCell(label_0_10);

			Label label_1_10 = new Label(1, 10,
					context.getString(R.string.logger_export_allow_time),
					arial14formatLeft);
			sheet.addCell(label_1_10);

			Label label_2_10 = new Label(2, 10,
					context.getString(R.string.content_alarm_type),
					arial14formatLeft);
			sheet.addCell(label_2_10);

			Label label_3_10 = new Label(3, 10,
					context.getString(R.string.logger_export_total_time),
					arial14formatLeft);
			sheet.addCell(label_3_10);

			Label label_4_10 = new Label(4, 10,
					context.getString(R.string.logger_export_violations),
					arial14formatLeft);
			sheet.addCell(label_4_10);

			Label label_5_10 = new Label(5, 10,
					context.getString(R.string.logger_export_status),
					arial14formatLeft);
			sheet.addCell(label_5_10);
			sheet.setRowView(10, 450);

			// rows ends as the index after the last alarm row: 17 for multiple, 14 for single and
			// 12 for none.
			int rows = 11;
			// Multiple mode writes six fixed rows, 11..16 (high-3, high-2, high-1, normal, low-1,
			// low-2), whatever the limit texts hold. createExcel instead skips limits shown as
			// "--".
			if(alarmType.equals(context.getString(R.string.logger_multiple_alarm)))
			{
				String high3_info = context.getString(R.string.logger_export_high_3)+"  "+ loggerStopData.getHigh3TempLimit();
				String statusStr;
				WritableCellFormat writableCellFormat;
				// Status 0 gives a plain OK row; any other value gives a red Alarm row for upper
				// limits and a blue one for lower limits.
				if(th3Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_11 = new Label(0, 11, high3_info,writableCellFormat);
				sheet.addCell(label_0_11);

				String high3_delay = loggerStopData.getHigh3TempLimitDelay();
				Label label_1_11 = new Label(1, 11, high3_delay,writableCellFormat);
				sheet.addCell(label_1_11);

				String high3_type = loggerStopData.getHigh3TempLimitType();
				Label label_2_11 = new Label(2, 11, high3_type,writableCellFormat);
				sheet.addCell(label_2_11);

				String th3_status_duration = loggerStopData.getTh3StatusDuration();
				Label label_3_11 = new Label(3, 11, th3_status_duration,writableCellFormat);
				sheet.addCell(label_3_11);

				int th3_status_count = loggerStopData.getTh3StatusCount();
				Label label_4_11 = new Label(4, 11, th3_status_count+"",writableCellFormat);
				sheet.addCell(label_4_11);

				Label label_5_11 = new Label(5, 11, statusStr,writableCellFormat);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				// The high-2 row reuses writableCellFormat and statusStr, which are reset from
				// th2Status before use.
				String high2_info = context.getString(R.string.logger_export_high_2)+"  "+loggerStopData.getHigh2TempLimit();
				if(th2Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_12 = new Label(0, 12, high2_info,writableCellFormat);
				sheet.addCell(label_0_12);

				String high2_delay = loggerStopData.getHigh2TempLimitDelay();
				Label label_1_12 = new Label(1, 12, high2_delay,writableCellFormat);
				sheet.addCell(label_1_12);

				String high2_type = loggerStopData.getHigh2TempLimitType();
				Label label_2_12 = new Label(2, 12, high2_type,writableCellFormat);
				sheet.addCell(label_2_12);

				String th2_status_duration = loggerStopData.getTh2StatusDuration();
				Label label_3_12 = new Label(3, 12, th2_status_duration,writableCellFormat);
				sheet.addCell(label_3_12);

				int th2_status_count = loggerStopData.getTh2StatusCount();
				Label label_4_12 = new Label(4, 12, th2_status_count+"",writableCellFormat);
				sheet.addCell(label_4_12);

				Label label_5_12 = new Label(5, 12, statusStr,writableCellFormat);
				sheet.addCell(label_5_12);
				sheet.setRowView(12, 400);

				// High-1 at row 13 follows the same red rule.
				String high1_info = context.getString(R.string.logger_export_high_1)+"  "+loggerStopData.getHigh1TempLimit();
				if(th1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_13 = new Label(0, 13, high1_info,writableCellFormat);
				sheet.addCell(label_0_13);

				String high1_delay = loggerStopData.getHigh1TempLimitDelay();
				Label label_1_13 = new Label(1, 13, high1_delay,writableCellFormat);
				sheet.addCell(label_1_13);

				String high1_type = loggerStopData.getHigh1TempLimitType();
				Label label_2_13 = new Label(2, 13, high1_type,writableCellFormat);
				sheet.addCell(label_2_13);

				String th1_status_duration = loggerStopData.getTh1StatusDuration();
				Label label_3_13 = new Label(3, 13, th1_status_duration,writableCellFormat);
				sheet.addCell(label_3_13);

				int th1_status_count = loggerStopData.getTh1StatusCount();
				Label label_4_13 = new Label(4, 13, th1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_13);

				Label label_5_13 = new Label(5, 13, statusStr,writableCellFormat);
				sheet.addCell(label_5_13);
				sheet.setRowView(13, 400);

				// The normal row at 14 carries only its caption and the fixed normal-delay text.
				Label label_0_14 = new Label(0, 14,
						context.getString(R.string.logger_export_normal), arial12formatLeft);
				sheet.addCell(label_0_14);
				Label label_1_14 = new Label(1, 14,
						context.getString(R.string.logger_export_normal_delay), arial12formatLeft);
				sheet.addCell(label_1_14);

				Label label_2_14 = new Label(2, 14,"", arial12formatLeft);
				sheet.addCell(label_2_14);

				Label label_3_14 = new Label(3, 14,"", arial12formatLeft);
				sheet.addCell(label_3_14);
				Label label_4_14 = new Label(4, 14,"", arial12formatLeft);
				sheet.addCell(label_4_14);
				Label label_5_14 = new Label(5, 14,"", arial12formatLeft);
				sheet.addCell(label_5_14);
				sheet.setRowView(14, 400);

				// Low-1 at row 15 is blue when tl1Status is not 0.
				String low1_info = context.getString(R.string.logger_export_low_1)+"  "+loggerStopData.getLow1TempLimit();
				if(tl1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_15 = new Label(0, 15, low1_info,writableCellFormat);
				sheet.addCell(label_0_15);

				String low1_delay = loggerStopData.getLow1TempLimitDelay();
				Label label_1_15 = new Label(1, 15, low1_delay,writableCellFormat);
				sheet.addCell(label_1_15);

				String low1_type = loggerStopData.getLow1TempLimitType();
				Label label_2_15 = new Label(2, 15, low1_type,writableCellFormat);
				sheet.addCell(label_2_15);

				String tl1_status_duration = loggerStopData.getTl1StatusDuration();
				Label label_3_15 = new Label(3, 15, tl1_status_duration,writableCellFormat);
				sheet.addCell(label_3_15);

				int tl1_status_count = loggerStopData.getTl1StatusCount();
				Label label_4_15 = new Label(4, 15, tl1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_15);

				Label label_5_15 = new Label(5, 15, statusStr,writableCellFormat);
				sheet.addCell(label_5_15);
				sheet.setRowView(15, 400);

				// Low-2 at row 16 is blue when tl2Status is not 0.
				String low2_info = context.getString(R.string.logger_export_low_2)+"  "+loggerStopData.getLow2TempLimit();
				if(tl2Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_16 = new Label(0, 16, low2_info,writableCellFormat);
				sheet.addCell(label_0_16);

				String low2_delay = loggerStopData.getLow2TempLimitDelay();
				Label label_1_16 = new Label(1, 16, low2_delay,writableCellFormat);
				sheet.addCell(label_1_16);

				String low2_type = loggerStopData.getLow2TempLimitType();
				Label label_2_16 = new Label(2, 16, low2_type,writableCellFormat);
				sheet.addCell(label_2_16);

				String tl2_status_duration = loggerStopData.getTl2StatusDuration();
				Label label_3_16 = new Label(3, 16, tl2_status_duration,writableCellFormat);
				sheet.addCell(label_3_16);

				int tl2_status_count = loggerStopData.getTl2StatusCount();
				Label label_4_16 = new Label(4, 16, tl2_status_count+"",writableCellFormat);
				sheet.addCell(label_4_16);

				Label label_5_16 = new Label(5, 16, statusStr,writableCellFormat);
				sheet.addCell(label_5_16);
				sheet.setRowView(16, 400);

				rows = 17;
			}
			else if(alarmType.equals(context.getString(R.string.logger_single_alarm)))
			{
				// Single mode writes high-1, normal and low-1 in rows 11..13.
				String high1_info = context.getString(R.string.logger_export_high_1)+"  "+loggerStopData.getHigh1TempLimit();
				String statusStr;
				WritableCellFormat writableCellFormat;
				if(th1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_11 = new Label(0, 11, high1_info,writableCellFormat);
				sheet.addCell(label_0_11);

				String high1_delay = loggerStopData.getHigh1TempLimitDelay();
				Label label_1_11 = new Label(1, 11, high1_delay,writableCellFormat);
				sheet.addCell(label_1_11);

				String high1_type = loggerStopData.getHigh1TempLimitType();
				Label label_2_11 = new Label(2, 11, high1_type,writableCellFormat);
				sheet.addCell(label_2_11);

				String th1_status_duration = loggerStopData.getTh1StatusDuration();
				Label label_3_11 = new Label(3, 11, th1_status_duration,writableCellFormat);
				sheet.addCell(label_3_11);

				int th1_status_count = loggerStopData.getTh1StatusCount();
				Label label_4_11 = new Label(4, 11, th1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_11);

				Label label_5_11 = new Label(5, 11, statusStr,writableCellFormat);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				// The normal row sits between the high and low rows, as in multiple mode.
				Label label_0_12 = new Label(0, 12,
						context.getString(R.string.logger_export_normal), arial12formatLeft);
				sheet.addCell(label_0_12);
				Label label_1_12 = new Label(1, 12,
						context.getString(R.string.logger_export_normal_delay), arial12formatLeft);
				sheet.addCell(label_1_12);

				Label label_2_12 = new Label(2, 12,"", arial12formatLeft);
				sheet.addCell(label_2_12);

				Label label_3_12 = new Label(3, 12,"", arial12formatLeft);
				sheet.addCell(label_3_12);
				Label label_4_12 = new Label(4, 12,"", arial12formatLeft);
				sheet.addCell(label_4_12);
				Label label_5_12 = new Label(5, 12,"", arial12formatLeft);
				sheet.addCell(label_5_12);
				sheet.setRowView(12, 400);

				// Low-1 at row 13 is blue when tl1Status is not 0.
				String low1_info = context.getString(R.string.logger_export_low_1)+"  "+loggerStopData.getLow1TempLimit();
				if(tl1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_13 = new Label(0, 13, low1_info,writableCellFormat);
				sheet.addCell(label_0_13);

				String low1_delay = loggerStopData.getLow1TempLimitDelay();
				Label label_1_13 = new Label(1, 13, low1_delay,writableCellFormat);
				sheet.addCell(label_1_13);

				String low1_type = loggerStopData.getLow1TempLimitType();
				Label label_2_13 = new Label(2, 13, low1_type,writableCellFormat);
				sheet.addCell(label_2_13);

				String tl1_status_duration = loggerStopData.getTl1StatusDuration();
				Label label_3_13 = new Label(3, 13, tl1_status_duration,writableCellFormat);
				sheet.addCell(label_3_13);

				int tl1_status_count = loggerStopData.getTl1StatusCount();
				Label label_4_13 = new Label(4, 13, tl1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_13);

				Label label_5_13 = new Label(5, 13, statusStr,writableCellFormat);
				sheet.addCell(label_5_13);
				sheet.setRowView(13, 400);

				rows = 14;
			}
			else
			{
				// With neither type, one no-alarm row 11 fills all six columns.
				Label label_0_11 = new Label(0, 11,
						context.getString(R.string.logger_export_no_alarm), arial12formatLeft);
				sheet.addCell(label_0_11);
				Label label_1_11 = new Label(1, 11,
						"", arial12formatLeft);
				sheet.addCell(label_1_11);
				Label label_2_11 = new Label(2, 11,
						"", arial12formatLeft);
				sheet.addCell(label_2_11);
				Label label_3_11 = new Label(3, 11,
						"", arial12formatLeft);
				sheet.addCell(label_3_11);
				Label label_4_11 = new Label(4, 11,
						"", arial12formatLeft);
				sheet.addCell(label_4_11);
				Label label_5_11 = new Label(5, 11,
						"", arial12formatLeft);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				rows = 12;
			}
			// one blank row before the summary
			Label label_0_1s = new Label(0, ++rows,
					context.getString(R.string.logger_export_summary),
					arial16formatLeft);
			// The pre-increment skips a row. In multiple mode rows goes from 17 to 18 for the
			// heading, leaving row 17 blank; highest/lowest then sit on 19 and data points/elapsed
			// time on 20.
			sheet.addCell(label_0_1s);
			sheet.mergeCells(0, rows, 5, rows);
			sheet.setRowView(rows, 450);

			Label label_0_15 = new Label(0, ++rows,
					context.getString(R.string.logger_export_highest),
					arial14formatLeft);
			sheet.addCell(label_0_15);

			Label label_1_15 = new Label(1, rows, maxTemp, arial14formatLeft);
			sheet.addCell(label_1_15);
			Label label_2_15 = new Label(2, rows,"    ", arial14formatLeft);
			sheet.addCell(label_2_15);
			// The summary pairs reuse the 0-1 / 4-5 layout with a merged 2-3 spacer.
			sheet.mergeCells(2, rows, 3, rows);

			Label label_4_15 = new Label(4, rows,
					context.getString(R.string.logger_export_lowest),
					arial14formatLeft);
			sheet.addCell(label_4_15);

			Label label_5_15 = new Label(5, rows, minTemp, arial14formatLeft);
			sheet.addCell(label_5_15);
			sheet.setRowView(rows, 400);

			Label label_0_16 = new Label(0, ++rows,
					context.getString(R.string.logger_export_data_point),
					arial14formatLeft);
			sheet.addCell(label_0_16);
			Label label_1_16 = new Label(1, rows, loggerCount+"", arial14formatLeft);
			sheet.addCell(label_1_16);

			Label label_2_16 = new Label(2, rows,"    ", arial14formatLeft);
			sheet.addCell(label_2_16);
			sheet.mergeCells(2, rows, 3, rows);

			Label label_4_16 = new Label(4, rows,
					context.getString(R.string.logger_export_elapsed_time),
					arial14formatLeft);
			sheet.addCell(label_4_16);

			Label label_5_16 = new Label(5, rows, loggerDuration, arial14formatLeft);
			sheet.addCell(label_5_16);

			sheet.setRowView(rows, 400);
			// write
			workbook.write();

		} catch (Exception e) {
			successCreate = false;
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A close() failure is only printed and does not change the result.
		return successCreate;
	}

    // Rethrows any throwable unchanged, bypassing checked-exception declarations.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no check happens and the original
        // throwable propagates unchanged. The RuntimeException return type lets a caller write
        // throw sneakyThrow(e), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
