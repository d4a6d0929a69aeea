/*
 * Shows the paged alarm list for one device, lets the user mark an unhandled alarm as dealt with
 * under a chosen category, and offers a button that opens the dialer on a stored support number.
 * The device arrives through the fragment arguments, and onCreate reads it together with the
 * support phone from preferences. onCreateView then either shows a permission tip or calls
 * showView, which wires the list, adapter and dialogs and fetches the alarm categories.
 * Pull-to-refresh and load-more go through onQuery, which fills the shared arrays list that the
 * adapter renders, and dealAlarm updates one entry of that same list in place.
 */
package com.torritro.f.ch.unit.warn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.WarnListAdapter;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AlarmClassifyModel;
import com.torritro.f.ch.network.volley.AlarmListModelOld;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WarnListFragmentOld extends BaseFragment {

    private DeviceBean device;

    private SharedPreferences sp;

    private View view;

    private XListView mListView;
    private AppCompatTextView nullTip;

    private WarnListAdapter mListAdapter;

    /**
     * Backing list shared with the adapter; onQuery appends to it or clears it and dealAlarm edits
     * entries in place, each time followed by notifyDataSetChanged so the list redraws.
     */
    private List<AlarmBean> arrays = new ArrayList<AlarmBean>();

    /**
     * Next page number to request; starts at 1, is reset to 1 on pull refresh and is increased
     * only after a page comes back with exactly cnt rows.
     */
    private int page = 1;
    /**
     * Page size sent as rows; a reply shorter than this means there are no further pages.
     */
    private int cnt = 20;

    /**
     * Kept index-aligned with alarmTypes, so the index chosen in the category dialog selects the
     * matching entry here.
     */
    private List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    private List<String> alarmTypes = new ArrayList<>();

    private String supportPhone;
    private FloatingActionButton mFloatingAb;
    /**
     * Read from preferences with default 0 and compared against the device's DEVICE_ALARM
     * requirement in onCreateView.
     */
    private int authLevel;

    /**
     * Packs the device as a Serializable argument so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static WarnListFragmentOld getInstance(boolean needRefresh, DeviceBean device) {
        WarnListFragmentOld fragment = new WarnListFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needRefresh", needRefresh);
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showView() {

        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.pj_alram_hint));
        nullTip.setEnabled(true);
        // Tapping the empty-state tip runs a refresh query with whatever page value is current.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);

        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        mFloatingAb = (FloatingActionButton) view.findViewById(R.id.fab_call);
        // With no support number stored the button only shows a toast; otherwise it hands the
        // number to callPhone.
        mFloatingAb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(supportPhone)) {
                    Toast.makeText(mContext, R.string.toast_no_set_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    callPhone(supportPhone);
                }
            }
        });

        mListAdapter = new WarnListAdapter(mContext, arrays, device);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The clicked row position is reduced by one before indexing arrays, and dealAlarm
                // is later given the same shifted index.
                final AlarmBean bean = arrays.get(position - 1);
                int state = bean.getState();
                // Only alarms in state 0 open the dialogs; once dealAlarm succeeds it sets state
                // 1, so the same row no longer reacts to taps.
                if (state == 0) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_title_alarm_deal)
                            .content(R.string.dialog_content_alarm_deal)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The second dialog lists alarmTypes with the first item
                                    // preselected; if the category request has not succeeded yet,
                                    // the list is empty.
                                    new MaterialDialog.Builder(mContext).title(R.string.dialog_title_alarm_type).items(alarmTypes).itemsColorRes(R.color.colorPrimary)
                                            .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    // which indexes both category lists at once;
                                                    // choosing the appended last label yields the empty
                                                    // title, and that empty string is sent as the
                                                    // category.
                                                    if (which >= apiAlarmClassifyVos.size()) {
                                                        return true;
                                                    }
                                                    String alarmClassify = apiAlarmClassifyVos.get(which).getTitle();
                                                    dealAlarm(position - 1, alarmClassify);
                                                    return true;
                                                }
                                            })
                                            .positiveText(R.string.label_input_add_device_sure)
                                            .negativeText(R.string.cancel)
                                            .show();


                                }
                            }).negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        // Categories are fetched once, when the list is first set up, not each time the dialog
        // opens.
        getAlarmTypeList();
    }

    //打电话
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }


    //处理警告
    public void dealAlarm(final int positon, final String alarmClassify) {
        final AlarmBean bean = arrays.get(positon);
        final long id = bean.getId();
        // The alarm's creation time is sent as a 14-digit yyyyMMddHHmmss string, so 14:05:09
        // becomes the date digits followed by 140509.
        String dataTime = DateUtils.formatDate1(bean.getCreateTime().time, "yyyyMMddHHmmss");
        // paramsMap is a shared map reused by every request here, so it is cleared before this
        // call's keys are added.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("dataTime", dataTime);
        paramsMap.put("alarmId", String.valueOf(id));
        paramsMap.put("alarmClassify", alarmClassify);
        APIActionOld.dealAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A failed response carrying the string login sends the user to relogin; an empty
                // or any other string shows a generic server error, and a non-string result shows
                // nothing.
                if (!baseResponse.isSuccess()) {
                    if (baseResponse.getResult() instanceof String) {
                        String errCode = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(errCode)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errCode)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();
                    // On success the entry with this alarm's id is marked handled with the chosen
                    // category and the adapter redraws it; the local list changes only after the
                    // server confirms.
                    for (AlarmBean deal : arrays) {
                        if (deal.getId() == id) {
                            deal.setAlarmClassify(alarmClassify);
                            deal.setState(1);
                        }
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

        });


    }


    //获取告警类型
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
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    if (baseResponse.getResult() instanceof String) {
                        String errCode = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(errCode)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errCode)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The server list replaces apiAlarmClassifyVos, and alarmTypes is rebuilt from
                    // its titles, one label per entry in the same order.
                    AlarmClassifyModel alarmClassifyModel = JsonUtils.fromJson(result, AlarmClassifyModel.class);
                    apiAlarmClassifyVos = alarmClassifyModel.getResult();
                    alarmTypes.clear();
                    for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                        alarmTypes.add(apiAlarmClassifyVos.get(i).getTitle());
                    }
                    // An extra entry with an empty title is appended to apiAlarmClassifyVos while
                    // alarmTypes gets a fixed label for it, keeping both lists the same length;
                    // with 3 server categories both end up with 4 items.
                    AlarmClassifyModel.ApiAlarmClassifyVo apiAlarmClassifyVo = new AlarmClassifyModel.ApiAlarmClassifyVo();
                    apiAlarmClassifyVo.setTitle("");
                    apiAlarmClassifyVos.add(apiAlarmClassifyVo);
                    alarmTypes.add("其他");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

        });


    }


    /**
     * This listener is attached to the list only in showView, so it fires only when the user has
     * the needed authority level.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts at page 1, hides the empty tip and disables load-more until the
            // reply shows whether another page exists.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by getInstance; the support number is read once here and
        // defaults to empty.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        supportPhone = sp.getString("support_phone", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so later calls return the same view without
        // re-running the permission check or showView.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_list_fragment_old, null);
            TextView tv_vip_tip = (TextView) view.findViewById(R.id.tv_vip_tip);
            authLevel = sp.getInt("authLevel", 0);
            // The DEVICE_ALARM entry of the device's authority map is the minimum level; a stored
            // level of 1 against a required 2 shows the tip with 2 filled in, while a required 3
            // uses the dedicated tip text.
            int needAuthLevel = (int) device.getAuthorityMap().get("DEVICE_ALARM");
            if (authLevel < needAuthLevel) {
                tv_vip_tip.setVisibility(View.VISIBLE);
                if (needAuthLevel == 3) {
                    tv_vip_tip.setText(R.string.auth_tip_svip);
                } else {
                    tv_vip_tip.setText(String.format(getString(R.string.auth_tip), needAuthLevel));
                }
            } else {
                tv_vip_tip.setVisibility(View.GONE);
                // Only this branch wires the list, adapter and category fetch; with too low a
                // level those stay unset and no alarm query is started.
                showView();
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume opened under the same name.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    public void onQuery(final boolean isRefresh) {

        // Each query sends the device id, the current page and the page size as rows.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", "" + page);
        paramsMap.put("rows", "" + cnt);

        APIActionOld.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The refresh and load-more indicators are stopped on failure, on error and on
                // success alike, so the list does not stay in a loading state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    if (baseResponse.getResult() instanceof String) {
                        String errCode = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(errCode)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errCode)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AlarmListModelOld alarmListModel = JsonUtils.fromJson(result, AlarmListModelOld.class);
                    if (alarmListModel != null) {
                        // A refresh clears the old rows only once a successful reply arrives, so a
                        // failed refresh leaves the previous list on screen.
                        if (isRefresh) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        List<AlarmBean> alarmBeans = alarmListModel.getRows();
                        if (alarmBeans != null && alarmBeans.size() > 0) {
                            arrays.addAll(alarmBeans);
                            // After a non-empty page has been appended the list cannot be empty,
                            // so this call hides the tip.
                            showNull((arrays.size() == 0));
                            mListAdapter.notifyDataSetChanged();
                            // A full page, such as 20 rows with cnt 20, moves page from 1 to 2 and
                            // enables load-more; 7 rows leave page unchanged and turn load-more
                            // off.
                            if (alarmBeans.size() == cnt) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty page shows the tip only when nothing was loaded before, as
                            // with a refresh that returned no rows.
                            showNull((arrays.size() == 0));
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page that onPause ends under the same name.
        MobclickAgent.onPageStart("告警信息列表");
    }

    /**
     * Relies on nullTip having been found in showView.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }


}
