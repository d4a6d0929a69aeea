/*
 * Shows the devices of one project that currently have alarms, in the older style of the device
 * list, and lets the user search them by name, type or guid. onQuery sends the project and user
 * ids to the device-list API. On success it keeps only the rows whose alarm count is above zero in
 * deviceList, then copies the ones that match the search text into arrays. The adapter is built on
 * arrays. The text watcher re-filters deviceList into arrays on every edit without a network call.
 * Clicking a row opens WarnActivity for that device, carrying the authority map from the last
 * response.
 */
package com.torritro.f.ch.unit.warn;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.project.ProjectDetailActivityOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.fragment.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * @ClassName: WarnDeviceListFragment
 * @Description: 告警设备列表
 */
public class WarnDeviceListFragment extends ListFragment {
    /**
     * Read from the arguments in onCreate and sent as the projectId request parameter on every
     * query.
     */
    private String projectId;
    /**
     * Holds only the rows from the last successful response whose alarm count is above zero, and
     * is the source for both the server-side and the typing filters.
     */
    private List<DeviceBean> deviceList = new ArrayList<DeviceBean>();          //告警设备列表
    /**
     * The visible, filtered subset; the adapter is constructed on this exact list, so it is only
     * cleared and refilled in place, never reassigned.
     */
    private List<DeviceBean> arrays = new ArrayList<DeviceBean>();
    /**
     * Replaced with the response's map when one is present, and kept as it was when the response
     * carries none; the same instance is attached to each clicked device.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();
    private TextView tv_old_version, tv_new_version;
    private View v_old_version, v_new_version;
    private EditText etQuery;
    private ImageView iv_menu;
    /**
     * The search text captured when a query starts; an empty value means every alarming device is
     * shown.
     */
    private String querytext = "";
    /**
     * Cached root view, so a second onCreateView returns the same hierarchy instead of inflating
     * again.
     */
    private View view;
    private ImageView iv_customer_service;     // 在线客服

    public static WarnDeviceListFragment getInstance(String projectId, boolean showTitle, boolean needRefresh) {
        WarnDeviceListFragment fragment = new WarnDeviceListFragment();
        Bundle args = new Bundle();
        args.putString("project_id", projectId);
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("needRefresh", needRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the soft keyboard only when the input method is active and the activity has a focused
     * view with a window token; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set, as getInstance does, so projectId is ready before the
        // first query.
        projectId = getArguments().getString("project_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only once; later calls fall through to the reuse branch below.
        if (view == null) {
            Bundle args = getArguments();
            boolean showTitle = args.getBoolean("showTitle");
            if (showTitle) {
                // The base list view is created by the parent class and placed inside this
                // layout's container, so mListView and nullTip come from the parent.
                View child = super.onCreateView(inflater, container, savedInstanceState);
                view = inflater.inflate(R.layout.fragment_my_project, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.container);
                vg.addView(child);

                LinearLayout llQuery = (LinearLayout) view.findViewById(R.id.ll_query);
                Button btnQuery = (Button) view.findViewById(R.id.btn_query);
                etQuery = (EditText) view.findViewById(R.id.et_query);
                etQuery.setHint(getResources().getString(R.string.hint_query_name_mode_id));
                // Enter only hides the keyboard and is consumed by returning true; it does not
                // start a search, which is left to the button and to live filtering.
                etQuery.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        //回车键监听：隐藏键盘
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                etQuery.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable et) {
                        // Filtering is skipped entirely while deviceList is empty, so arrays and
                        // the empty-state view stay as they were.
                        if (deviceList.size() > 0) {
                            arrays.clear();
                            String text = et.toString();
                            if (!TextUtils.isEmpty(text)) {
                                for (DeviceBean data : deviceList) {
                                    // Name and type match case-insensitively, but guid matches
                                    // case-sensitively: typing "ab" matches type "AB-1" but not
                                    // guid "AB12". Devices with no name are matched on type and
                                    // guid only.
                                    if (data.getName() != null && data.getName().length() > 0) {
                                        if (data.getName().toLowerCase().contains(text.toLowerCase()) || data.getType().toLowerCase().contains(text.toLowerCase()) || data.getGuid().contains(text)) {
                                            arrays.add(data);
                                        }
                                    } else {
                                        if (data.getType().toLowerCase().contains(text.toLowerCase()) || data.getGuid().contains(text)) {
                                            arrays.add(data);
                                        }
                                    }
                                }
                            } else {
                                // Clearing the box restores every alarming device.
                                arrays.addAll(deviceList);
                            }
                            showNull(arrays.size() == 0);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captures the box text before reloading, so the server reply is filtered
                        // by what was typed at the moment of the click.
                        querytext = etQuery.getText().toString();
                        mListView.firstLoad();
                    }
                });
                llQuery.setVisibility(View.VISIBLE);

                iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
                iv_menu.setVisibility(View.VISIBLE);
                iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the drawer from the root of the window, so this works only when
                        // the host layout contains drawer_layout; without it the click does
                        // nothing.
                        DrawerLayout drawer = (DrawerLayout) WarnDeviceListFragment.this.view.getRootView().findViewById(R.id.drawer_layout);
                        if (drawer != null) {
                            drawer.openDrawer(GravityCompat.START);
                        }
                    }
                });

