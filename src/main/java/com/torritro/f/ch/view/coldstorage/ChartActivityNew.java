/*
 * Shows a device's recorded probe readings for a chosen time range as up to three line charts: one
 * for temperature, one for humidity and one for all other units. onCreate reads the device and
 * type ids and calls initView, which wires the date labels, the today/7-day/30-day shortcuts and
 * three tag rows, then fills in today's range and runs initQuery. initQuery checks the range and
 * stores second-precision bounds, which loadFlowHtml turns into epoch seconds for the request. A
 * successful reply refills allDataList, dataArray and timeArray, initProb sorts the probes into
 * the three groups with all of them selected, and each update…Chart method draws the selected
 * probes of its group. Changing a tag selection reruns only the matching update method against the
 * stored data, without a new request.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;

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

/**
 * 数据界面
 */

public class ChartActivityNew extends BaseActivity {
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Minute-precision format of the two date labels. initQuery parses both labels with it, so the
     * shortcut buttons write their text in exactly this shape.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private NavigationBar mNav;
    private LineChart mLineChartTem;
    private LineChart mLineChartHum;
    private LineChart mLineChartOther;
    private TextView tv_empty;
    /**
     * Range bounds with seconds appended, ":00" to the start and ":59" to the end. initQuery sets
     * them before it calls loadFlowHtml, which parses them, so loadFlowHtml relies on a prior
     * successful initQuery.
     */
    public String jsStartTime;
    public String jsendTime;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private ScrollView sv_chart;
    /**
     * Holds one list of raw reading strings for each entry of allDataList, in the same order,
     * including an empty list for an entry that has no readings. The update…Chart methods filter
     * this list by unit code and depend on that index alignment.
     */
    private List<List<String>> dataArray = new ArrayList<List<String>>();
    /**
     * X-axis labels taken only from the first entry's readings and trimmed by loadFlowHtml. The
     * same list is handed to every LineChartManagerNew2, whichever probes are drawn.
     */
    private List<String> timeArray = new ArrayList<String>();
    /**
     * Read from the launching intent in onCreate, with 0 when the extra is missing, and sent as
     * the deviceId request parameter. typeId below is handled the same way for deviceTypeId.
     */
    private long deviceId;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private int typeId;

    /**
     * Per-group probe lists, each paired with the positions currently selected in it. initProb
     * fills each list in the order the probes appear in allDataList and selects every position. A
     * tag row's select listener later replaces those positions. A position indexes both the probe
     * list and the group's filtered slice of dataArray.
     */
    private List<DeviceDataChartResponse.DataBean> temProbeList = new ArrayList<>();
    private List<Integer> temProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> humProbeList = new ArrayList<>();
    private List<Integer> humProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> otherProbeList = new ArrayList<>();
    private List<Integer> otherProbeSelectList = new ArrayList<>();

    /**
     * Probe entries of the latest successful reply. The list is replaced on each success and read
     * by initProb and by all three update methods.
     */
    private List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();

    /**
     * Each ll_probe_* row is hidden when its group has no probes. Each tfl_* tag row has an
     * adapter built around the matching probe list.
     */
    private LinearLayout ll_probe_tem,ll_probe_hum,ll_probe_other;
    private TagFlowLayout tfl_tem,tfl_hum,tfl_other;

    /**
     * 初始化探头相关
     */
    private void initProb(){
        // The six lists are cleared and refilled in place instead of being replaced, because the
        // three tag adapters were built in initView around these same list objects.
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();
        // Each counter serves as the next position in its group while the loop runs. After the
        // loop it holds the group size, which decides the row's visibility.
        int tem = 0,hum = 0,other = 0;
        for (int i = 0; i < allDataList.size(); i++) {
            DeviceDataChartResponse.DataBean data = allDataList.get(i);
            String unitCode = data.getUnitCode();
            // An entry with no unit code joins no group, and the update methods filter with the
            // same test, so positions still line up. Example: units ℃, %RH, ℉ and none give
            // temperature positions 0 and 1 to entries 0 and 2, humidity position 0 to entry 1,
            // and drop entry 3.
            if(!TextUtils.isEmpty(unitCode)){
                if(unitCode.equals("℃") || unitCode.equals("℉")){
                    temProbeList.add(data);
                    temProbeSelectList.add(tem);
                    tem++;
                }else if(unitCode.equals("%RH")){
                    humProbeList.add(data);
                    humProbeSelectList.add(hum);
                    hum++;
                }else{
                    otherProbeList.add(data);
                    otherProbeSelectList.add(other);
                    other++;
                }
            }
        }

        // Every position of the group is handed to the adapter as selected, so a fresh reply shows
        // all probes. The adapter gets a new HashSet, separate from temProbeSelectList, which the
        // select listener later clears.
        tfl_tem.getAdapter().setSelectedList(new HashSet<>(temProbeSelectList));
        if(tem > 0){
            ll_probe_tem.setVisibility(View.VISIBLE);
        }else{
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet<>(humProbeSelectList));
        if(hum > 0){
            ll_probe_hum.setVisibility(View.VISIBLE);
        }else{
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet<>(otherProbeSelectList));
        if(other > 0){
            ll_probe_other.setVisibility(View.VISIBLE);
        }else{
            ll_probe_other.setVisibility(View.GONE);
        }

    }


