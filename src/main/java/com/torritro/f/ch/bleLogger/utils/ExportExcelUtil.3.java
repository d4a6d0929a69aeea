package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.TempData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the accumulated temperature records and device details into an Excel workbook file.
 */
public class ExportExcelUtil {

    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private List<TempData> dataList = new ArrayList<>();
    private String limit;
    private String value;

    public boolean createExcelAccumulate() {
        WritableWorkbook writeWorkBook = null;
        format();
        try {
            // Returns false on any failure after the file is created, so the file may be left
            // partial; callers get no exception.
            writeWorkBook = Workbook.createWorkbook(file);
            WritableSheet sheet = writeWorkBook.createSheet(context.getString(R.string.chartdata), 0);
            // Column widths are in characters; the index column is narrower than the date and
            // temperature columns.
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);
            SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_KEY",
                    Context.MODE_PRIVATE);
            String temperature_unit = sharedPreferences.getString("temperature_unit",
                    context.getString(R.string.temperature_unit_c));

            sheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));
            // Heights are in 1/20 point, so 400 gives 20-point rows and 350 gives 17.5-point rows.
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
            // Row 5 stays blank to separate the device summary from the table header in row 6.
            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "日平均气温(" + temperature_unit + ")", arial12formatCenterBlod));
            sheet.setRowView(6, 400);
            // Data starts right below the header; with an empty list only the summary and header
            // are written.
            int rowIndex = 7;
            WritableCellFormat cellFormatCenter = arial12formatCenter;
            for (int i = 0; i < dataList.size(); i++) {
                String time = dataList.get(i).getTime();
                float temperature = dataList.get(i).getTemperature();
                // Index is 1-based: the first record shows 1, not 0.
                sheet.addCell(new Label(0, rowIndex, (i + 1) + "", cellFormatCenter));
                sheet.addCell(new Label(1, rowIndex, time, cellFormatCenter));
                // Written as text, not a number, so a value of 25.5 becomes the cell text "25.5".
                sheet.addCell(new Label(2, rowIndex, temperature + "", cellFormatCenter));
                sheet.setRowView(rowIndex, 350);
                rowIndex++;
            }
            writeWorkBook.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writeWorkBook != null) {
                try {
                    // A close failure is only logged, so the result set above stays true.
                    writeWorkBook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Context context;

    public WritableCellFormat arial12formatCenterBlod;
    public WritableCellFormat arial12formatCenter;

    private File file;

}
