/*
 * Shows one device's recorded readings for a chosen time range as a paged table with a
 * horizontally scrolling header, and offers printing and Excel or PDF export of that range.
 * onCreate reads the arguments set by getInstance. The view is built once, and initView wires the
 * controls, presets today's range and runs the first query. Every list load goes through
 * initQuery, which checks the two picker texts and stores them as jsStartTime and jsendTime, and
 * then loadFlowHtml, which pages through results using the shared page, pageMode and row-key
 * fields. Printing checks the range again itself, while export reuses the times left by the last
 * check.
 */
package com.torritro.f.ch.waybill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.adapter.WayBillDataAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.QuickDownLoadResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * mContext, mOkHttpHelper, paramsObjectMap and the addLoad, removeLoad and relogin helpers used
 * below are inherited from BaseFragment. paramsObjectMap is reused by every request, so each
 * request clears it before filling it.
 */
public class QuickDeviceDataListFragment extends BaseFragment {
    private long deviceId;
    private int typeId;
    private String deviceName;
    private String deviceType;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Start and end of the last accepted range as yyyy-MM-dd HH:mm:ss text, with seconds 00 on the
     * start and 59 on the end. Load-more and export parse these again instead of rereading the
     * pickers.
     */
    public String jsStartTime;
    public String jsendTime;
    /**
     * Sent with every list request: 0 for a fresh query, and set to 1 after a page that reports
     * more rows, together with the row keys below.
     */
    public int pageMode = 0;
    /**
     * 1-based page index for the next list request. Every fresh query resets it to 1, and it is
     * incremented only after a page that reports more rows.
     */
    public int page = 1;
    /**
     * Page size for the paged list. Printing does not use it and asks for up to 2000 rows in one
     * request.
     */
    private int rows = 20;
    private View view;
    private LinearLayout ll_head,titleLayout,ll_data;
    private TextView txtNoData,tv_time;
    private XListView mListView;
    private Button mQueryBtn, btn_today, btn_7_day, btn_30_day, btn_export;
    /**
     * Rows shown in the list. The adapter is built on this same list object, so it is cleared and
     * appended in place rather than replaced, followed by notifyDataSetChanged.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    private WayBillDataAdapter mAdapter;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    /**
     * Row keys returned by the latest list response. They are sent back only on load-more
     * requests, alongside pageIndex, to continue from the previous page.
     */
    private String startRowKey,endRowKey;

