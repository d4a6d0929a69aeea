package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.model.NfcFmshBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

// Exports data to Excel workbooks.
public class ExportExcelUtil {
    private File file;
    /**
     * All fonts and formats start null and are public; nothing here creates them, so each must be
     * assigned before use.
     */
    public WritableFont arial18fontCenter = null;// 字体
    public WritableCellFormat arial18formatCenter = null;

    public WritableFont arial16fontRight = null;// 字体
    public WritableCellFormat arial16formatRight = null;
    public WritableFont arial16fontLeft = null;// 字体
    public WritableCellFormat arial16formatLeft = null;

    public WritableFont arial14fontLeft = null;// 字体
    public WritableCellFormat arial14formatLeft = null;
    public WritableFont arial14fontLeftMark = null;// 字体
    public WritableCellFormat arial14formatLeftMark = null;

    public WritableFont arial12fontCenterBlod = null;// 字体
    public WritableCellFormat arial12formatCenterBlod = null;
    public WritableFont arial12fontCenter = null;
    public WritableCellFormat arial12formatCenter = null;
    public WritableFont arial12fontCenterRed = null;
    public WritableCellFormat arial12formatCenterRed = null;
    public WritableFont arial12fontCenterBlue = null;
    public WritableCellFormat arial12formatCenterBlue = null;
    public WritableFont arial12fontCenterMark = null;
    public WritableCellFormat arial12formatCenterMark = null;
    public WritableFont arial12fontCenterGray = null;
    public WritableCellFormat arial12formatCenterGray = null;

    public WritableFont arial12fontLeft = null;// 字体
    public WritableCellFormat arial12formatLeft = null;
    public WritableFont arial12fontLeftRed = null;
    public WritableCellFormat arial12formatLeftRed = null;
    public WritableFont arial12fontLeftBlue = null;
    public WritableCellFormat arial12formatLeftBlue = null;

    private Context context;
    /**
     * Defaults to an empty list; constructors that take no dataList leave it empty, while passing
     * null replaces it with null.
     */
    private List<TempData> dataList = new ArrayList<>();
    private List<DataDetail> logDataList;
    /**
     * Same default as dataList; only the Fmsh constructor replaces it, with the list as given.
     */
    private List<NfcFmshBean.NfcFmshData> nfcFmshDataList = new ArrayList<>();
    private List<NfcDataDetail> nfcDataList;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    private File image;
    private NfcFmshBean nfcFmshBean;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private String limit;
    private String value;

    //Logger Export
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        // Lists and files are stored by reference, not copied, so later changes by the caller show
        // up in this object.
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
     * Only the file and dataList are set; every other source stays null.
     */
    public ExportExcelUtil(Context context, File file, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.dataList = dataList;
    }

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
     * Only the stop data is set; logDataList, nfcDataList and image stay null.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    //Nfc stop
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit
            nfcAlarmLimit) {
        // Like the stop-data constructor plus the alarm limits; no list or image is set.
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

    //Nfc read
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit
            nfcAlarmLimit, List<NfcDataDetail> nfcDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.nfcDataList = nfcDataList;
        this.image = image;
    }

    // Rethrows any throwable unchanged, bypassing checked-exception declarations.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // Callers let T infer as RuntimeException, and the return type lets them write "throw
        // sneakyThrow(e)" even though this never returns.
        throw (T) thrown;
    }
}
