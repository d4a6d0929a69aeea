package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Writes an NFC logger's report to a PDF file with iText: the logger's summary, then, by
 * report kind, its alarm limits, its records and the chart image.
 */
public class ExportPDFUtil {

    private final Context context;
    private final File file;
    private final LoggerStopData data;
    private NFCAlarmLimit alarmLimit;
    private boolean haveAlarm;
    private List<NfcDataDetail> dataList;
    private File chartImage;

    public ExportPDFUtil(Context context, File file, LoggerStopData data) {
        this.context = context;
        this.file = file;
        this.data = data;
    }

    public ExportPDFUtil(Context context, File file, LoggerStopData data, NFCAlarmLimit alarmLimit, boolean haveAlarm) {
        this(context, file, data);
        this.alarmLimit = alarmLimit;
        this.haveAlarm = haveAlarm;
    }

    public ExportPDFUtil(Context context, File file, LoggerStopData data, NFCAlarmLimit alarmLimit, boolean haveAlarm,
                         List<NfcDataDetail> dataList, File chartImage) {
        this(context, file, data, alarmLimit, haveAlarm);
        this.dataList = dataList;
        this.chartImage = chartImage;
    }

    /** Loggers of protocol below 0x20: the summary. */
    public boolean createNfcPDF() {
        return create(false, false);
    }

    /** Protocol 0x20 and up: the summary and the alarm limits. */
    public boolean createNfcPDF2() {
        return create(true, false);
    }

    /** Type 0xC221: the summary, the alarm limits, the records and the chart. */
    public boolean createNfcPDF3() {
        return create(true, true);
    }

    public boolean createNfcPDFRC17N() {
        return create(false, false);
    }

    public boolean createNfcPDFRC19N() {
        return create(false, false);
    }

    private boolean create(boolean withLimits, boolean withRecords) {
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph("Logger report " + data.getLoggerSerial()));
            PdfPTable summary = new PdfPTable(2);
            addRow(summary, "Serial", data.getLoggerSerial());
            addRow(summary, "Type", data.getLoggerType());
            addRow(summary, "Firmware", data.getFirmwareVersion());
            addRow(summary, "Start time", data.getStartTime());
            addRow(summary, "Logging interval", data.getLoggerInterval());
            addRow(summary, "Records", String.valueOf(data.getSamplingCount()));
            addRow(summary, "Max", data.getMaxTemp() + data.getUnit());
            addRow(summary, "Min", data.getMinTemp() + data.getUnit());
            addRow(summary, "Trip", data.getTripInformation());
            document.add(summary);
            if (withLimits && alarmLimit != null) {
                document.add(new Paragraph(haveAlarm ? "Alarm: yes" : "Alarm: no"));
                PdfPTable limits = new PdfPTable(3);
                String[][] rows = {
                        {alarmLimit.getT0TempLimitName(), alarmLimit.getT0TempLimit(), String.valueOf(alarmLimit.getT0StatusCount())},
                        {alarmLimit.getT1TempLimitName(), alarmLimit.getT1TempLimit(), String.valueOf(alarmLimit.getT1StatusCount())},
                        {alarmLimit.getT2TempLimitName(), alarmLimit.getT2TempLimit(), String.valueOf(alarmLimit.getT2StatusCount())},
                        {alarmLimit.getT3TempLimitName(), alarmLimit.getT3TempLimit(), String.valueOf(alarmLimit.getT3StatusCount())},
                        {alarmLimit.getT4TempLimitName(), alarmLimit.getT4TempLimit(), String.valueOf(alarmLimit.getT4StatusCount())},
                        {alarmLimit.getT5TempLimitName(), alarmLimit.getT5TempLimit(), String.valueOf(alarmLimit.getT5StatusCount())}};
                for (int i = 0; i < Math.min(alarmLimit.getLimitNum(), rows.length); i++) {
                    for (String cell : rows[i]) limits.addCell(cell == null ? "" : cell);
                }
                limits.completeRow();
                document.add(limits);
            }
            if (withRecords && dataList != null) {
                PdfPTable records = new PdfPTable(4);
                for (String head : new String[]{"Time", "Max", "Min", "Avg"}) records.addCell(head);
                for (NfcDataDetail detail : dataList) {
                    records.addCell(String.valueOf(detail.getLogTime()));
                    records.addCell(String.valueOf(detail.getMaxTemperature()));
                    records.addCell(String.valueOf(detail.getMinTemperature()));
                    records.addCell(String.valueOf(detail.getAvgTemperature()));
                }
                document.add(records);
                if (chartImage != null && chartImage.exists()) {
                    Image image = Image.getInstance(chartImage.getPath());
                    image.scaleToFit(document.getPageSize().getWidth() - 72, 300);
                    document.add(image);
                }
            }
            document.close();
            return true;
        } catch (Exception e) {
            if (document.isOpen()) document.close();
            return false;
        }
    }

    private static void addRow(PdfPTable table, String name, String value) {
        table.addCell(name);
        table.addCell(value == null ? "" : value);
    }
}
