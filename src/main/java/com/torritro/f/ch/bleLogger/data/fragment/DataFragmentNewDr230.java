/*
 * Shows the readings held by the hosting chart activity as a paged list, and exports them to PDF
 * or Excel on a background thread. Each row is marked as below, above or within the configured
 * alarm limits for temperature and humidity on two channels. getInstance stores the stop record in
 * the arguments, onCreate reads it back, and onCreateView wires the buttons and list, takes the
 * readings from DataChartActivityNew and loads the first page. The export threads read the file,
 * image and stop-record fields set by the button handlers, then report through the shared handler,
 * which dismisses the progress dialog and shows a toast.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapterDr230;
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

public class DataFragmentNewDr230 extends BaseFragment {

    /**
     * Message codes for myHandler; the Excel thread also reports with the two EXPORT_PDF codes, so
     * they mean export succeeded or failed in general.
     */
    private static final int EXPORT_PDF_OK = 100;
    private static final int EXPORT_PDF_FAIL = 103;
    private static final int PREPARE_DATA_OK = 200;

    /**
     * Rows added per page: page n covers reading indices 20n through 20n+19.
     */
    private static final int pageSize = 20;

    private XListView lv_logger_data;
    private LoggerDataAdapterDr230 loggerDataAdapter;
    /**
     * Rows the adapter displays; it is cleared when page is 0 and grows with each load-more.
     */
    private List<DataDetailDto> dataDtoList = new ArrayList<>();
    /**
     * Holds the activity's reading list by reference, so every page and both exporters read the
     * same list.
     */
    private List<DataDetail> dataList;

    /**
     * Zero-based index of the most recently loaded page.
     */
    private int page = 0;

    private Button btn_export;
    private Button btn_print;
    private ProgressDialog waitDialog;

    /**
     * The export fields below are set on the UI thread just before an export thread starts, and
     * that thread then reads them.
     */
    private File file;
    private File image;
    private File image2;
    private String mPath;
    private String fileName;
    private LoggerStopData loggerStopData;

    /**
     * A Handler built without a Looper binds to the thread constructing the fragment, which lets
     * the export threads pass results back for UI work.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PREPARE_DATA_OK:
                    // The adapter gets dataDtoList itself, so rows appended later appear after
                    // notifyDataSetChanged; probe count and humidity display come from logger and
                    // probe type.
                    loggerDataAdapter = new LoggerDataAdapterDr230(loggerStopData.getUnit(), dataDtoList,
                            getActivity(), LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()),
                            LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()));
                    lv_logger_data.setAdapter(loggerDataAdapter);
                    lv_logger_data.stopRefresh();
                    lv_logger_data.stopLoadMore();
                    break;
                case EXPORT_PDF_OK:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // The fragment may be detached by the time an export finishes; the dialog is
                    // dismissed first, and the toast and navigation are skipped.
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // A successful export opens the list of exported files.
                    IntentUtil.startActivity(getActivity(), ExportFileListActivity.class);
                    break;
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Factory that stores the record under the key onCreate reads, so the record must be
     * Serializable and this path must be used to create the fragment.
     */
    public static DataFragmentNewDr230 getInstance(LoggerStopData loggerStopData) {
        DataFragmentNewDr230 dataFragment = new DataFragmentNewDr230();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData",loggerStopData);
        dataFragment.setArguments(bundle);
        return dataFragment;
    }

    /**
     * Converts the current page of raw readings into status-marked rows. Example with 45 readings
     * and page 2: i runs from 40, rows 40 to 44 are added, and at i = 45 load-more is disabled and
     * the loop stops. With exactly 40 readings, page 1 fills fully and load-more stays on; the
     * next load adds nothing and only then disables it.
     */
    private void getListData() {
        if (page == 0){
            dataDtoList.clear();
        }
        DataDetailDto detail;
        for (int i = pageSize * page; i < pageSize * (page +1) ; i++) {
            if (i >= dataList.size()) {
                lv_logger_data.setPullLoadEnable(false);
                // 没有更多数据
                break;
            }
            DataDetail dataDetail = dataList.get(i);
            detail = new DataDetailDto(dataDetail);
            detail.setPause(dataDetail.getPause());

            // Status codes are 2 when below the low limit, 1 when above the high limit and 0
            // otherwise; the comparisons are strict, so a value equal to a limit counts as within
            // range.
            double temperature = dataDetail.getTemperature();
            double humidity = dataDetail.getHumidity();
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            // The limit strings are parsed with the record's temperature unit on every row, even
            // though they are the same for all rows.
            double lowTempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
            double highTempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
            if(temperature < lowTempLimit) {
                detail.setStatus(2);
            }else if(temperature > highTempLimit) {
                detail.setStatus(1);
            } else {
                detail.setStatus(0);
            }

            String low1HumLimit = loggerStopData.getLow1HumLimit();
            String high1HumLimit = loggerStopData.getHigh1HumLimit();
            // Humidity limits are parsed with the fixed "%RH" unit rather than the temperature
            // unit.
            double lowHumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
            double highHumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH");
            if(humidity < lowHumLimit) {
                detail.setHumStatus(2);
            }else if(humidity > highHumLimit) {
                detail.setHumStatus(1);
            } else {
                detail.setHumStatus(0);
            }

            // The second channel applies the same three-way rule against its own channel-2 limits.
            double temperature2 = dataDetail.getTemperature2();
            double humidity2 = dataDetail.getHumidity2();
            String ch2TempLowerLimit = loggerStopData.getCh2TempLowerLimit();
            String ch2TempUpperLimit = loggerStopData.getCh2TempUpperLimit();
            double lowTempLimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(ch2TempLowerLimit, loggerStopData.getUnit());
            double highTempLimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(ch2TempUpperLimit, loggerStopData.getUnit());
            if(temperature2 < lowTempLimit2) {
                detail.setStatus2(2);
            }else if(temperature2 > highTempLimit2) {
                detail.setStatus2(1);
            } else {
                detail.setStatus2(0);
            }

            String ch2HumLowerLimit = loggerStopData.getCh2HumLowerLimit();
            String ch2HumUpperLimit = loggerStopData.getCh2HumUpperLimit();
            double lowHumLimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(ch2HumLowerLimit, "%RH");
            double highHumLimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(ch2HumUpperLimit, "%RH");
            if(humidity2 < lowHumLimit2) {
                detail.setHumStatus2(2);
            }else if(humidity2 > highHumLimit2) {
                detail.setHumStatus2(1);
            } else {
                detail.setHumStatus2(0);
            }

            dataDtoList.add(detail);
        }
        // Once an adapter exists it only needs a refresh; on the first load the handler builds it
        // instead, after onCreateView has returned.
        if(loggerDataAdapter != null) {
            loggerDataAdapter.notifyDataSetChanged();
            lv_logger_data.stopRefresh();
            lv_logger_data.stopLoadMore();
        } else {
            myHandler.sendEmptyMessage(PREPARE_DATA_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only through getInstance, so this line relies on that factory having
        // been used.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_data_new_dr230, null);
        lv_logger_data = (XListView) view.findViewById(R.id.lv_logger_data);
        View tvHumidity = view.findViewById(R.id.tv_humidity);
        // The humidity column header is always shown for this layout.
        tvHumidity.setVisibility(View.VISIBLE);

        btn_export = (Button) view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loggers of type "0xE001" export straight to PDF with no format choice; every
                // other type gets the selection dialog.
                if(loggerStopData.getLoggerType().equals("0xE001")) {
                    // getExternalFilesDir can return null when storage is unavailable; in that
                    // case the click does nothing.
                    File root = getActivity().getApplicationContext().getExternalFilesDir(null);
                    if (root != null) {

                        // Exports are grouped in one folder per logger serial.
                        mPath = root.getPath() + "/Export/" + loggerStopData.getLoggerSerial();

                        // 创建文件夹
                        File pathDir = new File(mPath);
                        if (!pathDir.exists()) {
                            pathDir.mkdirs();
                        }
                        //生成文件名
                        String currentDate = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                        fileName = loggerStopData.getLoggerName() + "_" + currentDate;

                        // 获取表格图片
                        SharedPreferences preferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                        // The chart image path is read from the app's preferences under
                        // "chart_path".
                        String chartPath = preferences.getString("chart_path", "");
                        image = new File(chartPath);
                        // Only probe type 5 loads a second chart image; otherwise image2 keeps
                        // whatever value it already had.
                        if(loggerStopData.getProbeType() ==5){
                            String chartPath2 = preferences.getString("chart_path2", "");
                            image2 = new File(chartPath2);
                        }

                        // The dialog is shown before the thread starts, so the handler's dismiss
                        // always finds it in place.
                        waitDialog = new ProgressDialog(getActivity());
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();

                        file = new File(pathDir, fileName + ".pdf");

                        ExportPDFThread exportThread = new ExportPDFThread();
                        exportThread.start();
                    }
                }
                else {
                    // 选择导出
                    new MaterialDialog.Builder(getActivity()).title(R.string.dialog_export_type)
                            .titleGravity(GravityEnum.CENTER).items(R.array.select_export_type)
                            .itemsGravity(GravityEnum.CENTER).itemsColorRes(R.color.colorPrimary)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                    // Repeats the folder, file-name and image setup of the direct
                                    // PDF path before branching on the chosen format.
                                    File root = getActivity().getApplicationContext().getExternalFilesDir(null);
                                    if (root != null) {

                                        mPath = root.getPath() + "/Export/" + loggerStopData.getLoggerSerial();

                                        // 创建文件夹
                                        File pathDir = new File(mPath);
                                        if (!pathDir.exists()) {
                                            pathDir.mkdirs();
                                        }
                                        //生成文件名
                                        String currentDate = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                                        fileName = loggerStopData.getLoggerName() + "_" + currentDate;

                                        // 获取表格图片
                                        SharedPreferences preferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                        String chartPath = preferences.getString("chart_path", "");
                                        image = new File(chartPath);
                                        if (loggerStopData.getProbeType() == 5) {
                                            String chartPath2 = preferences.getString("chart_path2", "");
                                            image2 = new File(chartPath2);
                                        }

                                        // Position 0 writes an .xls file and 1 writes a .pdf,
                                        // following the order of select_export_type; any other
                                        // position does nothing.
                                        switch (position) {
                                            case 0:
                                                waitDialog = new ProgressDialog(getActivity());
                                                waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                                waitDialog.show();
                                                file = new File(pathDir, fileName + ".xls");
                                                ExportExcelThread exportThread = new ExportExcelThread();
                                                exportThread.start();
                                                break;
                                            case 1:
                                                waitDialog = new ProgressDialog(getActivity());
                                                waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                                waitDialog.show();
                                                file = new File(pathDir, fileName + ".pdf");
                                                ExportPDFThread exportThread2 = new ExportPDFThread();
                                                exportThread2.start();
                                                break;
                                        }
                                    }
                                }
                            }).show();
                }
            }
        });

        //打印按钮
        btn_print = (Button) view.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("loggerStopData", loggerStopData);
                // The print screen receives the stop record through the extras map; mContext comes
                // from BaseFragment.
                IntentUtil.startActivity(mContext, BlePrintActivityNew1.class,map);
            }
        });

        lv_logger_data.setPullRefreshEnable(false);
        // onRefresh restarts at page 0 and rebuilds the rows; onLoadMore advances page before
        // loading the next twenty.
        lv_logger_data.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getListData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getListData();
            }
        });
        lv_logger_data.setDrawSelectorOnTop(true);
        // Load-more starts enabled; getListData turns it off once the readings run out.
        lv_logger_data.setPullLoadEnable(true);
        lv_logger_data.setHeaderDividersEnabled(false);
        lv_logger_data.setFooterDividersEnabled(false);
        // 0 is View.OVER_SCROLL_ALWAYS.
        lv_logger_data.setOverScrollMode(0);
        lv_logger_data.setVerticalScrollBarEnabled(false);

        // The cast requires the host to be DataChartActivityNew; its dataDetails must be filled
        // before this view is created.
        dataList = ((DataChartActivityNew)getActivity()).dataDetails;
        page = 0;
        // Clearing the adapter makes a recreated view get a fresh adapter, bound to the new list
        // view through the handler.
        loggerDataAdapter = null;
        getListData();

        return view;
    }

    /**
     * Writes the PDF from the whole reading list, not only the pages loaded so far, then posts the
     * result code to myHandler.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(getActivity(), file, loggerStopData,
                    dataList, image,image2);
            // The DR230-specific PDF layout is used on both paths that start this thread.
            boolean success = exportPDFUtil.createPDFDR230();
            if (success) {
                myHandler.sendEmptyMessage(DataFragmentNewDr230.EXPORT_PDF_OK);
            } else {
                myHandler.sendEmptyMessage(DataFragmentNewDr230.EXPORT_PDF_FAIL);
            }
        }
    }

    /**
     * The Excel export gets only the first chart image; logger type "0xD006" uses its own sheet
     * builder, and the outcome is posted with the shared codes.
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {
            ExportExcelUtil exportUtil = new ExportExcelUtil(getActivity(), file, loggerStopData, dataList, image);
            boolean success;
            if(loggerStopData.getLoggerType().equals("0xD006")) {
                success = exportUtil.createExcelGSP6Pro();
            }else {
                success = exportUtil.createExcel();
            }
            if (success) {
                myHandler.sendEmptyMessage(DataFragmentNewDr230.EXPORT_PDF_OK);
            } else {
                myHandler.sendEmptyMessage(DataFragmentNewDr230.EXPORT_PDF_FAIL);
            }
        }
    }
}
