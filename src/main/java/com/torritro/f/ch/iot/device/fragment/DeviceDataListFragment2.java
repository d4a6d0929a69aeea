/*
 * Shows a device's recorded readings as a paged table for a chosen time range, and lets the user
 * annotate rows, export the range or send it to a print screen. The start and end picker texts are
 * checked (range at most 31 days, start before end) and turned into the jsStartTime and jsendTime
 * strings. The list request, the export dialog and the print request all read those two strings.
 * List requests page forward with a page counter plus the start and end row keys returned by the
 * previous response, and append into one list the adapter shares. The inherited paramsMap is
 * cleared and refilled by each list and remark request, so whichever of them runs last defines its
 * contents.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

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
import com.torritro.f.ch.iot.device.adapter.DeviceDataAdapter2;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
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

import java.io.Serializable;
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

/**
 * Row annotations go through setRemark, exports through exportFile, and printing through
 * doPrintOption, reached from the activity's navigation bar. All network replies come back through
 * BaseCallback and are parsed with JsonUtils, first as a BaseResponse to check the code and then
 * as the full typed response.
 */
public class DeviceDataListFragment2 extends BaseFragment {
    private View view;
    private XListView mListView;
    private DeviceDataAdapter2 mAdapter;
    private String deviceName;
    private String deviceType;
    private String gmtRealTimeData;
    private String deviceGuid;
    private Button mQueryBtn;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Next page number to request, starting at 1. Every reset path sets it back to 1, and it is
     * only increased after a successful page whose response reports more data.
     */
    public int page = 1;
    /**
     * Page size for the visible list; doPrintOption ignores it and asks for up to 2000 rows in one
     * request.
     */
    private int rows = 20;
    private long deviceId;
    private int typeId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private TextView txtNoData;
    private LinearLayout ll_data;
    /**
     * Query bounds in yyyy-MM-dd HH:mm:ss form, built from the picker texts by appending ":00" to
     * the start and ":59" to the end, so the end minute is fully included. Load-more and export
     * reuse these values rather than re-reading the pickers.
     */
    public String jsStartTime, jsendTime;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private LinearLayout mTitleLayout;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private Button btn_export;
    /**
     * Report interval from the most recent successful list response; the export dialog shows it
     * next to the interval switch.
     */
    private String reportInterval;
    /**
     * Row keys from the last list response. They are sent back only on load-more requests, so the
     * server can continue from where the previous page ended.
     */
    private String startRowKey;
    private String endRowKey;
    /**
     * Accumulated rows for the table. The adapter is built around this same list object, so
     * clearing or appending here and then calling notifyDataSetChanged updates the table without a
     * new adapter.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    /**
     * Permission flags taken from permissionList in onCreate; only the value 1 enables the
     * matching export, and 0 (the default) makes the export menu show a permission-denied toast.
     */
    private int exportExcelPermission = 0;
    private int exportPdfPermission = 0;

