/*
 * Draws a logger's stopped-session readings as two line charts, one per channel, each with
 * temperature on the left axis and humidity on the right, and saves each chart as a PNG. onCreate
 * reads the LoggerStopData argument. onCreateView fills the summary text and starts
 * PrepareDataThread, which takes the host activity's list and posts PREPARE_DATA_OK. The handler
 * then builds both charts and their limit lines, and starts SaveGraphImageThread. That thread
 * posts SAVE_GRAPH_IMAGE a second later, which captures both chart frames to disk and records
 * their paths in shared preferences.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;


/**
 * Fragment holding both charts; every chart and view update runs on the thread that owns mHandler,
 * while the two worker threads only hand over data or post messages.
 */
public class GraphFragmentNewDr230 extends BaseFragment {
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private static final int PREPARE_DATA_OK = 200;
    private static final int SAVE_GRAPH_IMAGE = 100;
    private FrameLayout fl_chart;
    private FrameLayout fl_chart2;
    private LineChart chart;
    private LineChart chart2;
    private Typeface mTf;
    private LoggerStopData loggerStopData;
    private CustomProgressDialog waitDialog;
    /**
     * Replaced wholesale by PrepareDataThread with the activity's list; until then it is empty, so
     * building the lines early would give two empty charts.
     */
    private List<DataDetail> dataList = new ArrayList<>();
    private TextView tv_logger_min, tv_logger_avg, tv_logger_max, tv_logger_mkt;
    private TextView tv_logger_min2, tv_logger_avg2, tv_logger_max2, tv_logger_mkt2;
    private TextView tv_log_point;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so both
     * messages are handled there even though worker threads send them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Data is ready: hide the loading view, then build both charts, which in turn
                // schedules the image save.
                case PREPARE_DATA_OK:
                    removeLoad();
                    initChartView();
                    break;
                case SAVE_GRAPH_IMAGE:
                    // Closes the wait dialog that initChartView opened before starting the save
                    // thread.
                    if (null!=waitDialog&&waitDialog.isShowing())
                    	waitDialog.dismiss();
                    // Both chart paths go into the "APP_DATA_KEY" preferences; an empty string is
                    // written when a save fails, so readers never see a stale path.
                    if (getActivity() == null)
                        break;
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit();
                    // The width check comes first because getBitmap creates a bitmap of the view's
                    // size, and Bitmap.createBitmap throws when width or height is zero, which
                    // happens if the chart has not been laid out yet. The stored path must stay in
                    // step with the folder and file name passed to saveToPath.
                    if (null != chart && chart.getWidth() > 0 && saveToPath(fl_chart, "chart_image", "/Chart")) {
                        editor.putString("chart_path", getActivity().getExternalFilesDir(null).getAbsolutePath()
                                + "/Chart/chart_image.png");
                        editor.commit();
                    } else {
                        editor.putString("chart_path", "");
                        editor.commit();
                    }
                    // Same capture for the second chart frame, under its own file name and
                    // preference key.
                    if (null != chart2 && chart2.getWidth() > 0 && saveToPath(fl_chart2, "chart_image2", "/Chart")) {
                        editor.putString("chart_path2", getActivity().getExternalFilesDir(null).getAbsolutePath()
                                + "/Chart/chart_image2.png");
                        editor.commit();
                    } else {
                        editor.putString("chart_path2", "");
                        editor.commit();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /*
     * 生成所有數據圖表
     */
    private List<LineData> generateAllDataLineList() {
        // Builds two LineData objects, index 0 for chart and index 1 for chart2, each made from one LineDataSet
        // per unbroken run of valid or error points. It always returns exactly two items; with a
        // null or empty dataList both are built from empty set lists. Entry x is the sample index,
        // so points from every run line up on a shared x axis.
        List<LineData> list = new ArrayList<>();
        List<ILineDataSet> sets = new ArrayList<>();
        List<ILineDataSet> sets2 = new ArrayList<>();
        if ((dataList != null) && (0 < dataList.size())) {
            // Each map holds the runs of one series keyed by run number 0, 1, 2 and so on. The
            // matching list collects the run in progress, and the counter is the key it will get.
            Map<Integer, List<Entry>> tempMap = new HashMap<>(), humMap = new HashMap<>();
            Map<Integer, List<Entry>> tempMap2 = new HashMap<>(), humMap2 = new HashMap<>();
            List<Entry> tempList = new ArrayList<>(), humList = new ArrayList<>();
            List<Entry> tempList2 = new ArrayList<>(), humList2 = new ArrayList<>();
            // Example for tempList with error flags 0,0,1,1,0 at indices 0 to 4: the result is
            // tempMap {0:[e0,e1], 1:[NaN@2,NaN@3], 2:[e4]}. A run is closed whenever a point's
            // validity differs from the c() value of the run's last entry, judged by whether that
            // value is NaN.
            int tempLineNum = 0, humLineNum = 0;
            int tempLineNum2 = 0, humLineNum2 = 0;
            for (int i = 0; i < dataList.size(); i++) {
                DataDetail bean = dataList.get(i);
                float tempValue = (float) bean.getTemperature();
                float humValue = (float) bean.getHumidity();
                // An erroring sample is kept as a NaN entry rather than dropped, so the index
                // stays in place and error points group into their own runs.
                if (bean.getErrorProbe1() > 0) {// 错误数据
                    // The current run is closed only if it holds valid points; consecutive errors
                    // keep appending to the same NaN run.
                    if ((tempList.size() > 0) && !Float.isNaN(tempList.get(tempList.size() - 1).getY())) {
                        tempMap.put(tempLineNum, tempList);
                        tempLineNum++;
                        tempList = new ArrayList<>();
                    }
                    // Added after the possible switch, so this entry always starts or extends a
                    // NaN run.
                    tempList.add(new Entry(i, Float.NaN));
                } else {
                    // Mirror case: a valid point closes a NaN run and opens a new valid run.
                    if ((tempList.size() > 0) && Float.isNaN(tempList.get(tempList.size() - 1).getY())) {
                        tempMap.put(tempLineNum, tempList);
                        tempLineNum++;
                        tempList = new ArrayList<>();
                    }
                    tempList.add(new Entry(i, tempValue));
                }
                // The first chart's humidity series is split by the same rules, using the flag
                // tested here.
                if (bean.getErrorProbe1() > 0) {// 错误数据
                    if ((humList.size() > 0) && !Float.isNaN(humList.get(humList.size() - 1).getY())) {
                        humMap.put(humLineNum, humList);
                        humLineNum++;
                        humList = new ArrayList<>();
                    }
                    humList.add(new Entry(i, Float.NaN));
                } else {
                    if ((humList.size() > 0) && Float.isNaN(humList.get(humList.size() - 1).getY())) {
                        humMap.put(humLineNum, humList);
                        humLineNum++;
                        humList = new ArrayList<>();
                    }
                    humList.add(new Entry(i, humValue));
                }

                //双通道
                float tempValue2 = (float) bean.getTemperature2();
                float humValue2 = (float) bean.getHumidity2();
                // For the second channel one flag check drives both the temperature and the
                // humidity series, so their runs always break at the same indices.
                if (bean.getErrorProbe2() > 0) {// 错误数据
                    if ((tempList2.size() > 0) && !Float.isNaN(tempList2.get(tempList2.size() - 1).getY())) {
                        tempMap2.put(tempLineNum2, tempList2);
                        tempLineNum2++;
                        tempList2 = new ArrayList<>();
                    }
                    tempList2.add(new Entry(i, Float.NaN));
                    if ((humList2.size() > 0) && !Float.isNaN(humList2.get(humList2.size() - 1).getY())) {
                        humMap2.put(humLineNum2, humList2);
                        humLineNum2++;
                        humList2 = new ArrayList<>();
                    }
                    humList2.add(new Entry(i, Float.NaN));
                } else {
                    if ((tempList2.size() > 0) && Float.isNaN(tempList2.get(tempList2.size() - 1).getY())) {
                        tempMap2.put(tempLineNum2, tempList2);
                        tempLineNum2++;
                        tempList2 = new ArrayList<>();
                    }
                    tempList2.add(new Entry(i, tempValue2));
                    if ((humList2.size() > 0) && Float.isNaN(humList2.get(humList2.size() - 1).getY())) {
                        humMap2.put(humLineNum2, humList2);
                        humLineNum2++;
                        humList2 = new ArrayList<>();
                    }
                    humList2.add(new Entry(i, humValue2));
                }

                // Runs are stored in a map only when closed, so the run still open at the last
                // sample has to be stored here or it would be lost.
                if (i == dataList.size() - 1) {
                    tempMap.put(tempLineNum, tempList);
                    humMap.put(humLineNum, humList);
                    tempMap2.put(tempLineNum2, tempList2);
                    humMap2.put(humLineNum2, humList2);
                }
            }

            // All temperature runs share one label built from the logger's unit, and all humidity
            // runs share another. The library gets one LineDataSet per run but the same label each time.
            String tempStr = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
            // Temperature runs are placed on the LEFT side and humidity runs on the RIGHT, each
            // with a fixed colour, so both quantities can share a chart with separate scales.
            for (Integer key : tempMap.keySet()) {
                LineDataSet lineDataSet = new LineDataSet(tempMap.get(key), tempStr);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, 0xfffa8072);
                sets.add(lineDataSet);
            }
            String humStr = getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit);
            for (Integer key : humMap.keySet()) {
                LineDataSet lineDataSet = new LineDataSet(humMap.get(key), humStr);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(lineDataSet, 0xff47d247);
                sets.add(lineDataSet);
            }

            // Channel-two sets use the same labels, sides and colours as channel one but go into
            // sets2.
            String tempStr2 = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
            for (Integer key : tempMap2.keySet()) {
                LineDataSet lineDataSet = new LineDataSet(tempMap2.get(key), tempStr2);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, 0xfffa8072);
                sets2.add(lineDataSet);
            }
            String humStr2 = getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit);
            for (Integer key : humMap2.keySet()) {
                LineDataSet lineDataSet = new LineDataSet(humMap2.get(key), humStr2);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(lineDataSet, 0xff47d247);
                sets2.add(lineDataSet);
            }
        }
        // Order matters: initChartView reads index 0 for chart and index 1 for chart2.
        list.add(new LineData(sets));
        list.add(new LineData(sets2));
        return list;
    }

    /**
     * Factory that stores the session under the "loggerStopData" key, the same key onCreate reads
     * back, so the fragment can be recreated from its arguments.
     */
    public static GraphFragmentNewDr230 getInstance(LoggerStopData loggerStopData) {
        GraphFragmentNewDr230 fragment = new GraphFragmentNewDr230();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initChartView() {
        // Both charts get the same unit, data, probe count and humidity flag and differ only in
        // the last argument, 0 for chart and 1 for chart2.
        ChartUtil.setUpChartView(getActivity(), chart, loggerStopData.getUnit(),
                dataList, LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()),
                LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()), 0);

        ChartUtil.setUpChartView(getActivity(), chart2, loggerStopData.getUnit(),
                dataList, LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()),
                LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()), 1);

        // Built once and shared: the limit methods read bounds from these objects, and then
        // setUpChartData attaches them to their charts.
        List<LineData> linDataSets = generateAllDataLineList();

        // A limit string containing "--" is skipped, so an unset limit draws no line and leaves
        // the axis bound alone. Temperature limits are converted with the logger's unit, humidity
        // limits with "%RH".
        String tempMaxSetLimit = loggerStopData.getHigh1TempLimit();
        String tempMinSetLimit = loggerStopData.getLow1TempLimit();
        //设置温度限制线
        if (!tempMaxSetLimit.contains("--")) {
            double limitTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempMaxSetLimit, loggerStopData.getUnit());
            GraphFragmentNewDr230.this.setUpLimit((float) limitTemp, "", linDataSets.get(0), chart);
        }
        if (!tempMinSetLimit.contains("--")) {
            double limitTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempMinSetLimit, loggerStopData.getUnit());
            GraphFragmentNewDr230.this.setLowLimit((float) limitTemp, "", linDataSets.get(0), chart);
        }

        String humMaxSetLimit = loggerStopData.getHigh1HumLimit();
        String humMinSetLimit = loggerStopData.getLow1HumLimit();
        //设置湿度限制线
        if (!humMaxSetLimit.contains("--")) {
            double limitHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humMaxSetLimit, "%RH");
            GraphFragmentNewDr230.this.setHumUpLimit((float) limitHum, "", linDataSets.get(0), chart);
        }
        if (!humMinSetLimit.contains("--")) {
            double limitHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humMinSetLimit, "%RH");
            GraphFragmentNewDr230.this.setHumLowLimit((float) limitHum, "", linDataSets.get(0), chart);
        }
        // The first chart takes the channel-one limits and linDataSets index 0.
        ChartUtil.setUpChartData(chart, linDataSets.get(0));

        // The second chart repeats the same steps with the channel-two limit getters and index 1.
        tempMaxSetLimit = loggerStopData.getCh2TempUpperLimit();
        tempMinSetLimit = loggerStopData.getCh2TempLowerLimit();
        //设置温度限制线
        if (!tempMaxSetLimit.contains("--")) {
            double limitTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempMaxSetLimit, loggerStopData.getUnit());
            GraphFragmentNewDr230.this.setUpLimit((float) limitTemp, "", linDataSets.get(1), chart2);
        }
        if (!tempMinSetLimit.contains("--")) {
            double limitTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempMinSetLimit, loggerStopData.getUnit());
            GraphFragmentNewDr230.this.setLowLimit((float) limitTemp, "", linDataSets.get(1), chart2);
        }

        humMaxSetLimit = loggerStopData.getCh2HumUpperLimit();
        humMinSetLimit = loggerStopData.getCh2HumLowerLimit();
        //设置湿度限制线
        if (!humMaxSetLimit.contains("--")) {
            double limitHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humMaxSetLimit, "%RH");
            GraphFragmentNewDr230.this.setHumUpLimit((float) limitHum, "", linDataSets.get(1), chart2);
        }
        if (!humMinSetLimit.contains("--")) {
            double limitHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humMinSetLimit, "%RH");
            GraphFragmentNewDr230.this.setHumLowLimit((float) limitHum, "", linDataSets.get(1), chart2);
        }
        ChartUtil.setUpChartData(chart2, linDataSets.get(1));

        // The wait dialog cannot be dismissed by touching outside it; only the SAVE_GRAPH_IMAGE
        // handling closes it.
        waitDialog = CustomProgressDialog.createDialog(getActivity());
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // Started only after both charts have their data, so the delayed capture sees populated
        // charts.
        new SaveGraphImageThread().start();
    }

    /**
     * Fills the summary text straight from loggerStopData: each min, avg and max view shows
     * temperature and humidity on two lines, and the MKT views show one value each. Loading of the
     * chart data starts last.
     */
    private void initData() {
        tv_log_point.setText("(" + loggerStopData.getLoggerCount() +
                getString(R.string.logger_graph_data_points) + ")");
        tv_logger_min.setText(loggerStopData.getMinTemp() + "\n" + loggerStopData.getMinHum());
        tv_logger_avg.setText(loggerStopData.getAvgTemp() + "\n" + loggerStopData.getAvgHum());
        tv_logger_max.setText(loggerStopData.getMaxTemp() + "\n" + loggerStopData.getMaxHum());
        tv_logger_min2.setText(loggerStopData.getMinTemp2() + "\n" + loggerStopData.getMinHum2());
        tv_logger_avg2.setText(loggerStopData.getAvgTemp2() + "\n" + loggerStopData.getAvgHum2());
        tv_logger_max2.setText(loggerStopData.getMaxTemp2() + "\n" + loggerStopData.getMaxHum2());

        tv_logger_mkt.setText(loggerStopData.getMktTemp());
        tv_logger_mkt2.setText(loggerStopData.getMktTemp2());
        // The loading view shown here is removed when PREPARE_DATA_OK arrives.
        addLoad();
        new PrepareDataThread().start();
    }

    /**
     * Binds every view before initData runs, because initData writes to them at once.
     */
    private void initView(View view) {
        // Loaded before any limit line is built, since every limit method applies mTf to its line.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        fl_chart = (FrameLayout) view.findViewById(R.id.fl_chart);
        fl_chart2 = (FrameLayout) view.findViewById(R.id.fl_chart2);
        chart = (LineChart) view.findViewById(R.id.chart);
        chart2 = (LineChart) view.findViewById(R.id.chart2);
        tv_log_point = (TextView) view.findViewById(R.id.tv_log_point);
        tv_logger_min = (TextView) view.findViewById(R.id.tv_logger_min);
        tv_logger_avg = (TextView) view.findViewById(R.id.tv_logger_avg);
        tv_logger_max = (TextView) view.findViewById(R.id.tv_logger_max);
        tv_logger_mkt = (TextView) view.findViewById(R.id.tv_logger_mkt);
        tv_logger_min2 = (TextView) view.findViewById(R.id.tv_logger_min2);
        tv_logger_avg2 = (TextView) view.findViewById(R.id.tv_logger_avg2);
        tv_logger_max2 = (TextView) view.findViewById(R.id.tv_logger_max2);
        tv_logger_mkt2 = (TextView) view.findViewById(R.id.tv_logger_mkt2);
        initData();
    }


    /**
     * Renders a view into an RGB_565 bitmap, which has no alpha channel, so the view's background
     * or a white fill is painted first. Without that, areas the view leaves transparent would show
     * as the bitmap's zeroed pixels instead of white.
     */
    public Bitmap getBitmap(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through getInstance; otherwise getArguments() is
        // null and this line throws.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // container.
        View view = inflater.inflate(R.layout.fragment_logger_graph_new_dr230, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on; this fragment handles no request codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This thread only posts a message delayed by 1000 ms. The capture itself runs on mHandler's
     * thread a second after the charts get their data, and the width checks there cover a chart
     * that is still unlaid.
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // The delay is measured from when the thread runs, not from when it was started.
            mHandler.sendEmptyMessageDelayed(SAVE_GRAPH_IMAGE, 1000);
        }
    }

    /**
     * Assumes the host activity is a DataChartActivityNew; any other host makes the cast throw.
     */
    public class PrepareDataThread extends Thread {
        @Override
        public void run() {
            // Takes the activity's list by reference rather than copying it, then signals mHandler
            // so the charts are built on its thread.
            dataList = ((DataChartActivityNew) getActivity()).dataDetails;
            mHandler.sendEmptyMessage(PREPARE_DATA_OK);
        }
    }

    /**
     * Writes appView as <external files dir><fileFolderName>/<filename>.png and returns true only
     * after compress and close complete. It returns false when no external files directory is
     * available or when any step throws.
     */
    public boolean saveToPath(View appView, String filename, String fileFolderName) {
        Bitmap drawBitmap = getBitmap(appView);
        // getExternalFilesDir can return null when shared storage is not available, which is the
        // reason for the null check below.
        File rootFile = getActivity().getExternalFilesDir(null);
        if (null != rootFile) {
            File file = new File(rootFile.getPath() + fileFolderName);
            // The result of mkdirs is not checked; if the folder cannot be made, the stream
            // constructor throws and the catch turns that into false.
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath() + "/" + filename + ".png");
                // PNG is lossless, so the quality value 40 has no effect on the output.
                drawBitmap.compress(Bitmap.CompressFormat.PNG, 40, outputStream);
                outputStream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Puts a low humidity limit on the right axis of kjLineChart, drawn in mediumblue with its
     * label at RIGHT_BOTTOM, then passes a bound to N that sits 10 below whichever is lower, the
     * data value r() or the limit. For example, with r() = 35 and a limit of 40, N gets 25; with
     * r() = 45, it gets 30.
     */
    public void setHumLowLimit(float humLimit, String limitStr, LineData data, LineChart kjLineChart) {
        AxisBase rightAxis = kjLineChart.getAxisRight();
        //获取Y轴最小值，用于设定坐标轴位置
        float min = data.getYMin(YAxis.AxisDependency.RIGHT);
        LimitLine yLimitLine = new LimitLine(humLimit, limitStr);
        yLimitLine.setLineWidth(2f);
        yLimitLine.enableDashedLine(20f, 15f, 0f);
        yLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        yLimitLine.setLineColor(getResources().getColor(R.color.mediumblue));
        yLimitLine.setTextSize(6f);
        yLimitLine.setTypeface(mTf);
        // Attached before the bound is set; both calls act on the same right-axis object taken
        // from kjLineChart.
        rightAxis.addLimitLine(yLimitLine);               //添加警戒线
        //设置坐标轴位置
        rightAxis.setAxisMinimum(min < humLimit ? min - 10 : humLimit - 10);
    }

    /**
     * High humidity limit on the right axis, drawn in red with its label at RIGHT_TOP. M gets
     * whichever is higher, data value p() or the limit, plus 10. For example, p() = 70 with a
     * limit of 80 gives 90; p() = 85 gives 95.
     */
    public void setHumUpLimit(float humLimit, String limitStr, LineData data, LineChart kjLineChart) {
        AxisBase rightAxis = kjLineChart.getAxisRight();
        //获取Y轴最大值，用于设定坐标轴位置
        float max = data.getYMax(YAxis.AxisDependency.RIGHT);
        LimitLine yLimitLine = new LimitLine(humLimit, limitStr);
        yLimitLine.setLineWidth(2f);
        yLimitLine.enableDashedLine(20f, 15f, 0f);
        yLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        yLimitLine.setLineColor(getResources().getColor(R.color.red));
        yLimitLine.setTextSize(6f);
        yLimitLine.setTypeface(mTf);
        // The margin of 10 is in the axis's own units, percent RH here.
        rightAxis.addLimitLine(yLimitLine);               //添加警戒线
        //设置坐标轴位置
        rightAxis.setAxisMaximum(max > humLimit ? max + 10 : humLimit + 10);
    }

    /**
     * Same as setHumLowLimit but for temperature on the left axis. For example, r() = 2.5 with a
     * limit of -5 passes -15 to N.
     */
    public void setLowLimit(float warnTemp, String warnStr, LineData data, LineChart kjLineChart) {
        AxisBase leftAxis = kjLineChart.getAxisLeft();
        //获取Y轴最小值，用于设定坐标轴位置
        float min = data.getYMin(YAxis.AxisDependency.LEFT);
        LimitLine yLimitLine = new LimitLine(warnTemp, warnStr);
        yLimitLine.setLineWidth(2f);
        yLimitLine.enableDashedLine(20f, 15f, 0f);
        yLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        yLimitLine.setLineColor(getResources().getColor(R.color.mediumblue));
        yLimitLine.setTextSize(6f);
        yLimitLine.setTypeface(mTf);
        // If both low limits are set, each call sets its own axis, so temperature and humidity
        // bounds stay independent.
        leftAxis.addLimitLine(yLimitLine);               //添加警戒线
        //设置坐标轴位置
        leftAxis.setAxisMinimum(min < warnTemp ? min - 10 : warnTemp - 10);
    }

    /**
     * High temperature limit on the left axis, drawn in red. For example, p() = 6.1 with a limit
     * of 8 passes 18 to M. When this is called twice on one chart, the later call's bound is the
     * one left on the axis.
     */
    public void setUpLimit(float warnTemp, String warnStr, LineData data, LineChart kjLineChart) {
        AxisBase leftAxis = kjLineChart.getAxisLeft();
        //获取Y轴最大值，用于设定坐标轴位置
        float max = data.getYMax(YAxis.AxisDependency.LEFT);

        LimitLine yLimitLine = new LimitLine(warnTemp, warnStr);
        yLimitLine.setLineWidth(2f);
        yLimitLine.enableDashedLine(20f, 15f, 0f);
        yLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        yLimitLine.setLineColor(getResources().getColor(R.color.red));
        yLimitLine.setTextSize(6f);
        yLimitLine.setTypeface(mTf);
        // Same margin of 10 as the other limit methods, here in the logger's temperature unit.
        leftAxis.addLimitLine(yLimitLine);               //添加警戒线
        //设置坐标轴位置
        leftAxis.setAxisMaximum(max > warnTemp ? max + 10 : warnTemp + 10);
    }
}
