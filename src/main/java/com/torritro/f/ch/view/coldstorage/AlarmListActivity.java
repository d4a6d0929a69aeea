/*
 * Shows a paged list of alarm records for the device passed in the intent, after comparing the
 * stored user authority level with the device's DEVICE_ALARM requirement. When access is allowed,
 * it builds an XListView in the container and loads the alarm classification titles once. The list
 * listener's refresh and load-more callbacks fetch pages through onQuery, which clears or appends
 * rows in the shared arrays list that backs the adapter. Tapping an unprocessed alarm opens a
 * confirm dialog and then a single-choice list of classifications; picking one calls dealAlarm,
 * which marks the row processed locally once the server reports success. All three requests reuse
 * the inherited paramsMap, clearing it before filling it, and treat a failed server result the
 * same way: the string "login" calls relogin, and any other string shows a toast.
 */
package com.torritro.f.ch.view.coldstorage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.WarnListAdapter;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AlarmClassifyModel;
import com.torritro.f.ch.network.volley.AlarmListModelOld;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AlarmListActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar nav_bar;
    private LinearLayout linVipExpired;
    private TextView tv_vip_tip;
    private XListView mListView;
    public int authLevel;
    public boolean isVip;
    public int vipLevel;
    /**
     * Next page number to request, starting at 1. Refresh resets it to 1, and onQuery advances it
     * only after a full page arrives.
     */
    public int page = 1;
    /**
     * onQuery checks for another page by comparing the returned row count with 20 directly, not
     * with this field, so both must agree for paging to advance.
     */
    private int rows = 20;//每页条目数
    private AppCompatTextView nullTip;
    private WarnListAdapter alarmListAdapter;
    /**
     * Passed to the adapter at creation. The code changes this list in place and then calls
     * notifyDataSetChanged, so the list view, the tap handler and dealAlarm all index the same
     * rows.
     */
    private List<AlarmBean> arrays = new ArrayList<AlarmBean>();
    private DeviceBean device;
    /**
     * Kept parallel to alarmTypes: entry i here supplies the title shown at index i of the type
     * dialog, plus a trailing catch-all entry whose title is empty.
     */
    private List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    private List<String> alarmTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_alarm);
        // initView reads this device's authority map straight away, so the extra is required.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.alarm_list));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        // The value is unboxed into an int, so the authority map must hold a DEVICE_ALARM entry.
        int deviceAlarmAuth = device.getAuthorityMap().get("DEVICE_ALARM");
        // Example: with authLevel 1 and a requirement of 2, the container is hidden and the tip is
        // formatted with 2. A requirement of 3 uses the dedicated tip string instead. In this
        // branch nullTip and mListView are never set.
        if (authLevel < deviceAlarmAuth) {
            linVipExpired.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.GONE);
            if (deviceAlarmAuth == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), deviceAlarmAuth));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
            nullTip.setOnClickListener(this);
            // The list is created in code and added to the container. onQuery and showNull use
            // mListView and nullTip, so they rely on this branch having run.
            mListView = new XListView(this);
            mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListView.setFetchMore(1);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setHeaderDividersEnabled(false);
            mListView.setVerticalScrollBarEnabled(false);
            // An empty ColorDrawable with height 30 gives a 30-pixel transparent gap between rows.
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(30);
            ((ViewGroup) findViewById(R.id.container)).addView(mListView);
            alarmListAdapter = new WarnListAdapter(mContext, arrays, device);
            mListView.setAdapter(alarmListAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // Positions are shifted by one: position 0 is treated as a non-data row, so
                    // position 1 maps to arrays[0]. Taps outside the data range are ignored.
                    if (arrays.size() > (position - 1) && position - 1 >= 0) {
                        AlarmBean alarmBean = arrays.get(position - 1);
                        int state = alarmBean.getState();//0未处理 1已处理
                        // Only unprocessed alarms (state 0) open the dialog. After dealAlarm sets
                        // the state to 1, tapping the row does nothing.
                        if (state == 0) {
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                                    .title(R.string.dialog_title_alarm_deal)
                                    .content(R.string.dialog_content_alarm_deal)
                                    .positiveText(R.string.label_confirm)
                                    .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction action) {
                                            new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                                                    .title(R.string.dialog_title_alarm_type)
                                                    .items(alarmTypes)
                                                    .itemsColorRes(R.color.colorPrimary)
                                                    .itemsCallbackSingleChoice(0, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                                                        @Override
                                                        public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int which, CharSequence text) {
                                                            // which indexes apiAlarmClassifyVos, in the same
                                                            // order as alarmTypes. Choosing the final "其他" item
                                                            // passes an empty title to dealAlarm.
                                                            String alarmType = apiAlarmClassifyVos.get(which).getTitle();
                                                            dealAlarm(position - 1, alarmType);
                                                            return true;
                                                        }
                                                    })
                                                    .positiveText(R.string.label_input_add_device_sure)
                                                    .negativeText(R.string.cancel)
                                                    .show();
                                        }
                                    })
                                    .negativeText(R.string.label_cancel)
                                    .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction action) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });


            getAlarmTypeList();
        }
    }

    /**
     * Sends the device id, the alarm's creation time, the alarm id and the chosen classification
     * for the row at pos in arrays. On a successful result it updates that row locally rather than
     * reloading the page. The failure and error callbacks do nothing, so the row stays
     * unprocessed.
     */
    public void dealAlarm(final int pos, final String alarmClassify) {
        AlarmBean alarmBean = arrays.get(pos);
        long alarmId = alarmBean.getId();
        // Formats the creation time as a 14-digit string; for example, a time of 14:05:09 ends in
        // "140509".
        String createTime = com.torritro.f.ch.bleLogger.utils.DateUtils.formatDate1(alarmBean.getCreateTime().time, "yyyyMMddHHmmss");
        // The map is shared with the other requests, so it is cleared to keep keys such as page
        // and rows from a previous call out of this request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("dataTime", createTime);
        paramsMap.put("alarmId", String.valueOf(alarmId));
        paramsMap.put("alarmClassify",alarmClassify);
        APIActionOld.dealAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();
                    // The bean is changed in place, and set writes the same reference back at pos.
                    // State 1 stops the tap handler from opening the dialog for this row again.
                    AlarmBean alarmBean = arrays.get(pos);
                    alarmBean.setAlarmClassify(alarmClassify);
                    alarmBean.setState(1);
                    arrays.set(pos,alarmBean);
                    alarmListAdapter.notifyDataSetChanged();
                } else {
                    // Results that are not strings are ignored without feedback. An empty string
                    // or any string other than "login" shows the generic server error toast.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result0 = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result0)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result0)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Called once from initView. Until it succeeds, alarmTypes stays empty and the type dialog
     * shows no items.
     */
    public void getAlarmTypeList() {
        paramsMap.clear();
        APIActionOld.getAlarmTypeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    AlarmClassifyModel alarmClassifyModel = JsonUtils.fromJson(result, AlarmClassifyModel.class);
                    // Replaces the list with the server's result. The catch-all entry is then
                    // appended to this new list.
                    apiAlarmClassifyVos = alarmClassifyModel.getResult();
                    alarmTypes.clear();
                    for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                        alarmTypes.add(apiAlarmClassifyVos.get(i).getTitle());
                    }
                    // Appends a catch-all item with an empty title so both lists keep the same
                    // length. For example, 3 server types give 4 entries in each list, and index 3
                    // is "其他", which sends an empty classification.
                    AlarmClassifyModel.ApiAlarmClassifyVo apiAlarmClassifyVo = new AlarmClassifyModel.ApiAlarmClassifyVo();
                    apiAlarmClassifyVo.setTitle("");
                    apiAlarmClassifyVos.add(apiAlarmClassifyVo);
                    alarmTypes.add("其他");
                } else {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result0 = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result0)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result0)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * refresh true replaces the rows with the current page, and false appends them. page must
     * already hold the page to fetch.
     */
    public void onQuery(final boolean refresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", "" + page);
        paramsMap.put("rows", "" + rows);
        APIActionOld.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped because the same query serves pull-to-refresh and
                // load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Indicators are stopped before parsing, so they also end when the server reports
                // a failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    AlarmListModelOld alarmListModel = JsonUtils.fromJson(result, AlarmListModelOld.class);
                    if (alarmListModel != null) {
                        // Rows are cleared only after a successful response, so a failed refresh
                        // keeps the old rows on screen.
                        if (refresh) {
                            arrays.clear();
                            alarmListAdapter.notifyDataSetChanged();
                        }
                        List<AlarmBean> list = alarmListModel.getRows();
                        if (list != null && list.size() > 0) {
                            arrays.addAll(list);
                            alarmListAdapter.notifyDataSetChanged();
                            // Example: if page 1 returns 20 rows, page becomes 2 and load-more
                            // stays enabled. If it returns 7 rows, page stays and load-more is
                            // disabled because no further page is expected.
                            if (list.size() == 20) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }

                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                    // The empty tip updates only on a successful response; on failure its state
                    // stays as onRefresh left it.
                    showNull(arrays.size() == 0);
                } else {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result0 = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result0)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result0)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }
    /**
     * 没有告警记录时显示空提示
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * onRefresh hides the empty tip and disables load-more until the response decides again.
     * onLoadMore requests the current page, which onQuery advanced after the last full page.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * Taps on nullTip arrive here and have no effect.
     */
    @Override
    public void onClick(View v) {
    }
}
