/*
 * Shows a device's recorded readings for one time window, either as a paged table or as line
 * charts, with a button that switches between them. The arguments supply the device, its type and
 * the window. getDeviceDataList loads the list at startup and pages through it with row keys
 * returned by the server. getDeviceChartDataList runs the first time the chart pane opens and
 * fills allDataList, dataArray and timeArray in parallel. initProb then splits the probes into
 * temperature, humidity and other groups with every probe selected, and each update method redraws
 * one chart from its group's selection. The print action is bound when the fragment becomes
 * visible; it fetches up to 2000 rows and passes the raw response to the print screen through a
 * preference.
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
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.adapter.WayBillDataAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * One layout holds both panes. They share the device identifiers and the time window but keep
 * separate state: list paging lives in page, pageMode and the row keys, and chart data lives in
 * the probe lists, their selection lists and the three parallel arrays.
 */
public class QuickDataAndChartFragment extends BaseFragment {
    private XListView mListView;
    private WayBillDataAdapter mAdapter;
    private TextView txtNoData;
    private LinearLayout ll_head;
    private TextView tv_time;
    private LinearLayout mTitleLayout;
    private LinearLayout ll_data;

    /**
     * Read from the arguments in onCreate and sent as deviceId and deviceTypeId on every request
     * this fragment makes.
     */
    private long deviceId;
    private long typeId;

    /**
     * Cursor taken from the most recent successful list response, including a refresh. Only a
     * load-more request sends it back, so the server continues after the rows already shown.
     */
    private String startRowKey;
    private String endRowKey;

    private LinearLayout ll_data_list;
    private RelativeLayout rl_data_chart;
    private TextView tv_change;

    private ScrollView sv_chart;
    private LineChart mLineChartTem;
    private LineChart mLineChartHum;
    private LineChart mLineChartOther;

    private TextView tv_empty;

    /**
     * Window bounds as "yyyy-MM-dd HH:mm:ss" text, parsed to epoch seconds for every request.
     * initView fills an empty endTime with the current time. An empty startTime stops both the
     * list query and the chart query.
     */
    private String startTime, endTime;

    /**
     * dataArray holds one row of value strings per probe, in the same order as allDataList, so
     * index i in both refers to the same probe. timeArray holds the x-axis labels. The chart
     * response clears and refills all three together.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    private List<String> timeArray = new ArrayList<>();
    private LinearLayout ll_probe_tem;
    private TagFlowLayout tfl_tem;
    /**
     * For each group, the probe list keeps its beans in allDataList order. The select list holds
     * 0-based positions into that group list, and those positions also choose tag and line
     * colours. initProb starts every group fully selected.
     */
    private List<DeviceDataChartResponse.DataBean> temProbeList = new ArrayList<>();
    private List<Integer> temProbeSelectList = new ArrayList<>();
    private LinearLayout ll_probe_hum;
    private TagFlowLayout tfl_hum;
    private List<DeviceDataChartResponse.DataBean> humProbeList = new ArrayList<>();
    private List<Integer> humProbeSelectList = new ArrayList<>();
    private LinearLayout ll_probe_other;
    private TagFlowLayout tfl_other;
    private List<DeviceDataChartResponse.DataBean> otherProbeList = new ArrayList<>();
    private List<Integer> otherProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();

    /**
     * Stores the four values in the arguments bundle, and onCreate reads them back. Because they
     * travel in the arguments, they are available again when the system recreates the fragment.
     */
    public static QuickDataAndChartFragment getInstance(long deviceId, long typeId, String startTime, String endTime) {
        QuickDataAndChartFragment fragment = new QuickDataAndChartFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putLong("typeId", typeId);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that getInstance sets; the four values are read once here
        // and not read again.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getLong("typeId");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");

        // Clears any print payload left by an earlier screen, so it cannot be mistaken for this
        // fragment's print data.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
    }

