/*
 * Shows a device's recorded readings for a waybill time window in two switchable views: a paged
 * table and up to three line charts. Arguments from getInstance are unpacked in onCreate. initView
 * wires up the list, the table/chart toggle and three probe-selector tag layouts, then loads the
 * first table page if a start time exists. getDeviceDataList fills deviceDataBeans page by page,
 * driven by page, rows and the row keys the server returns. getDeviceChartDataList runs only when
 * the chart is first opened; it fills allDataList, dataArray and timeArray, which initProb and the
 * three update methods read. These lists must stay index-parallel, because each chart finds a
 * probe's readings by its position among probes that share its unit.
 */
package com.torritro.f.ch.waybill;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.adapter.WayBillDataAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DataAndChartFragment extends BaseFragment {
    /**
     * Identity and time window of the device being shown, all read from the arguments bundle in
     * onCreate; startTime and endTime are "yyyy-MM-dd HH:mm:ss" strings that both requests convert
     * to epoch seconds before sending.
     */
    private long                                     deviceId;
    private long                                     typeId;
    private String                                   startTime;
    private String                                   endTime;
    private String                                   deviceName;
    private String                                   deviceGuid;
    private String                                   sender;
    private String                                   receiver;
    private String                                   goodsName;

    private XListView                                mListView;
    private TextView                                 txtNoData;
    private LinearLayout                             ll_data;
    private WayBillDataAdapter                       mAdapter;
    private TextView                                 tv_time;
    private LinearLayout                             ll_head;
    private LineChart                                mLineChartTem;
    private LineChart                                mLineChartHum;
    private LineChart                                mLineChartOther;
    private LinearLayout                             mTitleLayout;
    /**
     * One list of raw reading strings per probe, in the same order as allDataList, so
     * dataArray.get(i) holds the readings of allDataList.get(i); a probe with no readings still
     * gets an empty list so that pairing holds.
     */
    private List<List<String>>                       dataArray               = new ArrayList<>();
    /**
     * X-axis labels shared by all three charts, taken only from the first probe's monitor times
     * and shortened before being stored.
     */
    private List<String>                             timeArray               = new ArrayList<>();
    private TextView                                 tv_empty, tv_change;
    private LinearLayout                             ll_data_list;
    private ScrollView                               sv_chart;
    private RelativeLayout                           rl_data_chart;
    private TagFlowLayout                            tfl_tem;
    private TagFlowLayout                            tfl_hum;
    private TagFlowLayout                            tfl_other;
    /**
     * Probes whose unit is a temperature symbol, kept in allDataList order; a position in this
     * list is also the tag position in tfl_tem and the colour slot used for that probe's line.
     */
    private List<DeviceDataChartResponse.DataBean>   temProbeList            = new ArrayList<>();
    /**
     * Positions into temProbeList of the probes currently drawn; initProb fills it with every
     * position, and the tfl_tem select listener replaces its contents on each change.
     */
    private List<Integer>                            temProbeSelectList      = new ArrayList<>();
    /**
     * Humidity group ("%RH" unit) and its selected positions, kept the same way as the temperature
     * pair above.
     */
    private List<DeviceDataChartResponse.DataBean>   humProbeList            = new ArrayList<>();
    private List<Integer>                            humProbeSelectList      = new ArrayList<>();
    /**
     * Every remaining probe with a non-empty unit and its selected positions; this group absorbs
     * any unit that is neither temperature nor "%RH".
     */
    private List<DeviceDataChartResponse.DataBean>   otherProbeList          = new ArrayList<>();
    private List<Integer>                            otherProbeSelectList    = new ArrayList<>();
    /**
     * Chart response data in server order; the three probe lists above are filtered views of it,
     * and it stays empty until the chart is first opened or when the server returns no probes.
     */
    private List<DeviceDataChartResponse.DataBean>   allDataList             = new ArrayList<>();
    private LinearLayout                             ll_probe_tem;
    private LinearLayout                             ll_probe_hum;
    private LinearLayout                             ll_probe_other;
    /**
     * Number of the next table page to request; reset to 1 on refresh and advanced only after a
     * page reports that more rows exist.
     */
    public int                                       page                    = 1;
    /**
     * Page size sent with every table request.
     */
    private int                                      rows                    = 20;
    /**
     * Row-key bounds returned with the last table page and sent back only on load-more requests; a
     * refresh leaves them out and then overwrites them from its own response.
     */
    private String                                   startRowKey;
    private String                                   endRowKey;
    /**
     * Table rows accumulated across pages; on refresh this same list object is handed to a new
     * adapter, so later pages are appended here and then announced with notifyDataSetChanged.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans          = new ArrayList<>();
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and initView runs only
     * once per fragment instance.
     */
    private View view;

    /**
     * Packs every argument into a Bundle under fixed keys that onCreate reads back; if a key is
     * renamed in only one place, the field falls back to 0 for the longs or null for the strings.
     */
    public static DataAndChartFragment getInstance(long deviceId, long typeId, String startTime, String endTime, String deviceName, String deviceGuid, String sender, String receiver, String goodsName) {
        DataAndChartFragment fragment = new DataAndChartFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putLong("typeId", typeId);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putString("sender", sender);
        bundle.putString("receiver", receiver);
        bundle.putString("goodsName", goodsName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // getInstance or have the same bundle set by other means.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getLong("typeId");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        deviceName = getArguments().getString("deviceName");
        deviceGuid = getArguments().getString("deviceGuid");
        sender = getArguments().getString("sender");
        receiver = getArguments().getString("receiver");
        goodsName = getArguments().getString("goodsName");
        // Each new instance writes an empty string under this preference key before any data is
        // loaded.
        PreferenceUtils.setPrefString(mContext,"preference_print_data","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and cached. A later onCreateView, for example
        // after the fragment's view was detached, returns the same tree without re-running
        // initView, so listeners, loaded rows and chart state carry over.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_data_and_chart, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is paired: this end call matches the start call in onResume with
        // the same page label.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // When the flag is true it is reset to false before reloading, so one change leads to
        // exactly one reload rather than a reload on every later resume.
        boolean modifyProbeNameData = PreferenceUtils.getPrefBoolean(mContext,"modify_probe_name_data",false);
        if (modifyProbeNameData){
            PreferenceUtils.setPrefBoolean(mContext,"modify_probe_name_data",false);
            // Same steps as a pull-to-refresh: restart from page 1, hide the no-data text and
            // block load-more until the reloaded page says whether more rows exist.
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);
        }
    }



    private void initView() {
        mListView = (XListView) view.findViewById(R.id.mListView);
        // Both pull directions are enabled here, and mListViewListener routes them to
        // getDeviceDataList with isRefresh true or false.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_INSET);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);

        // The same touch forwarder is attached to the list and to the header, so horizontal drags
        // on either one move the header's HorizontalScrollView.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);

        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        // The screen metrics go into static fields on Utils; displayWidth is what
        // getDeviceDataList uses to size header columns, so these lines must run before the first
        // table response is handled.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 得到屏幕的宽高（像素）
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        // With no end time the window runs up to the current moment, formatted with the same
        // pattern the request builders parse.
        if (TextUtils.isEmpty(endTime)) {
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }

        // Without a start time no table request is sent and only the empty text shows; the chart
        // toggle checks the same condition before fetching.
        if (!TextUtils.isEmpty(startTime)) {
            getDeviceDataList(true);
        } else {
            showNull(true);
        }

        /******图表*********************************************************************/
        View chartView = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        // chartView is added to sv_chart before the chart views are looked up, because lc_temp,
        // lc_hum and lc_other live inside chartView and a search from view finds them only once it
        // is attached.
        sv_chart = (ScrollView) view.findViewById(R.id.sv_chart);
        sv_chart.addView(chartView);

        mLineChartTem = (LineChart) view.findViewById(R.id.lc_temp);
        // The chart library shows this text while a chart holds no data, which is its state after
        // clear() when no probe in the group is selected.
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));


        mLineChartHum = (LineChart) view.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));


        mLineChartOther = (LineChart) view.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));

        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        ll_data_list = (LinearLayout) view.findViewById(R.id.ll_data_list);
        rl_data_chart = (RelativeLayout) view.findViewById(R.id.rl_data_chart);
        // The table is visible first and the chart area starts hidden.
        rl_data_chart.setVisibility(View.GONE);

        tv_change = (TextView) view.findViewById(R.id.tv_change);
        tv_change.setText(R.string.change_chart);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between table and charts; the label is set to change_chart while the
                // table is visible and to change_list while the charts are visible.
                if (ll_data_list.getVisibility() == View.GONE) {
                    rl_data_chart.setVisibility(View.GONE);
                    ll_data_list.setVisibility(View.VISIBLE);
                    tv_change.setText(R.string.change_chart);
                } else {
                    ll_data_list.setVisibility(View.GONE);
                    rl_data_chart.setVisibility(View.VISIBLE);
                    tv_change.setText(R.string.change_list);
                    // Chart data is fetched on the first switch to the chart and reused
                    // afterwards; if a fetch left allDataList empty, each later switch to the
                    // chart fetches again.
                    if (allDataList.size() == 0) {
                        if (!TextUtils.isEmpty(startTime)) {
                            getDeviceChartDataList();
                        } else {
                            // With no start time, the chart scroll area is hidden and the empty
                            // text is shown instead of sending a request.
                            sv_chart.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        ll_probe_tem = (LinearLayout) view.findViewById(R.id.ll_probe_tem);
        tfl_tem = (TagFlowLayout) view.findViewById(R.id.tfl_tem);
        // The adapter is built on the temProbeList object itself, and initProb clears and refills
        // that object in place rather than replacing it.
        tfl_tem.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean data) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag,
                        tfl_tem, false);
                TextView textView = view.findViewById(R.id.tv_tag);
                // Tag positions 0 to 7 get flow_chart_color_1 to _8 in order, matching
                // linechart_legend1 to 8, which updateTemChart uses for the same positions; a
                // ninth or later tag keeps the layout's default background.
                switch (position) {
                    case 0:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 1:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 2:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 3:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 4:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 5:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 6:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 7:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                }
                TextView textView2 = view.findViewById(R.id.tv_tag_2);
                textView2.setText(data.getProbeName());
                // Dark mode chooses between two colour-state-list resources for the probe name.
                // The parser is closed in finally whether parsing succeeds or throws, and after an
                // exception the text keeps the colour set in the layout.
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }else{
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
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
                // The selection set is copied in the set's iteration order, which becomes the
                // series order in the chart, and the chart is redrawn at once.
                temProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    temProbeSelectList.add(integer);
                }
                updateTemChart();
            }
        });

        ll_probe_hum = (LinearLayout) view.findViewById(R.id.ll_probe_hum);
        tfl_hum = (TagFlowLayout) view.findViewById(R.id.tfl_hum);
        tfl_hum.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean data) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag,
                        tfl_hum, false);
                TextView textView = view.findViewById(R.id.tv_tag);
                // Humidity tags use the palette reversed: position 0 gets colour 8 and position 7
                // gets colour 1, the same mapping updateHumChart uses for legend colours.
                switch (position) {
                    case 0:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 1:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 2:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 3:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 4:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 5:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 6:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 7:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                }
                TextView textView2 = view.findViewById(R.id.tv_tag_2);
                textView2.setText(data.getProbeName());
                // Same dark-mode choice of text colours as the temperature tags, with the parser
                // closed in finally.
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }else{
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }

                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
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
                // Humidity selection is copied the same way, then only the humidity chart is
                // redrawn.
                humProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    humProbeSelectList.add(integer);
                }
                updateHumChart();
            }
        });

        ll_probe_other = (LinearLayout) view.findViewById(R.id.ll_probe_other);
        tfl_other = (TagFlowLayout) view.findViewById(R.id.tfl_other);
        tfl_other.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean data) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag,
                        tfl_other, false);
                TextView textView = view.findViewById(R.id.tv_tag);
                // Tags for the remaining group start at colour 4 and wrap: positions 0 to 3 get
                // colours 4 down to 1, and positions 4 to 7 get 8 down to 5, the same mapping
                // updateOtherChart uses.
                switch (position) {
                    case 0:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 1:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 2:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 3:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 4:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 5:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 6:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 7:
                        textView.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                }
                TextView textView2 = view.findViewById(R.id.tv_tag_2);
                textView2.setText(data.getProbeName());
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }else{
                    XmlResourceParser xml = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                        if(colorStateList!=null){
                            textView2.setTextColor(colorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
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
                // Selection for the remaining group is copied, then only that chart is redrawn.
                otherProbeSelectList.clear();
                for (Integer integer : selectPosSet) {
                    otherProbeSelectList.add(integer);
                }
                updateOtherChart();
            }
        });
    }

    /**
     * Puts each probe with a non-empty unit into one of three groups and selects every member, so
     * each chart first shows all of its probes. With units [℃, %RH, ℉, kPa], the temperature group
     * gets probes 0 and 2 (selection {0,1}), humidity gets probe 1 ({0}) and the remaining group
     * gets probe 3 ({0}).
     */
    private void initProb() {
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();
        // Each counter is the next free position in its group, so it equals that group's size when
        // the loop ends.
        int temIndex = 0, humIndex = 0, otherIndex = 0;
        for (int i = 0; i < allDataList.size(); i++) {
            DeviceDataChartResponse.DataBean dataBean = allDataList.get(i);
            String unitCode = dataBean.getUnitCode();
            // A probe with an empty or null unit code joins no group and gets no tag or line, but
            // dataArray still keeps its row, which is why the update methods filter with the same
            // unit test again.
            if (!TextUtils.isEmpty(unitCode)) {
                // Unit codes are compared as exact strings. The same tests are repeated in the
                // three update methods and must stay identical there, or a group position would
                // point at another probe's dataArray row.
                if (unitCode.equals("℃") || unitCode.equals("℉")) {
                    temProbeList.add(dataBean);
                    temProbeSelectList.add(temIndex);
                    temIndex++;
                } else if (unitCode.equals("%RH")) {
                    humProbeList.add(dataBean);
                    humProbeSelectList.add(humIndex);
                    humIndex++;
                } else {
                    otherProbeList.add(dataBean);
                    otherProbeSelectList.add(otherIndex);
                    otherIndex++;
                }
            }
        }
        // Each selection is passed to the tag layout as a new HashSet copy, and each group's row
        // is shown only when the group has at least one probe.
        tfl_tem.getAdapter().setSelectedList(new HashSet<Integer>(temProbeSelectList));
        if (temIndex > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }
        tfl_hum.getAdapter().setSelectedList(new HashSet<Integer>(humProbeSelectList));
        if (humIndex > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
        tfl_other.getAdapter().setSelectedList(new HashSet<Integer>(otherProbeSelectList));
        if (otherIndex > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the temperature chart from the selected temperature probes; it hides the group row
     * when no temperature probe exists.
     */
    private void updateTemChart() {
        //温度图表
        if (temProbeList.size() > 0) {
            // Rebuilds the temperature rows by filtering dataArray with initProb's unit test, so
            // allTem.get(k) holds the readings of temProbeList.get(k).
            List<List<String>> allTem = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (unitCode.equals("℃") || unitCode.equals("℉")) {
                        allTem.add(dataArray.get(i));
                    }
                }
            }
            // Picks the selected rows in selection order, so tempArray.get(i) belongs to
            // temProbeList.get(temProbeSelectList.get(i)).
            List<List<String>> tempArray = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                tempArray.add(allTem.get(temProbeSelectList.get(i)));
            }
            ll_probe_tem.setVisibility(View.VISIBLE);
            // Limit lines and fixed axis ranges from an earlier draw are removed and the data
            // cleared first, so a deselected probe leaves nothing behind on the axes or the plot.
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();
            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();
            mLineChartTem.clear();
            // With no probe selected the chart stays cleared and shows its no-data text.
            if (temProbeSelectList.size() > 0) {
                List<List<Float>> dataList = new ArrayList<>();
                // One selected probe goes through showLineChartNew2 with that probe's bean and a
                // single colour; two or more go through showLineChartNew with parallel lists of
                // series, names and colours.
                if (temProbeSelectList.size() < 2) {
                    int probIndex = temProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> stringList = new ArrayList<>();
                    List<String> strings = tempArray.get(0);
                    // A probe with no readings draws nothing, so the chart stays cleared.
                    if (strings.size() > 0) {
                        stringList.add(strings);
                        for (int i = 0; i < strings.size(); i++) {
                            // Readings that are empty, "-" or not numeric become NaN instead of
                            // being dropped, so every value keeps its index against timeArray; for
                            // example ["21.5","-","x"] becomes [21.5, NaN, NaN].
                            if (!TextUtils.isEmpty(strings.get(i)) && !strings.get(i).equals("-") && FormatCheckUtil.isNumber(strings.get(i))) {
                                data.add(Float.valueOf(strings.get(i)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        DeviceDataChartResponse.DataBean dataBean = temProbeList.get(probIndex);
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        dataBeans.add(dataBean);
                        int color = 0;
                        // The colour slot is the probe's group position plus one, which matches
                        // its tag colour; positions above 7 match no case and leave color at 0.
                        switch (probIndex + 1) {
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
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartTem, dataBeans, stringList, timeArray);
                        lineChartManager.showLineChartNew2(data, dataBean, color);
                        lineChartManager.setDescription("");
                    }
                } else {
                    // Each selected probe with readings becomes one float series; a probe whose
                    // list is empty adds no series.
                    for (int i = 0; i < tempArray.size(); i++) {
                        List<String> strings = tempArray.get(i);
                        List<Float> data = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if (!TextUtils.isEmpty(strings.get(j)) && !strings.get(j).equals("-") && FormatCheckUtil.isNumber(strings.get(j))) {
                                data.add(Float.valueOf(strings.get(j)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        if (data.size() > 0) {
                            dataList.add(data);
                        }
                    }

                    // names and colours are built in the same order as dataList and skip the same
                    // empty probes, so all three stay aligned; dataBeans keeps every selected
                    // probe, matching tempArray, which is passed with it.
                    if (dataList.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < temProbeSelectList.size(); i++) {
                            dataBeans.add(temProbeList.get(temProbeSelectList.get(i)));
                            if (tempArray.get(i).isEmpty()) {
                                continue;
                            }
                            names.add(temProbeList.get(temProbeSelectList.get(i)).getProbeName());
                            switch (temProbeSelectList.get(i) + 1) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartTem, dataBeans, tempArray, timeArray);
                        lineChartManager.showLineChartNew(dataList, names, colours);
                        lineChartManager.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as updateTemChart, applied to probes whose unit is exactly "%RH".
     */
    private void updateHumChart() {
        if (humProbeList.size() > 0) {
            // Filters with the same "%RH" test as initProb, so allHum.get(k) is the row of
            // humProbeList.get(k).
            List<List<String>> allHum = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (unitCode.equals("%RH")) {
                        allHum.add(dataArray.get(i));
                    }
                }
            }
            List<List<String>> humArray = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                humArray.add(allHum.get(humProbeSelectList.get(i)));
            }
            ll_probe_hum.setVisibility(View.VISIBLE);
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();
            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();
            mLineChartHum.clear();
            if (humProbeSelectList.size() > 0) {
                List<List<Float>> dataList = new ArrayList<>();
                if (humProbeSelectList.size() < 2) {
                    int probIndex = humProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> stringList = new ArrayList<>();
                    List<String> strings = humArray.get(0);
                    if (strings.size() > 0) {
                        stringList.add(strings);
                        for (int i = 0; i < strings.size(); i++) {
                            if (!TextUtils.isEmpty(strings.get(i)) && !strings.get(i).equals("-") && FormatCheckUtil.isNumber(strings.get(i))) {
                                // Only this single-probe humidity branch raises negative readings
                                // to 0, so "-2.5" is plotted as 0.0; the multi-probe branch below
                                // plots values as read.
                                float value = Float.parseFloat(strings.get(i));
                                if (value < 0) {
                                    value = 0;
                                }
                                data.add(Float.valueOf(value));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        DeviceDataChartResponse.DataBean dataBean = humProbeList.get(probIndex);
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        dataBeans.add(dataBean);
                        int color = 0;
                        // Reversed palette: group position 0 uses legend8 and position 7 uses
                        // legend1, matching the humidity tag backgrounds.
                        switch (probIndex + 1) {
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
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartHum, dataBeans, stringList, timeArray);
                        lineChartManager.showLineChartNew2(data, dataBean, color);
                        lineChartManager.setDescription("");
                    }
                } else {
                    for (int i = 0; i < humArray.size(); i++) {
                        List<String> strings = humArray.get(i);
                        List<Float> data = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if (!TextUtils.isEmpty(strings.get(j)) && !strings.get(j).equals("-") && FormatCheckUtil.isNumber(strings.get(j))) {
                                data.add(Float.valueOf(strings.get(j)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        if (data.size() > 0) {
                            dataList.add(data);
                        }
                    }

                    if (dataList.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        // As in the temperature chart, probes with no readings are skipped for
                        // names and colours but kept in dataBeans.
                        for (int i = 0; i < humProbeSelectList.size(); i++) {
                            dataBeans.add(humProbeList.get(humProbeSelectList.get(i)));
                            if (humArray.get(i).isEmpty()) {
                                continue;
                            }
                            names.add(humProbeList.get(humProbeSelectList.get(i)).getProbeName());
                            // Same reversed mapping as the single-probe case, so a probe keeps its
                            // colour whether it is drawn alone or with others.
                            switch (humProbeSelectList.get(i) + 1) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartHum, dataBeans, humArray, timeArray);
                        lineChartManager.showLineChartNew(dataList, names, colours);
                        lineChartManager.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as updateTemChart for every probe whose non-empty unit is neither a temperature
     * code nor "%RH".
     */
    private void updateOtherChart() {
        if (otherProbeList.size() > 0) {
            List<List<String>> allOther = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    // This test must stay the exact opposite of the two named branches in
                    // initProb, or allOther would no longer line up with otherProbeList.
                    if (!unitCode.equals("%RH") && !unitCode.equals("℃") && !unitCode.equals("℉")) {
                        allOther.add(dataArray.get(i));
                    }
                }
            }
            List<List<String>> otherArray = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                otherArray.add(allOther.get(otherProbeSelectList.get(i)));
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
                if (otherProbeSelectList.size() < 2) {
                    int probIndex = otherProbeSelectList.get(0);
                    List<Float> data = new ArrayList<>();
                    List<List<String>> stringList = new ArrayList<>();
                    List<String> strings = otherArray.get(0);
                    if (strings.size() > 0) {
                        stringList.add(strings);
                        for (int i = 0; i < strings.size(); i++) {
                            if (!TextUtils.isEmpty(strings.get(i)) && !strings.get(i).equals("-") && FormatCheckUtil.isNumber(strings.get(i))) {
                                data.add(Float.valueOf(strings.get(i)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        DeviceDataChartResponse.DataBean dataBean = otherProbeList.get(probIndex);
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        dataBeans.add(dataBean);
                        int color = 0;
                        // The mapping starts at legend4 and wraps: position 0 uses legend4, 3 uses
                        // legend1, 4 uses legend8 and 7 uses legend5, matching the tag backgrounds
                        // for this group.
                        switch (probIndex + 1) {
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
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartOther, dataBeans, stringList, timeArray);
                        lineChartManager.showLineChartNew2(data, dataBean, color);
                        lineChartManager.setDescription("");
                    }
                } else {
                    for (int i = 0; i < otherArray.size(); i++) {
                        List<String> strings = otherArray.get(i);
                        List<Float> data = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if (!TextUtils.isEmpty(strings.get(j)) && !strings.get(j).equals("-") && FormatCheckUtil.isNumber(strings.get(j))) {
                                data.add(Float.valueOf(strings.get(j)));
                            } else {
                                data.add(Float.NaN);
                            }
                        }
                        if (data.size() > 0) {
                            dataList.add(data);
                        }
                    }

                    if (dataList.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeans = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < otherProbeSelectList.size(); i++) {
                            dataBeans.add(otherProbeList.get(otherProbeSelectList.get(i)));
                            if (otherArray.get(i).isEmpty()) {
                                continue;
                            }
                            names.add(otherProbeList.get(otherProbeSelectList.get(i)).getProbeName());
                            // Same wrapped mapping as the single-probe branch, added in step with
                            // names.
                            switch (otherProbeSelectList.get(i) + 1) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartOther, dataBeans, otherArray, timeArray);
                        lineChartManager.showLineChartNew(dataList, names, colours);
                        lineChartManager.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches every probe series for the window in one request, rebuilds allDataList, dataArray
     * and timeArray, then redraws all three charts.
     */
    public void getDeviceChartDataList() {
        // paramsMap is shared with getDeviceDataList and cleared first, so no page, rows or
        // row-key entries from a table request go into this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        // Times are parsed in the default time zone and sent as whole epoch seconds; dividing
        // milliseconds by 1000 truncates, so 1700000000999 ms is sent as "1700000000".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateStart = formatter.parse(startTime);
            paramsMap.put("startTime", String.valueOf(dateStart.getTime() / 1000));
            Date dateEnd = formatter.parse(endTime);
            paramsMap.put("endTime", String.valueOf(dateEnd.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getDeviceChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is shown before every chart request, and each of the three
                // outcomes below removes it.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The indicator is removed before the isAdded check, so it is dismissed even when
                // the response arrives after the fragment was detached; views are not touched in
                // that case.
                removeLoad();
                if (!isAdded()) {
                    return;
                }
                // The body is parsed twice: first as the common envelope to read code and message,
                // then, only for code 0, as the full chart model.
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                if (baseResponse.getCode() == 0){
                    DeviceDataChartResponse deviceDataChartResponse = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                    int i = 0;
                    // The three parallel lists are cleared together, so no part of an earlier
                    // result can survive next to the new one.
                    timeArray.clear();
                    dataArray.clear();
                    allDataList.clear();
                    // getData() is used without a null check on code 0; an empty list hides the
                    // charts and shows the no-data text instead.
                    if (deviceDataChartResponse.getData().size() > 0) {
                        allDataList.addAll(deviceDataChartResponse.getData());
                        // initProb runs before dataArray is refilled because it reads only
                        // allDataList; the update calls that read dataArray come after the loop.
                        initProb();
                        // i counts probes, so only the first probe in the response supplies
                        // timeArray.
                        for (DeviceDataChartResponse.DataBean dataBean : allDataList) {
                            List<String> data = new ArrayList<>();
                            if (dataBean.getProbeDataList() != null && dataBean.getProbeDataList().size() > 0) {
                                for (DeviceDataChartResponse.DataBean.ProbeDataListBean dl : dataBean.getProbeDataList()) {
                                    data.add(dl.getValue());
                                    // 时间轴只取第一个探头的时间
                                    if (i == 0) {
                                        // A "yyyy-MM-dd HH:mm:ss" value loses its first five and
                                        // last three characters, leaving "MM-dd HH:mm". A value
                                        // containing "(" has only the part before it shortened,
                                        // then gets "(" and the text after it back; this assumes
                                        // every monitor time is at least eight characters before
                                        // any "(".
                                        String time = dl.getMonitorTime();
                                        if (time.contains("(")) {
                                            String[] split = time.split("\\(");
                                            time = split[0].substring(5, split[0].length()-3) + "(" + split[1];
                                        } else {
                                            time = time.substring(5, time.length()-3);
                                        }
                                        timeArray.add(time);
                                    }
                                }
                            }
                            i++;
                            // Added even when the probe has no readings, so dataArray keeps the
                            // same length and order as allDataList.
                            dataArray.add(data);
                        }
                        // The chart area is shown before the three charts are drawn, each from its
                        // own group and selection.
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
                } else {
                    // For a non-zero code the server message is shown and the existing chart data
                    // and views stay as they were.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure only dismisses the indicator; allDataList stays as it was, so an
                // empty result is fetched again on the next switch.
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status triggers relogin; other error statuses only dismiss the indicator.
                if (response.code() == 401){
                    relogin();
                }
            }
        });
    }

    /**
     * Requests one table page. isRefresh true starts over, clearing rows and creating a new
     * adapter; false appends the next page using the stored row keys. isRefresh is read inside the
     * callback, so it must stay effectively final.
     */
    public void getDeviceDataList(boolean isRefresh) {
        // Cleared first because the chart request fills the same map with its own entries.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        // The first refresh sends page 1 with rows 20; when that page reports more rows, page
        // becomes 2 for the next load-more.
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateStart = formatter.parse(startTime);
            paramsMap.put("startTime", String.valueOf(dateStart.getTime() / 1000));
            Date dateEnd = formatter.parse(endTime);
            paramsMap.put("endTime", String.valueOf(dateEnd.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Row keys are sent only on load-more; a refresh leaves out any keys kept from earlier
        // pages.
        if (!isRefresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }
        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only refreshes show the loading indicator, and only refreshes remove it in the
                // callbacks below.
                if (isRefresh){
                    addLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both pull states are stopped for either request type before the response is
                // examined.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh){
                    removeLoad();
                }
                // The response is checked the same way as the chart response, but the list's pull
                // states and the indicator are reset before the isAdded check, and views are
                // updated only while the fragment is added.
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                if (baseResponse.getCode() == 0){
                    if (isAdded()){
                        if (isRefresh){
                            // Rows are cleared only once a successful response is in hand, so a
                            // failed refresh leaves the old rows visible.
                            deviceDataBeans.clear();
                        }
                        DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result,DeviceDataListResponse.class);
                        // Row keys are overwritten from every successful page, so the next
                        // load-more continues after this one.
                        startRowKey = deviceDataListResponse.getData().getStartRowKey();
                        endRowKey = deviceDataListResponse.getData().getEndRowKey();
                        List<DeviceDataListResponse.DataBeanX.DataBean> responseData = deviceDataListResponse.getData().getData();
                        if (responseData.size() > 0){
                            if (isRefresh) {
                                // The column count is the number of parameter entries in the first
                                // row plus one, so three probes give 4. The adapter is created
                                // only on refresh and gets deviceDataBeans itself, which is filled
                                // further down.
                                mAdapter = new WayBillDataAdapter(mContext, deviceDataBeans, responseData.get(0).getParamDataModelList().size() + 1, ll_head);    // 列数
                                mListView.setAdapter(mAdapter);
                            }
                            if (mTitleLayout!=null){
                                // Title cells are removed and rebuilt from the current page's
                                // first row after every successful non-empty page, including
                                // load-more pages.
                                mTitleLayout.removeAllViews();
                            }
                            ll_data.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);

                            // 头部时间与探头
                            tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                            tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));


                            // Titles longer than 10 characters get the smaller size sp_30 and
                            // shorter ones sp_34; the same rule is used for every header cell
                            // below.
                            if (tv_time.getText().length() > 10) {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }

                            // With more than two probes, the time column and each probe column get
                            // a quarter of the screen width and the trailing column gets half. On
                            // a 1080 px screen, four probes give 270 + 4×270 + 540 = 1890 px,
                            // wider than the screen.
                            if (responseData.get(0).getParamDataModelList().size() > 2) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                layoutParams.width = (int) (Utils.displayWidth * 0.25f);
                                tv_time.setLayoutParams(layoutParams);
                                for (int i = 0; i < responseData.get(0).getParamDataModelList().size(); i++) {
                                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv = (TextView) inflate.findViewById(R.id.itemTitleTv);
                                    itemTitleTv.setText(responseData.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (itemTitleTv.getText().length() > 10) {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(inflate, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                                // A trailing title cell with fixed text follows the probe columns,
                                // at twice the width of a probe column.
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) inflate.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText("位置");
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(inflate, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.5f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            } else {
                                // With two or fewer probes, the width is split into n+3 units by
                                // integer division; time and each probe take one unit and the
                                // trailing column takes two. At 1080 px, two probes give 1080/5 =
                                // 216 px, so 216 + 2×216 + 432 = 1080; with no probes, time gets
                                // 360 px and the trailing column 720 px.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                layoutParams.width = Utils.displayWidth / (responseData.get(0).getParamDataModelList().size() + 3);
                                tv_time.setLayoutParams(layoutParams);
                                for (int i = 0; i < responseData.get(0).getParamDataModelList().size(); i++) {
                                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv = (TextView) inflate.findViewById(R.id.itemTitleTv);
                                    itemTitleTv.setText(responseData.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (itemTitleTv.getText().length() > 10) {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(inflate, new LinearLayout.LayoutParams(Utils.displayWidth / (responseData.get(0).getParamDataModelList().size() + 3), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) inflate.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText("位置");
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(inflate, new LinearLayout.LayoutParams(Utils.displayWidth / (responseData.get(0).getParamDataModelList().size() + 3) * 2, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            }

                            // Rows are appended only after the adapter exists, then the adapter is
                            // told the list has grown.
                            deviceDataBeans.addAll(responseData);
                            mAdapter.notifyDataSetChanged();

                            // hasNext both enables load-more and advances page; when it is false,
                            // page stays at the number just loaded.
                            if (deviceDataListResponse.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty page disables load-more; after a refresh deviceDataBeans is
                            // already cleared, so an existing adapter is refreshed to show no
                            // rows.
                            mListView.setPullLoadEnable(false);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The empty text follows the total number of rows loaded so far, not the
                        // size of this page.
                        showNull(deviceDataBeans.size() == 0);
                    }
                } else {
                    // A non-zero code shows the server message; rows, page and row keys stay
                    // unchanged.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On network failure page and row keys are untouched, so the next pull requests
                // the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh){
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh){
                    removeLoad();
                }
                // A 401 status triggers relogin after the pull states and the indicator are reset.
                if (response.code() == 401){
                    relogin();
                }
            }
        });
    }
    /**
     * A pull-down resets to page 1 and blocks load-more until the refreshed page reports hasNext;
     * a pull-up requests the current page number with the stored row keys.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);

        }

        @Override
        public void onLoadMore() {
            getDeviceDataList(false);
        }
    };

    /**
     * 将列表与表头的触摸事件同步给表头的横向滚动视图
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        /**
         * Every event is passed to the header's HorizontalScrollView, which is found by id on each
         * event; returning false lets the touched list or header still handle the event itself.
         */
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }

    }

    /**
     * Only the no-data text is toggled; the visibility of ll_data is left as it was.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }

}
