package com.torritro.f.ch.nfc.activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import unnamed.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import unnamed.NfcException;
import unnamed.SecureDocument;
import unnamed.SizedTag;
import unnamed.Type4Tag;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private ProgressDialog waitDialog;
    private LoggerStopData loggerStopData;
    private LineChart chart;
    private ListView lv_logger_data;
    private LinearLayout ll_current_value;
    private TextView tv_log_min, tv_log_avg, tv_log_max;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private double ncLimit;
    private NFCAlarmLimit nfcAlarmLimit;
    private double upLimitMin = 400.0d;
    private double lowLimitMax = -400.0d;

    //保存折线图的线程
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // This thread does no drawing or saving of its own. It only queues message 104 on
            // myHandler with a one-second delay, so the handler for 104 runs after the chart data
            // set in initChartView.
            NFCActivity.this.myHandler.sendEmptyMessageDelayed(104, 1000L);
        }
    }

    /**
     * Returns the size of the memory area at address. For a SecureDocument it uses that file's
     * size, for a SizedTag the area size, and otherwise the whole tag memory. SecureDocument is
     * tested first, so a tag matching both types takes that path. On NfcException the result is 0,
     * so callers must treat 0 as "size unknown".
     */
    private int getMemoryAreaSizeInBytes(Type4Tag tag, int address) {
        int iRet = 0;
        try {
            if (tag instanceof SecureDocument) {
                iRet = ((SecureDocument) tag).reader(UIHelper.getType4FileIdFromArea(address)).getSizeInBytes();
            } else if (tag instanceof SizedTag) {
                iRet = ((SizedTag) tag).getAreaSizeInBytes(address);
            } else {
                iRet = tag.getMemorySizeInBytes();
            }
        } catch (NfcException e) {
            e.printStackTrace();
        }
        return iRet;
    }

    /**
     * Configures the chart, builds the line data, and fits the left Y axis around both the data
     * and the alarm limits. loggerStopData, nfcAlarmLimit, chart and waitDialog must all be set
     * before this is called.
     */
    private void initChartView() {
        //设置Chart View的属性
        int storageType = loggerStopData.getStorageType();
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList,
                loggerStopData.getDataType(), storageType);
        //给表格填充数据
        LineData data = generateAllDataLineNew();
        //计算并设置YAxis的Max和Min
        int count = nfcAlarmLimit.getLimitNum();
        // These start inverted as sentinels, with up at -400 and low at 400, so the first real
        // limit read always replaces both. If count is above 6, control jumps straight to default
        // with them unchanged. The axis then follows the data alone unless the data reaches past
        // ±400.
        float upLimit = -400.0f;
        float lowLimit = 400.0f;
        if (count > 0) {
            float temp = 0.0f;
            //从T(count-1)依次贯穿到T0，超过6个时只计算坐标轴
            switch (count) {
                case 6:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    // At this point upLimit and lowLimit still hold -400 and 400, so these
                    // constant comparisons work the same as the upLimit and lowLimit checks in the
                    // later cases.
                    if (-400.0f < temp) {
                        upLimit = temp;
                    }
                    if (400.0f > temp) {
                        lowLimit = temp;
                    }
                    // Only a name equal to the nfc_limit_up string is drawn as an upper line. Any
                    // other name, including an unexpected one, is drawn as a lower line. Either
                    // way the value still widens the axis range.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 5:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 4:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 3:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 2:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 1:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                default:
                    YAxis yAxis = chart.getAxisLeft();
                    //计算最大温度值外加10
                    float max = data.getYMax();
                    // The axis covers both the data and every limit line, with 10 units of margin.
                    // For example, data max 30 with upLimit 25 gives 40, and data max 20 with
                    // upLimit 25 gives 35.
                    float targetMax = max > upLimit ? max + 10f : upLimit + 10f;
                    yAxis.setAxisMaximum(targetMax);
                    // 计算最小温度值外减10
                    float min = data.getYMin();
                    // This mirrors the maximum. For example, data min -5 with lowLimit 2 gives
                    // -15, and data min 5 with lowLimit 2 gives -8.
                    float targetMin = min < lowLimit ? min - 10f : lowLimit - 10f;
                    yAxis.setAxisMinimum(targetMin);
                    break;
            }
        } else {
            YAxis yAxis = chart.getAxisLeft();
            //计算最大温度值外加10
            float max = data.getYMax();
            float min = data.getYMin();
            yAxis.setAxisMaximum(max + 10f);
            // 计算最小温度值外减10
            yAxis.setAxisMinimum(min - 10f);
        }
        //给图表注入数据操作
        ChartUtil.setUpChartData(chart, data);
        // waitDialog must already be created before initChartView runs. It is shown after the
        // chart data is injected and before message 104 is queued.
        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        waitDialog.show();
        new SaveGraphImageThread().start();
    }

    //初始化列表数据
    private void initList() {
        // Each row renders by loggerStopData's storage type. Type 0 shows max, min and avg per
        // interval. Type 2 shows over and back values with start and end times. Any other type
        // shows a single temperature in the max column.
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail t) {
                if (loggerStopData.getStorageType() == 0) {
                    holder.setText(R.id.tv_log_time, t.getLogTime());
                    double max = t.getMaxTemperature();
                    double min = t.getMinTemperature();
                    double avg = t.getAvgTemperature();
                    // A reading at or below ncLimit is shown as gray "NC" instead of a number.
                    // Only readings above it are compared against the alarm bounds.
                    if (max <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        // The comparisons are strict, so a value exactly equal to upLimitMin or
                        // lowLimitMax keeps the normal color. With the defaults of 400 and -400,
                        // only readings beyond those values turn red or blue.
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            // Type 0 and the single-value type pick white or black for in-range
                            // values depending on darkMode. Type 2 uses green regardless of
                            // darkMode.
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    if (min <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    if (avg <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    // Visibility is set on every bind because ListView rows are recycled. A row
                    // last bound as one storage type may be reused for another.
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_time, View.GONE);
                    holder.setVisibility(R.id.ll_current_value, View.GONE);
                } else if (loggerStopData.getStorageType() == 2) {
                    holder.setText(R.id.tv_log_time, "开始：\n" + t.getStartLogTime());
                    double max = t.getMaxTemperature();
                    double min = t.getMinTemperature();
                    double avg = t.getAvgTemperature();
                    double over = t.getOverTemperature();
                    double back = t.getBackTemperature();
                    // A back value of 400 or more means there is no end time yet, so the end time
                    // shows "--".
                    if (back >= 400d) {
                        holder.setText(R.id.tv_back_time, "结束：\n--");
                    } else {
                        holder.setText(R.id.tv_back_time, "结束：\n" + t.getEndLogTime());
                    }
                    if (over <= ncLimit) {
                        holder.setText(R.id.tv_over_value, "NC");
                        holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_over_value, over + loggerStopData.getUnit());
                        if (over > upLimitMin) {
                            holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.red));
                        } else if (over < lowLimitMax) {
                            holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    // The NC check runs first, so a back value at or below ncLimit shows "NC" even
                    // in the no-end case. The green "--" only appears for back values of 400 or
                    // more.
                    if (back <= ncLimit) {
                        holder.setText(R.id.tv_back_value, "NC");
                        holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.gray));
                    } else if (back >= 400d) {
                        holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.green));
                        holder.setText(R.id.tv_back_value, "--");
                    } else {
                        holder.setText(R.id.tv_back_value, back + loggerStopData.getUnit());
                        if (back > upLimitMin) {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.red));
                        } else if (back < lowLimitMax) {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.green));
                        }
                    }
                    if (max <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.green));
                        }
                    }
                    if (min <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.green));
                        }
                    }
                    if (avg <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.green));
                        }
                    }
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_time, View.VISIBLE);
                    holder.setVisibility(R.id.ll_current_value, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_value, View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_log_time, t.getLogTime());
                    double max = t.getTemperature();
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);
                    holder.setVisibility(R.id.tv_back_time, View.GONE);
                    holder.setVisibility(R.id.ll_current_value, View.GONE);
                    // This branch uses a fixed -100 as its NC threshold rather than ncLimit. A
                    // reading of -100 or lower shows "NC".
                    if (max <= -100) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        // The number is concatenated with the unit string, so a reading of 25.5
                        // shows as "25.5" followed by the unit.
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }
                }
            }
        };
        lv_logger_data.setAdapter(commonAdapter);
    }
}
