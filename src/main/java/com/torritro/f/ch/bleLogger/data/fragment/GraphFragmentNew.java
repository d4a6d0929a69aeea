/*
 * Shows a logger's recorded readings as a line chart with alarm limit lines and summary values,
 * then saves a PNG of the chart and records its path in shared preferences. onCreate reads the
 * LoggerStopData argument, and onCreateView fills the summary text and starts a thread that takes
 * the reading list from the hosting DataChartActivityNew and posts PREPARE_DATA_OK to mHandler.
 * The handler then builds the chart, adds limit lines that widen the axes, shows a wait dialog
 * and, through a second thread, posts SAVE_GRAPH_IMAGE one second later to capture the chart.
 * Readings are split at probe-error boundaries into separate data sets, so no line joins valid
 * readings across an error run.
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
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
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;

/**
 * Create this through getInstance, because onCreate reads the "loggerStopData" argument and
 * PrepareDataThread casts the host activity to DataChartActivityNew.
 */
public class GraphFragmentNew extends BaseFragment {

	/**
	 * Readings to plot; PrepareDataThread replaces this with the host activity's list, so it stays
	 * empty until PREPARE_DATA_OK arrives.
	 */
	private List<DataDetail> dataList = new ArrayList<>();

	private LineChart chart;
	private Typeface mTf;

	/**
	 * Message codes for mHandler: 100 starts the chart capture, and 200 means dataList is ready to
	 * plot.
	 */
	private static final int SAVE_GRAPH_IMAGE = 100;
	private static final int PREPARE_DATA_OK = 200;
	private LoggerStopData loggerStopData;
	private String protocolVersion;

	private FrameLayout fl_chart;
	private TextView tv_graph_hum_title;
	private TextView tv_log_point,tv_logger_min,tv_logger_avg,tv_logger_max,tv_logger_mkt;

	private CustomProgressDialog waitDialog;

