/*
 * Fetches a device's chart data for a chosen time range and draws it as up to three line charts:
 * one for temperature probes (℃ or ℉), one for humidity probes (%RH) and one for probes with any
 * other unit code. onCreateView wires the date pickers, the today, 7-day and 30-day presets and
 * the query button to initQuery, which checks the range and passes it to loadFlowHtml. A
 * successful response refills allDataList, the parallel dataArray of value strings and the shared
 * timeArray of axis labels. initProb then splits the probes into three group lists with every
 * position selected, and updateTemChart, updateHumChart and updateOtherChart redraw each chart
 * from those lists. Toggling a probe tag rewrites that group's selection list and redraws only
 * that group's chart.
 */
package com.torritro.f.ch.waybill;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class QuickDeviceDataChartFragment extends LazyBaseFragment {
    /**
     * Read from the arguments in onCreate and sent as deviceId and deviceTypeId with every chart
     * request.
     */
    private long deviceId;
    private int typeId;
    /**
     * Set to true at the end of onCreateView and back to false in onDestroyView; initData queries
     * only while it is true, so no request is started when there are no views to draw into.
     */
    private boolean isPrepared;
    /**
     * One chart per probe group; each shows the no-data text set in onCreateView until a series is
     * drawn, and again after it is cleared.
     */
    private LineChart mLineChartTem, mLineChartHum, mLineChartOther;
    private TextView tv_empty;
    private LayoutInflater inflater = null;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    /**
     * Start and end of the last accepted range in yyyy-MM-dd HH:mm:ss form, written by initQuery
     * and parsed by loadFlowHtml, so loadFlowHtml must run after initQuery has set them.
     */
    public String jsStartTime, jsendTime;
    private Button btn_today, btn_7_day, btn_30_day;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Pattern initQuery uses to parse the text of the two date-time fields.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * One list of raw value strings per probe, in allDataList order, with an empty list for a
     * probe that returned no data; the update methods look rows up by allDataList position, so the
     * two lists are filled together in loadFlowHtml.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    /**
     * X-axis labels built only from the first probe's monitor times; every chart receives this
     * same list.
     */
    private List<String> timeArray = new ArrayList<>();
    /**
     * Each group has a list of its probes and a list of selected positions into that probe list;
     * the probe lists also back the tag adapters, and a selected position chooses both the data
     * row and the line color.
     */
    private List<DeviceDataChartResponse.DataBean> temProbeList = new ArrayList<>();
    private List<Integer> temProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> humProbeList = new ArrayList<>();
    private List<Integer> humProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> otherProbeList = new ArrayList<>();
    private List<Integer> otherProbeSelectList = new ArrayList<>();
    /**
     * Tag rows for choosing probes in each group, and the containers that are shown or hidden
     * depending on whether the group has any probe.
     */
    private TagFlowLayout tfl_tem, tfl_hum, tfl_other;
    private LinearLayout ll_probe_other, ll_probe_tem, ll_probe_hum;
    private ScrollView sv_chart;
    /**
     * Probes from the latest successful response with data, cleared at the start of each
     * successful parse.
     */
    private List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();
    private boolean mHasLoadedOnce;

    public QuickDeviceDataChartFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with deviceId and typeId in its arguments under the keys onCreate reads
     * back; an instance made with the bare constructor has no arguments bundle for onCreate to
     * read.
     */
    public static QuickDeviceDataChartFragment getInstance(long deviceId, int typeId) {
        QuickDeviceDataChartFragment mDataChartFragment = new QuickDeviceDataChartFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        mDataChartFragment.setArguments(bundle);
        return mDataChartFragment;
    }

    /**
     * Splits allDataList into the three groups by unit code: ℃ or ℉ go to temperature, exactly %RH
     * to humidity, any other non-empty code to other, and probes with a null or empty code join no
     * group. Each selection list is filled with every position from 0 to count-1, so a new
     * response starts with all probes selected. For unit codes [℃, %RH, empty, V, ℉], temperature
     * holds probes 0 and 4 at positions 0 and 1, humidity holds probe 1, other holds probe 3, and
     * probe 2 is dropped.
     */
    private void initProb() {
        temProbeList.clear();
        temProbeSelectList.clear();
        int temCount = 0;
        humProbeList.clear();
        humProbeSelectList.clear();
        int humCount = 0;
        otherProbeList.clear();
        otherProbeSelectList.clear();
        int otherCount = 0;
        for (int i = 0; i < allDataList.size(); i++) {
            DeviceDataChartResponse.DataBean dataBean = allDataList.get(i);
            String unitCode = dataBean.getUnitCode();
            if (!TextUtils.isEmpty(unitCode)) {
                if (unitCode.equals("℃") || unitCode.equals("℉")) {
                    temProbeList.add(dataBean);
                    temProbeSelectList.add(temCount);
                    temCount++;
                } else if (unitCode.equals("%RH")) {
                    humProbeList.add(dataBean);
                    humProbeSelectList.add(humCount);
                    humCount++;
                } else {
                    otherProbeList.add(dataBean);
                    otherProbeSelectList.add(otherCount);
                    otherCount++;
                }
            }
        }
        // The tag adapters were built over these same list objects in onCreateView; each one is
        // given the full set of positions, and the group's container is hidden when the group came
        // out empty.
        tfl_tem.getAdapter().setSelectedList(new HashSet<Integer>(temProbeSelectList));
        if (temCount > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet<Integer>(humProbeSelectList));
        if (humCount > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet<Integer>(otherProbeSelectList));
        if (otherCount > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the humidity chart from the current selection. listAll collects the %RH rows of
     * dataArray in allDataList order, the same order initProb used, so position k in humProbeList
     * matches listAll entry k. listData then takes the selected rows in the order of the selection
     * list. With no humidity probes at all, the container is hidden and the chart is not touched.
     */
    private void updateHumChart() {
        if (humProbeList.size() > 0) {
            List<List<String>> listAll = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode) && unitCode.equals("%RH")) {
                    listAll.add(dataArray.get(i));
                }
            }
            List<List<String>> listData = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                listData.add(listAll.get(humProbeSelectList.get(i)));
            }
            ll_probe_hum.setVisibility(View.VISIBLE);
            // Limit lines and fixed axis bounds from the previous draw are removed and the chart
            // is cleared before anything is added, so a redraw with fewer selected probes keeps no
            // old lines or ranges; with an empty selection the chart just stays cleared.
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();

            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();

            mLineChartHum.clear();
            if (humProbeSelectList.size() > 0) {
                List<List<Float>> dataList = new ArrayList<>();
                // One selected probe is drawn through showLineChartNew2 with its own bean and
                // color; two or more are drawn through showLineChartNew with parallel lists of
                // series, labels and colors.
                if (humProbeSelectList.size() < 2) {//单条
                    int n = humProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> timeList = new ArrayList<>();
                    List<String> stringList = listData.get(0);
                    // A selected probe whose value list is empty draws nothing, leaving the chart
                    // cleared.
                    if (stringList.size() > 0) {
                        timeList.add(stringList);
                        for (int i = 0; i < stringList.size(); i++) {
                            // Empty strings, "-" and anything FormatCheckUtil.isNumber rejects
                            // become NaN, so one point is added per value and the points stay
                            // aligned with timeArray. Only this single-probe humidity path also
                            // raises negative readings to 0, so "-1.5" is plotted as 0.
                            if (!TextUtils.isEmpty(stringList.get(i)) && !stringList.get(i).equals("-") && FormatCheckUtil.isNumber(stringList.get(i))) {
                                float tem = Float.parseFloat(stringList.get(i));
                                if (tem < 0) {
                                    tem = 0;
                                }
                                data.add(tem);
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        // The bean is looked up with the position before it is incremented, and a
                        // one-element list of it goes to the chart manager.
                        DeviceDataChartResponse.DataBean dataBean = humProbeList.get(n);
                        List<DeviceDataChartResponse.DataBean> humProbeListTemp = new ArrayList<>();
                        humProbeListTemp.add(dataBean);
                        // The color follows the probe's position in humProbeList, not its place in
                        // the selection: position p maps to case p+1, here legend8 down to
                        // legend1, the same reversed order the humidity tags use for their
                        // backgrounds. Positions from 8 on match no case and keep color 0.
                        n++;
                        int color = 0;
                        switch (n) {
                            case 1:
                                color = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 2:
                                color = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 3:
                                color = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 4:
                                color = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 5:
                                color = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 6:
                                color = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 7:
                                color = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 8:
                                color = getResources().getColor(R.color.linechart_legend1);
                                break;
                        }
                        // timeList wraps the single value list, and timeArray supplies the axis
                        // labels shared by all three charts.
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartHum, humProbeListTemp, timeList, timeArray);
                        q1Carbon.showLineChartNew2(data, dataBean, color);
                        q1Carbon.setDescription("");
                    }
                } else {
                    // Each selected probe's strings become a float series with NaN for gaps and
                    // negatives kept as they are; a probe with no values adds no series, so
                    // dataList can be shorter than listData.
                    for (int i = 0; i < listData.size(); i++) {
                        List<String> stringList = listData.get(i);
                        List<Float> f = new ArrayList<>();
                        for (int j = 0; j < stringList.size(); j++) {
                            if (!TextUtils.isEmpty(stringList.get(j)) && !stringList.get(j).equals("-") && FormatCheckUtil.isNumber(stringList.get(j))) {
                                f.add(Float.parseFloat(stringList.get(j)));
                            } else {
                                f.add(Float.NaN);
                            }
                        }
                        if (f.size() > 0) {
                            dataList.add(f);
                        }
                    }
                    if (dataList.size() > 0) {
                        List<Integer> colorList = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> list = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        // list receives a bean for every selected probe, while labels and
                        // colorList skip probes whose value list is empty, exactly as dataList
                        // did, so series, label and color share an index. Selected positions [0,
                        // 2] with values for both give the names of probes 0 and 2 and the colors
                        // legend8 and legend6.
                        for (int i = 0; i < humProbeSelectList.size(); i++) {
                            list.add(humProbeList.get(humProbeSelectList.get(i)));
                            if (listData.get(i).isEmpty()) {
                                continue;
                            }
                            labels.add(humProbeList.get(humProbeSelectList.get(i)).getProbeName());
                            switch (humProbeSelectList.get(i) + 1) {
                                case 1:
                                    colorList.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 2:
                                    colorList.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 3:
                                    colorList.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 4:
                                    colorList.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 5:
                                    colorList.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 6:
                                    colorList.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 7:
                                    colorList.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 8:
                                    colorList.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                            }
                        }
                        // The manager gets the beans and raw strings for the whole selection plus
                        // the shared time labels; the parsed series, labels and colors drive the
                        // drawing.
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartHum, list, listData, timeArray);
                        q1Carbon.showLineChartNew(dataList, labels, colorList);
                        q1Carbon.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Same redraw steps as updateHumChart, for probes in the other group. Negative values are
     * plotted as they are, and colors start at legend4 for position 0, run down to legend1, then
     * wrap from legend8 down to legend5, the same order as this group's tag backgrounds.
     */
    private void updateOtherChart() {
        if (otherProbeList.size() > 0) {
            List<List<String>> listAll = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    // Non-empty codes other than %RH, ℃ and ℉ are exactly what initProb puts in
                    // otherProbeList, so listAll positions line up with that list.
                    if (!unitCode.equals("%RH") && !unitCode.equals("℃") && !unitCode.equals("℉")) {
                        listAll.add(dataArray.get(i));
                    }
                }
            }
            List<List<String>> listData = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                listData.add(listAll.get(otherProbeSelectList.get(i)));
            }
            ll_probe_other.setVisibility(View.VISIBLE);
            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();

            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();

            mLineChartOther.clear();
            if (otherProbeSelectList.size() > 0) {
                List<List<Float>> dataList = new ArrayList<>();
                if (otherProbeSelectList.size() < 2) {//单条
                    int n = otherProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> timeList = new ArrayList<>();
                    List<String> stringList = listData.get(0);
                    if (stringList.size() > 0) {
                        timeList.add(stringList);
                        for (int i = 0; i < stringList.size(); i++) {
                            if (!TextUtils.isEmpty(stringList.get(i)) && !stringList.get(i).equals("-") && FormatCheckUtil.isNumber(stringList.get(i))) {
                                // Values keep their sign here; empty, "-" and non-numeric entries
                                // are stored as NaN so the point count matches the value count.
                                data.add(Float.valueOf(stringList.get(i)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        DeviceDataChartResponse.DataBean dataBean = otherProbeList.get(n);
                        List<DeviceDataChartResponse.DataBean> otherProbeListTemp = new ArrayList<>();
                        otherProbeListTemp.add(dataBean);
                        n++;
                        int color = 0;
                        switch (n) {
                            case 1:
                                color = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 2:
                                color = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 3:
                                color = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 4:
                                color = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 5:
                                color = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 6:
                                color = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 7:
                                color = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 8:
                                color = getResources().getColor(R.color.linechart_legend5);
                                break;
                        }
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartOther, otherProbeListTemp, timeList, timeArray);
                        q1Carbon.showLineChartNew2(data, dataBean, color);
                        q1Carbon.setDescription("");
                    }
                } else {
                    // The multi-probe path follows the same parsing and alignment rules as in
                    // updateHumChart.
                    for (int i = 0; i < listData.size(); i++) {
                        List<String> stringList = listData.get(i);
                        List<Float> f = new ArrayList<>();
                        for (int j = 0; j < stringList.size(); j++) {
                            if (!TextUtils.isEmpty(stringList.get(j)) && !stringList.get(j).equals("-") && FormatCheckUtil.isNumber(stringList.get(j))) {
                                f.add(Float.valueOf(stringList.get(j)));
                            } else {
                                f.add(Float.NaN);
                            }
                        }
                        if (f.size() > 0) {
                            dataList.add(f);
                        }
                    }
                    if (dataList.size() > 0) {
                        List<Integer> colorList = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> list = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        // With positions [1, 4] selected, the legend colors are legend3 and
                        // legend8.
                        for (int i = 0; i < otherProbeSelectList.size(); i++) {
                            list.add(otherProbeList.get(otherProbeSelectList.get(i)));
                            if (listData.get(i).isEmpty()) {
                                continue;
                            }
                            labels.add(otherProbeList.get(otherProbeSelectList.get(i)).getProbeName());
                            switch (otherProbeSelectList.get(i) + 1) {
                                case 1:
                                    colorList.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 2:
                                    colorList.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 3:
                                    colorList.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 4:
                                    colorList.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 5:
                                    colorList.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 6:
                                    colorList.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 7:
                                    colorList.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 8:
                                    colorList.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                            }
                        }
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartOther, list, listData, timeArray);
                        q1Carbon.showLineChartNew(dataList, labels, colorList);
                        q1Carbon.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Same redraw steps for the temperature group, taking the rows whose unit code is ℃ or ℉ so
     * that position k in temProbeList matches listAll entry k; Celsius and Fahrenheit probes
     * therefore share one chart. Readings keep their sign, and colors run in plain order from
     * legend1 for position 0 to legend8 for position 7, matching the temperature tag backgrounds.
     */
    private void updateTemChart() {
        if (temProbeList.size() > 0) {
            List<List<String>> listAll = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode) && (unitCode.equals("℃") || unitCode.equals("℉"))) {
                    listAll.add(dataArray.get(i));
                }
            }
            List<List<String>> listData = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                listData.add(listAll.get(temProbeSelectList.get(i)));
            }
            ll_probe_tem.setVisibility(View.VISIBLE);
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();

            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();

            mLineChartTem.clear();
            if (temProbeSelectList.size() > 0) {
                List<List<Float>> dataList = new ArrayList<>();
                if (temProbeSelectList.size() < 2) {//单条
                    int n = temProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> timeList = new ArrayList<>();
                    List<String> stringList = listData.get(0);
                    if (stringList.size() > 0) {
                        timeList.add(stringList);
                        for (int i = 0; i < stringList.size(); i++) {
                            if (!TextUtils.isEmpty(stringList.get(i)) && !stringList.get(i).equals("-") && FormatCheckUtil.isNumber(stringList.get(i))) {
                                data.add(Float.valueOf(stringList.get(i)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        DeviceDataChartResponse.DataBean dataBean = temProbeList.get(n);
                        List<DeviceDataChartResponse.DataBean> temProbeListTemp = new ArrayList<>();
                        temProbeListTemp.add(dataBean);
                        n++;
                        int color = 0;
                        // With n already incremented, a probe at position 2 in temProbeList
                        // reaches case 3 and gets legend3.
                        switch (n) {
                            case 1:
                                color = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 2:
                                color = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 3:
                                color = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 4:
                                color = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 5:
                                color = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 6:
                                color = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 7:
                                color = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 8:
                                color = getResources().getColor(R.color.linechart_legend8);
                                break;
                        }
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartTem, temProbeListTemp, timeList, timeArray);
                        q1Carbon.showLineChartNew2(data, dataBean, color);
                        q1Carbon.setDescription("");
                    }
                } else {
                    for (int i = 0; i < listData.size(); i++) {
                        List<String> stringList = listData.get(i);
                        List<Float> f = new ArrayList<>();
                        for (int j = 0; j < stringList.size(); j++) {
                            if (!TextUtils.isEmpty(stringList.get(j)) && !stringList.get(j).equals("-") && FormatCheckUtil.isNumber(stringList.get(j))) {
                                f.add(Float.parseFloat(stringList.get(j)));
                            } else {
                                f.add(Float.NaN);
                            }
                        }
                        if (f.size() > 0) {
                            dataList.add(f);
                        }
                    }
                    if (dataList.size() > 0) {
                        List<Integer> colorList = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> list = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        for (int i = 0; i < temProbeSelectList.size(); i++) {
                            list.add(temProbeList.get(temProbeSelectList.get(i)));
                            if (listData.get(i).isEmpty()) {
                                continue;
                            }
                            labels.add(temProbeList.get(temProbeSelectList.get(i)).getProbeName());
                            switch (temProbeSelectList.get(i) + 1) {
                                case 1:
                                    colorList.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colorList.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colorList.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colorList.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colorList.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colorList.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colorList.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colorList.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }
                        // The whole selection's beans and strings go to the manager, while
                        // dataList, labels and colorList hold only probes that have values.
                        LineChartManagerNew2 q1Carbon = new LineChartManagerNew2(getActivity(), mLineChartTem, list, listData, timeArray);
                        q1Carbon.showLineChartNew(dataList, labels, colorList);
                        q1Carbon.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing isPrepared stops initData from querying while there is no view; onCreateView sets
     * it again after rebuilding everything.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    /**
     * 判断比较Date格式的日期大小
     *
     * @param DATE1     需要比较的字符串1
     * @param DATE2     需要比较的字符串2
     * @param dateStyle 需要比较的字符串DATATme格式 如 yyyy-MM-dd HH:mm
     * @return 比较结果
     */
    public boolean compareDate(String DATE1, String DATE2, String dateStyle) {
        // Returns true only when DATE2 is strictly later than DATE1 under dateStyle; equal times
        // and any parse failure both give false. Because initQuery adds :00 and :59, a start and
        // end in the same minute still pass, as 10:00:00 to 10:00:59, while 10:01:00 to 10:00:59
        // does not.
        SimpleDateFormat df = new SimpleDateFormat(dateStyle);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
            return false;
        }
    }

    @Override
    public void initData() {//懒加载
        // Queries only when the views exist (isPrepared), the fragment is visible (isVisible, kept
        // by LazyBaseFragment) and mHasLoadedOnce is false; it is reached from lazyLoad and from
        // the end of onCreateView.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            initQuery();
        }
    }

    @Override
    public View initView() {
        return null;
    }

    /**
     * Reads both date-time fields and starts a request when the range is acceptable; if either
     * field is empty, it returns without a message.
     */
    public void initQuery() {
        String rangeA = mStartDateTime.getText().toString();
        String rangeB = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(rangeA) || TextUtils.isEmpty(rangeB)) {
            return;
        }
        try {
            long start = DateUtils.stringToLong(rangeB, DEFAULT_SHOWN_PATTERN); // 结束时间
            long end = DateUtils.stringToLong(rangeA, DEFAULT_SHOWN_PATTERN);// 开始时间
            // Because of the swapped local names, between_days is end minus start: positive for a
            // forward range and negative when the start is later, which passes this check and is
            // then refused by compareDate.
            long between_days = start - end;
            // The span is compared with 3600*24*31 = 2,678,400 in the unit DateUtils.stringToLong
            // returns; a larger span only shows a toast and sends nothing.
            if (between_days > 3600 * 24 * 31) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                // The fields carry minutes only, so seconds are added to cover whole minutes: a
                // start at 00:00 becomes 00:00:00 and an end at 23:59 becomes 23:59:59. A range
                // whose end is not strictly later shows the timeLimit toast instead of a request.
                jsStartTime = rangeA + ":00";
                jsendTime = rangeB + ":59";
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    loadFlowHtml();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            // Field text that does not parse with yyyy-MM-dd HH:mm is only logged; no toast
            // appears and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sends the chart request for jsStartTime to jsendTime and, on success, rebuilds all probe
     * data and redraws the charts. paramsMap and mOkHttpHelper come from the base fragment;
     * paramsMap is cleared first so keys from an earlier request are not sent again.
     */
    public void loadFlowHtml() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times are sent as whole seconds: getTime() milliseconds divided by 1000, so 86,399,000
        // ms becomes "86399". If either string fails to parse, the exception is only printed and
        // the request goes out without that key.
        try {
            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // addLoad runs before the request, and each completion path, whether failure, success or
        // error, calls removeLoad first.
        APIAction.quickDeviceChartDataList(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to read the code and message,
                // then, only for code 0, as DeviceDataChartResponse. A non-zero code shows the
                // server message and leaves the previous lists and charts as they were.
                BaseResponse bs = JsonUtils.fromJson(result, BaseResponse.class);
                if (bs.getCode() != 0) {
                    Toast.makeText(mContext, bs.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDataChartResponse dcs = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                    // All three shared lists are cleared before refilling, so data from a previous
                    // range never mixes with the new one, even when the new response has no
                    // probes.
                    timeArray.clear();
                    dataArray.clear();
                    allDataList.clear();
                    if (dcs.getData().size() > 0) {
                        allDataList.addAll(dcs.getData());
                        // initProb runs before dataArray is rebuilt, but it reads only allDataList
                        // and the unit codes; the update calls that read dataArray come after the
                        // loop.
                        initProb();
                        int index = 0;
                        // dataArray gets exactly one entry per probe, empty when the probe has no
                        // data, so after this loop dataArray index i matches allDataList index i.
                        for (DeviceDataChartResponse.DataBean data : allDataList) {
                            List<String> list = new ArrayList<>();
                            if (data.getProbeDataList() != null && data.getProbeDataList().size() > 0) {
                                for (DeviceDataChartResponse.DataBean.ProbeDataListBean item : data.getProbeDataList()) {
                                    list.add(item.getValue());
                                    // time axis labels come from the first probe only
                                    if (index == 0) {
                                        // Labels drop the first five and the last three
                                        // characters, so a value of the form yyyy-MM-dd HH:mm:ss
                                        // keeps MM-dd HH:mm. When the time has a "(" suffix, only
                                        // the part before it is trimmed, and "(" plus the text
                                        // after the first "(" is appended back. If the first probe
                                        // has no data, index still advances and timeArray stays
                                        // empty.
                                        String time = item.getMonitorTime();
                                        if (time.contains("(")) {
                                            String lastString = "";
                                            String[] times = time.split("\\(");
                                            lastString = times[0].substring(5, times[0].length() - 3);
                                            time = lastString + "(" + times[1];
                                        } else {
                                            time = time.substring(5, time.length() - 3);
                                        }
                                        timeArray.add(time);
                                    }
                                }
                            }
                            index++;
                            dataArray.add(list);
                        }
                        // When there is data, the scroll view is shown and all three charts are
                        // redrawn; an empty data list hides the scroll view and shows the no-data
                        // text instead.
                        sv_chart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        updateTemChart();
                        updateHumChart();
                        updateOtherChart();
                    } else {
                        sv_chart.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(R.string.tv_no_data);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode,
                                Exception e) {
                removeLoad();
                // An HTTP 401 triggers relogin; any other error code only removes the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Reads back the two values getInstance stored under the same keys; they must be present
     * before any query, because loadFlowHtml sends them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
    }

    /**
     * Builds the page and wires every control, then applies today's range and gives initData its
     * first chance to query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_chart_page_new, null);

        // The chart layout is inserted into sv_chart before the lookups below, so findViewById on
        // v also searches the views of that inserted layout.
        View vTemp = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        sv_chart = (ScrollView) v.findViewById(R.id.sv_chart);
        sv_chart.addView(vTemp);

        mLineChartTem = (LineChart) v.findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));//没有数据时显示的文字
        mLineChartHum = (LineChart) v.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));//没有数据时显示的文字
        mLineChartOther = (LineChart) v.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));//没有数据时显示的文字
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);
        // Tapping either field opens a date-time picker that writes into that same field;
        // initQuery later parses the field text with yyyy-MM-dd HH:mm.
        mStartDateTime = v.findViewById(R.id.actv_start_date_time);
        mEndDateTime = v.findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        Button btn_query = v.findViewById(R.id.btn_query);
        // A manual query deselects all three preset buttons and resets their text color, white in
        // dark mode and black otherwise, then queries whatever the fields hold. The preset buttons
        // are assigned further down, which works because this listener only runs on a click after
        // onCreateView has finished.
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                initQuery();
            }
        });
        btn_today = v.findViewById(R.id.btn_today);

        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In dark mode all three preset texts stay white; in light mode only the selected
                // button's text is white and the others are black.
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar currentDate = Calendar.getInstance();
                // Today preset: the start field gets today at 00:00 and the end field gets today
                // at 23:59; the local names are the reverse of the fields they fill.
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "00:00";
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "23:59";
                mStartDateTime.setText(endDay);
                mEndDateTime.setText(startDay);
                initQuery();
            }
        });
        btn_7_day = v.findViewById(R.id.btn_7_day);

        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Seven-day preset: the end is set to today at 23:59 first, then the calendar is
                // moved back 7 days for a start at 00:00, so the range covers eight calendar days
                // including today.
                Calendar currentDate = Calendar.getInstance();

                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "23:59";
                currentDate.add(Calendar.DATE, -7);
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "00:00";
                mStartDateTime.setText(endDay);
                mEndDateTime.setText(startDay);
                initQuery();
            }
        });
        btn_30_day = v.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Unlike the other presets, this button's own text color is set after the branch,
                // to white in both modes.
                btn_30_day.setTextColor(getResources().getColor(R.color.white));
                Calendar currentDate = Calendar.getInstance();

                // Thirty-day preset: from 00:00 thirty days back to 23:59 today, about 30 days, 23
                // hours and 59 minutes, which initQuery checks against 3600*24*31 like any other
                // range.
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "23:59";
                currentDate.add(Calendar.DATE, -30);
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "00:00";
                mStartDateTime.setText(endDay);
                mEndDateTime.setText(startDay);
                initQuery();
            }
        });
        ll_probe_tem = v.findViewById(R.id.ll_probe_tem);
        tfl_tem = v.findViewById(R.id.tfl_tem);
        // Temperature tags: positions 0 to 7 get backgrounds flow_chart_color_1 to _8 in order,
        // the same index order as the line colors in updateTemChart; from position 8 on, no
        // background is set here. Each tag shows getProbeName, and its text colors come from a
        // different XML color list in dark mode.
        tfl_tem.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                View vView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_tem, false);
                TextView tv_tag = vView.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                }
                TextView tv_tag2 = vView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(s.getProbeName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    // The parser is closed in finally, so it is released whether createFromXml
                    // succeeds or throws; a failure only leaves the layout's default text color.
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return vView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean dataBean) {

                return true;
            }
        });

        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        // A selection change copies the widget's position set into temProbeSelectList and redraws
        // only the temperature chart; the positions index temProbeList, so they also fix each
        // line's color.
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                temProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    temProbeSelectList.add(integer);
                }
                updateTemChart();
            }
        });

        ll_probe_hum = v.findViewById(R.id.ll_probe_hum);
        tfl_hum = v.findViewById(R.id.tfl_hum);
        // Humidity tags use the reversed order, from flow_chart_color_8 at position 0 down to
        // flow_chart_color_1 at position 7, like legend8 to legend1 in updateHumChart.
        tfl_hum.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                View vView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_hum, false);
                TextView tv_tag = vView.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                }
                TextView tv_tag2 = vView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(s.getProbeName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return vView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean dataBean) {
                return true;
            }
        });

        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        // Same as the temperature listener, but rewrites humProbeSelectList and redraws only the
        // humidity chart.
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                humProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    humProbeSelectList.add(integer);
                }
                updateHumChart();
            }
        });

        ll_probe_other = v.findViewById(R.id.ll_probe_other);
        tfl_other = v.findViewById(R.id.tfl_other);
        // Other-group tags start at flow_chart_color_4, run down to _1, then wrap from _8 down to
        // _5, the same order as the legend colors in updateOtherChart.
        tfl_other.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                View vView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_other, false);
                TextView tv_tag = vView.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                }
                TextView tv_tag2 = vView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(s.getProbeName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);

                    try {
                        ColorStateList csl1 = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl1 != null) {
                            tv_tag2.setTextColor(csl1);
                        }
                    } catch (XmlPullParserException e2) {

                        e2.printStackTrace();
                    } catch (IOException e2) {

                        e2.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return vView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean dataBean) {
                return true;
            }
        });

        tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                otherProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    otherProbeSelectList.add(integer);
                }
                updateOtherChart();
            }
        });
        // The initial state copies the today preset: that button is highlighted and the fields are
        // set to today at 00:00 and 23:59.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }
        Calendar currentDate = Calendar.getInstance();
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "00:00";
        String startDay = new SimpleDateFormat("yyyy-MM-dd").format(currentDate.getTime()) + " " + "23:59";
        mStartDateTime.setText(endDay);
        mEndDateTime.setText(startDay);
        // isPrepared is set only after every view and listener exists, and initData then decides
        // whether to query.
        isPrepared = true;
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onResume starts and onPause ends the same MobclickAgent page name, so each visible period is
     * recorded as one page view.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据图表");
    }

    /**
     * lazyLoad goes through initData, so the isPrepared, isVisible and mHasLoadedOnce checks also
     * apply to lazy loads.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