    /**
     * Builds the screen once. It looks up the charts and labels, attaches handlers to the date
     * labels and the four buttons, and sets up the three tag rows with their adapters and select
     * listeners. It then highlights the today button and runs the first query. It must run after
     * setContentView, because every lookup goes through the activity's view tree.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chart));
        // The chart page is inflated without a parent and added to the scroll view. All later
        // lookups happen after this addView, so they find views whether those live in the activity
        // layout or in this page.
        View view = View.inflate(mContext, R.layout.chart_page_temp_and_hum, null);
        sv_chart = findViewById(R.id.sv_chart);
        sv_chart.addView(view);

        mLineChartTem = (LineChart) findViewById(R.id.lc_temp);
        // This is the text the chart shows while it holds no data, for example right after clear()
        // or when none of its group's probes is selected.
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));

        mLineChartHum = (LineChart) findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));

        mLineChartOther = (LineChart) findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));

        tv_empty = findViewById(R.id.tv_empty);
        mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);

        //start time
        mStartDateTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking a date does not query by itself. The query button, or a shortcut, reads
                // whatever text the labels hold at that moment.
                PickerUtils.onDateTimePicker(ChartActivityNew.this, mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(ChartActivityNew.this, mEndDateTime);
            }
        });

        //查询
        Button btn_query = findViewById(R.id.btn_query);
        // A manual query removes the highlight from all three shortcut buttons, because the range
        // may no longer match any of them. The buttons are only assigned further down in initView.
        // This works because the handler reads them on a click, which comes after initView has
        // finished.
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode all three buttons get white text. In light mode the highlighted
                // shortcut gets white and the rest black; here all three are black because none is
                // highlighted.
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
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

        //今天
        btn_today = findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                //今天
                Calendar beginTime= Calendar.getInstance();
                SimpleDateFormat bFormat=new SimpleDateFormat("yyyy-MM-dd");
                String startTime=bFormat.format(beginTime.getTime())+" 00:00";

                SimpleDateFormat eFormat=new SimpleDateFormat("yyyy-MM-dd");
                String endDayValue=eFormat.format(beginTime.getTime())+" 23:59";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endDayValue);

                initQuery();
            }
        });

        //7天
        btn_7_day = findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                //今天
                Calendar beginTime= Calendar.getInstance();

                // The end label is built before the calendar is moved back, because add() below
                // changes beginTime in place. Swapping the two steps would put the end seven days
                // early as well.
                SimpleDateFormat eFormat=new SimpleDateFormat("yyyy-MM-dd");
                String endDayValue=eFormat.format(beginTime.getTime())+" 23:59";

                //7天
                beginTime.add(Calendar.DAY_OF_MONTH,-7);
                SimpleDateFormat bFormat=new SimpleDateFormat("yyyy-MM-dd");
                String startTime=bFormat.format(beginTime.getTime())+" 00:00";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endDayValue);

                initQuery();
            }
        });

        //30天
        btn_30_day = findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                // Only the other two buttons depend on the mode. The highlighted 30-day button is
                // white in both modes, which gives the same result as the other handlers.
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                btn_30_day.setTextColor(getResources().getColor(R.color.white));

                //今天
                Calendar beginTime= Calendar.getInstance();
                SimpleDateFormat eFormat=new SimpleDateFormat("yyyy-MM-dd");
                String endDayValue=eFormat.format(beginTime.getTime())+" 23:59";

                //30天前
                beginTime.add(Calendar.DAY_OF_MONTH,-30);

                SimpleDateFormat bFormat=new SimpleDateFormat("yyyy-MM-dd");
                String startTime=bFormat.format(beginTime.getTime())+" 00:00";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endDayValue);

                initQuery();
            }
        });

        //初始化温度图例
        ll_probe_tem = findViewById(R.id.ll_probe_tem);
        // The temperature tag row's adapter wraps temProbeList, so its chips follow whatever
        // initProb last put into that list.
        tfl_tem = (TagFlowLayout) findViewById(R.id.tfl_tem);
        tfl_tem.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean dataBean) {
                // The chip is inflated with the flow layout as parent but not attached. It gets
                // that parent's layout params and is left for the adapter's caller to add.
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, tfl_tem, false);
                TextView tv = (TextView) tagView.findViewById(R.id.tv_tag);
                // Chip colour goes by position: 0 gets flow_chart_color_1, up to 7 with
                // flow_chart_color_8. updateTemChart uses the same numbering for its
                // linechart_legend colours, so a chip and its line share an index. Positions past
                // 7 get no background set here.
                if(position == 0){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                }else if(position == 1){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                }else if(position == 2){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                }else if(position == 3){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                }else if(position == 4){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                }else if(position == 5){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                }else if(position == 6){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                }else if(position == 7){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                }

                TextView tv2 = (TextView) tagView.findViewById(R.id.tv_tag_2);
                tv2.setText(dataBean.getProbeName());
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    //设置暗黑ColorStateList
                    Resources resources  = getResources();
                    // The text colour comes from a colour state list resource parsed by hand. The
                    // parser is closed in finally whether parsing succeeds or throws. On a parse
                    // error the text keeps the colour it had from the layout.
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color_dark);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                } else {
                    //设置明亮ColorStateList
                    Resources resources  =getResources();
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
                return tagView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
                return true;
            }
        });
        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                temProbeSelectList.clear();
                for (Integer i : selectPosSet) {
                    temProbeSelectList.add(i);
                }
                updateTemChart();
            }
        });

        //初始化湿度图例
        ll_probe_hum = findViewById(R.id.ll_probe_hum);
        tfl_hum = (TagFlowLayout) findViewById(R.id.tfl_hum);
        tfl_hum.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean dataBean) {
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, tfl_hum, false);
                TextView tv = (TextView) tagView.findViewById(R.id.tv_tag);
                // Humidity chips use the reverse numbering: position 0 gets flow_chart_color_8,
                // down to 7 with flow_chart_color_1. This matches the linechart_legend order in
                // updateHumChart.
                if(position == 0){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                }else if(position == 1){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                }else if(position == 2){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                }else if(position == 3){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                }else if(position == 4){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                }else if(position == 5){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                }else if(position == 6){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                }else if(position == 7){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                }

                TextView tv2 = (TextView) tagView.findViewById(R.id.tv_tag_2);
                tv2.setText(dataBean.getProbeName());
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    //设置暗黑ColorStateList
                    Resources resources  = getResources();
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color_dark);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                } else {
                    //设置明亮ColorStateList
                    Resources resources  =getResources();
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
                return tagView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
                return true;
            }
        });
        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Works like the temperature listener but redraws only the humidity chart.
                humProbeSelectList.clear();
                for (Integer i : selectPosSet) {
                    humProbeSelectList.add(i);
                }
                updateHumChart();
            }
        });

        //初始化其他图例
        ll_probe_other = findViewById(R.id.ll_probe_other);
        tfl_other = (TagFlowLayout) findViewById(R.id.tfl_other);
        tfl_other.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean dataBean) {
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, tfl_other, false);
                TextView tv = (TextView) tagView.findViewById(R.id.tv_tag);
                // Other-unit chips start at 4 and wrap around. Positions 0 to 3 take colours 4, 3,
                // 2 and 1, and positions 4 to 7 take 8, 7, 6 and 5, the same order
                // updateOtherChart uses.
                if(position == 0){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                }else if(position == 1){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                }else if(position == 2){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                }else if(position == 3){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                }else if(position == 4){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                }else if(position == 5){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                }else if(position == 6){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                }else if(position == 7){
                    tv.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                }

                TextView tv2 = (TextView) tagView.findViewById(R.id.tv_tag_2);
                tv2.setText(dataBean.getProbeName());
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    //设置暗黑ColorStateList
                    Resources resources  = getResources();
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color_dark);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                } else {
                    //设置明亮ColorStateList
                    Resources resources  =getResources();
                    XmlResourceParser xml  = resources.getXml(R.drawable.flow_text_color);
                    ColorStateList colorStateList;
                    try {
                        colorStateList = ColorStateList.createFromXml(resources, xml);
                        if (colorStateList != null) {
                            tv2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
                return tagView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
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
                // Works like the temperature listener but redraws only the other-unit chart.
                otherProbeSelectList.clear();
                for (Integer i : selectPosSet) {
                    otherProbeSelectList.add(i);
                }
                updateOtherChart();
            }
        });


        // The initial state matches a press on the today button. It is highlighted, the labels are
        // set to today from 00:00 to 23:59, and initQuery sends the first request.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);

        if (getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }
        //今天
        Calendar beginTime= Calendar.getInstance();
        SimpleDateFormat bFormat=new SimpleDateFormat("yyyy-MM-dd");
        String startTime=bFormat.format(beginTime.getTime())+" 00:00";

        SimpleDateFormat eFormat=new SimpleDateFormat("yyyy-MM-dd");
        String endDayValue=eFormat.format(beginTime.getTime())+" 23:59";

        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endDayValue);
        initQuery();

    }

    /**
     * 更新湿度图表
     */
    private void updateHumChart(){
        // Draws the selected humidity probes from the fields filled by loadFlowHtml. It is called
        // after each successful reply and by the humidity select listener. When the last reply had
        // no humidity probes, the else branch hides the panel.
        if(humProbeList.size() > 0){
            List<List<String>> tempDataArray = new ArrayList<>();
            // Picks out the dataArray rows whose entry has the %RH code, using the same test as
            // initProb. Row k of the filtered list therefore belongs to humProbeList position k.
            for (int i = 0; i < allDataList.size(); i++) {
                DeviceDataChartResponse.DataBean data = allDataList.get(i);
                String unitCode = data.getUnitCode();
                if(!TextUtils.isEmpty(unitCode)){
                    if(unitCode.equals("%RH")){
                        tempDataArray.add(dataArray.get(i));
                    }
                }
            }
            // Maps the selected positions to rows in selection order. Example: positions 2 and 0,
            // in that order, give filtered rows 2 and 0.
            List<List<String>> tempDataArray2 = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                tempDataArray2.add(tempDataArray.get(humProbeSelectList.get(i)));
            }

            ll_probe_hum.setVisibility(View.VISIBLE);

            // Limit lines are removed and both axes go back to automatic ranges before clear().
            // This keeps bounds from an earlier render from carrying over to a new set of probes.
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();
            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();

            mLineChartHum.clear();
            // With nothing selected, the chart stays cleared and shows its no-data text. The tag
            // row stays visible so that probes can be selected again.
            if(humProbeSelectList.size() > 0) {
                // This local list of parsed floats shadows the dataArray field of raw strings.
                // Inside this block the name refers only to the local list.
                List<List<Float>> dataArray = new ArrayList<>();
                // Exactly one selected probe is drawn by showLineChartNew2, using that probe's own
                // entry and colour. Two or more go through showLineChartNew in the else branch.
                if (humProbeSelectList.size() < 2) {
                    int index = humProbeSelectList.get(0);
                    List<Float> list = new ArrayList<Float>();
                    List<List<String>> dataArray2 = new ArrayList<>();
                    List<String> dataList = tempDataArray2.get(0);
                        if (dataList.size() > 0) {
                            dataArray2.add(dataList);
                            for (int i = 0; i < dataList.size(); i++) {
                                String data = dataList.get(i);
                                // An empty reading, a single dash, or text containing "probe"
                                // becomes NaN and is treated as a gap. Any other text must parse
                                // as a float, otherwise Float.parseFloat throws
                                // NumberFormatException, which is not caught here.
                                if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                    list.add(Float.NaN);
                                } else {
                                    float f = Float.parseFloat(dataList.get(i));
                                    // In this single-probe path, readings below zero are raised to
                                    // 0; for example, "-1.5" is drawn as 0. The multi-probe path
                                    // below keeps values as parsed.
                                    if(f < 0){
                                        f = 0;
                                    }
                                    list.add(f);
                                }
                            }

                            DeviceDataChartResponse.DataBean value = humProbeList.get(index);
                            List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                            allDataList2.add(value);

                            // The colour is chosen from x = index + 1. x values 1 to 8 map to
                            // linechart_legend8 down to linechart_legend1, the same reverse order
                            // as the humidity chips. For example, position 2 gives x = 3 and
                            // legend6. A position past 7 leaves color at 0.
                            int x = index + 1;
                            int color = 0;
                            if (x == 1) {
                                color = getResources().getColor(R.color.linechart_legend8);
                            } else if (x == 2) {
                                color = getResources().getColor(R.color.linechart_legend7);
                            } else if (x == 3) {
                                color = getResources().getColor(R.color.linechart_legend6);
                            } else if (x == 4) {
                                color = getResources().getColor(R.color.linechart_legend5);
                            } else if (x == 5) {
                                color = getResources().getColor(R.color.linechart_legend4);
                            } else if (x == 6) {
                                color = getResources().getColor(R.color.linechart_legend3);
                            } else if (x == 7) {
                                color = getResources().getColor(R.color.linechart_legend2);
                            } else if (x == 8) {
                                color = getResources().getColor(R.color.linechart_legend1);
                            }

                            // The manager gets a one-entry probe list and the single raw row,
                            // paired with the shared time labels.
                            LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartHum, allDataList2, dataArray2, timeArray);
                            managerTemp.showLineChartNew2(list, value, color);
                            managerTemp.setDescription("");

                        }
                } else {
                    // Each selected row becomes a float list, with the same gap rule as above. A
                    // row with no readings is skipped and not added.
                    for (int j = 0; j < tempDataArray2.size(); j++) {
                        List<String> dataList = tempDataArray2.get(j);
                        List<Float> list = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            String data = dataList.get(i);
                            if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                list.add(Float.NaN);
                            } else {
                                list.add(Float.parseFloat(dataList.get(i)));
                            }
                        }
                        if (list.size() > 0) {
                            dataArray.add(list);
                        }
                    }

                    // Probe entries, names and colours are collected in the same selection order
                    // as the rows. No colour is added for a position past 7.
                    if (dataArray.size() > 0) {
                        List<String> nameArray = new ArrayList<String>();
                        List<Integer> colorArray = new ArrayList<Integer>();
                        List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                        for (int i = 0; i < humProbeSelectList.size(); i++) {
                            allDataList2.add(humProbeList.get(humProbeSelectList.get(i)));
                            nameArray.add(humProbeList.get(humProbeSelectList.get(i)).getProbeName());
                            int x = humProbeSelectList.get(i) + 1;
                            if (x == 1) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend8));
                            } else if (x == 2) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend7));
                            } else if (x == 3) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend6));
                            } else if (x == 4) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend5));
                            } else if (x == 5) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend4));
                            } else if (x == 6) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend3));
                            } else if (x == 7) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend2));
                            } else if (x == 8) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend1));
                            }
                        }

                        // Unlike the single-probe path, the manager here receives all the selected
                        // raw rows from tempDataArray2.
                        LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartHum, allDataList2, tempDataArray2, timeArray);
                        managerTemp.showLineChartNew(dataArray, nameArray, colorArray);
                        managerTemp.setDescription("");
                    }
                }
            }

        }else{
            // The last reply had no humidity probes, so the whole humidity panel is hidden.
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * 更新其他图表
     */
    private void updateOtherChart(){
        // Follows the same flow as updateHumChart, for probes whose unit code is non-empty and is
        // none of ℃, ℉ or %RH, with the other-group colour order. In the single-probe path,
        // negative readings are kept as parsed.
        if(otherProbeList.size() > 0){
            List<List<String>> tempDataArray = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                DeviceDataChartResponse.DataBean data = allDataList.get(i);
                String unitCode = data.getUnitCode();
                if(!TextUtils.isEmpty(unitCode)){
                    // Mirrors initProb's else-branch, so row k of the filtered list belongs to
                    // otherProbeList position k.
                    if(!unitCode.equals("℃") && !unitCode.equals("℉") && !unitCode.equals("%RH")){
                        tempDataArray.add(dataArray.get(i));
                    }
                }
            }
            List<List<String>> tempDataArray2 = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                tempDataArray2.add(tempDataArray.get(otherProbeSelectList.get(i)));
            }

            ll_probe_other.setVisibility(View.VISIBLE);

            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();
            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();

            mLineChartOther.clear();
            if(otherProbeSelectList.size() > 0) {
                List<List<Float>> dataArray = new ArrayList<>();
                if (otherProbeSelectList.size() < 2) {
                    // With one probe selected, its position is used both to fetch its entry and to
                    // choose the colour below.
                    int index = otherProbeSelectList.get(0);
                    List<Float> list = new ArrayList<Float>();
                    List<List<String>> dataArray2 = new ArrayList<>();
                        List<String> dataList = tempDataArray2.get(0);
                        if (dataList.size() > 0) {
                            dataArray2.add(dataList);
                            for (int i = 0; i < dataList.size(); i++) {
                                String data = dataList.get(i);
                                if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                    list.add(Float.NaN);
                                } else {
                                    list.add(Float.parseFloat(dataList.get(i)));
                                }
                            }

                            DeviceDataChartResponse.DataBean value = otherProbeList.get(index);
                            List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                            allDataList2.add(value);

                            // x values 1 to 4 map to linechart_legend4 down to legend1, and 5 to 8
                            // map to legend8 down to legend5. For example, position 5 gives x = 6
                            // and legend7. A position past 7 leaves color at 0.
                            int x = index + 1;
                            int color = 0;
                                if (x == 1) {
                                color = getResources().getColor(R.color.linechart_legend4);
                            } else if (x == 2) {
                                color = getResources().getColor(R.color.linechart_legend3);
                            } else if (x == 3) {
                                color = getResources().getColor(R.color.linechart_legend2);
                            } else if (x == 4) {
                                color = getResources().getColor(R.color.linechart_legend1);
                            } else if (x == 5) {
                                color = getResources().getColor(R.color.linechart_legend8);
                            } else if (x == 6) {
                                color = getResources().getColor(R.color.linechart_legend7);
                            } else if (x == 7) {
                                color = getResources().getColor(R.color.linechart_legend6);
                            } else if (x == 8) {
                                color = getResources().getColor(R.color.linechart_legend5);
                            }

                            LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartOther, allDataList2, dataArray2, timeArray);
                            managerTemp.showLineChartNew2(list, value, color);
                            managerTemp.setDescription("");

                        }
                } else {
                    for (int j = 0; j < tempDataArray2.size(); j++) {
                        List<String> dataList = tempDataArray2.get(j);
                        List<Float> list = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            String data = dataList.get(i);
                            if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                list.add(Float.NaN);
                            } else {
                                list.add(Float.parseFloat(dataList.get(i)));
                            }
                        }
                        if (list.size() > 0) {
                            dataArray.add(list);
                        }
                    }

                    // Builds the multi-series chart the same way as the humidity chart, with the
                    // other-group colours.
                    if (dataArray.size() > 0) {
                        List<String> nameArray = new ArrayList<String>();
                        List<Integer> colorArray = new ArrayList<Integer>();
                        List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                        for (int i = 0; i < otherProbeSelectList.size(); i++) {
                            allDataList2.add(otherProbeList.get(otherProbeSelectList.get(i)));
                            nameArray.add(otherProbeList.get(otherProbeSelectList.get(i)).getProbeName());
                            int x = otherProbeSelectList.get(i) + 1;
                            if (x == 1) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend4));
                            } else if (x == 2) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend3));
                            } else if (x == 3) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend2));
                            } else if (x == 4) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend1));
                            } else if (x == 5) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend8));
                            } else if (x == 6) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend7));
                            } else if (x == 7) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend6));
                            } else if (x == 8) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend5));
                            }
                        }

                        LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartOther, allDataList2, tempDataArray2, timeArray);
                        managerTemp.showLineChartNew(dataArray, nameArray, colorArray);
                        managerTemp.setDescription("");
                    }
                }
            }

        }else{
            // The last reply had no other-unit probes, so that panel is hidden.
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * 更新温度图表
     */
    private void updateTemChart(){
        // Follows the same flow for temperature probes, with ℃ and ℉ readings sharing one chart.
        // In both paths, readings are drawn as parsed, negatives included.
        if(temProbeList.size() > 0){
            List<List<String>> tempDataArray = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                DeviceDataChartResponse.DataBean data = allDataList.get(i);
                String unitCode = data.getUnitCode();
                if(!TextUtils.isEmpty(unitCode)){
                    // Uses the same unit test as initProb's temperature branch, so filtered row k
                    // belongs to temProbeList position k.
                    if(unitCode.equals("℃") || unitCode.equals("℉")){
                        tempDataArray.add(dataArray.get(i));
                    }
                }
            }
            List<List<String>> tempDataArray2 = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                tempDataArray2.add(tempDataArray.get(temProbeSelectList.get(i)));
            }

            ll_probe_tem.setVisibility(View.VISIBLE);

            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();
            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();

            mLineChartTem.clear();
            if(temProbeSelectList.size() > 0) {

                List<List<Float>> dataArray = new ArrayList<>();
                if (temProbeSelectList.size() < 2) {
                    int index = temProbeSelectList.get(0);
                    List<Float> list = new ArrayList<Float>();
                    List<List<String>> dataArray2 = new ArrayList<>();
                        List<String> dataList = tempDataArray2.get(0);
                        if (dataList.size() > 0) {
                            dataArray2.add(dataList);
                            for (int i = 0; i < dataList.size(); i++) {
                                String data = dataList.get(i);
                                if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                    list.add(Float.NaN);
                                } else {
                                    list.add(Float.parseFloat(dataList.get(i)));
                                }
                            }

                            DeviceDataChartResponse.DataBean value = temProbeList.get(index);
                            List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                            allDataList2.add(value);

                            // x maps straight across here: x = n gives linechart_legend n. For
                            // example, position 0 gets legend1, matching the temperature chips.
                            int x = index + 1;
                            int color = 0;
                            if (x == 1) {
                                color = getResources().getColor(R.color.linechart_legend1);
                            } else if (x == 2) {
                                color = getResources().getColor(R.color.linechart_legend2);
                            } else if (x == 3) {
                                color = getResources().getColor(R.color.linechart_legend3);
                            } else if (x == 4) {
                                color = getResources().getColor(R.color.linechart_legend4);
                            } else if (x == 5) {
                                color = getResources().getColor(R.color.linechart_legend5);
                            } else if (x == 6) {
                                color = getResources().getColor(R.color.linechart_legend6);
                            } else if (x == 7) {
                                color = getResources().getColor(R.color.linechart_legend7);
                            } else if (x == 8) {
                                color = getResources().getColor(R.color.linechart_legend8);
                            }

                            LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartTem, allDataList2, dataArray2, timeArray);
                            managerTemp.showLineChartNew2(list, value, color);
                            managerTemp.setDescription("");

                        }
                } else {
                    for (int j = 0; j < tempDataArray2.size(); j++) {
                        List<String> dataList = tempDataArray2.get(j);
                        List<Float> list = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            String data = dataList.get(i);
                            if (TextUtils.isEmpty(data) || data.equals("-") || data.contains("probe")) {
                                list.add(Float.NaN);
                            } else {
                                list.add(Float.parseFloat(dataList.get(i)));
                            }
                        }
                        if (list.size() > 0) {
                            dataArray.add(list);
                        }
                    }

                    // Skipped empty rows reduce dataArray, but names and colours are still taken
                    // for every selected position.
                    if (dataArray.size() > 0) {
                        List<String> nameArray = new ArrayList<String>();
                        List<Integer> colorArray = new ArrayList<Integer>();
                        List<DeviceDataChartResponse.DataBean> allDataList2 = new ArrayList<>();
                        for (int i = 0; i < temProbeSelectList.size(); i++) {
                            allDataList2.add(temProbeList.get(temProbeSelectList.get(i)));
                            nameArray.add(temProbeList.get(temProbeSelectList.get(i)).getProbeName());
                            int x = temProbeSelectList.get(i) + 1;
                            if (x == 1) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend1));
                            } else if (x == 2) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend2));
                            } else if (x == 3) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend3));
                            } else if (x == 4) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend4));
                            } else if (x == 5) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend5));
                            } else if (x == 6) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend6));
                            } else if (x == 7) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend7));
                            } else if (x == 8) {
                                colorArray.add(getResources().getColor(R.color.linechart_legend8));
                            }
                        }

                        LineChartManagerNew2 managerTemp = new LineChartManagerNew2(mContext, mLineChartTem, allDataList2, tempDataArray2, timeArray);
                        managerTemp.showLineChartNew(dataArray, nameArray, colorArray);
                        managerTemp.setDescription("");
                    }
                }
            }

        }else{
            // The last reply had no temperature probes, so the temperature panel is hidden.
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * 比较时间
     *
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param pattern 时间格式
     * @return 结束时间是否晚于起始时间
     */
    public boolean compareDate(String startTime, String endTime, String pattern) {
        // Both strings are parsed with the given pattern. The result is true only when the end is
        // strictly later, so equal times give false. A parse failure or any other exception also
        // gives false, which initQuery reports with the timeLimit toast.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        boolean result = false;
        try {
            Date startDate = format.parse(startTime);
            Date endDate = format.parse(endTime);
            if (endDate.getTime() > startDate.getTime()) {
                result = true;
            }

            return result;
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }
    }

    /**
     * Checks the two labels and starts a request. If either label is empty, nothing happens. A
     * range over the limit, or an end that is not after the start, shows a toast. A label that
     * DateUtils cannot parse stops here after the stack trace is printed. This is called by every
     * shortcut button, by the query button and at the end of initView.
     */
    public void initQuery() {
        String startTime = mStartDateTime.getText().toString();

        String endTime = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                long stringToLong = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN);
                long start = DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
                long i = stringToLong - start;

                // The limit is 60*60*24*31 = 2,678,400, the number of seconds in 31 days. A range
                // above it is refused before any request is made.
                if (i > 60 * 60 * 24 * 31){
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Seconds are appended so that the end covers its whole minute. A start of 08:00
                // becomes 08:00:00 and an end of 08:00 becomes 08:00:59, so a start and end in the
                // same minute still pass compareDate.
                jsStartTime = startTime + ":00";
                jsendTime = endTime + ":59";
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    loadFlowHtml();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the query and rebuilds all chart data from the reply. paramsMap is cleared first so
     * that nothing from an earlier request goes along with this one. It needs jsStartTime and
     * jsendTime set by initQuery.
     */
    public void loadFlowHtml() {
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));

        //设置时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = 0;
        long end = 0;
        try {
            // Times are sent as epoch seconds, the milliseconds from parse divided by 1000, parsed
            // in the device's default time zone. If the start fails to parse, neither time is
            // sent. If only the end fails, only the start is sent.
            start = simpleDateFormat.parse(jsStartTime).getTime() / 1000;
            paramsMap.put("startTime", String.valueOf(start));
            end = simpleDateFormat.parse(jsendTime).getTime() / 1000;
            paramsMap.put("endTime", String.valueOf(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取温度湿度数据图表
        APIAction.getDeviceChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // A loading indicator is shown before the request. onFailure, onSuccess and
                // onError each remove it before doing anything else.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is read twice. First it is read as BaseResponse: any non-zero code
                // shows the server's message and leaves the previous data and charts as they were.
                // Only a reply with code 0 is then parsed as chart data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DeviceDataChartResponse response2 = JsonUtils.fromJson(result, DeviceDataChartResponse.class);

                // Old data is cleared before the size check, so an empty reply also drops the
                // previous readings.
                timeArray.clear();
                dataArray.clear();
                allDataList.clear();
                if (response2.getData().size() > 0) {

                    allDataList.addAll(response2.getData());
                    // initProb runs before dataArray is rebuilt because it reads only allDataList.
                    // The charts are drawn further down, once dataArray and timeArray are
                    // complete.
                    initProb();

                    // index2 counts entries, so only the first entry supplies the time labels,
                    // whether or not it has readings. If the first entry has none, timeArray stays
                    // empty for this reply.
                    int index2 = 0;
                    for (DeviceDataChartResponse.DataBean value : allDataList) {
                        List<String> timeArray2 = new ArrayList<String>();
                        if (value.getProbeDataList() != null && value.getProbeDataList().size() > 0) {
                            for (DeviceDataChartResponse.DataBean.ProbeDataListBean probeData : value.getProbeDataList()) {
                                // Raw value strings are stored unparsed. The update methods
                                // convert them to floats and apply the gap rule.
                                timeArray2.add(probeData.getValue());
                                if (index2 == 0) { //时间都是一样的，只要第一遍添加

                                    // Each label drops its first five and last three characters; a
                                    // time shaped like yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. If
                                    // the text contains "(", the trim applies to the part before
                                    // it, and the bracketed rest is put back on. Text from a
                                    // second "(" onward is dropped. The trimmed part must be at
                                    // least eight characters long, or substring throws.
                                    String time2 = probeData.getMonitorTime();
                                    if(time2.contains("(")){
                                        String[] ss = time2.split("\\(");
                                        time2 = ss[0].substring(5,ss[0].length()-3) + "("+ss[1];
                                    }else{
                                        time2 = time2.substring(5,time2.length()-3);
                                    }
                                    timeArray.add(time2);
                                }
                            }
                        }

                        index2 = index2 + 1;
                        // A list is added for every entry, with or without readings, which keeps
                        // dataArray aligned with allDataList by index.
                        dataArray.add(timeArray2);
                    }

                    // The scroll view holding the charts and the empty-state text are swapped. At
                    // least one entry shows the charts; no entries shows the no-data message.
                    sv_chart.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);

                    // All three charts are redrawn, each with every probe of its group selected by
                    // initProb. A group with no probes hides its panel instead.
                    updateTemChart();
                    updateHumChart();
                    updateOtherChart();

                } else {
                    sv_chart.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(R.string.tv_no_data);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 leads to relogin(). Any other error code only removes the loading
                // indicator.
                if (response.code() == 401){
                    relogin();
                }
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up views and sends the first request
        // at its end. Missing extras leave deviceId and typeId at 0, and those values are sent
        // unchanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_chart_new);
        Intent mIntent = getIntent();
        this.deviceId = mIntent.getLongExtra("deviceId",0);
        this.typeId = mIntent.getIntExtra("typeId",0);

        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page period for this screen, using the same page name that onResume
        // passes when it starts the period.
        MobclickAgent.onPageEnd("数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page period that onPause ends, under the same page name.
        MobclickAgent.onPageStart("数据图表");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