                // The old-version tab is drawn as selected, with white text and its indicator
                // visible, while the new-version tab is gray with a hidden indicator.
                v_old_version = view.findViewById(R.id.v_old_version);
                v_old_version.setVisibility(View.VISIBLE);
                tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
                tv_old_version.setTextColor(getResources().getColor(R.color.white));

                tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
                tv_new_version.setTextColor(getResources().getColor(R.color.lightgray));
                tv_new_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_36));
                tv_new_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets the application's current index to 0 before starting HomeActivity
                        // and finishing the current activity.
                        ApplicationEx.getInstance().setCurrentIndex(0);
                        IntentUtil.startActivityAndFinish(getActivity(), HomeActivity.class);
                    }
                });

                v_new_version = view.findViewById(R.id.v_new_version);
                v_new_version.setVisibility(View.INVISIBLE);
                iv_customer_service = view.findViewById(R.id.iv_customer_service);
                iv_customer_service.setImageResource(R.mipmap.ic_customer_service);
                iv_customer_service.setVisibility(View.VISIBLE);
                iv_customer_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the customer-service link with ACTION_VIEW only when the WeChat
                        // check passes; otherwise it shows a long toast asking the user to install
                        // the WeChat client.
                        if (RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Without a title, a view is built only when the host is ProjectDetailActivityOld.
                if (mContext instanceof ProjectDetailActivityOld) {
                    view = super.onCreateView(inflater, container, savedInstanceState);
                }
            }
        } else {
            // A cached view may still be attached to its old container; a view cannot have two
            // parents, so it is detached here before being returned.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }

        // These list settings run on every call, including when the cached view is reused, and
        // rely on the parent having created nullTip and mListView.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        return view;
    }


    @Override
    public void initAdapterURL() {
        // Binds the adapter to arrays, which is why every filter writes into that list and then
        // calls notifyDataSetChanged.
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is not a data row, so rows are offset by one: position 3 opens arrays index
        // 2.
        if (position > 0) {
            Intent intent = new Intent(mContext, WarnActivity.class);
            // The shared authority map is set on the bean before it is put into the intent, and
            // the activity is started with request code 2.
            arrays.get(position - 1).setAuthorityMap(authorityMap);
            intent.putExtra("data", arrays.get(position - 1));
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page is timed only while the fragment
        // is visible.
        MobclickAgent.onPageStart("老版本告警设备列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("老版本告警设备列表");
    }

    /**
     * showAnim decides whether the visible list is redrawn empty before the new rows are added.
     */
    @Override
    public void onQuery(final boolean showAnim) {
        // etQuery exists only when the title layout was built; otherwise the last querytext is
        // kept.
        if (etQuery != null) {
            querytext = etQuery.getText().toString();
        }
        hintKbTwo();                    //隐藏键盘
        hintKbTwo();
        // Cleared first so that no parameters from an earlier request are sent again; typeList is
        // always "0".
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Network errors only stop the refresh and load-more indicators; deviceList and
                // arrays keep their previous contents.
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
                BaseResponseModelOld resp = JsonUtils.fromJson(result,
                        BaseResponseModelOld.class);
                // A failed response whose result is the string "login" triggers relogin. An empty
                // or any other string shows a server-error toast. A non-string result shows
                // nothing.
                if (!resp.isSuccess()) {
                    if (resp.getResult() instanceof String) {
                        String errorCode = (String) resp.getResult();
                        if (TextUtils.isEmpty(errorCode)) {
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errorCode)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    final DeviceListModelOld data = JsonUtils.fromJson(result, DeviceListModelOld.class);
                    if (data != null) {
                        if (data.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(data.getAuthorityMap());
                        }
                        // Clears the visible list and redraws it at once, before the new rows are
                        // computed.
                        if (showAnim) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        deviceList.clear();
                        arrays.clear();
                        //filter the warn device
                        List<DeviceBean> temp = data.getRows();
                        if (temp != null && temp.size() > 0) {
                            for (DeviceBean row : temp) {
                                // Only devices with an alarm count above zero are kept; a device
                                // with alarm 0 never reaches the list.
                                if (row.getAlarm() > 0) {
                                    deviceList.add(row);
                                }
                            }
                        }
                        if (deviceList != null && deviceList.size() > 0) {
                            // Applies the same matching rules as the live text filter, using the
                            // captured querytext rather than the current box.
                            if (querytext != null && querytext.length() > 0) {
                                for (DeviceBean row : deviceList) {
                                    if (row.getName() != null && row.getName().length() > 0) {
                                        if (row.getName().toLowerCase().contains(querytext.toLowerCase()) || row.getType().toLowerCase().contains(querytext.toLowerCase()) || row.getGuid().contains(querytext)) {
                                            arrays.add(row);
                                        }
                                    } else {
                                        if (row.getType().toLowerCase().contains(querytext.toLowerCase()) || row.getGuid().contains(querytext)) {
                                            arrays.add(row);
                                        }
                                    }
                                }
                            } else {
                                arrays.addAll(deviceList);
                            }
                        }
                        // The empty-state tip appears whenever no device survives both the alarm
                        // filter and the search filter.
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                        // Load-more is turned off after each success, so the whole list comes from
                        // this one response.
                        getListView().setPullLoadEnable(false);
                    }
                }
            }

        });
    }
}