    /**
     * Stores the four values under the keys that onCreate reads back, so they survive the
     * framework recreating the fragment from its arguments. A key renamed here must be renamed in
     * onCreate too.
     */
    public static QuickDeviceDataListFragment getInstance(long deviceId, int typeId, String deviceName, String deviceType) {
        QuickDeviceDataListFragment deviceDataListFragment = new QuickDeviceDataListFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putInt("typeId", typeId);
        args.putString("deviceName", deviceName);
        args.putString("deviceType", deviceType);
        deviceDataListFragment.setArguments(args);
        return deviceDataListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment has to be created through
        // getInstance.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        deviceName = getArguments().getString("deviceName");
        deviceType = getArguments().getString("deviceType");
        // Clears any print payload stored earlier, so no JSON from a previous print request is
        // left when this fragment starts.
        PreferenceUtils.setPrefString(mContext,"preference_print_data","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned on later calls. As a result initView,
        // and the first query it starts, runs once per fragment instance, and the list keeps its
        // rows when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end tracking uses the same label as the page start in onResume, so the analytics
        // library can pair the two calls.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // When the stored flag is true it is reset to false first, so the forced reload below runs
        // once each time the flag is set. The reload repeats a fresh query with the current picker
        // range.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }
    }

    /**
     * Must run after inflation and before any query, because initQuery reads the picker views and
     * loadFlowHtml uses the list, header and label views looked up here.
     */
    private void initView() {
        mListView = view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        // Pull-to-refresh and pull-to-load are routed to mListViewListener. Load-more is later
        // switched on or off according to whether the server reports a next page.
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // Touches on the list are also passed to the header's horizontal scroller, so a sideways
        // drag over the rows moves the header as well.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);
        ll_head = view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        // The header gets the same listener, so dragging the header itself is passed to its
        // scroller in the same way.
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = view.findViewById(R.id.tv_time);
        titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        // Screen width and height are stored globally in Utils. loadFlowHtml sizes the time column
        // and every probe column from the width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual query uses the picker texts as they stand, so all three preset buttons
                // are deselected and their text set back to the theme's unselected colour before
                // querying.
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
                // Each fresh query restarts at page 1 and blocks load-more until the first
                // response says more rows exist.
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value into the text view. Nothing is queried until
                // one of the buttons is pressed.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });
        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode all three labels stay white. In light mode only the selected
                // button's label turns white and the other two are black.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Today's range runs from 00:00 to 23:59 on the device's current date, in the same
                // yyyy-MM-dd HH:mm form that initQuery parses.
                Calendar calendar = Calendar.getInstance();
                String startDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                String endDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The end is taken before the calendar is moved back, so the end is today at 23:59
                // and the start is seven days earlier at 00:00. That span is seven days, 23 hours
                // and 59 minutes.
                Calendar calendar = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                String startDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }
                Calendar calendar = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                // Thirty days back at 00:00 up to today at 23:59 gives a span of 30 days, 23 hours
                // and 59 minutes, just under 31 days.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                String startDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List position 0 maps to type 1 (Excel) and position 1 to type 2 (PDF).
                // exportFile uses these type numbers to choose the endpoint and whether to send
                // the extra text fields.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0: //Excel
                                        exportFile(1);
                                        break;
                                    case 1: //Pdf
                                        exportFile(2);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        // The initial state matches the today button: today is preselected, its range is filled
        // in, and the first query runs right away.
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
        Calendar calendar = Calendar.getInstance();
        String startDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
        String endDayValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(startDayValue);
        mEndDateTime.setText(endDayValue);
        initQuery(true);

        // The print action is attached to whichever of the two navigation bar types the host
        // activity has. With any other bar type, no print handler is set.
        View navBarView = getActivity().findViewById(R.id.nav_bar);
        if (navBarView instanceof NavigationBar) {
            NavigationBar navigationBar = (NavigationBar) navBarView;
            navigationBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPrintOption();
                }
            });
        } else if (navBarView instanceof NavigationSearchBar) {
            LinearLayout ll_print = getActivity().findViewById(R.id.ll_print);
            ll_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPrintOption();
                }
            });
        }

    }

    /**
     * Checks the picker range the same way initQuery does, then fetches up to 2000 rows in one
     * request. The raw JSON reaches the print screen through preferences; the intent carries only
     * the device name and type.
     */
    private void doPrintOption() {
        // Cleared first, so an error or an empty result leaves no earlier payload for the print
        // screen to find.
        PreferenceUtils.setPrefString(mContext,"preference_print_data","");
        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        try {
            // Difference between the two picker times. It is rejected when it exceeds 31 * 24 * 60
            // * 60 = 2,678,400, the number of seconds in 31 days.
            long day = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            long max = 31 * 24 * 60 * 60;
            if (day > max) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
            // Seconds are appended here. A start ending 08:30 becomes 08:30:00 and an end ending
            // 08:30 becomes 08:30:59, so compareDate still accepts a range that lies within a
            // single minute.
            jsStartTime = startDateTime + ":00";
            jsendTime = endDateTime + ":59";
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                Map<String, String> jsonObjectMap = new HashMap<String, String>();
                jsonObjectMap.put("deviceId", String.valueOf(deviceId));
                jsonObjectMap.put("deviceTypeId", String.valueOf(typeId));
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Request times are Unix seconds: the milliseconds from parse divided by 1000.
                    // If parsing fails, the time keys are left out of the request.
                    long startTime = dfs.parse(jsStartTime).getTime() / 1000;
                    long endTime = dfs.parse(jsendTime).getTime() / 1000;
                    jsonObjectMap.put("startTime", String.valueOf(startTime));
                    jsonObjectMap.put("endTime", String.valueOf(endTime));
                } catch (ParseException ef) {
                    ef.printStackTrace();
                }
                // Only pageIndex 1 and pageSize 2000 are set; no pageMode or row keys are sent.
                paramsObjectMap.clear();
                paramsObjectMap.put("pageIndex", 1);
                paramsObjectMap.put("pageSize", 2000);
                APIAction.quickDeviceDataList(mOkHttpHelper, jsonObjectMap, paramsObjectMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        // Printing always starts fresh, so the loading indicator covers the whole
                        // request.
                        addLoad();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        removeLoad();
                    }

                    @Override
                    public void onSuccess(Response response, String resultStr) {
                        removeLoad();
                        BaseResponse result = JsonUtils.fromJson(resultStr, BaseResponse.class);
                        // A non-zero code is treated as a failure reported by the server, and its
                        // message is shown.
                        if (result.getCode() != 0) {
                            Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            DeviceDataListResponse historyResponse = JsonUtils.fromJson(resultStr, DeviceDataListResponse.class);
                            // A non-empty result is stored whole as JSON in preferences before the
                            // print screen is opened.
                            if (historyResponse.getData().getData().size() > 0) {
                                PreferenceUtils.setPrefString(mContext,"preference_print_data", resultStr);
                                // A new local map, separate from the shared request map of the
                                // same name.
                                Map<String, Object> paramsObjectMap = new HashMap<String, Object>();
                                paramsObjectMap.put("deviceName", deviceName);
                                paramsObjectMap.put("deviceType", deviceType);
                                IntentUtil.startActivity(mContext, IotPrintActivity1.class, paramsObjectMap);
                            } else {
                                // An empty result also switches this screen to its no-data state,
                                // not only the toast.
                                ll_data.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData.setText(R.string.tv_no_data);
                                Toast.makeText(mContext,getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        removeLoad();
                        // HTTP 401 triggers relogin. Other errors only remove the loading
                        // indicator.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            // A ParseException from DateUtils is only printed, so no request is sent and no
            // message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Shows the export options dialog. Type 1 (Excel) hides the PDF-only fields; type 2 (PDF)
     * shows them and sends their text. The time range comes from jsStartTime and jsendTime as last
     * set by initQuery or doPrintOption, not from the pickers at the moment of export.
     */
    private void exportFile(int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_iot_export, null);
        CheckBox cb_data_list = view.findViewById(R.id.cb_data_list);
        CheckBox cb_geo_position = view.findViewById(R.id.cb_geo_position);
        CheckBox cb_remark = view.findViewById(R.id.cb_remark);
        CheckBox cb_alarm = view.findViewById(R.id.cb_alarm);
        LinearLayout ll_pdf_content = view.findViewById(R.id.ll_pdf_content);
        if (type == 1) {
            ll_pdf_content.setVisibility(View.GONE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
        }
        ContainsEmojiEditText et_orderNumber = view.findViewById(R.id.et_orderNumber);
        ContainsEmojiEditText et_sender = view.findViewById(R.id.et_sender);
        ContainsEmojiEditText et_carrier = view.findViewById(R.id.et_carrier);
        ContainsEmojiEditText et_receiver = view.findViewById(R.id.et_receiver);
        ContainsEmojiEditText et_content = view.findViewById(R.id.et_content);
        RadioButton rb_c = view.findViewById(R.id.rb_c);
        RadioButton rb_f = view.findViewById(R.id.rb_f);
        // Checking either temperature radio unchecks the other, so the two behave as a pair.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        // The dialog can be dismissed with back or an outside tap as well as with the cancel
        // button.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 90% of the display width, e.g. 972 px on a 1080 px display; the height wraps
        // the content.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheckListData = cb_data_list.isChecked();
                boolean isCheckGeoPosition = cb_geo_position.isChecked();
                boolean isCheckRemark = cb_remark.isChecked();
                boolean isCheckAlarm = cb_alarm.isChecked();
                // Temperature unit 1 is the default; 2 is sent only when rb_f is checked.
                int temperatureUnit = 1;
                if (rb_f.isChecked()) {
                    temperatureUnit = 2;
                }
                String orderNumber = et_orderNumber.getText().toString();
                String sender = et_sender.getText().toString();
                String carrier = et_carrier.getText().toString();
                String receiver = et_receiver.getText().toString();
                String content = et_content.getText().toString();
                Map<String, Object> paramsObjectMap = new HashMap<String, Object>();
                paramsObjectMap.put("deviceId", deviceId);
                paramsObjectMap.put("exportDataList", isCheckListData);
                paramsObjectMap.put("exportGeoPosition", isCheckGeoPosition);
                paramsObjectMap.put("exportRemark", isCheckRemark);
                paramsObjectMap.put("exportAlarm", isCheckAlarm);
                paramsObjectMap.put("temperatureUnit", temperatureUnit);
                SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Timestamps are sent as strings of Unix seconds, while the flags stay
                    // booleans and the unit stays a number.
                    long startTimeStamp = fs.parse(jsStartTime).getTime() / 1000;
                    long endTimeStamp = fs.parse(jsendTime).getTime() / 1000;
                    paramsObjectMap.put("startTimeStamp", String.valueOf(startTimeStamp));
                    paramsObjectMap.put("endTimeStamp", String.valueOf(endTimeStamp));
                } catch (ParseException ef) {
                    ef.printStackTrace();
                }
                if (type == 1) {
                    APIAction.exportQuickExcel(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response response, String resultStr) {
                            removeLoad();
                            QuickDownLoadResponse result = JsonUtils.fromJson(resultStr, QuickDownLoadResponse.class);
                            if (result.getCode() != 0) {
                                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog closes only on success, so after a server error the
                                // entered options are still there to change.
                                dialog.dismiss();
                                Long quickDownLoadId = result.getData();
                                // Download ids accumulate in one comma-terminated preference
                                // string: an empty string with id 12 becomes "12,", and a later id
                                // 15 makes it "12,15,".
                                String id_str = PreferenceUtils.getPrefString(mContext, "quick_download", "");
                                id_str = id_str + quickDownLoadId + ",";
                                PreferenceUtils.setPrefString(mContext, "quick_download", id_str);
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                } else if (type == 2) {
                    // PDF requests carry the text fields exactly as typed, including empty
                    // strings.
                    paramsObjectMap.put("orderNumber", orderNumber);
                    paramsObjectMap.put("sender", sender);
                    paramsObjectMap.put("carrier", carrier);
                    paramsObjectMap.put("receiver", receiver);
                    paramsObjectMap.put("content", content);
                    APIAction.exportQuickPdf(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response response, String resultStr) {
                            removeLoad();
                            QuickDownLoadResponse result = JsonUtils.fromJson(resultStr, QuickDownLoadResponse.class);
                            if (result.getCode() != 0) {
                                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Same success handling as the Excel branch: close the dialog,
                                // record the id, then offer the download center.
                                dialog.dismiss();
                                Long quickDownLoadId = result.getData();
                                String id_str = PreferenceUtils.getPrefString(mContext, "quick_download", "");
                                id_str = id_str + quickDownLoadId + ",";
                                PreferenceUtils.setPrefString(mContext, "quick_download", id_str);
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes each touch on the list or the header to the header's HorizontalScrollView. It returns
     * false, so the touched view still handles the event itself.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Entry point for fresh loads. It returns quietly if either picker is empty, shows a toast
     * when the span is too long or the end is not after the start, and otherwise stores the range
     * with seconds and calls loadFlowHtml.
     */
    public void initQuery(boolean init) {
        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        try {
            // Same span limit as in doPrintOption.
            long day = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            long max = 31 * 24 * 60 * 60;
            if (day > max) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
            jsStartTime = startDateTime + ":00";
            jsendTime = endDateTime + ":59";
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                loadFlowHtml(init);
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when d2 is strictly later than d1. Equal times, or text that does not
     * parse with the pattern, give false. E.g. 08:30:00 against 08:30:59 gives true.
     */
    public boolean compareDate(String d1, String d2, String pattern) {
        boolean flag = false;
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            Date start = df.parse(d1);
            Date edate = df.parse(d2);
            if (edate.getTime() > start.getTime()) {
                flag = true;
            }
        } catch (Exception e) {
            // The message is read and discarded, so a parse failure shows up only as a false
            // result.
            e.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * Sends one page request. With init true it restarts paging (pageMode 0, no row keys) and
     * shows the loading indicator. With init false it continues from the stored page, pageMode and
     * row keys without an indicator. Trace: the first call sends page 1 with mode 0; a response
     * with more rows moves to page 2 with mode 1 and stores its row keys, which the next load-more
     * sends back.
     */
    public void loadFlowHtml(final boolean init) {
        Map<String, String> jsonObjectMap = new HashMap<String, String>();
        jsonObjectMap.put("deviceId", String.valueOf(deviceId));
        jsonObjectMap.put("deviceTypeId", String.valueOf(typeId));
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long startTime = dfs.parse(jsStartTime).getTime() / 1000;
            long endTime = dfs.parse(jsendTime).getTime() / 1000;
            jsonObjectMap.put("startTime", String.valueOf(startTime));
            jsonObjectMap.put("endTime", String.valueOf(endTime));
        } catch (ParseException ef) {
            ef.printStackTrace();
        }
        // Clearing the shared map keeps keys from an earlier request, such as row keys, out of a
        // fresh query.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageIndex", page);
        paramsObjectMap.put("pageSize", rows);
        if (!init) {
            paramsObjectMap.put("startRowKey", startRowKey);
            paramsObjectMap.put("endRowKey", endRowKey);
        } else {
            pageMode = 0;
        }
        paramsObjectMap.put("pageMode", pageMode);
        APIAction.quickDeviceDataList(mOkHttpHelper, jsonObjectMap, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (init) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both pull indicators are stopped on every outcome, because the request may have
                // come from either a refresh or a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (init) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (init) {
                    removeLoad();
                }
                BaseResponse result = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (result.getCode() != 0) {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Stops before touching views or resources when the fragment is no longer
                    // attached, since getResources and getString need an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (init) {
                        // Clearing only on a fresh query makes load-more append to the rows
                        // already shown.
                        deviceDataBeans.clear();
                    }
                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(resultStr, DeviceDataListResponse.class);
                    // Row keys are taken from every successful response, even one with no rows.
                    startRowKey = deviceDataListResponse.getData().getStartRowKey();
                    endRowKey = deviceDataListResponse.getData().getEndRowKey();
                    List<DeviceDataListResponse.DataBeanX.DataBean> list = deviceDataListResponse.getData().getData();
                    if (list.size() > 0) {
                        if (init) {
                            // The adapter is rebuilt only on a fresh query, with one column per
                            // probe in the first row plus one for the time column. It shares
                            // deviceDataBeans, so later pages just append and notify.
                            mAdapter = new WayBillDataAdapter(mContext, deviceDataBeans, list.get(0).getParamDataModelList().size() + 1, ll_head);
                            mListView.setAdapter(mAdapter);
                        }
                        // Header columns are rebuilt on every page from that page's first row, so
                        // they follow the latest probe names.
                        if (titleLayout != null) {
                            titleLayout.removeAllViews();
                        }
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // Labels longer than 10 characters use the sp_30 dimension and shorter
                        // ones use sp_34. The same rule applies to each probe title below.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                        }
                        // With more than four probes, every column gets a quarter of the screen
                        // width, so the header is wider than the screen and scrolls sideways. E.g.
                        // 6 probes on 1080 px give 7 columns of 270 px, 1890 px in all. With four
                        // or fewer probes the width is shared equally: 3 probes give 1080 / 4 =
                        // 270 px each.
                        if (list.get(0).getParamDataModelList().size() > 4) {
                            LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            timeLp.width = (int) ((float) Utils.displayWidth * 0.25f);
                            tv_time.setLayoutParams(timeLp);
                            for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                View item = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = item.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                titleLayout.addView(item, new LinearLayout.LayoutParams((int) ((float) Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            }
                        } else {
                            LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            timeLp.width = Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 1);
                            tv_time.setLayoutParams(timeLp);
                            for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                View item = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = item.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                titleLayout.addView(item, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            }
                        }
                        deviceDataBeans.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Load-more is enabled, and the paging state advanced, only when the
                        // server reports a next page.
                        if (deviceDataListResponse.getData().isHasNext()) {
                            mListView.setPullLoadEnable(true);
                            pageMode = 1;
                            page++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty page disables load-more. After a fresh query the list was
                        // already cleared, so notifying an existing adapter removes the old rows
                        // from view.
                        mListView.setPullLoadEnable(false);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // The no-data label follows the total row count, so an empty load-more after
                    // earlier pages keeps those rows visible.
                    showNull(deviceDataBeans.size() == 0);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (init) {
                    removeLoad();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Only toggles the no-data label; the visibility of ll_data is left as it is.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Offers to open the download center after an export request succeeds. Dismissing the dialog
     * just stays on this screen.
     */
    private void goDownLoadCenter(){
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_request_success)
                .content(R.string.dialog_content_go_download_center)
                .positiveText(R.string.go_view)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(new Intent(getActivity(), QuickDownloadCenterActivity.class));
                    }
                })
                .cancelable(true)
                .show();

    }


    /**
     * Pull-to-refresh repeats a fresh query with the current picker texts. Pull-to-load calls
     * loadFlowHtml directly, which skips the range checks and reuses the stored range and paging
     * state.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            // Load-more stays disabled until the refreshed first page reports more rows.
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }

        @Override
        public void onLoadMore() {
            loadFlowHtml(false);
        }
    };
}
