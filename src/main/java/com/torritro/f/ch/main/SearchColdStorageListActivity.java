/*
 * Shows a searchable, paged list of cold storages, filtered by a typed keyword or by a scanned QR
 * code. Typing, the keyboard's search action, pull-to-refresh and a "project_modify" bus event all
 * lead to onQuery. onQuery fills the shared paramsMap, requests one page and either replaces or
 * extends deviceList, which backs the adapter. The page number is the other piece of state these
 * paths share. Tapping a row goes one of two ways: for a positive device id it first fetches that
 * device's permissions from the server; otherwise it opens the detail screen straight from the
 * row's mother device.
 */
package com.torritro.f.ch.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.coldStorage.ColdStorageListAdapter;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import org.greenrobot.eventbus.Subscribe;

public class SearchColdStorageListActivity extends BaseActivity {
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.xlv_data)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;


    /**
     * Sent when the scanner is started and checked in onActivityResult, so only the scanner's
     * results are handled there.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    private int showType = 0;

    /**
     * 1-based number of the next page to request. Every refresh resets it to 1, and each
     * successful page that is not the last increments it.
     */
    public int page = 1;
    /**
     * Raised by every list request; a response is applied only if it belongs to the latest one.
     */
    private int queryGeneration = 0;
    private int rows = 20;
    private ColdStorageListAdapter mListAdapter;
    /**
     * The adapter is built on this list, so it is changed in place and followed by
     * notifyDataSetChanged, never swapped for a new list.
     */
    private List<ColdStorageListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    /**
     * Taken from the launching intent's "statusKey" extra, default 0, and sent as the "state"
     * filter on every list request.
     */
    private int statusKey = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        // Registration is needed for onGetMessage to be called, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        showType = intent.getIntExtra("showType", 0);
        statusKey = intent.getIntExtra("statusKey", 0);
        // Must come after ButterKnife.bind, because initView uses the bound views.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because a refresh touches views. Any "project_modify" event reloads
     * from page 1 with the current keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        if (messageEvent.message.equals("project_modify")) {
            onQuery(true);
        }
    }


    /**
     * Hides the soft keyboard. The focus and token checks skip the call when no view has focus or
     * the view is not attached to a window.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * With isRefresh true it restarts at page 1 and replaces the list; with false it requests the
     * current page and appends to it. For example, a refresh whose page is not the last leaves
     * page at 2, and the next load-more sends start=2 and adds those rows.
     */
    public void onQuery(boolean isRefresh) {
        String keyword = et_query.getText().toString();
        if (isRefresh) {
            page = 1;
        }
        final int requestedPage = page;
        final int generation = ++queryGeneration;
        // paramsMap is also used by selectDevicePermission, so it is cleared here to keep a stale
        // "deviceId" out of the list request.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        // "start" carries the page number itself, not a row offset.
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("typeScenes", "2");
        paramsMap.put("coldStorageName", keyword);
        paramsMap.put("state", statusKey + "");
        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                if (generation != queryGeneration) {
                    return;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code shows the server's message and leaves the list and page
                // unchanged.
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageListResponse result1 = JsonUtils.fromJson(result, ColdStorageListResponse.class);
                    // The list is added only when the server returned one; a null list is handled
                    // in the else branch.
                    if (result1.getData().getList() != null)  {

                        // A refresh replaces the old rows, while a load-more keeps them and
                        // appends the new ones.
                        if (isRefresh) {
                            deviceList.clear();
                        }
                        deviceList.addAll(result1.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        // The empty tip is shown only when the combined list is empty, so an empty
                        // later page never hides rows already shown.
                        showNull(deviceList.size() == 0);
                        // On the last page pull-load is turned off and page stays put. Otherwise
                        // page is advanced so the next load-more fetches the following page.
                        if (result1.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page = requestedPage + 1;
                        }
                    } else {
                        // A null list on a load-more leaves the shown rows alone; a refresh
                        // clears them and switches to the empty tip.
                        if (isRefresh) {
                            deviceList.clear();
                            mListAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                }

            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // HTTP 401 sends the user to log in again; other errors only stop the indicators.
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void initView() {
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the scanner for a result; the scanned text comes back through
                // onActivityResult.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });
        et_query.setHint(R.string.hint_query_cold_storage_name);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts the done, search, go and send actions, plus a hardware Enter on
                // key-down. Returning true consumes every editor action, including the ones that
                // trigger nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (event
                        .getAction() == KeyEvent.ACTION_DOWN))) {
                    page = 1;
                    onQuery(true);
                    hintKbTwo();//隐藏软键盘
                }
                return true;
            }
        });
        // Every change to the text, including clearing it or a setText from a scan, reruns the
        // first-page query. Each keystroke therefore sends a request.
        et_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                page = 1;
                onQuery(true);
            }
        });


        mListAdapter = new ColdStorageListAdapter(this, deviceList, 2);
        // setFetchMore(1) is set here together with pull-refresh on and pull-load left to onQuery,
        // which turns it on only when more pages exist.
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    ColdStorageListResponse.DataBean.ListBean listBean
                            = deviceList.get(position - 1);
                    // Rows with a positive id need a permission lookup before opening; other rows
                    // fall back to the mother device.
                    if (listBean.getId() > 0) {
                        selectDevicePermission(position - 1);
                    } else {
                        MotherDeviceBean motherDeivceInfo = listBean.getMotherDeivceInfo();
                        if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                            Map<String, Object> data = new HashMap<>();
                            // The mother-device path opens with energy and eco fixed at 0 and an
                            // empty permission list, because no permission request is made.
                            data.put("energyModel", 0);
                            data.put("ecoStatus", 0);
                            data.put("coldStorageId", listBean.getStorageId());
                            data.put("deviceId", listBean.getId());
                            data.put("motherDeviceId", motherDeivceInfo.getId());
                            data.put("typeId", listBean.getTypeId());
                            data.put("deviceName", listBean.getStorageName());
                            data.put("deviceGuid", listBean.getDeviceGuid());
                            data.put("deviceTypeName", listBean.getDeviceTypeName());
                            data.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                            data.put("permission", new ArrayList<String>());
                            data.put("select", 0);
                            data.put("recharge", false);
                            IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, data);
                        } else {
                            // Neither the row nor its mother device has a positive id, so there is
                            // nothing to open.
                            Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

        });

        // The adapter is attached last, after the list view is fully configured.
        mListView.setAdapter(mListAdapter);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            // The empty tip is hidden and load-more is turned off while refreshing, so a load-more
            // cannot start before the first page arrives. onSuccess turns load-more back on if
            // more pages exist.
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
     * Exactly one of the empty tip and the list is visible at a time.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nullTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is already an index into deviceList, with the header offset removed by the caller.
     * The detail screen opens only if the server returns permission data.
     */
    private void selectDevicePermission(int position) {
        paramsMap.clear();
        final ColdStorageListResponse.DataBean.ListBean listBean = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(listBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading overlay added here is removed on failure, success and error alike.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result,
                        BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse result1 = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // A success response with null data means the device has no permissions, so a
                    // denial toast is shown instead of the detail screen.
                    if (result1.getData() != null) {
                        Map<String, Object> data = new HashMap<>();
                        // Null energy or eco values default to 0, which also avoids unboxing a
                        // null Integer into an int.
                        int energy = listBean.getEnergyModel() == null ? 0 : listBean.getEnergyModel();
                        int ecoStatus = listBean.getEcoStatus() == null ? 0 : listBean.getEcoStatus();
                        data.put("energyModel", energy);
                        data.put("ecoStatus", ecoStatus);
                        data.put("coldStorageId", listBean.getStorageId());
                        data.put("deviceId", listBean.getId());
                        data.put("typeId", listBean.getTypeId());
                        data.put("deviceName", listBean.getStorageName());
                        data.put("deviceGuid", listBean.getDeviceGuid());
                        data.put("deviceTypeName", listBean.getDeviceTypeName());
                        data.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                        // Unlike the mother-device path, the detail screen receives the
                        // permissions the server returned.
                        data.put("permission", result1.getData());
                        data.put("select", 0);
                        data.put("recharge", false);
                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, data);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the scanner request are handled; cancelled scans and other
        // requests are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        String result = bundle.getString("result", "");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Text containing '#' is parsed as a QrCodeBean and its guid is used
                            // as the search term; other text is searched as it is. Either setText
                            // fires the text watcher, which runs the search.
                            if (result.contains("#")) {
                                QrCodeBean qrCode = QrCodeBean.generateQRCode(result);
                                if (qrCode == null) {
                                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                    et_query.setText(qrCode.getGuid());
                                }
                            } else {
                                et_query.setText(result);
                            }
                        }
                    }

                }


            }
        }

    }

}