    /**
     * Root view kept across onCreateView calls. A recreated view hierarchy reuses the same
     * inflated tree, with its listeners and loaded data, so initView runs only once.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // The null parent means the layout root is not measured against a container while
            // inflating; the fragment manager attaches the returned view itself.
            view = inflater.inflate(R.layout.fragment_way_bill_data_and_chart, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // The flag is cleared before reloading, so later resumes do not reload again. The reload
        // starts over at page 1, hides the no-data text and turns load-more off until the response
        // reports more rows.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {//修改探头名称，数据列表
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs each time this fragment becomes the visible page and rebinds the activity's print
        // control to doPrintOption. A NavigationBar gets its right-button listener replaced; a
        // NavigationSearchBar instead has its separate ll_print view bound. Any other view under
        // nav_bar gets no binding.
        if (getUserVisibleHint()) {
            View view = getActivity().findViewById(R.id.nav_bar);
            if (view instanceof NavigationBar) {
                ((NavigationBar) view).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            } else if (view instanceof NavigationSearchBar) {
                LinearLayout ll_print = getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }
        }
    }

    /**
     * Print flow: fetches one large page of the current window and, only when rows come back,
     * stores the raw response and opens IotPrintActivity1. The data reaches that screen through
     * the preference, not through the intent parameters.
     */
    private void doPrintOption() {
        // Cleared first, so a failed, rejected or empty request leaves no print data behind.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");//清空打印信息

        // Reuses the shared paramsMap, so these entries replace whatever an earlier chart request
        // left there. The request asks for a single page of up to 2000 rows.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("page", "1");
        paramsMap.put("rows", "2000");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Milliseconds are divided by 1000 to give epoch seconds; for example, a parse result
            // of 1700000000123 ms is sent as "1700000000". If a string fails to parse, its key and
            // any key after it in this block are left out, and the request is still sent.
            paramsMap.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code means the server rejected the call. Its message is shown as a
                // toast and nothing is stored.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {//成功返回
                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                    // Only a non-empty result is stored, as raw JSON, and opens the print screen.
                    // An empty result switches the list pane to its no-data state and shows a
                    // toast.
                    if (deviceDataListResponse.getData().getData().size() > 0) {
                        PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                        Map<String, Object> params = new HashMap<>();
                        params.put("deviceName", "deviceName");
                        params.put("deviceType", "deviceType");
                        IntentUtil.startActivity(mContext, IotPrintActivity1.class, params);
                    } else {
                        ll_data.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        txtNoData.setText(R.string.tv_no_data);
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                removeLoad();
                // A 401 status leads to relogin. Any other error status only removes the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void initView() {
        // Pull-to-refresh and load-more both start enabled. The list shares the header's touch
        // listener, so a gesture on the rows also scrolls the header's horizontal scroll view.
        mListView = view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        //初始化
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
        DisplayMetrics displayMetrič = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrič);
        // The screen size goes into static fields on Utils. getDeviceDataList sizes the header
        // columns from displayWidth, so these must be set before the list request below is issued.
        Utils.displayWidth = displayMetrič.widthPixels;
        Utils.displayHeight = displayMetrič.heightPixels;

        if (TextUtils.isEmpty(endTime)) {
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
        // Without a start time, neither request can build its time parameters. The list shows the
        // no-data text instead of querying, and the chart pane later shows tv_empty.
        if (!TextUtils.isEmpty(startTime)) {
            getDeviceDataList(true);//快速列表查询
        } else {
            showNull(true);
        }

        // The chart page is attached to sv_chart before the three charts are looked up, because
        // view.findViewById only finds them once they sit inside this fragment's view tree.
        View chart_view1 = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        sv_chart = (ScrollView) view.findViewById(R.id.sv_chart);
        sv_chart.addView(chart_view1);
        mLineChartTem = (LineChart) view.findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = (LineChart) view.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));
        mLineChartOther = (LineChart) view.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));

        tv_empty = view.findViewById(R.id.tv_empty);

        ll_data_list = view.findViewById(R.id.ll_data_list);
        rl_data_chart = view.findViewById(R.id.rl_data_chart);
        rl_data_chart.setVisibility(View.GONE);
        tv_change = view.findViewById(R.id.tv_change);
        tv_change.setText("切换\n曲线");
        // Switches between the two panes by swapping visibility and the button label. Chart data
        // is requested only when the chart pane opens while allDataList is still empty, so later
        // switches reuse the drawn charts. An empty chart response leaves allDataList empty, so
        // the next opening asks again.
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_data_list.getVisibility() == View.GONE) {
                    rl_data_chart.setVisibility(View.GONE);
                    ll_data_list.setVisibility(View.VISIBLE);
                    tv_change.setText("切换\n曲线");
                } else {
                    ll_data_list.setVisibility(View.GONE);
                    rl_data_chart.setVisibility(View.VISIBLE);
                    tv_change.setText("切换\n列表");

                    if (allDataList.size() == 0) {
                        if (!TextUtils.isEmpty(startTime)) {
                            getDeviceChartDataList();//请求图表数据
                        } else {
                            sv_chart.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        ll_probe_tem = view.findViewById(R.id.ll_probe_tem);
        tfl_tem = view.findViewById(R.id.tfl_tem);
        // Temperature tags: positions 0 to 7 take backgrounds flow_chart_color_1 to _8 in order,
        // the same numbering updateTemChart uses for linechart_legend colours. Positions above 7
        // match no case and keep the layout's default background.
        tfl_tem.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //用来给自己标签布局的，也就是给这个TAG_CHECK_BOX填充布局
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_tem, false);
                TextView tv_tag = convertView.findViewById(R.id.tv_tag);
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
                TextView tv_tag2 = convertView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(xDeviceChannel.getProbeName());
                // Chooses the dark-mode or light-mode text colour list for the tag. If the XML
                // cannot be parsed, the exception is printed and the text keeps its layout colour.
                // The parser is closed on both paths.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color_dark);
                    ColorStateList textColorStateList = null;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                } else {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color);
                    ColorStateList textColorStateList;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                }
                return convertView;
            }

            // Returning true for every position makes every tag start selected when the adapter is
            // first bound.
            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //初始化TAG_CHECK_BOX状态，这里选择全选
                return true;
            }
        });
        // Returns true for every click and does nothing else. Chart redraws come only from the
        // select listener below.
        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //实现标签的单击效果，如无需要可不重写因为我这个标签按钮只实现全选效果，所以次方法暂且用不到
                return true;
            }
        });
        // Copies the selected positions in the set's iteration order, which becomes the order of
        // the lines and legend entries, then redraws the temperature chart. An empty set leaves
        // that chart cleared and draws nothing.
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //点击监听
                temProbeSelectList.clear();
                for (Integer pos : selectPosSet) {
                    temProbeSelectList.add(pos);
                }
                updateTemChart();
            }
        });

        ll_probe_hum = view.findViewById(R.id.ll_probe_hum);
        tfl_hum = view.findViewById(R.id.tfl_hum);
        // Humidity tags use the palette in reverse: position 0 gets flow_chart_color_8 and
        // position 7 gets _1, matching the legend order in updateHumChart.
        tfl_hum.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //用来给自己标签布局的，也就是给这个TAG_CHECK_BOX填充布局
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_hum, false);
                TextView tv_tag = convertView.findViewById(R.id.tv_tag);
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
                TextView tv_tag2 = convertView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(xDeviceChannel.getProbeName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color_dark);
                    ColorStateList textColorStateList = null;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                } else {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color);
                    ColorStateList textColorStateList;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                }
                return convertView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //初始化TAG_CHECK_BOX状态，这里选择全选
                return true;
            }
        });
        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //实现标签的单击效果，如无需要可不重写因为我这个标签按钮只实现全选效果，所以次方法暂且用不到
                return true;
            }
        });
        // Same as the temperature listener, but it fills humProbeSelectList and redraws only the
        // humidity chart.
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //点击监听
                humProbeSelectList.clear();
                for (Integer pos : selectPosSet) {
                    humProbeSelectList.add(pos);
                }
                updateHumChart();
            }
        });

        ll_probe_other = view.findViewById(R.id.ll_probe_other);
        tfl_other = view.findViewById(R.id.tfl_other);
        // Other tags start at flow_chart_color_4, count down and wrap: positions 0 to 7 get
        // colours 4, 3, 2, 1, 8, 7, 6, 5, the same sequence updateOtherChart uses for its lines.
        tfl_other.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //用来给自己标签布局的，也就是给这个TAG_CHECK_BOX填充布局
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_other, false);
                TextView tv_tag = convertView.findViewById(R.id.tv_tag);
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
                TextView tv_tag2 = convertView.findViewById(R.id.tv_tag_2);
                tv_tag2.setText(xDeviceChannel.getProbeName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color_dark);
                    ColorStateList textColorStateList = null;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                } else {
                    XmlResourceParser textColor = getResources().getXml(R.drawable.flow_text_color);
                    ColorStateList textColorStateList;
                    try {
                        textColorStateList = ColorStateList.createFromXml(getResources(), textColor);
                        if (textColorStateList != null) {
                            tv_tag2.setTextColor(textColorStateList);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    textColor.close();
                }
                return convertView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean xDeviceChannel) {
                //初始化TAG_CHECK_BOX状态，这里选择全选
                return true;
            }
        });
        tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //实现标签的单击效果，如无需要可不重写因为我这个标签按钮只实现全选效果，所以次方法暂且用不到
                return true;
            }
        });
        tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //点击监听
                otherProbeSelectList.clear();
                for (Integer pos : selectPosSet) {
                    otherProbeSelectList.add(pos);
                }
                updateOtherChart();
            }
        });
    }

    /**
     * Rebuilds the three groups from allDataList by unit code: ℃ or ℉ go to temperature, %RH to
     * humidity, and any other non-empty code to other. A probe with an empty or null unit joins no
     * group and is never charted, yet its row still sits in dataArray. Each index counter is both
     * the next position and, at the end, the group size. For units [℃, %RH, ℃, V], temperature
     * gets positions {0,1}, humidity {0} and other {0}.
     */
    private void initProb() {
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();

        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        for (int i = 0; i < allDataList.size(); i++) {
            DeviceDataChartResponse.DataBean dataBean = allDataList.get(i);
            String unitCode = dataBean.getUnitCode();
            if (!TextUtils.isEmpty(unitCode)) {
                if (unitCode.equals("℃") || unitCode.equals("℉")) {//温度探头
                    temProbeList.add(dataBean);
                    temProbeSelectList.add(index1);
                    index1++;
                } else if (unitCode.equals("%RH")) {//湿度探头
                    humProbeList.add(dataBean);
                    humProbeSelectList.add(index2);
                    index2++;
                } else {//其他
                    otherProbeList.add(dataBean);
                    otherProbeSelectList.add(index3);
                    index3++;
                }
            }
        }

        // Pushes the all-selected positions into each tag adapter, then hides a group's tag row
        // when the group has no probes.
        tfl_tem.getAdapter().setSelectedList(new HashSet<Integer>(temProbeSelectList));
        if (index1 > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet<Integer>(humProbeSelectList));
        if (index2 > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet<Integer>(otherProbeSelectList));
        if (index3 > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the temperature rows by walking allDataList with the same unit test as initProb, so
     * selection position p maps to the p-th temperature row. This relies on dataArray already
     * being filled in step with allDataList. For units [%RH, ℃, ℉] and selection [1], the row
     * taken is dataArray.get(2).
     */
    private void updateTemChart() {
        if (temProbeList.size() > 0) {
            List<List<String>> dataTemList = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (unitCode.equals("℃") || unitCode.equals("℉")) {
                        dataTemList.add(dataArray.get(i));
                    }
                }
            }

            // Kept in selection order rather than probe order; each later step indexes it in
            // parallel with the select list.
            List<List<String>> arrayTemProbeList = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                arrayTemProbeList.add(dataTemList.get(temProbeSelectList.get(i)));
            }

            ll_probe_tem.setVisibility(View.VISIBLE);

            // Removes limit lines and fixed axis bounds from the previous draw, so they do not
            // carry over to a new selection or a new response.
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();
            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();
            mLineChartTem.clear();

            if (temProbeSelectList.size() > 0) {
                List<List<Float>> valuesAll = new ArrayList<>();
                // Exactly one selected probe takes the single-line path, which calls
                // showLineChartNew2 with that probe's bean and colour. Two or more take the
                // multi-line path. A single probe with an empty row draws nothing and leaves the
                // chart cleared.
                if (temProbeSelectList.size() < 2) {
                    int index = temProbeSelectList.get(0);
                    List<Float> values = new ArrayList<>();

                    List<List<String>> linevalues = new ArrayList<>();
                    List<String> allDataTems = arrayTemProbeList.get(0);
                    if (allDataTems.size() > 0) {
                        linevalues.add(allDataTems);

                        for (int j = 0; j < allDataTems.size(); j++) {
                            // Blank, "-" and non-numeric values become NaN instead of being
                            // dropped, so each value keeps the index of its label in timeArray.
                            // For example, ["21.5","-","22"] gives [21.5, NaN, 22.0].
                            if (!TextUtils.isEmpty(allDataTems.get(j)) && !allDataTems.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataTems.get(j))) {
                                values.add(Float.valueOf(allDataTems.get(j)));
                            } else {
                                values.add(Float.NaN);
                            }
                        }

                        DeviceDataChartResponse.DataBean dataBean = temProbeList.get(index);
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        dataBeanList.add(dataBean);
                        int color = 0;
                        // The colour follows the probe's group position, not its place in the
                        // selection: position 0 gets linechart_legend1 through position 7 with
                        // legend8. Larger positions match no case and color stays 0.
                        switch (index + 1) {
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
                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartTem, dataBeanList, linevalues, timeArray);
                        lineChartManagerNew.showLineChartNew2(values, dataBean, color);
                        lineChartManagerNew.setDescription("");
                    }
                } else {
                    // Every selected row is converted, but rows with no values are left out of
                    // valuesAll, so valuesAll can be shorter than the selection.
                    for (int i = 0; i < arrayTemProbeList.size(); i++) {
                        List<String> allDataTems = arrayTemProbeList.get(i);
                        List<Float> values = new ArrayList<>();
                        for (int j = 0; j < allDataTems.size(); j++) {
                            if (!TextUtils.isEmpty(allDataTems.get(j)) && !allDataTems.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataTems.get(j))) {
                                values.add(Float.valueOf(allDataTems.get(j)));
                            } else {
                                values.add(Float.NaN);
                            }
                        }
                        if (values.size() > 0) {
                            valuesAll.add(values);
                        }
                    }

                    if (valuesAll.size() > 0) {
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        List<String> legendNames = new ArrayList<>();
                        // dataBeanList gets every selected probe, while legend names and colours
                        // skip probes with empty rows, which keeps them in step with valuesAll. A
                        // position past 7 adds a name but no colour. For example, selection [0,3]
                        // gives colours legend1 and legend4.
                        for (int i = 0; i < temProbeSelectList.size(); i++) {
                            dataBeanList.add(temProbeList.get(temProbeSelectList.get(i)));
                            if (arrayTemProbeList.get(i).isEmpty()) {
                                continue;
                            }
                            legendNames.add(temProbeList.get(temProbeSelectList.get(i)).getProbeName());

                            switch (temProbeSelectList.get(i) + 1) {
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }

                        // The manager receives the unfiltered selected rows and beans together
                        // with the filtered valuesAll, names and colours.
                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartTem, dataBeanList, arrayTemProbeList, timeArray);
                        lineChartManagerNew.showLineChartNew(valuesAll, legendNames, colors);
                        lineChartManagerNew.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same steps as updateTemChart for probes whose unit is %RH. Colours run in
     * reverse, from position 0 with linechart_legend8 to position 7 with legend1.
     */
    private void updateHumChart() {
        if (humProbeList.size() > 0) {
            List<List<String>> dataHumList = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (unitCode.equals("%RH")) {
                        dataHumList.add(dataArray.get(i));
                    }
                }
            }

            List<List<String>> arrayHumProbeList = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                arrayHumProbeList.add(dataHumList.get(humProbeSelectList.get(i)));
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
                List<List<Float>> valuesAll = new ArrayList<>();
                if (humProbeSelectList.size() < 2) {
                    int index = humProbeSelectList.get(0);
                    List<Float> values = new ArrayList<>();

                    List<List<String>> linevalues = new ArrayList<>();
                    List<String> allDataHums = arrayHumProbeList.get(0);
                    if (allDataHums.size() > 0) {
                        linevalues.add(allDataHums);

                        for (int j = 0; j < allDataHums.size(); j++) {
                            if (!TextUtils.isEmpty(allDataHums.get(j)) && !allDataHums.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataHums.get(j))) {
                                // Only in this single-probe path, a negative reading is drawn as
                                // 0; for example, "-3.2" plots as 0.0. The multi-probe loop below
                                // keeps negative values as parsed.
                                float f = Float.parseFloat(allDataHums.get(j));
                                if (f < 0) {
                                    f = 0;
                                }
                                values.add(f);
                            } else {
                                values.add(Float.NaN);
                            }
                        }

                        DeviceDataChartResponse.DataBean dataBean = humProbeList.get(index);
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        dataBeanList.add(dataBean);
                        int color = 0;
                        switch (index + 1) {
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
                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartHum, dataBeanList, linevalues, timeArray);
                        lineChartManagerNew.showLineChartNew2(values, dataBean, color);
                        lineChartManagerNew.setDescription("");
                    }
                } else {
                    for (int i = 0; i < arrayHumProbeList.size(); i++) {
                        List<String> allDataHums = arrayHumProbeList.get(i);
                        List<Float> values = new ArrayList<>();
                        for (int j = 0; j < allDataHums.size(); j++) {
                            if (!TextUtils.isEmpty(allDataHums.get(j)) && !allDataHums.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataHums.get(j))) {
                                values.add(Float.valueOf(allDataHums.get(j)));
                            } else {
                                values.add(Float.NaN);
                            }
                        }
                        if (values.size() > 0) {
                            valuesAll.add(values);
                        }
                    }

                    if (valuesAll.size() > 0) {
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        List<String> legendNames = new ArrayList<>();
                        for (int i = 0; i < humProbeSelectList.size(); i++) {
                            dataBeanList.add(humProbeList.get(humProbeSelectList.get(i)));
                            if (arrayHumProbeList.get(i).isEmpty()) {
                                continue;
                            }
                            legendNames.add(humProbeList.get(humProbeSelectList.get(i)).getProbeName());

                            switch (humProbeSelectList.get(i) + 1) {
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                            }
                        }

                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartHum, dataBeanList, arrayHumProbeList, timeArray);
                        lineChartManagerNew.showLineChartNew(valuesAll, legendNames, colors);
                        lineChartManagerNew.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same steps as updateTemChart for probes whose non-empty unit is neither ℃, ℉ nor
     * %RH.
     */
    private void updateOtherChart() {
        if (otherProbeList.size() > 0) {
            // Collects every row that is neither temperature nor humidity, leaving out rows with an
            // empty unit code as initProb does; selection positions index into this list in order.
            List<List<String>> dataOtherList = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (!unitCode.equals("%RH") && !unitCode.equals("℃") && !unitCode.equals("℉")) {
                        dataOtherList.add(dataArray.get(i));
                    }
                }
            }

            List<List<String>> arrayOtherProbeList = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                arrayOtherProbeList.add(dataOtherList.get(otherProbeSelectList.get(i)));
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
                List<List<Float>> valuesAll = new ArrayList<>();
                if (otherProbeSelectList.size() < 2) {
                    int index = otherProbeSelectList.get(0);
                    List<Float> values = new ArrayList<>();

                    List<List<String>> linevalues = new ArrayList<>();
                    List<String> allDataOthers = arrayOtherProbeList.get(0);
                    if (allDataOthers.size() > 0) {
                        linevalues.add(allDataOthers);

                        for (int j = 0; j < allDataOthers.size(); j++) {
                            if (!TextUtils.isEmpty(allDataOthers.get(j)) && !allDataOthers.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataOthers.get(j))) {
                                values.add(Float.valueOf(allDataOthers.get(j)));
                            } else {
                                values.add(Float.NaN);
                            }
                        }

                        DeviceDataChartResponse.DataBean dataBean = otherProbeList.get(index);
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        dataBeanList.add(dataBean);
                        int color = 0;
                        // Line colours mirror the other-group tag backgrounds: position 0 gets
                        // legend4, position 3 gets legend1, position 4 wraps to legend8 and
                        // position 7 gets legend5.
                        switch (index + 1) {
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
                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartOther, dataBeanList, linevalues, timeArray);
                        lineChartManagerNew.showLineChartNew2(values, dataBean, color);
                        lineChartManagerNew.setDescription("");
                    }
                } else {
                    for (int i = 0; i < arrayOtherProbeList.size(); i++) {
                        List<String> allDataOthers = arrayOtherProbeList.get(i);
                        List<Float> values = new ArrayList<>();
                        for (int j = 0; j < allDataOthers.size(); j++) {
                            if (!TextUtils.isEmpty(allDataOthers.get(j)) && !allDataOthers.get(j).equals("-")
                                    && FormatCheckUtil.isNumber(allDataOthers.get(j))) {
                                values.add(Float.valueOf(allDataOthers.get(j)));
                            } else {
                                values.add(Float.NaN);
                            }
                        }
                        if (values.size() > 0) {
                            valuesAll.add(values);
                        }
                    }

                    if (valuesAll.size() > 0) {
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> dataBeanList = new ArrayList<>();
                        List<String> legendNames = new ArrayList<>();
                        for (int i = 0; i < otherProbeSelectList.size(); i++) {
                            dataBeanList.add(otherProbeList.get(otherProbeSelectList.get(i)));
                            if (arrayOtherProbeList.get(i).isEmpty()) {
                                continue;
                            }
                            legendNames.add(otherProbeList.get(otherProbeSelectList.get(i)).getProbeName());

                            switch (otherProbeSelectList.get(i) + 1) {
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                            }
                        }

                        LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(getActivity(), mLineChartOther, dataBeanList, arrayOtherProbeList, timeArray);
                        lineChartManagerNew.showLineChartNew(valuesAll, legendNames, colors);
                        lineChartManagerNew.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * pageMode is 0 for a first-page request and becomes 1 once a response reports more rows. page
     * starts at 1 and advances only when hasNext is true. rows is the page size sent with each
     * list request.
     */
    public int pageMode = 0;
    public int page = 1;

    private int rows = 20;
    /**
     * Rows shown in the list. A refresh clears it, each non-empty page appends to it, and the
     * adapter built from it is then notified.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();

    /**
     * A refresh resets to page 1 and turns load-more off until the response says more rows exist.
     * A load-more keeps the current page and sends the stored row keys.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);//快速列表查询
        }

        @Override
        public void onLoadMore() {
            getDeviceDataList(false);//快速列表查询
        }
    };

    /**
     * 快速图表数据查询
     */
    public void getDeviceChartDataList() {
        // Sends the same device and time parameters as the list query but no paging fields, so the
        // whole window arrives in one response. It reuses the shared paramsMap.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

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
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {//成功返回
                    DeviceDataChartResponse deviceDataChartResponse = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                    // All three parallel arrays are cleared before filling, so each response fully
                    // replaces the earlier chart data. An empty response leaves them empty and
                    // shows tv_empty.
                    timeArray.clear();
                    dataArray.clear();
                    allDataList.clear();
                    if (deviceDataChartResponse.getData().size() > 0) {
                        allDataList.addAll(deviceDataChartResponse.getData());
                        // initProb runs before dataArray is refilled; it reads only allDataList.
                        // The charts are drawn afterwards by the three update calls, once
                        // dataArray and timeArray are complete.
                        initProb();

                        int n = 0;
                        for (DeviceDataChartResponse.DataBean dataBean : allDataList) {
                            List<String> datas = new ArrayList<>();
                            // A probe with null or empty probe data still gets an empty row, which
                            // keeps dataArray aligned with allDataList. If the first probe has no
                            // data, timeArray stays empty.
                            if (dataBean.getProbeDataList() != null && dataBean.getProbeDataList().size() > 0) {
                                for (DeviceDataChartResponse.DataBean.ProbeDataListBean probeDataListBean : dataBean.getProbeDataList()) {
                                    datas.add(probeDataListBean.getValue());

                                    // the time axis is taken from the first probe only
                                    if (n == 0) {
                                        String monitorTime = probeDataListBean.getMonitorTime();
                                        String time = "";
                                        // Shortens each label by dropping the first five and the
                                        // last three characters. A value shaped like "yyyy-MM-dd
                                        // HH:mm:ss" becomes "MM-dd HH:mm". One shaped like
                                        // "yyyy-MM-dd HH:mm:ss(x)" becomes "MM-dd HH:mm(x)", and
                                        // only the text after the first "(" is kept.
                                        if (monitorTime.contains("(")) {
                                            String[] times = monitorTime.split("\\(");
                                            time = times[0].substring(5, times[0].length() - 3) + "(" + times[1];
                                        } else {
                                            time = monitorTime.substring(5, monitorTime.length() - 3);
                                        }
                                        timeArray.add(time);
                                    }
                                }
                            }
                            n++;
                            dataArray.add(datas);
                        }

                        sv_chart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);

                        // The three charts are drawn after sv_chart is made visible and tv_empty
                        // is hidden.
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
            public void onError(Response response, int i, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * isRefresh chooses between a first-page load, which shows the loading overlay, sends pageMode
     * 0 and replaces the list, and a load-more, which shows no overlay, sends the row keys and
     * appends. Device and time fields go in a local map and paging fields in paramsObjectMap;
     * quickDeviceDataList receives both.
     */
    public void getDeviceDataList(boolean isRefresh) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            paramsMap.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A load-more sends the row keys from the previous response. A refresh leaves them out and
        // resets pageMode to 0.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageIndex", page);
        paramsObjectMap.put("pageSize", rows);
        if (!isRefresh) {
            paramsObjectMap.put("startRowKey", startRowKey);
            paramsObjectMap.put("endRowKey", endRowKey);
        } else {
            pageMode = 0;
        }
        paramsObjectMap.put("pageMode", pageMode);

        APIAction.quickDeviceDataList(mOkHttpHelper, paramsMap, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both the refresh indicator and the load-more indicator are stopped on every
                // outcome, whichever one started the call.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {//成功返回
                    // Stops before touching views and resources once the fragment is detached,
                    // because getResources and getString need an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (isRefresh) {
                        deviceDataBeans.clear();
                    }
                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                    // The row keys are stored before the empty check, so an empty page still
                    // updates the cursor.
                    startRowKey = deviceDataListResponse.getData().getStartRowKey();
                    endRowKey = deviceDataListResponse.getData().getEndRowKey();
                    List<DeviceDataListResponse.DataBeanX.DataBean> array =
                            deviceDataListResponse.getData().getData();
                    if (array.size() > 0) {
                        // The adapter is rebuilt only on a refresh that returns a non-empty page.
                        // Its column count is the first row's probe count plus one for the time
                        // column. A load-more keeps the adapter, so the first page fixes the
                        // column count.
                        if (isRefresh) {
                            mAdapter = new WayBillDataAdapter(mContext, deviceDataBeans,
                                    array.get(0).getParamDataModelList().size() + 1,
                                    ll_head);
                            mListView.setAdapter(mAdapter);
                        }

                        // The header title row is rebuilt from the first row of every non-empty
                        // page, so titles always follow the latest page's probe list.
                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }

                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // A label longer than 10 characters uses the smaller sp_30 dimension and
                        // any other uses sp_34. Every title below follows the same rule.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                        }
                        // With more than two probes, the time column and each probe column take a
                        // quarter of the screen width and the location column takes half. The
                        // header then overflows and relies on horizontal scrolling; for example,
                        // 1080 px with 4 probes gives 270 × 5 + 540 = 1890 px.
                        if (array.get(0).getParamDataModelList().size() > 2) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            layoutParams.width = (int) (Utils.displayWidth * 0.25F);
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < array.get(0).getParamDataModelList().size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                                textView.setText(array.get(0).getParamDataModelList().get(i).getProbeName());
                                if (textView.getText().length() > 10) {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25F),
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                mTitleLayout.addView(view, textparam);
                            }
                            View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                            TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                            textView.setText("位置");
                            if (textView.getText().length() > 10) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }
                            LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(
                                    (int) (Utils.displayWidth * 0.5F), LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            mTitleLayout.addView(view, textparam);
                        } else {
                            // With two or fewer probes, the width is split into probe count + 3
                            // units: one for time, one per probe and two for location, which fills
                            // the screen. For example, 1080 px with 2 probes gives 216 px units
                            // and a 432 px location column. Integer division may leave a few
                            // pixels unused.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            layoutParams.width = Utils.displayWidth / (array.get(0).getParamDataModelList().size() + 3);
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < array.get(0).getParamDataModelList().size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                                textView.setText(array.get(0).getParamDataModelList().get(i).getProbeName());
                                if (textView.getText().length() > 10) {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(Utils.displayWidth / (array.get(0).getParamDataModelList().size() + 3),
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                mTitleLayout.addView(view, textparam);
                            }
                            View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                            TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                            textView.setText("位置");
                            if (textView.getText().length() > 10) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }
                            LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(Utils.displayWidth / (array.get(0).getParamDataModelList().size() + 3) * 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            mTitleLayout.addView(view, textparam);
                        }
                        deviceDataBeans.addAll(array);
                        mAdapter.notifyDataSetChanged();
                        // When more rows exist, load-more is enabled, pageMode switches to 1 and
                        // page advances. Otherwise load-more is disabled and page stays unchanged.
                        if (deviceDataListResponse.getData().isHasNext()) {
                            mListView.setPullLoadEnable(true);
                            pageMode = 1;
                            page++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    // The no-data text follows the accumulated list, so an empty load-more page
                    // after earlier rows keeps the list visible.
                    showNull(0 == deviceDataBeans.size());
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                // A 401 status leads to relogin. Other statuses only stop the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Passes every touch on the list or the header to the header's HorizontalScrollView. It
     * returns false, so the touched view still handles the event as usual.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(arg1);
            return false;

        }
    }

    /**
     * Only toggles txtNoData; the callers manage ll_data's visibility separately.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }
}
