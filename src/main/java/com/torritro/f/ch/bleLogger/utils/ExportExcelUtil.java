package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.model.NfcFmshBean;

import java.io.File;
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
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Holds the inputs for a jxl .xls export and one font and cell format pair per text style. Every
 * format uses Arial and a thin border on all sides.
 */
public class ExportExcelUtil {

    private Context context;
    private File file;
    private LoggerStopData loggerStopData;
    private NfcFmshBean nfcFmshBean;
    private NFCAlarmLimit nfcAlarmLimit;
    private List<NfcDataDetail> nfcDataList;
    private List<DataDetail> logDataList;
    /**
     * These two lists start empty rather than null, unlike the other list fields.
     */
    private List<TempData> dataList = new ArrayList<>();
    private List<NfcFmshBean.NfcFmshData> nfcFmshDataList = new ArrayList<>();

    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private String limit;
    private String value;

    private File image;
    private File temImage;
    private File humImage;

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
     * Only stores references. Every font and format field stays null until format() runs, and the
     * NFC fields, device strings and image stay unset.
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

    //设置excel表格样式
    private void format() {
        // Each setter here can throw WriteException. One failure skips every later assignment, so
        // the styles after it stay null while the method returns normally.
        try {
            //表格标题字体
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(Colour.BLACK);
            //表格标题样式
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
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
            arial12fontCenterRed.setColour(Colour.RED);
            //表格数据样式 红
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            arial12formatCenterRed.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 蓝
            arial12fontCenterBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterBlue.setColour(Colour.BLUE);
            //表格数据样式 蓝
            arial12formatCenterBlue = new WritableCellFormat(arial12fontCenterBlue);
            arial12formatCenterBlue.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterBlue.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 绿
            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterMark.setColour(Colour.GREEN);
            //表格数据样式
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            arial12formatCenterMark.setAlignment(Alignment.CENTRE);//对齐格式
            arial12formatCenterMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            //表格数据字体 灰
            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            // GRAY_25 is the light grey used for this style. The other coloured styles use RED,
            // BLUE or GREEN on the same size and alignment.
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
        // Declared outside the try so finally can reach it. It stays null if anything fails before
        // createWorkbook, and then close is skipped.
        WritableWorkbook book = null;
        try {
            List<String> strEnglish = new ArrayList<>();
            // getExternalFilesDir returns null when shared storage is not available. getPath then
            // throws, the outer catch only prints the exception, and no file is written.
            String parentPath = context.getExternalFilesDir(null).getPath();
            File fileEnglish = new File(parentPath + "/Export/strings.xls");
            Workbook englishBook = Workbook.getWorkbook(fileEnglish);
            englishBook.getNumberOfSheets();
            Sheet sheet = englishBook.getSheet(0);
            int rows = sheet.getRows();
            int columns = sheet.getColumns();
            System.out.println("当前工作表的名字:" + sheet.getName());
            System.out.println("总行数:" + rows);
            System.out.println("总列数:" + columns);
            // Only column 0 of the first sheet is kept, one entry per row that the sheet reports.
            for (int i = 0; i < rows; i++) {
                String content = sheet.getCell(0, i).getContents();
                strEnglish.add(content);
            }
            String content = sheet.getCell(0, 0).getContents();
            System.out.println(content);
            // The English workbook is closed before the Chinese one is opened, so on the normal
            // path only one input file is open at a time.
            englishBook.close();

            Map<String, String> strMap = new HashMap<>();
            File filechinese = new File(parentPath + "/Export/strings-zh.xls");
            Workbook chineseBook = Workbook.getWorkbook(filechinese);
            chineseBook.getNumberOfSheets();
            Sheet sheet1 = chineseBook.getSheet(0);
            int rows1 = sheet1.getRows();
            int columns1 = sheet1.getColumns();
            System.out.println("当前工作表的名字:" + sheet1.getName());
            System.out.println("总行数:" + rows1);
            System.out.println("总列数:" + columns1);
            for (int i = 0; i < rows1; i++) {
                String key = sheet1.getCell(0, i).getContents();
                String value = sheet1.getCell(1, i).getContents();
                // If a key appears twice in column 0, the later row's value wins, because each put
                // overwrites the earlier one.
                strMap.put(key, value);
            }
            String content1 = sheet1.getCell(0, 0).getContents();
            System.out.println(content1);

            chineseBook.close();

            //创建表格
            File fileNew = new File(parentPath + "/Export/strings-new.xls");
            /* 创建Excel工作簿 */
            book = Workbook.createWorkbook(fileNew);
            /* 创建sheet */
            WritableSheet sheetNew = book.createSheet(context.getString(R.string.chartdata), 0);

            // Output row i keeps row i of strings.xls, so the new sheet has the same rows in the
            // same order as the English file. Column 1 holds the value from strings-zh.xls whose
            // key equals that text, or null when no row there matches.
            for (int i = 0; i < strEnglish.size(); i++) {
                String content2 = strEnglish.get(i);
                sheetNew.addCell(new Label(0, i, content2));
                sheetNew.addCell(new Label(1, i, strMap.get(content2)));
            }

            // The added cells reach strings-new.xls only through write. The close in finally runs
            // after it, and it also runs after a failure part way through.
            book.write();
        } catch (Exception e) {
            // Every failure ends here, including a missing strings.xls or strings-zh.xls, an
            // unreadable workbook, or a write error. The method returns normally, so the caller
            // gets no signal that nothing was produced.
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
}