    /**
     * Pull-to-refresh restarts from page 1 through initQuery, which re-validates the picker range.
     * Load-more goes straight to loadFlowHtml(false) with the stored bounds and row keys, so edits
     * to the pickers since the last query do not affect it.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            // Load-more is disabled during a refresh and turned back on by the response handler
            // only when the server reports another page.
            mListView.setPullLoadEnable(false);
            initQuery(true);

        }

        @Override
        public void onLoadMore() {
            loadFlowHtml(false);
        }

    };

    /**
     * Packs the device identity and the permission list into the fragment arguments, where
     * onCreate reads them back. The list is stored as a Serializable, so the caller must pass a
     * list type that implements it (ArrayList does).
     */
    public static DeviceDataListFragment2 getInstance(long deviceId, int typeId, String deviceName, String deviceType, String gmtRealTimeData, String deviceGuid, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceDataListFragment2 fragment = new DeviceDataListFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceType", deviceType);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        deviceName = getArguments().getString("deviceName");
        deviceType = getArguments().getString("deviceType");
        deviceGuid = getArguments().getString("deviceGuid");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // Empties the stored print payload so a result left by an earlier print request does not
        // remain for this device.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

        // Scans every permission entry; if a code appears more than once the last entry's status
        // wins. permissionList must be non-null here, since size() is called on it directly.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_PRINT_REPORT")) {
                exportPdfPermission = dataBean.getSetStatus();
            }
            if (dataBean.getPermissionCode().equals("DEVICE_EXPORT_EXCEL")) {
                exportExcelPermission = dataBean.getSetStatus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so inflation and initView, including the first
        // query, run only once per fragment instance even when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data_page_new_2, null);
            initView();
        }
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // Another screen can raise this preference flag to ask for a reload. It is cleared before
        // querying so the reload happens only once per raised flag.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time this page becomes visible it rebinds the activity's print action to its own
        // doPrintOption. The activity may carry either navigation bar type, and the print target
        // differs: the bar's right button for NavigationBar, a separate ll_print view for
        // NavigationSearchBar. If the fragment is not yet attached, getActivity is null and
        // nothing is rebound.
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                View mNavigationBar = getActivity().findViewById(R.id.nav_bar);
                if (mNavigationBar instanceof NavigationBar) {
                    ((NavigationBar) mNavigationBar).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPrintOption();
                        }
                    });
                } else if (mNavigationBar instanceof NavigationSearchBar) {
                    LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                    ll_print.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doPrintOption();
                        }
                    });
                }
            }

        }
    }

    /**
     * Toggles between the no-data text and the data container; exactly one of the two is visible
     * afterwards.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            txtNoData.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when s2 is strictly later than s1. Equal times, an earlier s2, or any
     * parse failure all give false, because flag starts false and the exception is swallowed.
     * Example: start "08:30:00" and end "08:30:59" on the same day differ by 59 seconds, so a
     * one-minute range passes.
     */
    public boolean compareDate(String s1, String s2, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        boolean flag = false;
        try {
            Date dt1 = df.parse(s1);
            if (df.parse(s2).getTime() > dt1.getTime()) {
                flag = true;
            } else if (df.parse(s2).getTime() < dt1.getTime()) {
                flag = false;
            } else {
                flag = false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * Validation front end for a fresh or reset query. It reads both picker texts, stops on an
     * empty text, rejects spans over the limit or an end not after the start (stopping any spinner
     * and showing a toast), and only then stores the bounds and calls loadFlowHtml.
     */
    public void initQuery(boolean refresh) {
        String endDayValue = mStartDateTime.getText().toString();
        String endDayValueEnd = mEndDateTime.getText().toString();
        // An empty picker text ends the query quietly with no toast and no request; initView sets
        // both texts before its first call so this does not happen on start-up.
        if (TextUtils.isEmpty(endDayValue) || TextUtils.isEmpty(endDayValueEnd)) {
            return;
        }
        try {
            // The limit is 31 * 24 * 3600 = 2,678,400, which is 31 days written as seconds,
            // compared with the difference of the two DateUtils.stringToLong results. The picker
            // texts are parsed with minute precision here, before the seconds suffixes are added.
            // A parse failure also ends the query without a toast.
            if (DateUtils.stringToLong(endDayValueEnd, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(endDayValue, "yyyy-MM-dd HH:mm") > (long) 31 * 24 * 3600) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Example: start text "… 00:00" becomes "… 00:00:00" and end text "… 23:59" becomes "…
        // 23:59:59", covering whole days when the day buttons set the pickers.
        jsStartTime = endDayValue + ":00";
        jsendTime = endDayValueEnd + ":59";
        boolean isBiger = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
        if (isBiger) {
            loadFlowHtml(refresh);
        } else {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one list request for the stored bounds. With refresh true it shows the loading
     * indicator, and on success replaces the rows and rebuilds the adapter and click handler. With
     * refresh false it appends the next page, continuing from the stored row keys. The header row
     * of column titles is rebuilt on every non-empty page.
     */
    public void loadFlowHtml(final boolean refresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Converts the bounds to epoch seconds by dropping the milliseconds, e.g. 5,999 ms
            // becomes 5. If parsing fails the exception is only printed and the request goes out
            // without startTime and endTime.
            paramsMap.put("startTime", String.valueOf(dateFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(dateFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Row keys from the previous response are sent only when paging; a refresh starts without
        // them so the server begins at the range start.
        if (!refresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }


        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only refreshes show the blocking loader; load-more relies on the list footer, so
                // each callback below removes the loader only when refresh is true to keep add and
                // remove paired.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code counts as failure. The empty view is shown only when this was a
                // refresh, so a failed load-more keeps the rows already on screen, and the server
                // message is toasted only while the page is visible to the user.
                if (baseResponse.getCode() != 0) {
                    if (isAdded()) {
                        if (refresh) {
                            showNull(true);
                        }
                    }
                    if (getUserVisibleHint()) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Ignores the reply if the fragment has been detached meanwhile, since the
                    // view fields and resources may no longer be usable.
                    if (isAdded()) {
                        if (refresh) {
                            // Clearing before parsing means a refresh that returns no rows leaves
                            // an empty list and showNull(true) below.
                            deviceDataBeans.clear();
                        }
                        DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                        // Stored even when the page has no rows; the export dialog reads the
                        // latest value.
                        reportInterval = deviceDataListResponse.getData().getReportInterval();

                        // Replaced on every successful reply, so the next load-more continues
                        // after this page.
                        startRowKey = deviceDataListResponse.getData().getStartRowKey();
                        endRowKey = deviceDataListResponse.getData().getEndRowKey();
                        List<DeviceDataListResponse.DataBeanX.DataBean> list = deviceDataListResponse.getData().getData();
                        if (list.size() > 0) {
                            if (refresh) {
                                // Column count is the first row's number of parameters plus two,
                                // one for the recording time and one for the remark. Example:
                                // three probe values give five columns. The adapter wraps
                                // deviceDataBeans itself, so later appends only need
                                // notifyDataSetChanged.
                                mAdapter = new DeviceDataAdapter2(mContext, deviceDataBeans, list.get(0).getParamDataModelList().size() + 2);
                                mListView.setAdapter(mAdapter);

                                // The list reports a clicked row at a position one higher than its
                                // index in deviceDataBeans, so position 1 opens the first row. The
                                // dialog pre-fills the current remark (empty when none), limits
                                // input to 0–100 characters, and stays open on emoji input so the
                                // user can edit it; only accepted text is sent to setRemark.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //remark
                                        final DeviceDataListResponse.DataBeanX.DataBean dataBean = deviceDataBeans.get(position - 1);
                                        String originDataRemark = dataBean.getRemark();
                                        originDataRemark = TextUtils.isEmpty(originDataRemark) ? "" : originDataRemark;
                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.data_remark_note)
                                                .content(R.string.please_input_data_remark_note)
                                                .inputType(InputType.TYPE_CLASS_TEXT)
                                                .inputRange(0, 100)
                                                .input(originDataRemark, originDataRemark, new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                                        String remark = input.toString();
                                                        if (!ContainsEmojiEditText.containsEmoji(remark)) {
                                                            dialog.dismiss();
                                                            setRemark(dataBean, remark);
                                                        } else {
                                                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                })
                                                .positiveText(R.string.done)
                                                .negativeText(R.string.cancel)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .cancelable(false)
                                                .show();
                                    }
                                });
                            }

                            // The title row is cleared before rebuilding so columns do not pile up
                            // across pages; it is rebuilt from the first row of the latest page.
                            if (mTitleLayout != null) {
                                mTitleLayout.removeAllViews();
                            }
                            // More than four parameters switches to fixed columns a quarter of the
                            // screen wide, so with six parameters the eight columns total twice
                            // the screen width. Four or fewer share the width evenly.
                            if (list.get(0).getParamDataModelList().size() > 4) {
                                View v = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) v.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(R.string.datapage_recording_time);
                                mTitleLayout.addView(v, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                    View v2 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv2 = (TextView) v2.findViewById(R.id.itemTitleTv);
                                    itemTitleTv2.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                    // Probe names longer than ten characters get the smaller text
                                    // size dimension so long titles fit the column.
                                    if (itemTitleTv2.getText().length() > 10) {
                                        itemTitleTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }

                                    mTitleLayout.addView(v2, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }
                                View v_3 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv_3 = (TextView) v_3.findViewById(R.id.itemTitleTv);
                                itemTitleTv_3.setText(R.string.data_remark_note);
                                mTitleLayout.addView(v_3, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));

                            } else {
                                View v = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) v.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(R.string.datapage_recording_time);
                                // Even split: with displayWidth 1080 and three parameters, each of
                                // the five title columns is 1080 / 5 = 216 px. Utils.displayWidth
                                // is written in initView, so initView must run before any reply
                                // arrives.
                                mTitleLayout.addView(v, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1));

                                for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                    View v2 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv2 = (TextView) v2.findViewById(R.id.itemTitleTv);
                                    itemTitleTv2.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (itemTitleTv2.getText().length() > 10) {
                                        itemTitleTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }

                                    mTitleLayout.addView(v2, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }
                                View v_3 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv_3 = (TextView) v_3.findViewById(R.id.itemTitleTv);
                                itemTitleTv_3.setText(R.string.data_remark_note);
                                mTitleLayout.addView(v_3, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            }

                            // New rows are appended after the title rebuild and then announced to
                            // the adapter.
                            deviceDataBeans.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            // Paging advances only when the server reports more data; otherwise
                            // load-more is disabled so the footer cannot request past the end.
                            if (deviceDataListResponse.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty page also disables load-more; earlier rows stay in the
                            // list, and the empty view below only appears when nothing has been
                            // accumulated.
                            mListView.setPullLoadEnable(false);
                        }
                        showNull(deviceDataBeans.size() == 0 ? true : false);

                    }

                }
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
                // A 401 reply hands off to the inherited relogin; other error codes only stop the
                // spinners.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void initView() {
        // Sets up the list, header and buttons, fills the pickers with today's range, binds the
        // print action and finally runs the first query. The order matters: initQuery returns
        // early on empty picker text, so the texts must be set before the last call.
        mListView = view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more starts enabled here, but every query path disables it until a reply shows
        // there is another page.
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);


        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);

        mTitleLayout = view.findViewById(R.id.titleLayout);

        // Screen size goes into static fields on Utils; the title column widths in loadFlowHtml
        // are computed from Utils.displayWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        // A manual query clears all three preset highlights, since the range now comes from the
        // pickers, and resets their text colours before restarting from page 1.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // Dark mode uses white text for all preset buttons whether selected or not; light
                // mode uses black for unselected and white for the selected one.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);

            }
        });
        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        // Each picker edits its own text view; nothing is queried until the user presses a query
        // or preset button.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Preset handlers mark their own button selected, rewrite both picker texts and
                // start a fresh query, the same reset steps as the query button.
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
                // Today's range runs from 00:00 to 23:59 of the current date in the device's
                // default time zone.
                String start_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                String end_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(start_s);
                mEndDateTime.setText(end_s);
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
                Calendar calendar = Calendar.getInstance();
                String end_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Moves the calendar back seven days after the end text is built, so the range
                // covers eight calendar days: from 00:00 seven days ago through 23:59 today.
                calendar.add(Calendar.DATE, -7);
                String start_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";

                mStartDateTime.setText(start_s);
                mEndDateTime.setText(end_s);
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
                String end_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Thirty days back gives a span of 30 days 23 h 59 min from start to end, one
                // minute under the 31-day limit that initQuery checks, so this preset always
                // passes validation.
                calendar.add(Calendar.DATE, -30);
                String start_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(start_s);
                mEndDateTime.setText(end_s);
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
                // Item index 0 runs the Excel export as type 1 and index 1 the PDF export as type
                // 2, so the order of the select_export_type array must match. Without the matching
                // permission value of 1 only a toast is shown.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                                switch (i) {
                                    case 0:
                                        if (exportExcelPermission == 1) {
                                            exportFile(1);
                                        } else {
                                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1:
                                        if (exportPdfPermission == 1) {
                                            exportFile(2);
                                        } else {
                                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        // Initial state matches the today preset, whose range is written into the pickers just
        // below.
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
        String start_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        String end_s = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(start_s);
        mEndDateTime.setText(end_s);
        // Binds the print action once at view creation, the same way setUserVisibleHint rebinds it
        // on each visibility change.
        if (getActivity() != null) {
            View mNavigationBar = getActivity().findViewById(R.id.nav_bar);
            if (mNavigationBar instanceof NavigationBar) {
                ((NavigationBar) mNavigationBar)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doPrintOption();
                            }
                        });
            } else if (mNavigationBar instanceof NavigationSearchBar) {
                LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doPrintOption();
                    }
                });
            }
        }
        // First load with refresh true, which also shows the blocking loader.
        initQuery(true);
    }


    /**
     * Sends the edited remark for one row, identified by its row key. The server message is
     * toasted whatever the code; only code 0 writes the remark into the local row and redraws, so
     * on failure the table keeps the old text.
     */
    private void setRemark(final DeviceDataListResponse.DataBeanX.DataBean deviceDataBean, final String remark) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("remark", remark);
        paramsMap.put("rowKey", deviceDataBean.getRowKey());
        // modifyAccountId is always sent as "0".
        paramsMap.put("modifyAccountId", "0");
        APIAction.setRemark(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    deviceDataBean.setRemark(remark);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Shown after an export request succeeds; the positive button opens the download center screen
     * and the dialog can be dismissed without going there.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_request_success)
                .content(R.string.dialog_content_go_download_center)
                .positiveText(R.string.go_view)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                    }
                }).cancelable(true)
                .show();
    }

    /**
     * Builds the export options dialog for type 1 (Excel) or type 2 (PDF) and sends the export on
     * confirm. The time bounds come from jsStartTime and jsendTime as set by the last initQuery or
     * doPrintOption, not from the current picker text.
     */
    private void exportFile(final int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_iot_export, null);
        final CheckBox cb_data_list = (CheckBox) view.findViewById(R.id.cb_data_list);
        final CheckBox cb_geo_position = (CheckBox) view.findViewById(R.id.cb_geo_position);
        final CheckBox cb_remark = (CheckBox) view.findViewById(R.id.cb_remark);
        final CheckBox cb_alarm = (CheckBox) view.findViewById(R.id.cb_alarm);
        final CheckBox cb_simple = (CheckBox) view.findViewById(R.id.cb_simple);
        LinearLayout ll_pdf_content = (LinearLayout) view.findViewById(R.id.ll_pdf_content);
        LinearLayout ll_simple = (LinearLayout) view.findViewById(R.id.ll_simple);
        LinearLayout ll_data_interval = (LinearLayout) view.findViewById(R.id.ll_data_interval);
        final LinearLayout ll_data_interval_enable = (LinearLayout) view.findViewById(R.id.ll_data_interval_enable);

        ImageView iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // The interval switch drives the interval field: on sets it to "1" and shows the input
        // row, off sets it to "0" and hides it. The PDF path reads the switch, not the field, to
        // decide whether an interval is sent.
        final SwitchCompat sc_interval = (SwitchCompat) view.findViewById(R.id.sc_interval);
        final EditText et_interval = (EditText) view.findViewById(R.id.et_interval);
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });

        // setChecked only notifies the listener when the state changes, so if the switch is
        // already off this call leaves the field and row as the layout defines them.
        sc_interval.setChecked(false);
        TextView tv_current_interval = (TextView) view.findViewById(R.id.tv_current_interval);
        // Shows the report interval from the last list reply after an "x" prefix.
        tv_current_interval.setText("x  " + reportInterval);

        // Excel offers the alarm option only; PDF offers the shipment text fields, the interval
        // setting and the simple option but hides alarm.
        if (type == 1) {
            ll_pdf_content.setVisibility(View.GONE);
            ll_data_interval.setVisibility(View.GONE);
            cb_alarm.setVisibility(View.VISIBLE);
            ll_simple.setVisibility(View.GONE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
            ll_data_interval.setVisibility(View.VISIBLE);
            ll_simple.setVisibility(View.VISIBLE);
            cb_alarm.setVisibility(View.GONE);
        }

        final ContainsEmojiEditText et_orderNumber = (ContainsEmojiEditText) view.findViewById(R.id.et_orderNumber);
        final ContainsEmojiEditText et_sender = (ContainsEmojiEditText) view.findViewById(R.id.et_sender);
        final ContainsEmojiEditText et_carrier = (ContainsEmojiEditText) view.findViewById(R.id.et_carrier);
        final ContainsEmojiEditText et_receiver = (ContainsEmojiEditText) view.findViewById(R.id.et_receiver);
        final ContainsEmojiEditText et_content = (ContainsEmojiEditText) view.findViewById(R.id.et_content);
        final RadioButton rb_c = (RadioButton) view.findViewById(R.id.rb_c);
        final RadioButton rb_f = (RadioButton) view.findViewById(R.id.rb_f);

        // The two unit buttons uncheck each other in code, so checking one always clears the
        // other.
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
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

        // The dialog is shown first, then its window is styled and resized, so the width change
        // applies to the visible window.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();// 获取dialog的属性
        // Example: a 1080 px wide display gives a 972 px dialog; height follows the content.
        params.width = (int) (display.getWidth() * 0.9);// 宽度为屏幕的0.9倍
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 高度为自适应
        dialog.getWindow().setAttributes(params);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean exportDataList = cb_data_list.isChecked();
                boolean exportGeoPosition = cb_geo_position.isChecked();
                boolean exportRemark = cb_remark.isChecked();
                boolean exportAlarm = cb_alarm.isChecked();
                boolean isSimple = cb_simple.isChecked();
                // Fahrenheit selected sends unit 2; any other state, including neither button
                // checked, sends 1.
                int tempUnit = rb_f.isChecked() ? 2 : 1;
                final String orderNumber = et_orderNumber.getText().toString();
                final String sender = et_sender.getText().toString();
                final String carrier = et_carrier.getText().toString();
                final String receiver = et_receiver.getText().toString();
                final String content = et_content.getText().toString();
                // A local map with Object values shadows the inherited paramsMap, so deviceId
                // stays a long and the flags stay booleans in this request.
                final Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("deviceId", deviceId);
                paramsMap.put("exportDataList", exportDataList);
                paramsMap.put("exportGeoPosition", exportGeoPosition);
                paramsMap.put("exportRemark", exportRemark);
                paramsMap.put("exportAlarm", exportAlarm);
                paramsMap.put("temperatureUnit", tempUnit);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Bounds are epoch seconds as strings, computed as in loadFlowHtml; on a parse
                    // error both are left out of the request.
                    paramsMap.put("startTimeStamp", String.valueOf(dateFormat.parse(jsStartTime).getTime() / 1000));
                    paramsMap.put("endTimeStamp", String.valueOf(dateFormat.parse(jsendTime).getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Excel sends only the common fields. On code 0 the dialog closes and the download
                // center prompt appears; on any other code the dialog stays open with the server
                // message.
                if (type == 1) {
                    APIAction.exportExcel(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(com.squareup.okhttp.Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            if (baseResponse.getCode() != 0) {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                } else if (type == 2) {
                    // With the switch on the interval must be non-empty and at least 1, otherwise
                    // a toast is shown and nothing is sent. Example: "0" is rejected, "5" is sent
                    // as the string "5".
                    if (sc_interval.isChecked()) {
                        String dataInterval = et_interval.getText().toString();
                        if (TextUtils.isEmpty(dataInterval)) {
                            Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (Integer.parseInt(dataInterval) < 1) {
                            Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        paramsMap.put("dataInterval", dataInterval);
                    } else {
                        // With the switch off the interval is sent as the number 0 rather than a
                        // string.
                        paramsMap.put("dataInterval", 0);
                    }
                    paramsMap.put("orderNumber", orderNumber);
                    paramsMap.put("sender", sender);
                    paramsMap.put("carrier", carrier);
                    paramsMap.put("receiver", receiver);
                    paramsMap.put("content", content);
                    // The shipment text fields are sent as typed, empty strings included, together
                    // with the simple flag; the reply is handled like the Excel one.
                    paramsMap.put("simple", isSimple);
                    APIAction.exportPdf(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(com.squareup.okhttp.Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            if (baseResponse.getCode() != 0) {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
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
     * Prepares data for the print screen. It applies the same range checks as initQuery, then
     * fetches up to 2000 rows from page 1 of the range in a single request and starts
     * IotPrintActivity1 when the reply has usable rows.
     */
    private void doPrintOption() {
        // Cleared first so a stale payload is not left behind when this request fails or returns
        // no data.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        String endDayValue = mStartDateTime.getText().toString();
        String endDayValueEnd = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(endDayValue) || TextUtils.isEmpty(endDayValueEnd)) {
            return;
        }
        try {
            // Same checks as initQuery, but with no list spinners to stop; an invalid range only
            // toasts and returns.
            if (DateUtils.stringToLong(endDayValueEnd, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(endDayValue, "yyyy-MM-dd HH:mm") > (long) 31 * 24 * 3600) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        jsStartTime = endDayValue + ":00";
        jsendTime = endDayValueEnd + ":59";
        // A valid range falls through the empty branch to the request below; any other result
        // returns after the toast.
        boolean isBiger = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
        if (isBiger) {
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            return;
        }


        // Reuses the shared paramsMap with no row keys, so the request always starts at the
        // beginning of the range and does not touch the list's paging state.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("page", "1");
        paramsMap.put("rows", "2000");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(dateFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(dateFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                    List<DeviceDataListResponse.DataBeanX.DataBean> list = deviceDataListResponse.getData().getData();
                    // Printing needs at least one row whose parameter list is non-empty; the first
                    // row stands in for the whole reply.
                    if (list != null && list.size() > 0 && list.get(0).getParamDataModelList() != null && list.get(0).getParamDataModelList().size() > 0) {
                        // The whole raw JSON reply is stored under the print preference key before
                        // the print screen starts; only the device name, type and GUID go in the
                        // start map.
                        PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceName", deviceName);
                        map.put("deviceType", deviceType);
                        map.put("deviceGuid", deviceGuid);
                        IntentUtil.startActivity(mContext, IotPrintActivity1.class, map);
                    } else {
                        // With nothing to print, the table is switched to the no-data text even
                        // though its rows are still held in deviceDataBeans; a later query or
                        // refresh restores it.
                        ll_data.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        txtNoData.setText(R.string.tv_no_data);
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                removeLoad();
                // As elsewhere, only a 401 triggers relogin; other errors just remove the loader.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

}
