/*
 * Builds a PDF report in file from a LoggerStopData summary, plus NFC alarm limits and records, or
 * BLE records with one or two chart images. Constructors chain, so each wider one fills the
 * narrower one's fields first. The public create methods only pick the two flags for the private
 * create. It writes the summary table, then the limit rows and NFC records when their flags and
 * data allow, then the BLE records whenever loggerData was given. It returns true on success and
 * false on any exception.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes an NFC logger's report to a PDF file with iText: the logger's summary, then, by
 * report kind, its alarm limits, its records and the chart image; HeaderEvent puts the header and
 * the page footer on each page.
 */
public class ExportPDFUtil {

    private final Context context;
    private final File file;
    private final LoggerStopData data;
    /**
     * Set only by the NFC constructors; while it stays null, the limits section is left out even
     * when create asks for it.
     */
    private NFCAlarmLimit alarmLimit;
    private boolean haveAlarm;
    /**
     * NFC records, added only by createNfcPDF3 and only when non-null.
     */
    private List<NfcDataDetail> dataList;
    /**
     * The first chart, shared by the NFC and BLE constructors; addImage skips it when it is null
     * or its file does not exist.
     */
    private File chartImage;
    /**
     * Non-null selects the BLE page event and always adds the BLE records table, whatever flags
     * create gets.
     */
    private List<DataDetail> loggerData;
    /**
     * Non-null widens the BLE table to five columns for two probes and adds a second chart after
     * the first.
     */
    private File chartImage2;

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

    /** A BLE logger's report: its records and chart image. */
    public ExportPDFUtil(Context context, File file, LoggerStopData data, List<DataDetail> loggerData, File chartImage) {
        this(context, file, data);
        this.loggerData = loggerData;
        this.chartImage = chartImage;
    }

    /** A DR230's report: its records and the charts of both probes. */
    public ExportPDFUtil(Context context, File file, LoggerStopData data, List<DataDetail> loggerData, File chartImage,
                         File chartImage2) {
        this(context, file, data, loggerData, chartImage);
        this.chartImage2 = chartImage2;
    }

    /** A BLE logger: the summary, the records (time, temperature, humidity) and the chart. */
    public boolean createPDF() {
        // Both flags are false, yet a loggerData report still gets its records and chart from the
        // loggerData branch of create.
        return create(false, false);
    }

    /** A GSP-6 Pro logger: as createPDF. */
    public boolean createPDFGSP6Pro() {
        return create(false, false);
    }

    /** A DR230: the summary, the records of both probes and both charts. */
    public boolean createPDFDR230() {
        return create(false, false);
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
        // This is the only variant that adds the NFC records table and its chart, and only when
        // dataList is non-null.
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
        // On failure, try-with-resources closes the stream before the catch body runs, so the
        // catch can no longer complete the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            BaseFont font = BaseFont.createFont();
            // The creation stamp uses this device's zone and locale and goes to the page event,
            // not into the body.
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // When loggerData is null the NFC event is chosen, even if dataList is null too.
            writer.setPageEvent(loggerData != null
                    ? new HeaderEvent(context, font, file.getName(), loggerData, data, createTime)
                    : new HeaderEvent(context, font, file.getName(), dataList, data, createTime, "nfc"));
            document.open();
            // Assigned after document.open and before any content is added; the field is static,
            // so it holds the template of the latest report.
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(30, 16);
            document.add(new Paragraph("Logger report " + data.getLoggerSerial()));
            PdfPTable summary = new PdfPTable(2);
            addRow(summary, "Serial", data.getLoggerSerial());
            addRow(summary, "Type", data.getLoggerType());
            addRow(summary, "Firmware", data.getFirmwareVersion());
            addRow(summary, "Start time", data.getStartTime());
            addRow(summary, "Logging interval", data.getLoggerInterval());
            addRow(summary, "Records", String.valueOf(data.getSamplingCount()));
            // The value and unit are joined with no space: a max of 25.5 with unit ℃ prints
            // "25.5℃".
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
                // getLimitNum caps the printed rows: 3 prints T0 to T2, and a count above six
                // still stops at six. A null cell becomes empty text.
                for (int i = 0; i < Math.min(alarmLimit.getLimitNum(), rows.length); i++) {
                    for (String cell : rows[i]) limits.addCell(cell == null ? "" : cell);
                }
                // Pads a partly filled last row; since each row here adds exactly three cells, it
                // adds nothing.
                limits.completeRow();
                document.add(limits);
            }
            if (withRecords && dataList != null) {
                PdfPTable records = new PdfPTable(4);
                // The four header cells fill the first row, so each record afterwards fills
                // exactly one row.
                for (String head : new String[]{"Time", "Max", "Min", "Avg"}) records.addCell(head);
                for (NfcDataDetail detail : dataList) {
                    // Values go in through String.valueOf, with no unit and no date formatting.
                    records.addCell(String.valueOf(detail.getLogTime()));
                    records.addCell(String.valueOf(detail.getMaxTemperature()));
                    records.addCell(String.valueOf(detail.getMinTemperature()));
                    records.addCell(String.valueOf(detail.getAvgTemperature()));
                }
                document.add(records);
                addImage(document, chartImage);
            }
            if (loggerData != null) {
                // The column count must equal the cells added per record, 3 or 5, or the rows
                // would shift.
                PdfPTable records = new PdfPTable(chartImage2 != null ? 5 : 3);
                String[] heads = chartImage2 != null ? new String[]{"Time", "Temp 1", "Hum 1", "Temp 2", "Hum 2"}
                        : new String[]{"Time", "Temp", "Hum"};
                for (String head : heads) records.addCell(head);
                for (DataDetail detail : loggerData) {
                    records.addCell(String.valueOf(detail.getLogTime()));
                    records.addCell(String.valueOf(detail.getTemperature()));
                    records.addCell(String.valueOf(detail.getHumidity()));
                    if (chartImage2 != null) {
                        records.addCell(String.valueOf(detail.getTemperature2()));
                        records.addCell(String.valueOf(detail.getHumidity2()));
                    }
                }
                document.add(records);
                addImage(document, chartImage);
                // addImage skips a null file, so a single-probe report gets one chart.
                addImage(document, chartImage2);
            }
            document.close();
            return true;
        } catch (Exception e) {
            // Closing still tries to write through the writer to the closed stream; any failure is
            // swallowed and false is returned.
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (Exception ignored) {
                    // the stream is already closed; the report is not written
                }
            }
            return false;
        }
    }

    /**
     * Scales to the page width less 72 points, the default 36-point margins on each side, and at
     * most 300 points high. On A4 that gives a width of at most 523.
     */
    private static void addImage(Document document, File chart) throws Exception {
        if (chart != null && chart.exists()) {
            Image image = Image.getInstance(chart.getPath());
            image.scaleToFit(document.getPageSize().getWidth() - 72, 300);
            document.add(image);
        }
    }

    /**
     * A null value becomes "", so every row still has two cells and the table stays aligned.
     */
    private static void addRow(PdfPTable table, String name, String value) {
        table.addCell(name);
        table.addCell(value == null ? "" : value);
    }
}
