/*
 * Shows a stopped logger's recorded readings as a paged list and exports all of them to a PDF or
 * Excel file. The readings are the host DataChartActivityNew's dataDetails list; getListData turns
 * 20-entry pages of it into DataDetailDto rows and marks each reading as inside, above or below
 * the configured alarm limits. The first page's adapter is built through a PREPARE_DATA_OK
 * message, and later pages only notify it. The export button stores the target file and chart
 * image in fields and then starts a background thread, which reports success or failure back to
 * myHandler so it can close the progress dialog.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.main.activity.BlePrintActivityNew1;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.GravityEnum;

public class DataFragmentNew extends BaseFragment {
    private Button btn_print;
    private XListView lv_logger_data;
    private LoggerDataAdapter loggerDataAdapter;
    private LoggerStopData loggerStopData;
    /**
     * Rows bound to the adapter; cleared when page 0 loads and appended one page at a time, so the
     * adapter sees new rows only after notifyDataSetChanged.
     */
    private List<DataDetailDto> dataDtoList = new ArrayList<>();
    private Button btn_export;
    private TextView tv_humidity;

    /**
     * Both export threads, PDF and Excel, send these two codes.
     */
    private final static int EXPORT_PDF_OK = 100;
    private final static int EXPORT_PDF_FAIL = 103;
    private final static int PREPARE_DATA_OK = 200;

    /**
     * mPath, fileName, file and image are set by the export click just before a thread starts, and
     * the thread reads file and image when it runs.
     */
    private String mPath;
    private String fileName;
    private ProgressDialog waitDialog;
    private File file;
    //获取图表
    private File image;


    /**
     * Page n covers indexes n*20 through n*20+19 of dataList; for example, page 2 covers 40..59.
     */
    private static final int pageSize = 20;
    /**
     * Same list object as the host activity's dataDetails; exports use all of it, not only the
     * rows loaded so far.
     */
    private List<DataDetail> dataList;
    /**
     * Index of the most recently loaded page; onLoadMore increments it before loading, and
     * onRefresh resets it to 0.
     */
    private int page=0;

    /**
     * @param loggerStopData 停止后的报告
     */
    public static DataFragmentNew getInstance(LoggerStopData loggerStopData) {
        // The report travels in the arguments bundle under "loggerStopData", which onCreate reads
        // back; a fragment built with the plain constructor has no arguments, and onCreate would
        // fail on null.
        DataFragmentNew df = new DataFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        df.setArguments(bundle);
        return df;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_logger_data_new, null);

        tv_humidity = (TextView) view.findViewById(R.id.tv_humidity);
        // The humidity column is shown only for devices with more than one probe; getListData uses
        // the same test to decide whether to compute humidity status.
        if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),
                loggerStopData.getProbeType()) > 1) {
            tv_humidity.setVisibility(View.VISIBLE);
        } else {
            tv_humidity.setVisibility(View.GONE);
        }
        lv_logger_data = (XListView) view.findViewById(R.id.lv_logger_data);
        btn_export = (Button) view.findViewById(R.id.btn_export);

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loggers of type "0xE001" go straight to PDF export with no format choice; every
                // other type picks a format from a dialog.
                if (loggerStopData.getLoggerType().equals("0xE001")) {
                    File file2 = DataFragmentNew.this.getActivity().getApplicationContext().getExternalFilesDir(null);
                    // getExternalFilesDir returns null when shared storage is unavailable, and
                    // then the click does nothing.
                    if (file2 != null) {
                        // Exports go to <external files>/Export/<logger serial>; mkdirs also
                        // creates any missing parent folders.
                        mPath = file2.getPath() + "/Export" + "/" + loggerStopData.getLoggerSerial();
                        File dir = new File(mPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                        // The file name is the logger name plus the current time, so repeated
                        // exports do not overwrite each other.
                        fileName = loggerStopData.getLoggerName() + "_" + time;
                        // The chart image path is read from the shared preference "chart_path" and
                        // passed to the exporter along with the readings.
                        image = new File(getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("chart_path", ""));
                        // The dialog opens before the thread starts and is closed by myHandler on
                        // EXPORT_PDF_OK or EXPORT_PDF_FAIL.
                        waitDialog = new ProgressDialog(getActivity());
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();
                        file = new File(dir, fileName + ".pdf");
                        new ExportPDFThread().start();
                    }
                } else {
                    new MaterialDialog.Builder(DataFragmentNew.this.getActivity())
                            .title(R.string.dialog_export_type)
                            .titleGravity(GravityEnum.CENTER).items(R.array.select_export_type)
                            .itemsGravity(GravityEnum.CENTER)
                            .itemsColorRes(R.color.colorPrimary)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(
                                        MaterialDialog dialog, View view,
                                        int which, CharSequence text) {
                                    File file2 = DataFragmentNew.this.getActivity().getApplicationContext().getExternalFilesDir(null);
                                    if (file2 != null) {
                                        mPath = file2.getPath() + "/Export" + "/" + loggerStopData.getLoggerSerial();
                                        File dir = new File(mPath);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                                        fileName = loggerStopData.getLoggerName() + "_" + time;
                                        image = new File(getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("chart_path", ""));
                                        // Item 0 of select_export_type means Excel (.xls) and item
                                        // 1 means PDF, so the order of that array must match these
                                        // indexes; any other index only creates the folder.
                                        if (which == 0) {
                                            waitDialog = new ProgressDialog(getActivity());
                                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                            waitDialog.show();
                                            file = new File(dir, fileName + ".xls");
                                            new ExportExcelThread().start();
                                        } else if (which == 1) {
                                            waitDialog = new ProgressDialog(getActivity());
                                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                            waitDialog.show();
                                            file = new File(dir, fileName + ".pdf");
                                            new ExportPDFThread().start();
                                        }
                                    }
                                }
                            }).show();
                }
            }
        });
        btn_print = (Button) view.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The print screen receives the same report object, under the same key.
                params.put("loggerStopData", loggerStopData);
                IntentUtil.startActivity(mContext, BlePrintActivityNew1.class, params);
            }
        });
        // Pull-to-refresh is off; load-more starts on, and getListData turns it off once a page
        // runs past the end of dataList.
        lv_logger_data.setPullRefreshEnable(false);
        lv_logger_data.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getListData();
            }

            @Override
            public void onLoadMore() {
                page+=1;
                getListData();
            }
        });
        lv_logger_data.setDrawSelectorOnTop(true);
        lv_logger_data.setPullLoadEnable(true);
        lv_logger_data.setHeaderDividersEnabled(false);
        lv_logger_data.setFooterDividersEnabled(false);
        lv_logger_data.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        lv_logger_data.setVerticalScrollBarEnabled(false);
        // The host must be DataChartActivityNew, or this cast throws ClassCastException.
        dataList = ((DataChartActivityNew)this.getActivity()).dataDetails;

        if (loggerStopData.getLoggerType().equals("0xE001")) {
            // Printing is not offered for "0xE001" loggers.
            btn_print.setVisibility(View.GONE);
        }
        page = 0;
        // Clearing the adapter makes getListData post PREPARE_DATA_OK, so a recreated view gets a
        // new adapter instead of reusing one bound to the old list view.
        loggerDataAdapter = null;
        getListData();
        return view;
    }

    /**
     * 获取数据
     */
    private void getListData(){
        //1,获取数量  2，定义集合 3，根据集合显示出来数据4，获取已有的数据，再次加集合5，设置更新
        if(page==0){
            // Without this clear, a refresh would add page 0's rows a second time.
            dataDtoList.clear();
        }
        // With 45 readings, page 1 adds indexes 20..39; page 2 adds 40..44, then reaches 45,
        // breaks and turns off load-more. With exactly 40 readings, page 1 never reaches the
        // break, so load-more stays on until the next page adds nothing.
        for(int i=page* pageSize;i<(page+1)* pageSize;i++){
            if(i>=dataList.size()){
                //没有更多数据，关闭加载更多
                lv_logger_data.setPullLoadEnable(false);
                break;
            }
            DataDetail data = dataList.get(i);
            DataDetailDto dto = new DataDetailDto(data);
            double temperature = data.getTemperature();
            double humidity = data.getHumidity();
            // The report's alarm type is compared with the localized "no alarm" string; when they
            // match, every row gets status 0 for both temperature and humidity.
            if (!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))) {
                double low1TempAlarm;
                double high1TempAlarm;
                double low1HumAlarm;
                double high1HumAlarm;
                String low1Limit = loggerStopData.getLow1TempLimit();
                String high1Limit = loggerStopData.getHigh1TempLimit();
                // A limit containing "--" is treated as unset and replaced by a wide bound. The
                // protocol version is parsed as a decimal number and compared with 0x17 (23): "23"
                // gives -400 and "17" gives -300. A version that is not a number makes parseInt
                // throw.
                if (low1Limit.contains("--")) {
                    if(!TextUtils.isEmpty(loggerStopData.getProtocolVersion())) {
                        if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 0x17) {
                            low1TempAlarm = -400;
                        } else {
                            low1TempAlarm = -300;
                        }
                    } else {
                        low1TempAlarm = -300;
                    }
                } else {
                    // A limit that is set is converted from its text using the report's
                    // temperature unit.
                    low1TempAlarm = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                            low1Limit, loggerStopData.getUnit());
                }
                // The same rule applies to the high limit, with bounds of +400 or +300.
                if (high1Limit.contains("--")) {
                    if(!TextUtils.isEmpty(loggerStopData.getProtocolVersion())) {
                        if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 0x17) {
                            high1TempAlarm = 400;
                        } else {
                            high1TempAlarm = 300;
                        }
                    } else {
                        high1TempAlarm = 300;
                    }
                } else {
                    high1TempAlarm = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                            high1Limit, loggerStopData.getUnit());
                }

                // The comparisons are strict, so a reading exactly on a limit gets status 0; the
                // low limit is checked first, giving 2 below it and 1 above the high limit.
                if (temperature < low1TempAlarm) {
                    dto.setStatus(2);
                } else if (temperature > high1TempAlarm) {
                    dto.setStatus(1);
                } else {
                    dto.setStatus(0);
                }
                // Humidity status is set only for devices with more than one probe; otherwise it
                // keeps whatever value the DataDetailDto constructor set.
                if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),
                        loggerStopData.getProbeType()) > 1) {
                    String low1Hum = loggerStopData.getLow1HumLimit();
                    String high1Hum = loggerStopData.getHigh1HumLimit();
                    // An unset humidity limit becomes ±400 whatever the protocol version, and
                    // limits that are set are parsed with the "%RH" unit.
                    if (low1Hum.contains("--")) {
                        low1HumAlarm = -400;
                    } else {
                        low1HumAlarm = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                                low1Hum, "%RH");
                    }
                    if (high1Hum.contains("--")) {
                        high1HumAlarm = 400;
                    } else {
                        high1HumAlarm = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                                high1Hum, "%RH");
                    }
                    if (humidity < low1HumAlarm) {
                        dto.setHumStatus(2);
                    } else if (humidity > high1HumAlarm) {
                        dto.setHumStatus(1);
                    } else {
                        dto.setHumStatus(0);
                    }
                }
            } else {
                dto.setStatus(0);
                dto.setHumStatus(0);
            }
            dataDtoList.add(dto);
        }
        // The first load creates the adapter through myHandler; later loads only notify the
        // existing adapter and stop the list's loading indicators.
        if (loggerDataAdapter != null) {
            loggerDataAdapter.notifyDataSetChanged();
            lv_logger_data.stopRefresh();
            lv_logger_data.stopLoadMore();
        } else {
            myHandler.sendEmptyMessage(PREPARE_DATA_OK);
        }

    }

    /**
     * A Handler made with no arguments is bound to the looper of the thread that creates the
     * fragment, so messages from the export threads run their UI work on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_PDF_OK:
                    // The dialog is closed before the activity check, so it does not stay open if
                    // the fragment has been detached during the export.
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_ok,
                            Toast.LENGTH_SHORT).show();
                    // After a successful export the user is taken to the exported-files list.
                    IntentUtil.startActivity(getActivity(), ExportFileListActivity.class);
                    break;
                case PREPARE_DATA_OK:
                    // The adapter gets dataDtoList itself, plus the probe count and humidity-probe
                    // flag, which decide the columns it shows.
                    loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataDtoList,
                            getActivity(), LoggerTypeUtil.getDeviceProbeNum(
                            loggerStopData.getLoggerType(), loggerStopData.getProbeType()),
                            LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()));
                    lv_logger_data.setAdapter(loggerDataAdapter);
                    lv_logger_data.stopRefresh();
                    lv_logger_data.stopLoadMore();
                    break;
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a PDF from the whole reading list, choosing the builder by logger type: "0xD006",
     * "0xE001", or the general one for all other types. The builder's boolean result decides
     * whether EXPORT_PDF_OK or EXPORT_PDF_FAIL is sent.
     */
    public class ExportPDFThread extends Thread {

        @Override
        public void run() {
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(getActivity(), file, loggerStopData,
                    dataList,image);
            if (loggerStopData.getLoggerType().equals("0xD006")) {
                if (exportPDFUtil.createPDFGSP6Pro()) {
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            } else if (loggerStopData.getLoggerType().equals("0xE001")) {
                if (exportPDFUtil.createPDFDR230()) {
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            } else {
                if (exportPDFUtil.createPDF()) {
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            }

        }
    }

    /**
     * Same flow as the PDF export, but with only a "0xD006" variant and a general one. It reuses
     * the EXPORT_PDF_* codes, so success and failure show the same toasts and navigation.
     */
    public class ExportExcelThread extends Thread {

        @Override
        public void run() {
            ExportExcelUtil exportExcelUtil = new ExportExcelUtil(getActivity(), file,
                    loggerStopData, dataList,image);
            if (loggerStopData.getLoggerType().equals("0xD006")) {
                if (exportExcelUtil.createExcelGSP6Pro()) {
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            } else {
                if (exportExcelUtil.createExcel()) {
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            }
        }
    }
}