	/**
	 * Runs on the looper of the thread that created the fragment, which lets the worker threads
	 * hand the chart build and the capture back to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_GRAPH_IMAGE:
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// The capture message arrives one second after it is posted, so the fragment may
				// be detached by then; without an activity there is no preferences file or files
				// directory to use.
				if (getActivity() == null) {
					break;
				}
				SharedPreferences appConfigPreferences = getActivity()
						.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = appConfigPreferences.edit();

				// Save a copy of the chart image
				boolean result = false;
				// A chart that has not been laid out has zero width, and getBitmap cannot build a
				// zero-sized bitmap, so the capture is skipped and an empty path is stored.
				if (chart != null && chart.getWidth() > 0) {
					result = saveToPath("chart_image",
							"/Chart");
				}
				// The path is rebuilt from the same directory and file name passed to saveToPath,
				// so both must be changed together.
				if (result) {
					String chartImagePath = getActivity().getExternalFilesDir(
							null).getAbsolutePath()
							+ "/Chart"
							+ "/"
							+ "chart_image" + ".png";
					// Store the path of the copy
					editor.putString("chart_path",
							chartImagePath);
					editor.commit();
				} else {
					// There is no image
					editor.putString("chart_path", "");
					editor.commit();
				}

				break;

			// Stops the loading indicator started in initData, then builds the chart from the
			// now-filled dataList.
			case PREPARE_DATA_OK:
				removeLoad();
				initChartView();

				break;
			}
		};
	};

	/**
	 * Configures the chart through ChartUtil, builds the data sets, then adds alarm limit lines
	 * according to the alarm type, skipping any limit text that contains "--". Each limit call
	 * adds a line and stretches its axis to keep the line in view; when the alarm type matches
	 * neither alarm string, the axis is instead padded by 10 around the data. The data is attached
	 * only after all limits are set, and then the wait dialog is shown until the delayed capture
	 * dismisses it.
	 */
	private void initChartView() {
		ChartUtil.setUpChartView(getActivity(), chart,
				loggerStopData.getUnit(), dataList, LoggerTypeUtil
						.getDeviceProbeNum(loggerStopData.getLoggerType(),
								loggerStopData.getProbeType()), LoggerTypeUtil
						.isHumidityProbe(loggerStopData.getProbeType()), 0);

		// The data sets are built before the limits because every limit method reads the per-axis
		// min or max from chartData.
		LineData chartData = generateAllDataLine();
		// alarm upper/lower limit
		if (loggerStopData.getAlarmType().equals(
				getString(R.string.logger_multiple_alarm))) {

			String high3TempLimit = loggerStopData.getHigh3TempLimit();
			String low2TempLimit = loggerStopData.getLow2TempLimit();
			String high2TempLimit = loggerStopData.getHigh2TempLimit();
			String low1TempLimit = loggerStopData.getLow1TempLimit();
			String high1TempLimit = loggerStopData.getHigh1TempLimit();

			// Logger type 0xE001 gets only the level-1 high and low lines; other types also get
			// high3, high2 and low2 on the left axis.
			if (!loggerStopData.getLoggerType().equals("0xE001")) {
				if (!high3TempLimit.contains("--")) {
					setUpLimit(
							(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
									high3TempLimit, loggerStopData.getUnit()),
							"", chartData, chart);
				}
				if (!high2TempLimit.contains("--")) {
					setUpLimit(
							(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
									high2TempLimit, loggerStopData.getUnit()),
							"", chartData, chart);
				}
				
				if (!low2TempLimit.contains("--")) {
					setLowLimit(
							(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
									low2TempLimit, loggerStopData.getUnit()),
							"", chartData, chart);
				}
			}

			if (!high1TempLimit.contains("--")) {
				setUpLimit(
						(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
								high1TempLimit, loggerStopData.getUnit()), "",
						chartData, chart);
			}
			if (!low1TempLimit.contains("--")) {
				setLowLimit(
						(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit,
								loggerStopData.getUnit()), "", chartData, chart);
			}


		} else if (loggerStopData.getAlarmType().equals(
				getString(R.string.logger_single_alarm))) {
			String high1TempLimit = loggerStopData.getHigh1TempLimit();
			String low1TempLimit = loggerStopData.getLow1TempLimit();
			if (!high1TempLimit.contains("--")) {
				setUpLimit(
						(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
								high1TempLimit, loggerStopData.getUnit()), "",
						chartData, chart);
			}
			if (!low1TempLimit.contains("--")) {
				setLowLimit(
						(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit,
								loggerStopData.getUnit()), "", chartData, chart);
			}
		} else if (chartData.getDataSetCount() > 0) {
			// When there is no alarm, the left axis is padded by 10 around the left-axis data
			// sets.
			YAxis leftAxis = chart.getAxisLeft();
			// Example: left-axis data from 18 to 26 gives an axis from 8 to 36.
			float dsymax = chartData.getYMax(YAxis.AxisDependency.LEFT);
			float dsymin = chartData.getYMin(YAxis.AxisDependency.LEFT);
			leftAxis.setAxisMaximum(dsymax + 10);
			leftAxis.setAxisMinimum(dsymin - 10);
		}

		// Humidity limits go on the right axis only for devices with more than one probe, and both
		// alarm types use just the level-1 humidity pair.
		if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),
				loggerStopData.getProbeType()) > 1) {
			tv_graph_hum_title.setVisibility(View.VISIBLE);
			if (loggerStopData.getAlarmType().equals(
					getString(R.string.logger_multiple_alarm))
					|| loggerStopData.getAlarmType().equals(
							getString(R.string.logger_single_alarm))) {

				String high1HumLimit = loggerStopData.getHigh1HumLimit();
				String low1HumLimit = loggerStopData.getLow1HumLimit();

				if (!high1HumLimit.contains("--")) {
					setHumUpLimit(
							(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
									high1HumLimit, "%RH"), "", chartData, chart);
				}
				if (!low1HumLimit.contains("--")) {
					setHumLowLimit(
							(float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(
									low1HumLimit, "%RH"), "", chartData, chart);
				}

			} else if (chartData.getDataSetCount() > 0) {
				// When there is no alarm, the right axis is padded by 10 around the right-axis
				// data sets.
				YAxis rightAxis = chart.getAxisRight();
				float dsymax = chartData.getYMax(YAxis.AxisDependency.RIGHT);
				float dsymin = chartData.getYMin(YAxis.AxisDependency.RIGHT);
				rightAxis.setAxisMaximum(dsymax + 10);
				rightAxis.setAxisMinimum(dsymin - 10);
			}

		} else {
			tv_graph_hum_title.setVisibility(View.GONE);
		}
		
		// set data
		ChartUtil.setUpChartData(chart, chartData);

		// SaveGraphImageThread posts the dismissing SAVE_GRAPH_IMAGE message with a 1000 ms delay,
		// so the capture runs at least one second after the chart data is set.
		waitDialog = CustomProgressDialog.createDialog(getActivity());
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();

		SaveGraphImageThread saveImage = new SaveGraphImageThread();
		saveImage.start();
	}

	/**
	 * Puts the stop data in the argument bundle under "loggerStopData", the key that onCreate
	 * reads back; LoggerStopData must be Serializable for putSerializable.
	 */
	public static GraphFragmentNew getInstance(
			LoggerStopData loggerStopData) {
		GraphFragmentNew graphFragment = new GraphFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putSerializable("loggerStopData", loggerStopData);
		graphFragment.setArguments(bundle);
		return graphFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_logger_graph_new, null);
		initView(v);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, and initView and initData, called from onCreateView,
		// already need loggerStopData.
		loggerStopData = (LoggerStopData) getArguments().getSerializable(
				"loggerStopData");
		protocolVersion = loggerStopData.getProtocolVersion();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initView(View v) {

		// The typeface is applied to limit-line labels in all four limit methods, so it must be
		// loaded before initChartView runs.
		mTf = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Regular.ttf");

		fl_chart = (FrameLayout) v.findViewById(R.id.fl_chart);
		tv_graph_hum_title = (TextView) v.findViewById(R.id.tv_graph_hum_title);

		chart = (LineChart) v.findViewById(R.id.chart);

		tv_log_point = (TextView) v.findViewById(R.id.tv_log_point);
		tv_logger_min = (TextView) v.findViewById(R.id.tv_logger_min);
		tv_logger_avg = (TextView) v.findViewById(R.id.tv_logger_avg);
		tv_logger_max = (TextView) v.findViewById(R.id.tv_logger_max);
		tv_logger_mkt = (TextView) v.findViewById(R.id.tv_logger_mkt);

		// For logger type 0xE001 the min/max row is removed and its title row is hidden; INVISIBLE
		// keeps the title's space in the layout, while GONE does not.
		if (loggerStopData.getLoggerType().equals("0xE001")) {
			v.findViewById(R.id.ll_min_max).setVisibility(View.GONE);
			v.findViewById(R.id.ll_min_max_title).setVisibility(View.INVISIBLE);
		}
		
		initData();
	}

	private void initData() {

		tv_log_point.setText("(" + loggerStopData.getLoggerCount()
				+ getString(R.string.logger_graph_data_points) + ")");

		// With more than one probe, each summary cell shows the temperature value above the
		// humidity value, split by a newline.
		if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),
				loggerStopData.getProbeType()) > 1) {
			tv_logger_min.setText(loggerStopData.getMinTemp() + "\n"
					+ loggerStopData.getMinHum());
			tv_logger_avg.setText(loggerStopData.getAvgTemp() + "\n"
					+ loggerStopData.getAvgHum());
			tv_logger_max.setText(loggerStopData.getMaxTemp() + "\n"
					+ loggerStopData.getMaxHum());

		} else {
			tv_logger_min.setText(loggerStopData.getMinTemp());
			tv_logger_avg.setText(loggerStopData.getAvgTemp());
			tv_logger_max.setText(loggerStopData.getMaxTemp());
		}

		tv_logger_mkt.setText(loggerStopData.getMktTemp());

		// addLoad is paired with removeLoad in the PREPARE_DATA_OK handler, and the thread started
		// here posts that message.
		addLoad();
		PrepareDataThread prepareData = new PrepareDataThread();
		prepareData.start();
	}

	public class SaveGraphImageThread extends Thread {

		@Override
		public void run() {
			// The thread only schedules the message; the capture itself runs on the handler's
			// thread, where the view is drawn.
			mHandler.sendEmptyMessageDelayed(SAVE_GRAPH_IMAGE, 1000);
		}

	}

	public class PrepareDataThread extends Thread {
		@Override
		public void run() {
			// Takes the host activity's list by reference without copying it, so later changes to
			// that list show up in dataList.
			dataList = ((DataChartActivityNew) getActivity()).dataDetails;

			mHandler.sendEmptyMessage(PREPARE_DATA_OK);
		}
	}

	/**
	 * Builds the chart's data sets, splitting each series into runs of valid readings and runs of
	 * probe errors so that every run becomes its own LineDataSet. Error readings become entries
	 * with a NaN value at their index. Example: probe-1 flags ok, ok, error, error, ok give the
	 * runs {0,1}, {2,3 as NaN} and {4}, so three temperature sets. A null or empty dataList yields
	 * a LineData with no sets.
	 */
	private LineData generateAllDataLine() {

		ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

		if (dataList != null && dataList.size() > 0) {

			// draw temperature
			Map<Integer, List<Entry>> map = new HashMap<Integer, List<Entry>>();
			int deviceProbeNum = LoggerTypeUtil.getDeviceProbeNum(
					loggerStopData.getLoggerType(), loggerStopData.getProbeType());
			int errorIndex;
			List<Entry> values;
			// Two series are built when the device has more than one probe, or for logger type
			// 0xD006 whatever the probe count.
			if (deviceProbeNum > 1
					|| loggerStopData.getLoggerType().equals(
							"0xD006")) {

				Map<Integer, List<Entry>> humMap = new HashMap<Integer, List<Entry>>();
				values = new ArrayList<Entry>();
				List<Entry> valuesHum = new ArrayList<Entry>();
				errorIndex = 0;
				int errorHumIndex = 0;
				for (int i = 0; i < dataList.size(); i++) {
					DataDetail dataDetail = dataList.get(i);
					float tempDegree = (float) dataDetail.getTemperature();
					float humValue = (float) dataDetail.getHumidity();

					int errorProbe1 = dataDetail.getErrorProbe1();
					int errorProbe2 = dataDetail.getErrorProbe2();
					// A run is closed only when the reading's state differs from the last entry's
					// state: an error after a valid value, or a valid value after an error. The
					// closed list is stored under errorIndex and a new run starts.
					if (errorProbe1 > 0) {
						if (values.size() > 0
								&& !Float.isNaN(values.get(
										values.size() - 1).getY())) {
							map.put(Integer.valueOf(errorIndex), values);
							errorIndex++;
							values = new ArrayList<Entry>();
						}
						values.add(new Entry(i, Float.NaN));
					} else {
						if (values.size() > 0
								&& Float.isNaN(values
										.get(values.size() - 1).getY())) {
							map.put(Integer.valueOf(errorIndex), values);
							errorIndex++;
							values = new ArrayList<Entry>();
						}
						values.add(new Entry(i, tempDegree));
					}
					// The run still open after the last reading is stored here; without this step
					// the final run would never reach the map.
					if(i == dataList.size() -1) {
						map.put(Integer.valueOf(errorIndex), values);
					}

					// A humidity reading of 400 or more is handled like a probe-2 error.
					if (errorProbe2 > 0 || humValue >= 400) {
						if (valuesHum.size() > 0
								&& !Float.isNaN(valuesHum.get(
										valuesHum.size() - 1).getY())) {
							humMap.put(Integer.valueOf(errorHumIndex), valuesHum);
							errorHumIndex++;
							valuesHum = new ArrayList<Entry>();
						}
						valuesHum.add(new Entry(i, Float.NaN));
					} else {
						if (valuesHum.size() > 0
								&& Float.isNaN(valuesHum.get(
										valuesHum.size() - 1).getY())) {
							humMap.put(Integer.valueOf(errorHumIndex), valuesHum);
							errorHumIndex++;
							valuesHum = new ArrayList<Entry>();
						}
						valuesHum.add(new Entry(i, humValue));
					}
					if(i == dataList.size() -1) {
						humMap.put(Integer.valueOf(errorHumIndex), valuesHum);
					}
				}

				String temp = getString(R.string.logger_graph_temperature)
						+ " " + loggerStopData.getUnit();
				// Every run, NaN runs included, gets the same label and color, so the runs read as
				// one series.
				for (Integer key : map.keySet()) {
					List<Entry> valueSection = map.get(key);
					LineDataSet d = new LineDataSet(valueSection, temp);
					d.setAxisDependency(YAxis.AxisDependency.LEFT);
					ChartUtil.setUpLineDataSet(d, 0xfffa8072);
					sets.add(d);
				}

				String humid = "";
				// The second series goes on the right axis in green when the probe is a humidity
				// probe or the logger type is 0xD006; otherwise it is a second temperature series
				// that shares the left axis.
				if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())
						|| loggerStopData.getLoggerType().equals(
								"0xD006")) { // Humidity

					humid = getString(R.string.prob_para_dap) + " "
							+ getString(R.string.humidity_unit);
					for (Integer key : humMap.keySet()) {
						List<Entry> valueSection = humMap.get(key);
						LineDataSet d = new LineDataSet(valueSection, humid);
						d.setAxisDependency(YAxis.AxisDependency.RIGHT);
						ChartUtil.setUpLineDataSet(d, 0xff47d247);
						sets.add(d);
					}
					
				} else { // Temperature
					humid = getString(R.string.logger_graph_temperature) + " "
							+ loggerStopData.getUnit();
					for (Integer key : humMap.keySet()) {
						List<Entry> valueSection = humMap.get(key);
						LineDataSet d = new LineDataSet(valueSection, humid);
						d.setAxisDependency(YAxis.AxisDependency.LEFT);
						ChartUtil.setUpLineDataSet(d, 0xff47d247);
						sets.add(d);
					}

				}

			} else {

				String temp = getString(R.string.logger_graph_temperature)
						+ " " + loggerStopData.getUnit();
				values = new ArrayList<Entry>();
				errorIndex = 0;
				for (int i = 0; i < dataList.size(); i++) {
					DataDetail dataDetail = dataList.get(i);
					float tempDegree = (float) dataDetail.getTemperature();
					int errorProbe1 = dataDetail.getErrorProbe1();
					if (errorProbe1 > 0) {
						if (values.size() > 0
								&& !Float.isNaN(values.get(
										values.size() - 1).getY())) {
							map.put(Integer.valueOf(errorIndex), values);
							errorIndex++;
							values = new ArrayList<Entry>();
						}
						values.add(new Entry(i, Float.NaN));
					} else {
						if (values.size() > 0
								&& Float.isNaN(values
										.get(values.size() - 1).getY())) {
							map.put(Integer.valueOf(errorIndex), values);
							errorIndex++;
							values = new ArrayList<Entry>();
						}
						values.add(new Entry(i, tempDegree));
					}
					if(i == dataList.size() -1) {
						map.put(Integer.valueOf(errorIndex), values);
					}
				}
				for (Integer key : map.keySet()) {
					List<Entry> valueSection = map.get(key);
					LineDataSet d = new LineDataSet(valueSection, temp);
					d.setAxisDependency(YAxis.AxisDependency.LEFT);
					ChartUtil.setUpLineDataSet(d, 0xfffa8072);
					sets.add(d);
				}
				// hide the labels of the right Y-axis
				chart.getAxisRight().setTextColor(Color.TRANSPARENT);
			}

		}

		// The LineData is attached to the chart later, in initChartView, after the limit lines
		// have adjusted the axes.
		return new LineData(sets);

	}

	/**
	 * Adds a dashed blue limit line at lowLimit on the left axis, labelled at its bottom right,
	 * and lowers the axis minimum to keep the line in view. Needs mTf from initView and a
	 * chartData that already holds the left-axis sets.
	 */
	public void setLowLimit(float lowLimit, String name, LineData chartData,
			LineChart lineChart) {

		YAxis leftAxis = lineChart.getAxisLeft();

		float dsymin = chartData.getYMin(YAxis.AxisDependency.LEFT);

		LimitLine ll1 = new LimitLine(lowLimit, name);
		ll1.setLineWidth(2f);
		ll1.enableDashedLine(20f, 15f, 0f);
		ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll1.setLineColor(getResources().getColor(R.color.mediumblue));
		ll1.setTextSize(6f);
		ll1.setTypeface(mTf);

		// Each call sets the axis minimum to min(data min, lowest limit line on the axis) - 10,
		// so every limit line stays visible. The data min comes from the data sets on the left
		// axis.
		leftAxis.addLimitLine(ll1);
		// Example: a data min of 5 with lines at 35 and 2 (the one just added included) gives
		// lowLimit 2; 5 is not below 2, so the minimum is 2 - 10 = -8.
		for (LimitLine line : leftAxis.getLimitLines()) {
			lowLimit = Math.min(lowLimit, line.getLimit());
		}
		if (dsymin < lowLimit) {
			leftAxis.setAxisMinimum(dsymin - 10);
		} else
			leftAxis.setAxisMinimum(lowLimit - 10);
	}

	/**
	 * Adds a dashed red limit line at upLimit on the left axis, labelled at its top right, and
	 * raises the axis maximum; the scan below also covers the low lines on the same axis.
	 */
	public void setUpLimit(float upLimit, String name, LineData chartData,
			LineChart lineChart) {

		YAxis leftAxis = lineChart.getAxisLeft();
		float dsymax = chartData.getYMax(YAxis.AxisDependency.LEFT);

		LimitLine ll1 = new LimitLine(upLimit, name);
		ll1.setLineWidth(2f);
		ll1.enableDashedLine(20f, 15f, 0f);
		ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
		ll1.setLineColor(getResources().getColor(R.color.red));
		ll1.setTextSize(6f);
		ll1.setTypeface(mTf);

		// Each call sets the axis maximum to max(data max, highest limit line on the axis) + 10,
		// so every limit line stays visible. Example: data max 30 and limit 35 give 45. The data
		// max comes from the data sets on the left axis.
		leftAxis.addLimitLine(ll1);
		for (LimitLine line : leftAxis.getLimitLines()) {
			upLimit = Math.max(upLimit, line.getLimit());
		}

		if (dsymax > upLimit) {
			leftAxis.setAxisMaximum(dsymax + 10);
		} else
			leftAxis.setAxisMaximum(upLimit + 10);
	}

	/**
	 * Adds a dashed red line at upLimit on the right axis. Example: a right-axis data max of 60
	 * with a limit of 80 gives a maximum of 90, and a data max of 95 gives 105.
	 */
	public void setHumUpLimit(float upLimit, String name, LineData chartData,
			LineChart lineChart) {

		YAxis rightAxis = lineChart.getAxisRight();
		float dsymax = chartData.getYMax(YAxis.AxisDependency.RIGHT);

		LimitLine ll1 = new LimitLine(upLimit, name);
		ll1.setLineWidth(2f);
		ll1.enableDashedLine(20f, 15f, 0f);
		ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
		ll1.setLineColor(getResources().getColor(R.color.red));
		ll1.setTextSize(6f);
		ll1.setTypeface(mTf);

		// This has the same rule as setUpLimit, applied to the right axis and its data sets.
		rightAxis.addLimitLine(ll1);

		if (dsymax > upLimit) {
			rightAxis.setAxisMaximum(dsymax + 10);
		} else
			rightAxis.setAxisMaximum(upLimit + 10);
	}

	/**
	 * Adds a dashed blue line at lowLimit on the right axis. Example: a right-axis data min of 30
	 * with a limit of 20 gives a minimum of 10.
	 */
	public void setHumLowLimit(float lowLimit, String name, LineData chartData,
			LineChart lineChart) {

		YAxis rightAxis = lineChart.getAxisRight();

		float dsymin = chartData.getYMin(YAxis.AxisDependency.RIGHT);

		LimitLine ll1 = new LimitLine(lowLimit, name);
		ll1.setLineWidth(2f);
		ll1.enableDashedLine(20f, 15f, 0f);
		ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll1.setLineColor(getResources().getColor(R.color.mediumblue));
		ll1.setTextSize(6f);
		ll1.setTypeface(mTf);

		// This has the same rule as setLowLimit, applied to the right axis and its data sets.
		rightAxis.addLimitLine(ll1);
		if (dsymin < lowLimit) {
			rightAxis.setAxisMinimum(dsymin - 10);
		} else
			rightAxis.setAxisMinimum(lowLimit - 10);
	}

	/**
	 * Draws the view with its background (white if none) into a bitmap.
	 */
	public static Bitmap getBitmap(View view) {

		// RGB_565 has no alpha channel, so the background drawable or the white fill is painted
		// first as the backdrop the view draws over; the view's own size sets the bitmap size, so
		// the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Saves a PNG screenshot of the chart to dirPath/filename.png below the
	 * app's external files directory.
	 */
	public boolean saveToPath(String filename, String dirPath) {
		boolean result = false;
		// Get the view to take a screenshot
		View view = fl_chart;

		Bitmap bitmap = getBitmap(view);

		// Get the path of the app
		File filesDir = getActivity().getExternalFilesDir(null);

		// getExternalFilesDir returns null when external storage is not available; in that case
		// nothing is written and false is returned.
		if (filesDir != null) {
			// Save to a directory
			File dirFile = new File(filesDir.getPath() + dirPath);
			// A failed mkdirs shows up as an exception from the FileOutputStream below, which
			// leaves the result false.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Save the file
			try {
				FileOutputStream out = new FileOutputStream(
						dirFile.getAbsolutePath() + "/" + filename + ".png");
				// PNG is lossless, so the quality value 40 has no effect, and an existing file
				// with the same name is overwritten.
				bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
				out.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// True only when the file was written and closed without an exception.
		return result;
	}

}
